package com.application.bean;

/**
 * A Wi-Fi network the device sees; Gson fills it from Native.GetWifiLists' JSON
 * ([{"ssid": "...", "signal": -48}], signal in dBm).
 */
public class WiFiInfo {
    private String ssid;
    private int signal;

    public String getSsid() {
        return ssid;
    }

    public int getSignal() {
        return signal;
    }
}
