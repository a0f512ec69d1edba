package com.belvilix.wecsee.bean;

/**
 * 分享消息: a share request shown in ShareEquipmentActivity's message list (ShareMsgAdapter).
 * status: 0 waiting, 1 refused, 2 accepted.
 */
public class ShareUserBean {
    public String user_name;
    public String date_time;
    public int status;
}
