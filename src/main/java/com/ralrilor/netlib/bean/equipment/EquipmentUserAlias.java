/*
 * Request body giving a device SN, a lock user name, an alias and an int user id, all set once by
 * the constructor, with no getters or setters.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 修改锁用户别名
 * equipment_sn	设备SN
 * lockName	锁用户
 * alias	别名
 * userId	用户ID
 */
public class EquipmentUserAlias extends BasePostBean {
    private String equipment_sn;
    private String lockName;
    private String alias;
    private int userId;

    public EquipmentUserAlias(String equipment_sn, String lockName, String alias, int userId) {
        this.equipment_sn = equipment_sn;
        this.lockName = lockName;
        this.alias = alias;
        this.userId = userId;
    }
}
