package com.application.bean;

/**
 * A user of the door lock, as the device lists them ('P' "1"): name, key and whether unlocking by
 * this user sends a push ("1") or not ("0").
 */
public class LockUser {
    private String name;
    private String key;
    private String bpush;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setBpush(String bpush) {
        this.bpush = bpush;
    }
}
