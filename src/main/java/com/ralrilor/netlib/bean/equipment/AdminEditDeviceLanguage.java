/*
 * Request body for changing one device's language. It is built from a language and an
 * equipment_sn, and appType stays "lms" unless it is reset.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/**
 * Update the language for specific device
 * language	语言
 * appType	appType
 * equipment_sn	设备ID
 */
public class AdminEditDeviceLanguage extends BasePostBean {
    private String  appType     = "lms";
    private String  language;	//语言
    private String  equipment_sn;       //设备ID

    public AdminEditDeviceLanguage(String language, String equipment_sn){
        this.language       = language;
        this.equipment_sn   = equipment_sn;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * The accessors are named getEquipmentLanguage and setEquipmentLanguage while the field is
     * language. Anything that derives JavaBean property names from getters would therefore see
     * equipmentLanguage rather than language.
     */
    public String getEquipmentLanguage() {
        return language;
    }

    public void setEquipmentLanguage(String language) {
        this.language = language;
    }

    public String getEquipment_sn() {
        return equipment_sn;
    }

    public void setEquipment_sn(String equipment_sn) {
        this.equipment_sn = equipment_sn;
    }

}
