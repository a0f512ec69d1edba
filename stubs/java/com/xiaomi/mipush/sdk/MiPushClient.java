/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient), written for this project:
 * no network; registering makes a registration id on this machine (a random UUID) and keeps it,
 * with the app id and key, in the app's SharedPreferences ("mipush_standin": "appId", "appKey",
 * "regId") until unregisterPush.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {
    private static final String PREFS = "mipush_standin";

    /** Registers the app; a registration id already made is kept. */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putString("appId", appId).putString("appKey", appKey);
        if (prefs.getString("regId", null) == null) {
            editor.putString("regId", UUID.randomUUID().toString().replace("-", ""));
        }
        editor.apply();
    }

    /** Forgets the registration. */
    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
