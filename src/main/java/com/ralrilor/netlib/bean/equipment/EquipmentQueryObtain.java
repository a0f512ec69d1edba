/*
 * Response holding a device list as data next to BaseObtain's code and msg; its toString prints
 * the code and the list but leaves out msg.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.base.BaseObtain;

import java.util.List;

/** 查询用户绑定的设备的返回结果
 * data	设备列表
 */
public class EquipmentQueryObtain extends BaseObtain {
    private List<DeviceInfo> data;

    public List<DeviceInfo> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "EquipmentQueryObtain{code=" + getCode() + ", data=" + data + "}";
    }
}
