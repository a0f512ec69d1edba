package com.belvilix.wecsee.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView has no surface (getHolder().getSurface() is null). This one stands for
 * a surface that is up: lockCanvas draws into a bitmap of the view's screen, which a test reads
 * back to see what the app put on screen. Two bitmaps take turns, so that frames don't pile up.
 */
@Implements(SurfaceView.class)
public class ShadowVideoSurfaceView extends ShadowSurfaceView {
    private final ScreenHolder holder = new ScreenHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** What the app drew last, or null. */
    public Bitmap screen() {
        return holder.posted;
    }

    static class ScreenHolder extends FakeSurfaceHolder {
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        private Bitmap drawing, spare;
        volatile Bitmap posted;

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public synchronized Canvas lockCanvas() {
            drawing = spare != null ? spare : Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            spare = posted;
            posted = drawing;
        }
    }
}
