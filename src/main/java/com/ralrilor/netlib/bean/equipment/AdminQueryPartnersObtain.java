/*
 * Response whose data is a list of Owner entries, alongside BaseObtain's code and msg.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BaseObtain;

import java.util.List;

/** 查询共享用户的返回结果
 * data	共享用户列表
 */
public class AdminQueryPartnersObtain extends BaseObtain {
    private List<Owner> data;

    public List<Owner> getData() {
        return data;
    }
}
