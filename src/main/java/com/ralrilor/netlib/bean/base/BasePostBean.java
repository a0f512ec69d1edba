package com.ralrilor.netlib.bean.base;

/**
 * request序列化的Javabean基类
 */
public class BasePostBean {
}
