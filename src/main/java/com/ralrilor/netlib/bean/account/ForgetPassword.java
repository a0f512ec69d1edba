/*
 * Request bean for resetting a password. It carries the account, the new password, a rankNumber,
 * and an appType that is preset to "lms".
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

public class ForgetPassword extends BasePostBean {

    /**
     * Assigned on every new instance before the constructor body runs; only setAppType can change
     * it, because the constructor does not take it.
     */
    private String appType = "lms";
    private String account;
    private String newPassword;
    private String rankNumber;

    /**
     * The only constructor; it stores all three arguments as given.
     */
    public ForgetPassword(String account, String newPassword, String rankNumber) {
        this.account = account;
        this.newPassword = newPassword;
        this.rankNumber = rankNumber;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getRankNumber() {
        return rankNumber;
    }

    public void setRankNumber(String rankNumber) {
        this.rankNumber = rankNumber;
    }
}
