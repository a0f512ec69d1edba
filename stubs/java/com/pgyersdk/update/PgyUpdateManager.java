/*
 * Stand-in for the Pgyer update SDK (com.pgyersdk.update.PgyUpdateManager), written for this
 * project: there is no update service, so a check always ends in onNoUpdateAvailable, delivered
 * on the main thread after register returns, unless unregister came first.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    private static UpdateManagerListener listener;

    public static void register(Activity activity, final UpdateManagerListener updateListener) {
        synchronized (PgyUpdateManager.class) {
            listener = updateListener;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (PgyUpdateManager.class) {
                    if (listener != updateListener) {
                        return;
                    }
                    listener = null;
                }
                updateListener.onNoUpdateAvailable();
            }
        });
    }

    public static void unregister() {
        synchronized (PgyUpdateManager.class) {
            listener = null;
        }
    }
}
