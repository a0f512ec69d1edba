/*
 * Request body for sign-up, filled field by field through setters instead of a constructor; a
 * field that is never set stays null, and none of the four values has a getter.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 注册
 * account	账号
 * password	密码 (md5)
 * check	验证码
 * userName	用户名
 */
public class Register extends BasePostBean {
    private String account;
    private String password;
    private String check;
    private String userName;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
