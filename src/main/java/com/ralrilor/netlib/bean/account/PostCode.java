/*
 * Request body holding only the account, set by the constructor, with no setter.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 获取找回密码验证码
 * account	账号
 */
public class PostCode extends BasePostBean {
    private String account;

    public PostCode(String account) {
        this.account = account;
    }
}
