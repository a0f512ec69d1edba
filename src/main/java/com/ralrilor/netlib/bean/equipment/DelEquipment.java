/*
 * Request body for deleting a device from an account, naming the account and the equipment_sn. It
 * declares no constructor, so both values arrive through setters while appType starts as "lms".
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/**删除指定设备
 * appType	软件类型
 * equipment_sn	设备ID
 * account	账号
 */
public class DelEquipment extends BasePostBean {
    private String  account;
    private String  equipment_sn;
    private String  appType     = "lms";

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
