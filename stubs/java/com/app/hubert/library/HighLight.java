// Stand-in for NewbieGuide (com.app.hubert.library), written for this project.
package com.app.hubert.library;

import android.graphics.RectF;
import android.view.View;

/**
 * A view left clear in the guide overlay, as a circle or a rectangle around it.
 */
public class HighLight {

    public enum Type {
        CIRCLE, RECTANGLE
    }

    private final View mHole;
    private final Type mType;

    HighLight(View hole, Type type) {
        this.mHole = hole;
        this.mType = type;
    }

    Type getType() {
        return mType;
    }

    /** Bounds of the view in the coordinates of target (both in the same window), or null. */
    RectF getRectF(View target) {
        if (mHole == null || mHole.getWidth() == 0 || mHole.getHeight() == 0) {
            return null;
        }
        int[] hole = new int[2];
        int[] origin = new int[2];
        mHole.getLocationInWindow(hole);
        target.getLocationInWindow(origin);
        float left = hole[0] - origin[0];
        float top = hole[1] - origin[1];
        return new RectF(left, top, left + mHole.getWidth(), top + mHole.getHeight());
    }
}
