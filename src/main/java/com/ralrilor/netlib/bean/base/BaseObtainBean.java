package com.ralrilor.netlib.bean.base;

import com.ralrilor.netlib.bean.account.LoginInfo;

/**
 * Response whose data is the account payload of user/signin. The other account calls answer an
 * empty object as data on success, so a null data means the server refused and code says why.
 */
public class BaseObtainBean {
    private int code;
    private String msg;
    private LoginInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseObtainBean{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
