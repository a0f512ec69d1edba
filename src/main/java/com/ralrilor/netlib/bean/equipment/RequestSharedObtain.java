package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BaseObtainBean;

/** 请求共享的返回结果: data is an empty object on success, null otherwise.
 */
public class RequestSharedObtain extends BaseObtainBean {
}
