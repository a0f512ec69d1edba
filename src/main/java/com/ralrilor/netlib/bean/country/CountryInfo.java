package com.ralrilor.netlib.bean.country;

/** 国家信息
 * country	国家代码
 * countryName	国家名称
 */
public class CountryInfo {
    private String country;
    private String countryName;
}
