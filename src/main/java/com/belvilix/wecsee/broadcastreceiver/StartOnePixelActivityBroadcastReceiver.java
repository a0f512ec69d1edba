/*
 * Keeps a one-pixel activity in front while the screen is off. Screen-off starts it unless it is
 * already showing, and screen-on or unlock closes it through OnePixelActivity's static helpers.
 */
package com.belvilix.wecsee.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvilix.wecsee.activities.other.OnePixelActivity;

/**
 * 锁屏开启一像素页面, 亮屏或解锁时关闭
 * <p>
 * Registered by PushService for screen off, screen on and user present.
 */
public class StartOnePixelActivityBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "StartOnePixelReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Log.d(TAG, "onReceive: " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Repeated screen-off events would otherwise stack another instance each time.
            if (!OnePixelActivity.isShowing()) {
                Intent onePixel = new Intent(context, OnePixelActivity.class);
                // NEW_TASK is required to start an activity from a receiver's context.
                // EXCLUDE_FROM_RECENTS keeps the pixel out of the recent-apps list.
                onePixel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(onePixel);
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            // Closes on both screen-on and user-present, so the pixel is gone whether or not the
            // lock screen is dismissed.
            OnePixelActivity.finishOnePixel();
        }
    }
}
