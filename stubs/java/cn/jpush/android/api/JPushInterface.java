/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), written for this project: no
 * network; it keeps whether push is stopped in the app's SharedPreferences ("jpush_standin",
 * key "stopped").
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static final String KEY_STOPPED = "stopped";

    /** Stops delivery of pushes until resumePush. */
    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    /** Delivers pushes again after stopPush. */
    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
