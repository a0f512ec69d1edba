/*
 * Request body filled through setters with a push service type, its push token and the user id;
 * the int id is 0 until it is set.
 */
package com.ralrilor.netlib.bean.token;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 提交Android推送token
 * type	XM/HW/JPUSH/FCM/XY
 * token	推送token
 * userId	用户ID
 */
public class AndroidTokenPost extends BasePostBean {
    private String type;
    private String token;
    private int userId;

    public void setType(String type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
