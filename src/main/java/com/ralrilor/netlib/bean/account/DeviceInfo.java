/*
 * Mutable description of one device, extending BasePostBean. Each field has a plain getter and
 * setter that store values without checks. The one-argument constructor presets only sn and leaves
 * every other field at its Java default. toString prints every field except wifiEnergy, including
 * equipment_password and appUnlockKey.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

public class DeviceInfo extends BasePostBean {


    /**
     * utc, loginTime and loginSecond are kept as strings, while createTime is a long; nothing here
     * converts between the two forms.
     */
    private String utc;
    private String loginTime;
    private String loginSecond;
    /**
     * own and ownerId are ints, so a device that never had them set reads 0 for both.
     */
    private int own;
    private int ownerId;
    /**
     * A long with a default of 0 when unset; it is printed without quotes in toString.
     */
    private long createTime;
    private String initString;
    private String bindingId;
    /**
     * Snake-case names such as device_key keep their underscores in the accessor names, for
     * example getDevice_key and setDevice_key.
     */
    private String device_key;
    /**
     * An int, yet toString wraps it in quotes as if it were text, so a value of 85 prints as
     * battery='85'.
     */
    private int battery;
    private String address;
    private String contacts;
    private String phone;

    /*主機編號 */
    private String sn;
    /**
     * equipment_name and equipment_password follow the same snake-case accessor naming, for
     * example getEquipment_password.
     */
    private String equipment_name;
    private String equipment_password;
    private String didcheck;
    private String gateway;
    private String appUnlockKey;
    private String devType;
    /**
     * bUnlockPush and bSIR are Strings rather than booleans, and their accessors keep a lowercase
     * b, as in getbUnlockPush and setbSIR.
     */
    private String bUnlockPush;
    private String bSIR;
    private String addKey;
    private String did;
    //主機狀態
    private int flag;

    /**
     * WiFi強度
     */
    private int wifiEnergy = 0;


    /**
     * 主機語系
     */
    private String language;

    /**
     * No-argument constructor that leaves every field at its Java default; wifiEnergy starts at 0
     * either way.
     */
    public DeviceInfo() {
    }

    /**
     * Sets only sn; every other field keeps its default until a setter is called.
     */
    public DeviceInfo(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getEquipment_name() {
        return equipment_name;
    }

    public void setEquipment_name(String equipment_name) {
        this.equipment_name = equipment_name;
    }

    public String getEquipment_password() {
        return equipment_password;
    }

    public void setEquipment_password(String equipment_password) {
        this.equipment_password = equipment_password;
    }

    public String getDidcheck() {
        return didcheck;
    }

    public void setDidcheck(String didcheck) {
        this.didcheck = didcheck;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getAppUnlockKey() {
        return appUnlockKey;
    }

    public void setAppUnlockKey(String appUnlockKey) {
        this.appUnlockKey = appUnlockKey;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getbUnlockPush() {
        return bUnlockPush;
    }

    public void setbUnlockPush(String bUnlockPush) {
        this.bUnlockPush = bUnlockPush;
    }

    public String getbSIR() {
        return bSIR;
    }

    public void setbSIR(String bSIR) {
        this.bSIR = bSIR;
    }

    public String getAddKey() {
        return addKey;
    }

    public void setAddKey(String addKey) {
        this.addKey = addKey;
    }

    public String getUtc() {
        return utc;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginSecond() {
        return loginSecond;
    }

    public void setLoginSecond(String loginSecond) {
        this.loginSecond = loginSecond;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getOwn() {
        return own;
    }

    public void setOwn(int own) {
        this.own = own;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getInitString() {
        return initString;
    }

    public void setInitString(String initString) {
        this.initString = initString;
    }

    public String getBindingId() {
        return bindingId;
    }

    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    public String getDevice_key() {
        return device_key;
    }

    public void setDevice_key(String device_key) {
        this.device_key = device_key;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * flag is an int, but toString quotes it the same way it quotes battery, so a value of 1
     * prints as flag='1'.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * wifiEnergy starts at 0 and is the only field that toString leaves out.
     */
    public int getWifiEnergy() {
        return wifiEnergy;
    }

    public void setWifiEnergy(int wifiEnergy) {
        this.wifiEnergy = wifiEnergy;
    }

    /**
     * language is a String that defaults to null when unset.
     */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        // Builds the string by concatenation, starting with sn rather than following declaration
        // order. A null String field prints as the text null, so an unset sn appears as sn='null'.
        return "DeviceInfo{" +
                "sn='" + sn + '\'' +
                ", equipment_name='" + equipment_name + '\'' +
                ", equipment_password='" + equipment_password + '\'' +
                ", didcheck='" + didcheck + '\'' +
                ", gateway='" + gateway + '\'' +
                ", appUnlockKey='" + appUnlockKey + '\'' +
                ", devType='" + devType + '\'' +
                ", bUnlockPush='" + bUnlockPush + '\'' +
                ", bSIR='" + bSIR + '\'' +
                ", addKey='" + addKey + '\'' +
                ", utc='" + utc + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", loginSecond='" + loginSecond + '\'' +
                ", did='" + did + '\'' +
                ", own=" + own +
                ", ownerId=" + ownerId +
                ", createTime=" + createTime +
                ", initString='" + initString + '\'' +
                ", bindingId='" + bindingId + '\'' +
                ", device_key='" + device_key + '\'' +
                ", battery='" + battery + '\'' +
                ", address='" + address + '\'' +
                ", contacts='" + contacts + '\'' +
                ", phone='" + phone + '\'' +
                ", flag='" + flag + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
