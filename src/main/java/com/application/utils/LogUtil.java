package com.application.utils;

import android.util.Log;

/**
 * Log wrapper of the device layer; isDebug turns the output off.
 */
public class LogUtil {

    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }
}
