/*
 * Decides device traits from firmware strings, device type codes and stored equipment records, and
 * reports battery levels to the server. The two Observable methods map whatever
 * UserBindEquipmentDBUtils.queryEquipmentInfo emits for a serial number. A type of "01" or "1"
 * marks a doorbell, both in the Observable check and in the plain string check.
 */
package com.belvilix.wecsee.utils;

import android.util.Log;

import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.equipment.EquipmentBattery;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class DeviceHelperUtils {

    /**
     * A version counts as new only when it is non-null, non-empty and does not begin with "M", so
     * "M1.0" is old and "1.0" is new.
     */
    public static boolean isNewFirmwareVersion(String firmwareVer) {
        return !(firmwareVer == null || firmwareVer.equals("")) &&
                !(firmwareVer.indexOf("M") == 0);
    }

    /**
     * 判断是否为门铃类型
     */
    public static Observable<Boolean> isDoorBellVersion(String SN) {
        return UserBindEquipmentDBUtils.queryEquipmentInfo(SN).map(new Function<DeviceInfo, Boolean>() {
            @Override
            public Boolean apply(DeviceInfo deviceInfo) throws Exception {
                boolean isDoorBell = false;
                if (deviceInfo != null && deviceInfo.getDevType() != null && (deviceInfo.getDevType().equals("01") || deviceInfo.getDevType().equals("1"))) {
                    isDoorBell = true;
                }
                return isDoorBell;
            }
        });
    }

    /**
     * Falls back to the serial number when the stored record is missing, has no name, or has an
     * empty name.
     */
    public static Observable<String> getDeviceName(String SN) {

        return UserBindEquipmentDBUtils.queryEquipmentInfo(SN).map(new Function<DeviceInfo, String>() {
            @Override
            public String apply(DeviceInfo deviceInfo) throws Exception {
                String deviceNick;
                if (deviceInfo != null && deviceInfo.getEquipment_name() != null && !deviceInfo.getEquipment_name().equals("")) {
                    deviceNick = deviceInfo.getEquipment_name();
                } else {
                    deviceNick = SN;
                }
                return deviceNick;
            }
        });

    }

    public static boolean isDoorBellType(String devType) {
        boolean isDoorBell = false;
        if (devType != null && (devType.equals("01") || devType.equals("1"))) {
            isDoorBell = true;
        }
        return isDoorBell;
    }


    /**
     * The battery string must be a decimal integer, because Integer.parseInt throws
     * NumberFormatException before any request is made. The request goes to the user's selected
     * address plus "equipment/battery", and both outcomes are only logged.
     */
    public static void uploadBattery(String id, String battery) {
        RequestManager.getInstance().equipmentBattery(AccountConfig.getUserSelectAddress() + "equipment/battery", new EquipmentBattery(Integer.parseInt(battery), id), new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int callbackType, Object response) {
                Log.d("uploadBattery", "onResponseSuccess: " + callbackType);
            }

            @Override
            public void onResponseError(Throwable e) {
                if (e != null) {
                    Log.d("uploadBattery", "onResponseSuccess: " + e.toString());
                }
            }
        });
    }
}
