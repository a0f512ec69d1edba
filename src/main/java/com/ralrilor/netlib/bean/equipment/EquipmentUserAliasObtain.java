/*
 * Response whose data is a plain int, which is 0 unless deserialization sets it.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BaseObtain;

/** 修改锁用户别名的返回结果
 * data	1 成功
 */
public class EquipmentUserAliasObtain extends BaseObtain {
    private int data;

    public int getData() {
        return data;
    }
}
