package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 设置设备报警联系人
 * address	地址
 * name	联系人
 * flag	"1" 开启, "0" 关闭
 * mobile	电话
 * devId	设备SN
 */
public class UpdateAlarmInfoCode extends BasePostBean {
    private String address;
    private String name;
    private String flag;
    private String mobile;
    private String devId;

    public UpdateAlarmInfoCode(String address, String name, String flag, String mobile, String devId) {
        this.address = address;
        this.name = name;
        this.flag = flag;
        this.mobile = mobile;
        this.devId = devId;
    }
}
