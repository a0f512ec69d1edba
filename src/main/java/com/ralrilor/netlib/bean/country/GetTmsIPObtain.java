/*
 * Response holder for a server IP lookup, carrying one CountryInfo in data alongside the
 * BaseObtain fields.
 */
package com.ralrilor.netlib.bean.country;

import com.ralrilor.netlib.bean.base.BaseObtain;

/** 获取服务器IP可以获得对应国家信息
 * data : 国家信息
 */
public class GetTmsIPObtain extends BaseObtain {
    private CountryInfo data;

    public CountryInfo getData() {
        return data;
    }

    public void setData(CountryInfo data) {
        this.data = data;
    }
}
