package com.belvilix.wecsee.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    /**
     * Wi-Fi scans need the location service on: true when GPS or the network provider is enabled.
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
