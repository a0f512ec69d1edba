/*
 * Request body for storing a network lock key for a device. It is built from the unlock key and
 * devId, with appType at "lms".
 */
package com.ralrilor.netlib.bean.unlock;

import com.ralrilor.netlib.bean.base.BasePostBean;

/**存储网络锁钥匙
 * appType	软件类型
 * appUnlockKey	开锁密码
 * devId	设备SN
 */

public class UnlockAdd extends BasePostBean {
    private String appType = "lms"; //软件类型
    /**
     * The key is held as a plain String and the getter returns it unchanged, so this object
     * carries exactly the value the caller passed.
     */
    private String appUnlockKey; //开锁密码
    private String devId;         //设备SN

    public UnlockAdd(String appUnlockKey, String devId){
        this.appUnlockKey   = appUnlockKey;
        this.devId          = devId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppUnlockKey() {
        return appUnlockKey;
    }

    public void setAppUnlockKey(String appUnlockKey) {
        this.appUnlockKey = appUnlockKey;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

}
