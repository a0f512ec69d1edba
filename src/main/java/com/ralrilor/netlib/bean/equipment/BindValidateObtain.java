/*
 * Response holder for a device binding check, wrapping a BindValidateInfo in data.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BaseObtain;

/** 设备绑定验证结果
 */
public class BindValidateObtain extends BaseObtain {
    private BindValidateInfo data;

    public BindValidateInfo getData() {
        return data;
    }

    public void setData(BindValidateInfo data) {
        this.data = data;
    }

    /**
     * The output includes only data, whose text comes from BindValidateInfo's own toString; the
     * BaseObtain fields are left out.
     */
    @Override
    public String toString() {
        return "BindValidateObtain{" +
                "data=" + data +
                "}";
    }
}
