package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BaseObtainBean;

/** 添加共享用户的返回结果: data is an empty object on success, null otherwise.
 */
public class AdminAddPartnerObtain extends BaseObtainBean {
}
