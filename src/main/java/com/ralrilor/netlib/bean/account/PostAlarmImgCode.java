/*
 * Request body carrying a device SN, the alarm picture's time and a user id, all as strings, set
 * once through the constructor, with no getters.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 上传报警图片
 * did	设备SN
 * date	报警图片的时间
 * userId	用户ID
 */
public class PostAlarmImgCode extends BasePostBean {
    private String did;
    private String date;
    private String userId;

    public PostAlarmImgCode(String did, String date, String userId) {
        this.did = did;
        this.date = date;
        this.userId = userId;
    }
}
