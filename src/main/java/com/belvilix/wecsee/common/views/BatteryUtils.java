package com.belvilix.wecsee.common.views;

import android.widget.ImageView;

import com.belvilix.R;

/**
 * Shows a device's battery level as one of three pictures: red below 20 %, yellow below 60 %,
 * green from 60 %. A value that is not a number leaves the picture as it is.
 */
public class BatteryUtils {

    public static void showBattery(ImageView imageView, String percent) {
        if (imageView == null || percent == null) {
            return;
        }
        int level;
        try {
            level = Integer.parseInt(percent.trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (level < 20) {
            imageView.setImageResource(R.drawable.battery_low);
        } else if (level < 60) {
            imageView.setImageResource(R.drawable.battery_half);
        } else {
            imageView.setImageResource(R.drawable.battery_full);
        }
    }
}
