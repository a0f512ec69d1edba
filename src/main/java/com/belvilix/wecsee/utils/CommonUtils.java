package com.belvilix.wecsee.utils;

import java.util.regex.Pattern;

public class CommonUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * A phone number as an account: digits only, with an optional leading +.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{6,15}$");

    public static boolean emailFormat(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static Pattern getPhonePattern() {
        return PHONE;
    }
}
