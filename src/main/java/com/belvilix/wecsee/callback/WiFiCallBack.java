package com.belvilix.wecsee.callback;

/**
 * Receives the Wi-Fi name picked in the Wi-Fi dialog.
 */
public interface WiFiCallBack {
    void resultSSID(String ssid);
}
