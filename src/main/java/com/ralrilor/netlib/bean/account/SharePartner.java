/*
 * Extends BasePostBean rather than BaseObtainBean and declares no members of its own.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BasePostBean;

public class SharePartner extends BasePostBean {
}
