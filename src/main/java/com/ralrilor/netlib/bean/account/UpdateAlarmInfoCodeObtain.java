/*
 * Extends BaseObtain, not BaseObtainBean like the other result classes here, and declares nothing.
 */
package com.ralrilor.netlib.bean.account;

import com.ralrilor.netlib.bean.base.BaseObtain;

public class UpdateAlarmInfoCodeObtain extends BaseObtain{
}
