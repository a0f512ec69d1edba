package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BaseObtainBean;

/** 删除设备的返回结果: data is an empty object on success, null otherwise.
 */
public class DelEquipmentObtain extends BaseObtainBean {
}
