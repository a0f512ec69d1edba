package com.application.bean;

/**
 * One recording on the device's SD card, as the day's list ('P' yyyyMMdd) gives it.
 * type: 1 infrared, 2 tamper, 4 low power, anything else the doorbell.
 */
public class DeviceRecord {
    /**
     * File name on the card, e.g. "120301.avi"; played as "yyyyMMdd/" + videoName.
     */
    private String videoName;
    /**
     * Time of day, HHmmss.
     */
    private String dateTime;
    private int type;
    /**
     * Marks the row being played.
     */
    private boolean playing;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
