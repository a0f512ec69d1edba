/*
 * Device checks used to decide whether HMS push is attempted. One compares Build.MANUFACTURER to
 * "HUAWEI" ignoring case, and the other reads the ro.build.hw_emui_api_level system property
 * through reflection and compares it with a minimum.
 */
package com.huawei.android.hms.agent;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class Utils {
	/**
	 * 是否是华为手机
	 */
	public static boolean isHuaWeiPhone() {
		Log.w("Uitls", "------------>>>>>" + android.os.Build.MANUFACTURER);
		if (android.os.Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
			return true;
		}
		return false;
	}

	/**
	 * EMUI API等级是否不低于targetLevel(读取失败按0处理)
	 */
	@SuppressLint("PrivateApi")
	public static boolean isLevel(int targetLevel) {
		int mHuaweiApiLevel = 0;
		try {
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getDeclaredMethod("get", String.class);
			String huaweiApi = (String) get.invoke(c, "ro.build.hw_emui_api_level");
			// A property that is unreadable or not numeric leaves the level at 0, so any target
			// above 0 gives false; a property of "11" with targetLevel 9 gives true.
			mHuaweiApiLevel = Integer.parseInt(huaweiApi);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(mHuaweiApiLevel >=targetLevel){
			return true;
		}
		return false;
	}
}
