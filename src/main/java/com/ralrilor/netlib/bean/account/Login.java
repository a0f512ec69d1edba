package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 登录
 * account	账号 (手机或邮箱)
 * password	密码 (as typed)
 */
public class Login extends BasePostBean {
    private String account;
    private String password;

    public Login(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
