// Stand-in for PhotoView (com.github.chrisbanes.photoview), written for this project.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * A tap on the shown picture; x and y are the tap's place in the picture, 0..1 from its left
     * and top edges.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
