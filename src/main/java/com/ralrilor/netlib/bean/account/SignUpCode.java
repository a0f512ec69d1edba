/*
 * Request body carrying the account a sign-up code is asked for, set in the constructor.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 获取注册验证码
 * account	账号
 */
public class SignUpCode extends BasePostBean {
    private String account;

    public SignUpCode(String account) {
        this.account = account;
    }
}
