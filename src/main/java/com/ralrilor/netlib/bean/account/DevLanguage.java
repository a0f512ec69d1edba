package com.ralrilor.netlib.bean.account;

/** 设备语言
 * equipment_sn	设备ID
 * language	语言
 */
public class DevLanguage {
    private String equipment_sn;
    private String language;

    public String getLanguage() {
        return language;
    }
}
