/*
 * Holds one boolean, which stays false unless deserialization sets it, and prints it in toString.
 */
package com.ralrilor.netlib.bean.equipment;

/** 设备绑定验证结果
 * validate	设备已绑定到该用户
 */
public class BindValidateInfo {
    private boolean validate;

    public boolean isValidate() {
        return validate;
    }

    @Override
    public String toString() {
        return "BindValidateInfo{validate=" + validate + "}";
    }
}
