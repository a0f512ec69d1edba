/*
 * Holds an account and a device SN, read back through getters and with no setters.
 */
package com.ralrilor.netlib.bean.equipment;

/** 共享用户
 * account	共享用户的账号
 * equipment_sn	设备ID
 */
public class Owner {
    private String account;
    private String equipment_sn;

    public String getAccount() {
        return account;
    }

    public String getEquipment_sn() {
        return equipment_sn;
    }
}
