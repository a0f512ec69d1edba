package com.ralrilor.netlib.bean.token;

/** 推送token记录
 * type	XM/HW/JPUSH/FCM/XY
 * token	推送token
 * userId	用户ID
 */
public class AndroidToken {
    private String type;
    private String token;
    private int userId;
}
