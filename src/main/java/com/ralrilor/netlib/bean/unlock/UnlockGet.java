/*
 * Request body for fetching the stored network lock key of a device, built from devId alone.
 */
package com.ralrilor.netlib.bean.unlock;

import com.ralrilor.netlib.bean.base.BasePostBean;

/**获取网络锁钥匙
 * appType	软件类型
 * devId	设备SN
 */

public class UnlockGet extends BasePostBean {
    private String appType = "lms"; //软件类型
    private String devId;         //设备SN

    /**
     * appType is not a constructor argument, so it stays "lms" unless setAppType is called.
     */
    public UnlockGet( String devId){
        this.devId          = devId;
    }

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
