/*
 * Request body reporting a device's battery level. It is built from the level and the device SN,
 * with appType defaulting to "lms".
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 发送设备电量
 * appType	软件类型,
 * battery	电量
 * equipment_sn	设备SN
 */
public class EquipmentBattery extends BasePostBean {
    private String appType = "lms"; //软件类型,
    /**
     * There is no range check on battery here, so any int, negative or above 100, is kept exactly
     * as given.
     */
    private int battery;            //电量
    private String equipment_sn;     //设备SN

    /**
     * Because this is the only constructor, every instance starts with a battery value and an SN,
     * the SN possibly null.
     */
    public EquipmentBattery(int battery, String equipment_sn){
        this.battery        = battery;
        this.equipment_sn   = equipment_sn;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getEquipment_sn() {
        return equipment_sn;
    }

    public void setEquipment_sn(String equipment_sn) {
        this.equipment_sn = equipment_sn;
    }
}
