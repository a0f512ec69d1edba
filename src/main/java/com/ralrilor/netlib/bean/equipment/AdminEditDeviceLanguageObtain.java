/*
 * Response holder for the device language update, returning a DevLanguage in data next to the
 * BaseObtain fields.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.account.DevLanguage;
import com.ralrilor.netlib.bean.base.BaseObtain;

/**
 * Update the language for specific device
 * data	设备语言
 */
public class AdminEditDeviceLanguageObtain extends BaseObtain {
    private DevLanguage data ;

    public DevLanguage getData() {
        return data;
    }

    public void setData(DevLanguage data) {
        this.data = data;
    }

}
