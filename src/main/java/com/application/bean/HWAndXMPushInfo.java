package com.application.bean;

import java.io.Serializable;

/**
 * A pass-through push as the Huawei and Xiaomi channels deliver it: JSON
 * {"title": push type "50".."63", "content": the URL-encoded push XML}.
 * Gson fills it by field name.
 */
public class HWAndXMPushInfo implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
