/*
 * Response holder for logging out with a device token, returning an AndroidToken in data.
 */
package com.ralrilor.netlib.bean.token;

import com.ralrilor.netlib.bean.base.BaseObtain;

/**使用指定设备token退出登录的返回结果
 */
public class AndroidDelByTokenObtain extends BaseObtain {
    private AndroidToken data;

    public AndroidToken getData() {
        return data;
    }

    public void setData(AndroidToken data) {
        this.data = data;
    }
}
