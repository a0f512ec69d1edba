package com.belvilix.wecsee.amazon.bean;

import java.io.Serializable;

/**
 * One event of a device as stored in the cloud bucket: up to three pictures taken at one time.
 *
 * The bucket holds each picture as an object (layout shared with AWSUtils and the S3 stand-in):
 *   key      <sn>/<yyyyMMdd>/<HHmmss><type><n>.jpg   (type one digit; n = 1..3 gives url01..url03)
 *   metadata x-amz-meta-status, x-amz-meta-lock-name, x-amz-meta-lock-type
 *
 * time is "yyyyMMdd/HHmmss" (DateUtils.converTime and getYMDSlashHMSDate read it).
 * type: 1 infrared, 2 tamper, 3 lock, 4 low power, anything else a door call.
 * lockName "00000" means no lock user; status 1 is an answered call.
 */
public class AWSRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceId;
    private int type;
    private String time;
    private String lockName = "00000";
    private int lockType;
    private String alias;
    private int status;
    private String url01;
    private String url02;
    private String url03;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl01() {
        return url01;
    }

    public void setUrl01(String url01) {
        this.url01 = url01;
    }

    public String getUrl02() {
        return url02;
    }

    public void setUrl02(String url02) {
        this.url02 = url02;
    }

    public String getUrl03() {
        return url03;
    }

    public void setUrl03(String url03) {
        this.url03 = url03;
    }

    @Override
    public String toString() {
        return "AWSRecord{" + deviceId + " " + time + " type=" + type + " lock=" + lockName + "/" + lockType
                + " status=" + status + " alias=" + alias + " " + url01 + " " + url02 + " " + url03 + "}";
    }
}
