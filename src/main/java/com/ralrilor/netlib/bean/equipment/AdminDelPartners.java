/*
 * Request body for removing a shared user from a device, with the same three fields as
 * AdminAddPartner. With only the default constructor, account and equipment_sn stay null until
 * their setters run.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 删除共享用户
 * appType	软件类型
 * equipment_sn	设备ID
 * account	被删除共享用户的账号
 */
public class AdminDelPartners extends BasePostBean {
    private String  account;       //被删除共享用户的账号
    private String  equipment_sn;	//设备ID
    /**
     * appType defaults to "lms" on each new instance.
     */
    private String  appType     = "lms";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

}
