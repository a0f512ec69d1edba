package com.ralrilor.netlib.bean.account;

import java.util.List;

/**
 * 登录返回的数据: token, account, the account record, the bound devices and the cloud settings
 * (the cloud values are encrypted with EncryptionUtils).
 */
public class LoginInfo {
    private String token;
    private String account;
    private AccountInfo accountInfo;
    private List<DeviceInfo> deviceInfos;
    private CloudInfo cloud;

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public List<DeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    public CloudInfo getCloud() {
        return cloud;
    }
}
