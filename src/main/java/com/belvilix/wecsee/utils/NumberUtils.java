package com.belvilix.wecsee.utils;

import java.security.SecureRandom;

/**
 * Serial checks and random strings.
 */
public class NumberUtils {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A device serial: letters and digits only, at least one.
     */
    public static boolean isValidSerial(String str) {
        return str != null && str.matches("[A-Za-z0-9]+");
    }

    /**
     * length random letters and digits.
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
