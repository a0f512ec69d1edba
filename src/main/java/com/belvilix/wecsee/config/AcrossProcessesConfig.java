/*
 * Keeps values shared between processes in the "lms" SharedPreferences file, opened from
 * GlobalApp's application context. Each public getter and setter forwards the caller's key to one
 * of six private typed helpers, so key names live in AccountConfig, not here. Readers open the
 * file with MODE_MULTI_PROCESS and fall back to false, 0 or "", while writers stage one value in
 * an editor and finish with apply().
 */
package com.belvilix.wecsee.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilix.wecsee.GlobalApp;

/**
 * 描述：跨进程共享
 */

public class AcrossProcessesConfig  {


    /**
     * The key comes from the caller; returns 0 when that key has never been written.
     */
    public static int getAppVersionCode(String name) {

        return getIntAcrossProcesses(name);
    }
    public static void setAppVersionCode(String name, int i) {

        setIntAcrossProcesses(name, i);
    }



    public static int getProcessUserID(String name) {

        return getIntAcrossProcesses(name);
    }
    public static void setProcessUserID(String name, int id) {

        setIntAcrossProcesses(name, id);
    }



    /**
     * Reads false when the key is absent.
     */
    public static boolean getProcessQuietHourModel(String name) {

        return getBooleanAcrossProcesses(name);
    }
    public static void setProcessQuietHourModel(String name, boolean b) {

        setBooleanAcrossProcesses(name, b);
    }


    public static String getTmsAddress(String name) {

        return getStringAcrossProcesses(name);
    }
    public static void setTmsAddress(String name, String s) {

        setStringAcrossProcesses(name, s);
    }

    public static String getXypushAddress(String name) {

        return getStringAcrossProcesses(name);
    }
    public static void setXypushAddress(String name, String s) {

        setStringAcrossProcesses(name, s);
    }


    public static String getPushCurrentTime(String name) {

        return getStringAcrossProcesses(name);
    }
    public static void setPushCurrentTime(String name, String time) {

        setStringAcrossProcesses(name, time);
    }

    public static String getPushCurrentType(String name) {

        return getStringAcrossProcesses(name);
    }
    public static void setPushCurrentType(String name, String type) {

        setStringAcrossProcesses(name, type);
    }


    /**
     * Reads false when the key is absent.
     */
    public static boolean getIsStartingWelcomePage(String name) {

        return getBooleanAcrossProcesses(name);
    }
    public static void setIsStartingWelcomePage(String name, boolean b) {

        setBooleanAcrossProcesses(name, b);
    }



    public static String getAppLanguage(String name) {

        return getStringAcrossProcesses(name);
    }
    public static void setAppLanguage(String name, String s) {

        setStringAcrossProcesses(name, s);
    }




    /**
     * apply() updates the in-memory copy at once and writes to disk asynchronously, so a read in
     * this process right after sees the new value.
     */
    private static void setBooleanAcrossProcesses(String key, boolean value) {
        SharedPreferences.Editor editor = GlobalApp.getAppContext()
                .getSharedPreferences("lms", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();

    }

    /**
     * Opens the same "lms" file as the readers, but with MODE_PRIVATE instead of
     * MODE_MULTI_PROCESS.
     */
    private static void setIntAcrossProcesses(String key, int value) {
        SharedPreferences.Editor editor = GlobalApp.getAppContext()
                .getSharedPreferences("lms", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();

    }

    /**
     * The string writer opens the file with MODE_MULTI_PROCESS, unlike the boolean and int
     * writers.
     */
    private static void setStringAcrossProcesses(String key, String value) {
        SharedPreferences.Editor editor = GlobalApp.getAppContext()
                .getSharedPreferences("lms", Context.MODE_MULTI_PROCESS).edit();
        editor.putString(key, value);
        editor.apply();

    }

    private static boolean getBooleanAcrossProcesses(String key) {
        // With MODE_MULTI_PROCESS, getSharedPreferences reloads the file if another process
        // changed it since it was last loaded.
        SharedPreferences sharedPreferences = GlobalApp.getAppContext()
                .getSharedPreferences("lms", Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getBoolean(key, false);
    }

    private static int getIntAcrossProcesses(String key) {
        SharedPreferences sharedPreferences = GlobalApp.getAppContext()
                .getSharedPreferences("lms", Context.MODE_MULTI_PROCESS);
        // Returns 0 for a missing key, the same as a stored 0.
        return sharedPreferences.getInt(key, 0);
    }

    private static String getStringAcrossProcesses(String key) {
        SharedPreferences sharedPreferences = GlobalApp.getAppContext()
                .getSharedPreferences("lms", Context.MODE_MULTI_PROCESS);
        // Returns "" for a missing key, so an unset value and a saved empty string look the same
        // to callers.
        return sharedPreferences.getString(key, "");
    }

    /**
     * Push token accessors reuse the string helpers, with the key supplied by AccountConfig.
     */
    public static String getJpushToken(String key) {
        return getStringAcrossProcesses(key);
    }
    public static void setJpushToken(String key, String value) {
        setStringAcrossProcesses(key, value);
    }

    public static String getXYpushToken(String key) {
        return getStringAcrossProcesses(key);
    }
    public static void setXYpushToken(String key, String value) {
        setStringAcrossProcesses(key, value);
    }

}
