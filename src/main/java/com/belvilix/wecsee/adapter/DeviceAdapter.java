/*
 * Binds each DeviceInfo to one row of a device list: its name, or its serial number when the name
 * is null or empty; the visibility of share, quiet-hour, alarm and playback controls; a WiFi
 * signal icon; a battery readout; and a preview picture. The picture comes first from a locally
 * stored file and then from the newest remote image record, which is also saved locally for the
 * next bind. Both lookups answer asynchronously, so each callback first checks that the recycled
 * row still shows the same device.
 */
package com.belvilix.wecsee.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvilix.R;
import com.belvilix.wecsee.GlobalApp;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.common.views.BatteryUtils;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.AppUtils;
import com.belvilix.wecsee.utils.FileSdcardHelper;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import io.reactivex.functions.Consumer;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public DeviceAdapter(int layoutResId, List<DeviceInfo> list) {
        super(layoutResId, list);
    }

    /**
     * Fixed file name passed to both the local load and the save, so both address the same stored
     * picture for a serial number.
     */
    private final String indexImageFileName = "ZCN79DDDHIHYYIA.jpg";

    private FileSdcardHelper sdFileHelper = new FileSdcardHelper();

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final DeviceInfo equipment) {

        if(equipment != null) {
            String equipment_name = equipment.getEquipment_name();
            // BaseViewHolder.setGone shows the view when its flag is true and hides it otherwise.
            // Share shows only for owned devices (own == 1), the quiet icon when the quiet-hour
            // setting is on, and the alarm button when flag == 1. The click listeners route taps
            // on these children to the adapter's child-click listener.
            baseViewHolder.setText(R.id.tv_device, equipment_name == null || equipment_name.equals("") ? equipment.getSn() : equipment_name)
                    .setGone(R.id.atv_share, equipment.getOwn() == 1)//本人的才显示
                    .setGone(R.id.iv_quiet, AccountConfig.getProcessQuietHourModel())
                    .setGone(R.id.atv_alarm, equipment.getFlag() == 1)
                    .addOnClickListener(R.id.atv_record)
                    .addOnClickListener(R.id.atv_setting)
                    .addOnClickListener(R.id.atv_playback)
                    .addOnClickListener(R.id.iv_play_img)
                    .addOnClickListener(R.id.atv_share)
                    .addOnClickListener(R.id.atv_alarm)
                    .addOnClickListener(R.id.iv_photo);
            try {//设置回放
                // Device type "4", in its one- or two-digit form, hides the playback button and
                // play icon; every other type shows them.
                if ("4".equals(equipment.getDevType()) || "04".equals(equipment.getDevType())) {
                    baseViewHolder.setGone(R.id.atv_playback, false);
                    baseViewHolder.setGone(R.id.iv_play_img, false);
                } else {
                    baseViewHolder.setGone(R.id.atv_playback, true);
                    baseViewHolder.setGone(R.id.iv_play_img, true);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (equipment.getFlag() == 0) {
                baseViewHolder.setVisible(R.id.iv_share, false);
            }
            // Owned devices hide the share badge. Shared devices show it with the Chinese image
            // when the app language contains "zh" and with the English one otherwise.
            if (equipment.getOwn() == 1) {
                baseViewHolder.setVisible(R.id.iv_share, false);
            } else {
                if (AppUtils.getAppLocaleLanguage().contains("zh")) {
                    baseViewHolder.setVisible(R.id.iv_share, true).setBackgroundRes(R.id.iv_share, R.drawable.index_share_cn);
                } else {
                    baseViewHolder.setVisible(R.id.iv_share, true).setBackgroundRes(R.id.iv_share, R.drawable.index_share_en);
                }
            }
            //wifi图标
            ImageView ivWifi = baseViewHolder.getView(R.id.iv_wifi_signal);
            Log.i(TAG, "WIFI-->>>" + equipment.getWifiEnergy() + "SN--->>>" +equipment.getSn());
            // Positive values hide the icon. Zero and below pick bars by range: above -40 gives
            // four, -40 down to above -55 three, -55 down to above -60 two, and -60 or lower one;
            // for example -50 shows wifi_3.
            if (equipment.getWifiEnergy() > 0) {
                ivWifi.setVisibility(View.GONE);
            } else {
                ivWifi.setVisibility(View.VISIBLE);
                if (equipment.getWifiEnergy() <= 0 && equipment.getWifiEnergy() > -40) {
                    ivWifi.setImageResource(R.drawable.wifi_4);
                } else if (equipment.getWifiEnergy() <= -40 && equipment.getWifiEnergy() > -55) {
                    ivWifi.setImageResource(R.drawable.wifi_3);
                } else if (equipment.getWifiEnergy() <= -55 && equipment.getWifiEnergy() > -60) {
                    ivWifi.setImageResource(R.drawable.wifi_2);
                } else if (equipment.getWifiEnergy() <= -60) {
                    ivWifi.setImageResource(R.drawable.wifi_1);
                }

            }

            // Values above 100 are clamped and written back into the DeviceInfo itself; zero or
            // negative (never told) leaves the battery views empty, as a new row has them.
            if (equipment.getBattery() > 0) {
                if (equipment.getBattery() > 100) {//最大100
                    equipment.setBattery(100);
                }
                //电池电量
                baseViewHolder.setText(R.id.tv_battery, equipment.getBattery() + "%")
                        .setGone(R.id.tv_battery, AccountConfig.getShowBatteryPercent());
                // BatteryUtils receives the clamped value as text, so a reported 130 arrives as
                // "100".
                BatteryUtils.showBattery(baseViewHolder.getView(R.id.iv_battery), equipment.getBattery() + "");
            } else {
                baseViewHolder.setText(R.id.tv_battery, "");
                ((ImageView) baseViewHolder.getView(R.id.iv_battery)).setImageDrawable(null);
            }

            //先从本地加载

            // A recycled row stops the picture load of the device it showed before and shows the
            // placeholder; the lookups below show theirs only while the row still holds this device.
            Glide.clear((ImageView) baseViewHolder.getView(R.id.iv_photo));
            ((ImageView) baseViewHolder.getView(R.id.iv_photo)).setImageResource(R.drawable.default_center);
            // The local lookup runs first, so a stored picture can show without waiting for the
            // network.
            sdFileHelper.loadStorageEquipmentLatestImage(equipment.getSn(), indexImageFileName).subscribe(new Consumer<String>() {
                @Override
                public void accept(String path) throws Exception {
                    Log.i(TAG, "path 加载本地最新图片:" + path);
                    // Compares the item at the holder's current layout position with this device
                    // by identity; if the recycled row now shows another device, the result is
                    // dropped.
                    if (getItem(baseViewHolder.getLayoutPosition()) != equipment) {
                        return;
                    }

                    // Memory and disk caches are skipped, so a stored file rewritten at the same
                    // path is decoded afresh rather than served from a cache entry for that path.
                    Glide.with(GlobalApp.getAppContext())
                            .load(path)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .placeholder(R.drawable.default_center)
                            .into((ImageView) baseViewHolder.getView(R.id.iv_photo));

                }
            });

            // Remote lookup of the newest image record for the serial number. Only a non-empty
            // path for a row that still shows this device is drawn and then saved locally, so the
            // next bind's local load can show it.
            AWSUtils.getInstance().getLatestImageRecord(equipment.getSn(), 3).subscribe(new Consumer<String>() {
                @Override
                public void accept(final String path) throws Exception {

                        if (path != null && !path.equals("") && getItem(baseViewHolder.getLayoutPosition()) == equipment) {
                            Glide.with(GlobalApp.getAppContext())
                                    .load(path)
                                    .dontAnimate()
                                    .placeholder(R.drawable.default_center)
                                    .into((ImageView) baseViewHolder.getView(R.id.iv_photo));

                            sdFileHelper.saveStorageEquipmentLatestImage(path, equipment.getSn(), indexImageFileName);

                        }

                }
            }, new Consumer<Throwable>() {
                // Errors end here, so a failed lookup does not reach RxJava's global error
                // handler; the row keeps the placeholder or the local picture.
                @Override
                public void accept(Throwable throwable) {

                }
            });
        }
    }

}
