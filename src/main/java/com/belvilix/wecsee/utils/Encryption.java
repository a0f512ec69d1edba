/*
 * Encodes and decodes UTF-8 text as single-line Base64 using NO_WRAP; a null input gives an empty
 * string in both directions.
 */
package com.belvilix.wecsee.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Encryption {
	public static String getBase64(String string) {
		String result = "";
		if (string == null) {
			return result;
		} else {
			try {
				result = new String(Base64.encode(string.getBytes("utf-8"),
						Base64.NO_WRAP), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	public static String getFromBase64(String string) {
		String result = "";
		if (string == null) {
			return result;
		} else {
			try {
				// Malformed Base64 makes decode throw IllegalArgumentException, which this method
				// does not catch.
				result = new String(Base64.decode(string, Base64.NO_WRAP),
						"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
