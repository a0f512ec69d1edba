/*
 * Request body for checking a device by its SN. Its single constructor takes equipment_sn and
 * leaves appType at "lms".
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 设备检查
 * appType	软件类型,
 * equipment_sn	设备SN
 */
public class EquipmentCheck extends BasePostBean {
    private String appType = "lms"; //软件类型,
    private String equipment_sn;     //设备SN

    /**
     * No no-argument constructor exists, so every instance starts with an SN value, which may
     * still be null.
     */
    public EquipmentCheck(String equipment_sn){ this.equipment_sn = equipment_sn; }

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
