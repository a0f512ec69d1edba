package com.belvilix.wecsee.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi as the setup screens see it, over Android's WifiManager: on/off, the network
 * it is joined to, that network's security, and the networks in reach.
 */
public class WifiConnect {

    private static final String TAG = "WifiConnect";

    /**
     * Values of getSsidConfiguration: the security of the joined network.
     */
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;

    public WifiConnect(Context context) {
        Context app = context.getApplicationContext();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /*Wi-Fi 是否打开*/
    public boolean isWifiOpened() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /*打开 Wi-Fi*/
    public void openWifi() {
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /*手机是否连着某个 Wi-Fi*/
    public boolean isWifiConnected() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * The joined network as WifiManager reports it; its SSID is in double quotes for a readable
     * name, "<unknown ssid>" when the app may not see it.
     */
    public WifiInfo getWifiInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * Security of the joined network (SECURITY_*), read from the scan result of its name, or from
     * its saved configuration when it is not in the scan list.
     */
    public int getSsidConfiguration() {
        String ssid = stripQuotes(getWifiInfo() == null ? null : getWifiInfo().getSSID());
        if (ssid == null || wifiManager == null) {
            return SECURITY_NONE;
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (ssid.equals(result.SSID)) {
                    String cap = result.capabilities == null ? "" : result.capabilities;
                    if (cap.contains("EAP")) {
                        return SECURITY_EAP;
                    } else if (cap.contains("PSK") || cap.contains("WPA") || cap.contains("SAE")) {
                        return SECURITY_PSK;
                    } else if (cap.contains("WEP")) {
                        return SECURITY_WEP;
                    }
                    return SECURITY_NONE;
                }
            }
        }
        WifiConfiguration config = findConfiguration(ssid);
        if (config != null) {
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                    || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                return SECURITY_EAP;
            }
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                return SECURITY_PSK;
            }
            if (config.wepKeys != null && config.wepKeys[0] != null) {
                return SECURITY_WEP;
            }
        }
        return SECURITY_NONE;
    }

    /**
     * Name of the joined network without quotes, never null ("" when not joined). Falls back to
     * the connectivity service and the saved configurations when WifiInfo hides the name.
     */
    public String getWIFISSID(Context context) {
        WifiInfo info = getWifiInfo();
        String ssid = info == null ? null : stripQuotes(info.getSSID());
        if (ssid != null && !ssid.isEmpty() && !ssid.equals("<unknown ssid>")) {
            return ssid;
        }
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && networkInfo.getExtraInfo() != null) {
                String extra = stripQuotes(networkInfo.getExtraInfo());
                if (extra != null && !extra.isEmpty()) {
                    return extra;
                }
            }
        }
        if (info != null && wifiManager != null) {
            try {
                List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
                if (configs != null) {
                    for (WifiConfiguration config : configs) {
                        if (config.networkId == info.getNetworkId() && config.SSID != null) {
                            return stripQuotes(config.SSID);
                        }
                    }
                }
            } catch (SecurityException e) {
                Log.w(TAG, "getWIFISSID: " + e.getMessage());
            }
        }
        return "";
    }

    /**
     * Names of the networks in reach (the last scan), each once, without hidden ones.
     */
    public List<String> getWifiListSSIDName() {
        List<String> names = new ArrayList<>();
        if (wifiManager == null) {
            return names;
        }
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (result.SSID != null && !result.SSID.isEmpty() && !names.contains(result.SSID)) {
                    names.add(result.SSID);
                }
            }
        }
        return names;
    }

    private WifiConfiguration findConfiguration(String ssid) {
        try {
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            if (configs != null) {
                for (WifiConfiguration config : configs) {
                    if (ssid.equals(stripQuotes(config.SSID))) {
                        return config;
                    }
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "findConfiguration: " + e.getMessage());
        }
        return null;
    }

    private static String stripQuotes(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
