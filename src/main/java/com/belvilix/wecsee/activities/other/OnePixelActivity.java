package com.belvilix.wecsee.activities.other;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * 一像素保活页面
 * <p>
 * A transparent 1x1 window shown while the screen is off, so that the app counts as in the
 * foreground and the push channel (PushService) is not killed. StartOnePixelActivityBroadcastReceiver
 * opens it on screen off and closes it on screen on or unlock.
 */
public class OnePixelActivity extends Activity {
    private static final String TAG = "OnePixelActivity";
    private static WeakReference<OnePixelActivity> current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: 一像素页面");
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        current = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        if (current != null && current.get() == this) {
            current = null;
        }
        super.onDestroy();
    }

    /**
     * Closes the one-pixel page if it is showing.
     */
    public static void finishOnePixel() {
        OnePixelActivity activity = current != null ? current.get() : null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * True while a one-pixel page is open.
     */
    public static boolean isShowing() {
        OnePixelActivity activity = current != null ? current.get() : null;
        return activity != null && !activity.isFinishing();
    }
}
