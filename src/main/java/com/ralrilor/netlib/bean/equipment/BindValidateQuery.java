/*
 * Request body filled by setters: an int user id and a QR code time as a long; unset fields keep
 * 0.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 设备绑定验证
 * userID	用户ID
 * qrTime	二维码的时间 (UTC毫秒)
 */
public class BindValidateQuery extends BasePostBean {
    private int userID;
    private long qrTime;

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setQrTime(long qrTime) {
        this.qrTime = qrTime;
    }
}
