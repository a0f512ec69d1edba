package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BaseObtainBean;

/** 删除共享用户的返回结果: data is an empty object on success, null otherwise.
 */
public class AdminDelPartnersObtain extends BaseObtainBean {
}
