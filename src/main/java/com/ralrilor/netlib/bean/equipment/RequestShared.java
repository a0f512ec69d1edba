/*
 * Request body asking for access to a shared device. The device is named by devId, unlike the
 * equipment_sn used by the other device requests.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 发送请求共享
 * appType	appType
 * devId	devId
 */
public class RequestShared extends BasePostBean {
    private String devId;    //device serial number
    /**
     * appType defaults to "lms" for each new instance.
     */
    private String appType = "lms";	//appType

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

}
