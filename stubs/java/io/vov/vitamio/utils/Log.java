// Stand-in for Vitamio's io.vov.vitamio.utils.Log, written for this project: the log calls the app
// makes, handed on to android.util.Log.
package io.vov.vitamio.utils;

public class Log {

    private static final String TAG = "Vitamio";

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
