package com.ralrilor.netlib.bean.base;

/**
 * response反序列化的Javabean基类: the server's code and msg. Subclasses declare their own data.
 */
public class BaseObtain {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "BaseObtain{code=" + code + ", msg='" + msg + "'}";
    }
}
