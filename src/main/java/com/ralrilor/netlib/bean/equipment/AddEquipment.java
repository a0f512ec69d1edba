/*
 * Request body for binding a device to a user. The constructor fills every field from its
 * arguments except appType, which it sets to "lms". Setters let any field, appType included, be
 * changed afterwards.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 绑定设备
 * language	语言
 * appType	软件类型
 * equipment_sn	设备ID (sn号)
 * account	账号
 * utc	时区
 * userId	用户ID
 */
public class AddEquipment extends BasePostBean {

    private String language;
    private String appType;	//软件类型
    private String equipment_sn;	//设备ID (sn号)
    private String account;	//账号
    private String utc;	//时区
    /**
     * userId is a primitive int, unlike the String fields, so it always holds a number and can
     * never be null.
     */
    private int userId;	//用户ID

    /**
     * This is the only constructor, so a caller cannot build an instance without supplying all
     * five values, though any String among them may be null. A different appType can only be set
     * through setAppType after construction.
     */
    public AddEquipment(String language, String equipment_sn, String account, String utc, int userId) {
        this.language = language;
        this.appType = "lms";
        this.equipment_sn= equipment_sn;
        this.account 	 = account;
        this.utc 		 = utc;
        this.userId		 = userId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getEquipment_sn() {
        return equipment_sn;
    }

    public void setEquipment_sn(String equipment_sn) {
        this.equipment_sn = equipment_sn;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUtc() {
        return utc;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
