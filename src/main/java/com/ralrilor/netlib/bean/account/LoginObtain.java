/*
 * Empty BaseObtainBean subclass; every field and method comes from the parent.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BaseObtainBean;

public class LoginObtain extends BaseObtainBean {
}
