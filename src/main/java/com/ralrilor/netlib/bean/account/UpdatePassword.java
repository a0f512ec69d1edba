/*
 * Request body for a password change, with account, old password and new password as strings and
 * the user id as an int, all given to the constructor at once.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

/** 修改密码
 * account	账号
 * oldPassword	旧密码
 * newPassword	新密码
 * userId	用户ID
 */
public class UpdatePassword extends BasePostBean {
    private String account;
    private String oldPassword;
    private String newPassword;
    private int userId;

    public UpdatePassword(String account, String oldPassword, String newPassword, int userId) {
        this.account = account;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.userId = userId;
    }
}
