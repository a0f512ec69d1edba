/*
 * Carries one device event as strings: which device, the event kind, its time, room number,
 * description and status. It is Serializable, so instances can be passed whole wherever Java
 * serialization is used. All fields may be null. The long constructor fills every field except
 * devPwd, which only setDevPwd sets.
 */
package com.application.bean;

import java.io.Serializable;

public class PushInfo implements Serializable {
    /**
     * Leaves every field null; setters fill them afterwards.
     */
    public PushInfo() {
    }

    /**
     * Static string values for event kinds; nothing in this class checks event against them.
     */
    public static String EVENT_HOME = "event_home";
    public static String EVENT_TYPE_CALL = "event_type_call";
    public static String EVENT_TYPE_IR = "event_type_ir";
    public static String EVENT_TYPE_THEFT = "event_type_theft";
    public static String EVENT_TYPE_ROOM = "event_type_room";
    public static String EVENT_TYPE_DESCRIBE = "event_type_describe";
    public static String EVENT_TYPE_STATUS = "event_type_status";

    private String devName;
    private String devId;
    private String devDID;
    private String event;
    private String time;
    private String devType;
    private String devPwd;

    private String roomno;
    /**
     * Capitalised unlike the other fields; setDescribe assigns it without this because its
     * parameter is lowercase.
     */
    private String Describe;

    private String status;
    public PushInfo(String devName, String devId, String devDID, String event, String time, String devType, String roomno,String describe,String status) {
        this.devName = devName;
        this.devId = devId;
        this.devDID = devDID;
        this.event = event;
        this.time = time;
        this.devType = devType;
        this.roomno = roomno;
        this.Describe = describe;
        this.status = status;
    }


    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevDID() {
        return devDID;
    }

    public void setDevDID(String devDID) {
        this.devDID = devDID;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }


    public String getDevPwd() {
        return devPwd;
    }

    public void setDevPwd(String devPwd) {
        this.devPwd = devPwd;
    }


    public String getRoomno() {
        return roomno;
    }

    public void setRoomno(String roomno) {
        this.roomno = roomno;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints every field, devPwd included, each in single quotes; a null shows as the text null,
     * as in devPwd='null'.
     */
    @Override
    public String toString() {
        return "PushInfo{" +
                "devName='" + devName + '\'' +
                ", devId='" + devId + '\'' +
                ", devDID='" + devDID + '\'' +
                ", event='" + event + '\'' +
                ", time='" + time + '\'' +
                ", devType='" + devType + '\'' +
                ", devPwd='" + devPwd + '\'' +
                ", roomno='" + roomno + '\'' +
                ", Describe='" + Describe + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
