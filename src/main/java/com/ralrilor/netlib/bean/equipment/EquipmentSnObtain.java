/*
 * Response holder for asking whether an SN can be bound, returning a list of EquipmentAliasSn
 * entries in data.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.account.EquipmentAliasSn;
import com.ralrilor.netlib.bean.base.BaseObtain;

import java.util.List;

/**查询指定sn是否可绑定
 * data	设备sn及别名列表
 */
public class EquipmentSnObtain extends BaseObtain {
    private List<EquipmentAliasSn> data;

    /**
     * The stored list itself is returned, so changes a caller makes to it show up in this object.
     */
    public List<EquipmentAliasSn> getData() {
        return data;
    }

    public void setData(List<EquipmentAliasSn> data) {
        this.data = data;
    }
}
