package com.belvilix.wecsee.utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 as the lock checks it: the key is the secret (the lock password), the message the
 * challenge; the result is the lowercase hex of the MAC, cut to its first length characters.
 */
public class SHA256 {

    public static String sha256_HMAC(String message, String secret, int length) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
            byte[] bytes = mac.doFinal(message.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.length() > length ? hex.substring(0, length) : hex.toString();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }
}
