package com.belvilix.wecsee.bean;

/**
 * A snapshot or recording of the local album (FileSdcardHelper reads them off the storage).
 * strTime is "yyyyMMdd-HHmmss", the form the album sorts and groups by; checkStatus marks the
 * item in the album's edit mode.
 */
public class ImageBean {
    private String filePath;
    private String fileName;
    private String strTime;
    private boolean checkStatus;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public boolean getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }
}
