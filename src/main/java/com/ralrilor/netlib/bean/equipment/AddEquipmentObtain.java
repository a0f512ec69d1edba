/*
 * Response adding a list of devices as data to BaseObtain's code and msg; getData returns the list
 * as held.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.base.BaseObtain;

import java.util.List;

/** 绑定设备的返回结果
 * data	绑定后的设备
 */
public class AddEquipmentObtain extends BaseObtain {
    private List<DeviceInfo> data;

    public List<DeviceInfo> getData() {
        return data;
    }
}
