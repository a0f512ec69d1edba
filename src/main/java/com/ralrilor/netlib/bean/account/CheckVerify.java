/*
 * Request bean that pairs an account with a rankNumber; the constructor takes both, and the
 * setters can replace either one later.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

public class CheckVerify extends BasePostBean{

    private String account;
    private String rankNumber;

    /**
     * The only constructor, so there is no no-argument form; both arguments are stored as given,
     * null included.
     */
    public CheckVerify(String account, String rankNumber) {
        this.account = account;
        this.rankNumber = rankNumber;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRankNumber() {
        return rankNumber;
    }

    public void setRankNumber(String rankNumber) {
        this.rankNumber = rankNumber;
    }
}
