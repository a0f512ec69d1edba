package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BaseObtain;

/** 设备检查的返回结果
 * data	设备类型 (null when the device can not be bound)
 */
public class EquipmentCheckObtain extends BaseObtain {
    private EquipmentType data;

    public EquipmentType getData() {
        return data;
    }
}
