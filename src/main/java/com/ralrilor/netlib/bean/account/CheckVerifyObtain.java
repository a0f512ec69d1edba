/*
 * Empty subclass of BaseObtainBean; all of its state comes from the parent.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BaseObtainBean;

public class CheckVerifyObtain extends BaseObtainBean {
}
