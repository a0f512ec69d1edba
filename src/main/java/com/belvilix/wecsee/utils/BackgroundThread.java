/*
 * Runs delayed tasks on one lazily started HandlerThread shared by all callers.
 */
package com.belvilix.wecsee.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One shared background thread for delayed work.
 */
public class BackgroundThread {

    private static Handler handler;

    /**
     * Synchronized so two first callers can't start two threads; nothing here stops the thread
     * once it runs.
     */
    private static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("BackgroundThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }
}
