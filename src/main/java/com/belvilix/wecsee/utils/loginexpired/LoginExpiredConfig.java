/*
 * Writes the login expiry time as a long under one key in a private SharedPreferences file on the
 * app context; apply() saves asynchronously, so the call returns before the write reaches disk.
 */
package com.belvilix.wecsee.utils.loginexpired;

import android.content.Context;

import com.belvilix.wecsee.GlobalApp;

/**
 * Keeps when the current login expires; 0 means logged out.
 */
public class LoginExpiredConfig {

    private static final String PREFERENCES = "login_expired_config";
    private static final String login_expire = "login_expire";

    public static void setLoginExpire(long time) {
        GlobalApp.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit().putLong(login_expire, time).apply();
    }
}
