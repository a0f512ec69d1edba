/*
 * Response holder for submitting an Android token, returning an AndroidToken in data next to the
 * BaseObtain fields.
 */
package com.ralrilor.netlib.bean.token;

import com.ralrilor.netlib.bean.base.BaseObtain;

/**提交Android token的返回结果
 */
public class AndroidTokenPostObtain extends BaseObtain {
    private AndroidToken data;

    public AndroidToken getData() {
        return data;
    }

    public void setData(AndroidToken data) {
        this.data = data;
    }
}
