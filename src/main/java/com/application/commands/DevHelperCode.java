/*
 * String codes for firmware update results, IR sensitivity, theft switch and SD card state; being
 * strings, they must be compared with equals, not ==.
 */
package com.application.commands;

/**
 * DevHelperCode
 */

public class DevHelperCode {
    //更新固件成功
    public static final String UPDATE_SUCCESS ="0";
    //更新固件失败
    public static final String UPDATE_FAIL ="1";
    //电池电量不足
    public static final String UPDATE_NOT_ENOUGH_POWER ="2";
    //更新中或正在下载中
    public static final String UPDATE_ING ="3";
    //开关标记
    public static final String IR_CLOSE ="0";
    /**
     * IR sensitivity uses 0, 1 and 3; no 2 is defined.
     */
    public static final String IR_LOW_SENSE ="1";
    public static final String IR_HIGH_SENSE ="3";

    public static final String THEFT_CLOSE ="0";
    public static final String THEFT_OPEN ="1";

    public static final String SDCARD_NO_FOUND ="1";
}
