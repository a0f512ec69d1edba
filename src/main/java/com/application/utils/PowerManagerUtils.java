package com.application.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Made when a door call rings: turns the screen on and keeps it on for a while, so the call
 * shows on a phone that was asleep. The wake lock lets go by itself after WAKE_TIME.
 */
public class PowerManagerUtils {

    private static final long WAKE_TIME = 30 * 1000L;

    public PowerManagerUtils(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && !powerManager.isInteractive()) {
            @SuppressWarnings("deprecation")
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "wecsee:ring");
            wakeLock.acquire(WAKE_TIME);
        }
    }
}
