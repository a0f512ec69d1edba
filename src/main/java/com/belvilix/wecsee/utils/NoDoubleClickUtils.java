/*
 * Reports whether this call came within 500 ms of the previous one, recording each call's time in
 * shared static state; initLastClickTime resets it.
 */
package com.belvilix.wecsee.utils;

public class NoDoubleClickUtils {
	
	private static final int SPACE_TIME = 500;
	
	private static long lastClickTime = 0;
	
	public static synchronized boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		boolean isDoubleClick;
		if (currentTime - lastClickTime <= SPACE_TIME) // 如果两次点击间隔时间不大于规定值，
			isDoubleClick = true;
		else
			isDoubleClick = false;

		lastClickTime = currentTime;
		return isDoubleClick;
	}
	
	public static void initLastClickTime() {
		lastClickTime = 0;
	}
	
}
