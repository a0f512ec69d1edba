/*
 * Lazily creates one shared instance with double-checked locking and offers string and boolean get
 * and save over a single private SharedPreferences file. Reads and writes both go through
 * preferences().
 */
package com.ralrilor.netlib.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrilor.netlib.NetLibApplication;

/**
 * Key-value store of the app's settings: SharedPreferences on NetLibApplication's context, read
 * anew on each call so that it follows the context NetLibApplication.init was last given.
 */
public class BaseLocalConfig {
    private static final String PREFERENCES_NAME = "local_config";
    private static BaseLocalConfig instance;

    public static BaseLocalConfig getInstance() {
        if (instance == null) {
            synchronized (BaseLocalConfig.class) {
                if (instance == null) {
                    instance = new BaseLocalConfig();
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return NetLibApplication.getInstance().getAppContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key is absent; a key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return preferences().getString(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk later, so a getString right
        // after already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
