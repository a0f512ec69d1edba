/*
 * Request body for listing the users a device is shared with. It takes equipment_sn and account
 * through its constructor and defaults appType to "lms".
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 查询共享用户
 * appType	软件类型
 * equipment_sn	设备ID
 * account	账号
 */
public class AdminQueryPartners extends BasePostBean {
    private String  appType     = "lms";
    private String  equipment_sn;	//设备ID
    private String  account;       //账号

    /**
     * Only this two-argument constructor exists, so no instance can be created without passing
     * both values, though either may be null.
     */
    public AdminQueryPartners(String equipment_sn, String account){
        this.equipment_sn   = equipment_sn;
        this.account        = account;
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
}
