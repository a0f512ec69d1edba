/*
 * Request body for changing an unlock password. It addresses a binding by bindingId rather than by
 * a device SN, and carries the new password.
 */
package com.ralrilor.netlib.bean.unlock;

import com.ralrilor.netlib.bean.base.BasePostBean;

/**更改开锁密码
 * bindingId	绑定id
 * newPwd 	新的开锁密码
 */
public class UnlockUpdateOpenPwd extends BasePostBean {
    /**
     * Unlike the other unlock requests, no appType field is declared here, and both values come
     * only from setters.
     */
    private String bindingId;     //绑定Id
    private String newPwd;        //网络锁的新密码

    public String getBindingId() {
        return bindingId;
    }

    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

}
