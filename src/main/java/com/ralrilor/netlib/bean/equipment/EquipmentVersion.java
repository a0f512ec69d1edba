/*
 * Request body for reporting a device version, holding only equipment_sn and appType. appType
 * starts as "lms", and both fields are set through setters since only the default constructor
 * exists.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/**发送设备版本
 * appType	软件类型,
 * equipment_sn	设备ID
 */
public class EquipmentVersion extends BasePostBean {
    private String equipment_sn;	//设备ID
    private String appType = "lms";	//软件类型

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
