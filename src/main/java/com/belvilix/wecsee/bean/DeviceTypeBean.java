package com.belvilix.wecsee.bean;

/**
 * 设备类型: a row of the device kind list (SelectDevTypeActivity). id picks the picture and label
 * (DeviceTypeAdapter: 0 to 4), name is the label's text.
 */
public class DeviceTypeBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
