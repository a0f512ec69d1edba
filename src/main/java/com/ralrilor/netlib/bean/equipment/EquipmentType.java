package com.ralrilor.netlib.bean.equipment;

/** 设备类型
 * type	"1" 门铃, "4" 门锁
 */
public class EquipmentType {
    private String type;

    public String getType() {
        return type;
    }
}
