package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BaseObtainBean;

/** 发送设备电量的返回结果
 */
public class EquipmentBatteryObtain extends BaseObtainBean {
}
