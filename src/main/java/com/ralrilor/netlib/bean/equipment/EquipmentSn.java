/*
 * Request body wrapping the list of device SNs given to the constructor, stored as the same
 * reference without a copy.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

import java.util.List;

/** 查询设备的锁用户别名
 * sns	设备SN列表
 */
public class EquipmentSn extends BasePostBean {
    private List<String> sns;

    public EquipmentSn(List<String> sns) {
        this.sns = sns;
    }
}
