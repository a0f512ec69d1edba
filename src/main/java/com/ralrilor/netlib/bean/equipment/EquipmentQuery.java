/*
 * Request body with one int user id, set through a setter and 0 until set.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 查询用户绑定的设备
 * userID	用户ID
 */
public class EquipmentQuery extends BasePostBean {
    private int userID;

    public void setUserID(int userID) {
        this.userID = userID;
    }
}
