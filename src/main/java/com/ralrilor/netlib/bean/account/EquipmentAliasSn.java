package com.ralrilor.netlib.bean.account;

/** 设备锁用户别名
 * sn	设备SN
 * userId	锁用户 (the lock user name of an alarm record)
 * alias	别名
 */
public class EquipmentAliasSn {
    private String sn;
    private String userId;
    private String alias;

    public String getSn() {
        return sn;
    }

    public String getUserId() {
        return userId;
    }

    public String getAlias() {
        return alias;
    }
}
