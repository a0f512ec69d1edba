package com.belvilix.wecsee;

/**
 * Build-wide switches.
 */
public class AppConfig {

    /**
     * In dev mode the login screen's logo opens InitApiActivity, where the server addresses are set.
     */
    private static final boolean DEV_MODEL = true;

    public static boolean isDevModel() {
        return DEV_MODEL;
    }
}
