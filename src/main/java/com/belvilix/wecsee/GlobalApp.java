/*
 * Keeps the application context in a static field for callers without a context, then sets up the
 * network library, the LitePal database and the notification channels once per process.
 */
package com.belvilix.wecsee;

import android.app.Application;
import android.content.Context;

import com.belvilix.wecsee.common.views.NotificationUtils;
import com.ralrilor.netlib.NetLibApplication;

import org.litepal.LitePal;

/**
 * The Application: starts the network layer's context, the local database and the notification
 * channels.
 */
public class GlobalApp extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the other setup calls, so anything they start can already read
        // getAppContext().
        appContext = getApplicationContext();
        NetLibApplication.getInstance().init(this);
        LitePal.initialize(this);
        NotificationUtils.getInstance(this).initNotificationAndSound();
    }
}
