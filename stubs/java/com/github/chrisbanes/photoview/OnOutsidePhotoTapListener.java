// Stand-in for PhotoView (com.github.chrisbanes.photoview), written for this project.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    /** A tap on the view outside the shown picture (or with no picture). */
    void onOutsidePhotoTap(ImageView imageView);
}
