package com.ralrilor.netlib.bean.unlock;

import com.ralrilor.netlib.bean.base.BaseObtainBean;

/** 更改开锁密码的返回结果: data is an empty object on success, null otherwise.
 */
public class UnlockUpdateOpenPwdObtain extends BaseObtainBean {
}
