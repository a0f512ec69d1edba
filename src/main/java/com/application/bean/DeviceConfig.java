/*
 * Holds a device's settings and status as plain strings, with one getter and setter per field and
 * no parsing or validation. Every field starts null and stays so until its setter runs.
 * Numeric-looking values such as the SD card sizes must therefore be parsed and null-checked by
 * whoever reads them.
 */
package com.application.bean;

public class DeviceConfig{
    private String ledrotate;
    private String infrared;
    private String version;
    private String mcuVersion;
    /**
     * Kept as text; no unit or number format is imposed here.
     */
    private String sdcardTotal;
    private String sdcardFree;
    private String lcdrotate;
    private String rotate;
    private String theft;

    public String getLedrotate() {
        return ledrotate;
    }

    public void setLedrotate(String ledrotate) {
        this.ledrotate = ledrotate;
    }

    private String spkVolume;

    public String getSpkVolume() {
        return spkVolume;
    }

    public void setSpkVolume(String spkVolume) {
        this.spkVolume = spkVolume;
    }

    public String getRotate() {
        return rotate;
    }

    public void setRotate(String rotate) {
        this.rotate = rotate;
    }

    public String getLcdrotate() {
        return lcdrotate;
    }

    public void setLcdrotate(String lcdrotate) {
        this.lcdrotate = lcdrotate;
    }

    public String getSdcardFree() {
        return sdcardFree;
    }

    public void setSdcardFree(String sdcardFree) {
        this.sdcardFree = sdcardFree;
    }

    public String getSdcardTotal() {
        return sdcardTotal;
    }

    public void setSdcardTotal(String sdcardTotal) {
        this.sdcardTotal = sdcardTotal;
    }

    public String getInfrared() {
        return infrared;
    }

    public void setInfrared(String infrared) {
        this.infrared = infrared;
    }

    public String getTheft() {
        return theft;
    }

    public void setTheft(String theft) {
        this.theft = theft;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

}
