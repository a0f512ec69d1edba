/*
 * Mutable holder for one user account's data, extending BasePostBean. Every field has a plain
 * getter and setter that store the value as given, with no checks or copying. A field that was
 * never set keeps its Java default, so objects read back as null and userID as 0.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

public class AccountInfo extends BasePostBean{
    /**
     * A primitive int, so an account whose ID was never set reports 0 rather than null.
     */
    private int userID;
    private String userPassword;
    private String userName;
    private String phone;
    private String mail;
    /**
     * Declared as Object, so any value type is accepted; readers must check the runtime type
     * before casting it.
     */
    private Object appleSound;
    private String appleIRSound;
    private String loginTime;
    /**
     * Object here, while DeviceInfo keeps loginSecond and initString as String, so values cannot
     * be moved directly between the two beans without a conversion.
     */
    private Object loginSecond;
    private Object initString;
    /**
     * These three are also typed as Object, so the same runtime type check applies before any of
     * them is used.
     */
    private Object xm;
    private Object hw;
    private Object gcm;
    private String details;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public Object getAppleSound() {
        return appleSound;
    }

    public void setAppleSound(Object appleSound) {
        this.appleSound = appleSound;
    }

    public String getAppleIRSound() {
        return appleIRSound;
    }

    public void setAppleIRSound(String appleIRSound) {
        this.appleIRSound = appleIRSound;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public Object getLoginSecond() {
        return loginSecond;
    }

    public void setLoginSecond(Object loginSecond) {
        this.loginSecond = loginSecond;
    }

    public Object getInitString() {
        return initString;
    }

    public void setInitString(Object initString) {
        this.initString = initString;
    }

    public Object getXm() {
        return xm;
    }

    public void setXm(Object xm) {
        this.xm = xm;
    }

    public Object getHw() {
        return hw;
    }

    public void setHw(Object hw) {
        this.hw = hw;
    }

    public Object getGcm() {
        return gcm;
    }

    public void setGcm(Object gcm) {
        this.gcm = gcm;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
