/*
 * Guides the user from their current WiFi to a network whose name contains "IBELL", then opens
 * ConfigureWiFiActivity with what was recorded about the earlier network. doBusiness calls
 * checkWifiStatus, which saves that network's name and security state in wifiSecurityName and
 * wifiSecurityState, either directly or after an asynchronous device-version check. btn_go opens
 * the system WiFi settings. Each onResume runs checkIBELLWifiStatus again, which turns btnNext on
 * only while the current network name contains SSID_NAME. btn_next then asks for fine location
 * permission and checks that location services are on before starting ConfigureWiFiActivity and
 * finishing.
 */
package com.belvilix.wecsee.activities.equipment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.common.dialog.DialogUtils;
import com.belvilix.wecsee.utils.DeviceHelperUtils;
import com.belvilix.wecsee.utils.LocationUtils;
import com.belvilix.wecsee.utils.ToastUtils;
import com.belvilix.wecsee.utils.WifiConnect;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 进行wifi配置
 */

public class WiFiSettingActivity extends BaseActivity  {


    /**
     * Intent extra keys for this screen; the same values are read back in initParms.
     */
    public static String SCAN_EQUIPMENT_NAME = "scan_equipment_name";
    public  static final String WIFI_SETTING_TYPE = "wifi_setting_type";
    private boolean wifiSettingType = false;
    public static final String DEVICE_TYPE = "DEVICE_TYPE";
    /**
     * Substring looked for in the connected network's name; a match is what enables btnNext.
     */
    private static final String SSID_NAME = "IBELL";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_need)
    TextView tvNeed;
    @BindView(R.id.tv_failed)
    TextView tvFailed;
    @BindView(R.id.btn_go)
    Button btnGo;
    @BindView(R.id.btn_next)
    Button btnNext;
    WifiConnect connect;
    private String equipmentName;
    /**
     * Used only when wifiSettingType is false, to decide the device type synchronously.
     */
    private String deviceType;
    private int devType;
    private String wifiSecurityName;
    /**
     * Stays 0 until checkWifiStatus reads getSsidConfiguration; the value is forwarded as
     * ConfigureWiFiActivity.WIFI_SECURITY_STATE.
     */
    private int wifiSecurityState = 0;
    /** Set once the user denied the location request of checkIBELLWifiStatus, which then asks no more. */
    private boolean locationDenied;

    @Override
    public int bindLayout() {
        return R.layout.activity_wifisetting_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle params) {
        Intent intent = getIntent();
        equipmentName = intent.getStringExtra(SCAN_EQUIPMENT_NAME);
        wifiSettingType = intent.getBooleanExtra(WIFI_SETTING_TYPE, false);
        deviceType = intent.getStringExtra(DEVICE_TYPE);

        Log.d(TAG, "equipmentName-->>" + equipmentName+" deviceType: "+deviceType);
        // 1 when the extra is absent; used only to pick the dialog shown by checkWifiStatus.
        devType = intent.getIntExtra("devType", 1);
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.wifi_setting));
        tvNeed.getPaint().setUnderlineText(true);
        tvFailed.getPaint().setUnderlineText(true);
        // Created here, so checkIBELLWifiStatus and checkWifiStatus test for null in case they run
        // before it exists.
        connect = new WifiConnect(mContext);
    }

    @OnClick({R.id.btn_go, R.id.tv_cant_click, R.id.tv_failed, R.id.btn_next, R.id.tv_need})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_go:
                setUpWiFi();
                break;
            case R.id.btn_next:
                // The name is checked again at tap time, so btnNext being enabled earlier is not
                // enough if the network has since changed.
                if (checkIBELLWifiStatus()) {
                    doOnConfigWifi();
                } else {
                    showTipDialog(getString(R.string.go_to_connect_tip));
                }
                break;
            case R.id.tv_cant_click:
                // After the user confirms, the name is checked again and location permission is
                // requested. The result is only logged; this branch does not start
                // ConfigureWiFiActivity.
                showTipDialog(getString(R.string.permission_gps_tip), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                        checkIBELLWifiStatus();
                        addSubscription(new RxPermissions(WiFiSettingActivity.this)
                                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                                .subscribe(new Consumer<Boolean>() {
                                    public void accept(Boolean granted) {
                                        Log.d(TAG, "ACCESS_FINE_LOCATION result: " + granted);
                                    }
                                }));
                    }
                });
                break;
            case R.id.tv_failed:
                showTipDialog(getString(R.string.jump_failed_tip));
                break;
            case R.id.tv_need:
                break;
        }
    }

    /**
     * Some devices have no activity for the WiFi settings action. The catch turns that into a
     * toast instead of a crash.
     */
    private void setUpWiFi() {
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            showToast(getString(R.string.jump_failed_tip_1));
            e.printStackTrace();
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // With wifiSettingType set, the check waits for DeviceHelperUtils to decide about
        // equipmentName. A null or empty name means checkWifiStatus never runs, and
        // wifiSecurityName stays null.
        if (wifiSettingType) {
            if (equipmentName != null && !equipmentName.equals("")) {
                addSubscription(DeviceHelperUtils.isDoorBellVersion(equipmentName)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                //先检测当前WIFI状态
                                checkWifiStatus(aBoolean);
                            }
                        }));
            }
        } else {
            checkWifiStatus(DeviceHelperUtils.isDoorBellType(deviceType));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkIBELLWifiStatus();
    }

    private void checkWifiStatus(final boolean isDoorBell) {
        // With no WiFi connection, the only way out is the dialog button, which closes the screen.
        if (connect == null || !connect.isWifiConnected()) {
            showTipDialog(getString(R.string.please_enable_connect), new View.OnClickListener() {
                public void onClick(View v) {
                    dismissDialog();
                    finish();
                }
            });
            return;
        }
        // Read before the user switches networks, so the forwarded state and name describe the
        // network that was connected when this ran.
        wifiSecurityState = connect.getSsidConfiguration();
        if (connect.getWifiInfo() != null) {
            wifiSecurityName = connect.getWifiInfo().getSSID();
            Log.i(TAG, "checkWifiStatus: "+connect.getWifiInfo().getSSID());
        }
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.alertDialog(mContext, devType).show();
        dialogUtils.setOnDialogClickListener(new DialogUtils.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
            }

        });
    }

    /**
     * Returns true and enables btnNext only when the SSID contains SSID_NAME; every other path
     * disables it or leaves it unchanged. A false result also asks for location permission if it
     * is not yet granted and the user has not denied it here.
     */
    private boolean checkIBELLWifiStatus() {
        if (connect != null) {
            Log.i(TAG, "connect.isWifiOpened():" + connect.isWifiOpened());
            if (connect.isWifiOpened()) {
                Log.i(TAG, "connect.getWifiInfo() :" + connect.getWifiInfo().toString()
                        + "\n" + connect.getWifiInfo().getSSID());
                ToastUtils.showToast(this,connect.getWIFISSID(this));
                // getSSID usually returns the name in quotes, and contains still matches inside
                // them, e.g. "\"IBELL_01\"" contains IBELL. getWIFISSID is tried as a second
                // source when the first does not match.
                if(connect.getWifiInfo() != null && connect.getWifiInfo().getSSID().contains(SSID_NAME)) {
                    btnNext.setEnabled(true);
                    return true;
                }else if(connect.getWIFISSID(this).contains(SSID_NAME)){
                    btnNext.setEnabled(true);
                    return true;
                }else {
                    btnNext.setEnabled(false);
                }
            } else {
                btnNext.setEnabled(false);
            }
        }

        // Asks at most until the user denies the request once. Answering the system prompt resumes
        // the activity and calls this method again, so without the locationDenied flag a denial
        // would bring the prompt straight back.
        if (!locationDenied && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 0) {
            // grantResults can be empty when the request is interrupted; that case does not count
            // as a denial, so the request may be made again.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                locationDenied = true;
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void doOnConfigWifi() {
        // The location permission is requested again here even if it was already granted, and the
        // RxPermissions result decides the path. Both permission and location services are needed
        // before moving on.
        this.addSubscription(new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    public void accept(Boolean aBoolean) {
                        Log.i(TAG, "aBoolean:" + aBoolean);
                        if (aBoolean) {
                            Log.i(TAG, "获取成功: 获取成功");
                            //根据GPS开启状态，提示用户开启相关权限
                            if (!LocationUtils.isLocationEnable(WiFiSettingActivity.this)) {
                                Log.i(TAG, "location is close");
                                showTipDialogCancelAndPositive(getString(R.string.permission_gps_tip)
                                        , new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismissDialog();
                                                //转到手机设置界面，用户设置GPS
                                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                WiFiSettingActivity.this.startActivity(intent);
                                            }
                                        });
                            } else {
                                Log.i(TAG, "location is open");
                                Intent intent = new Intent(WiFiSettingActivity.this, ConfigureWiFiActivity.class);
                                // Passes on what was recorded earlier: the device name, the
                                // setting flag, and the earlier network's security state and SSID
                                // as read in checkWifiStatus.
                                intent.putExtra(ConfigureWiFiActivity.SCAN_EQUIPMENT_NAME, equipmentName);
                                intent.putExtra(ConfigureWiFiActivity.WIFI_SETTING_TYPE, wifiSettingType);
                                intent.putExtra(ConfigureWiFiActivity.WIFI_SECURITY_STATE, wifiSecurityState);
                                intent.putExtra(ConfigureWiFiActivity.WIFI_SECURITY_NAME, wifiSecurityName);
                                WiFiSettingActivity.this.startActivity(intent);
                                // Closes this screen, so going back from ConfigureWiFiActivity
                                // does not return here.
                                finish();

                            }
                        } else {
                            Log.i(TAG, "permission_need_local:"+getString(R.string.permission_need_local));
                            // After a denial, one button closes the screen and the other calls
                            // doOnConfigWifi again to repeat the request. The loop can go on for
                            // as long as the user keeps retrying.
                            showTipDialogCancelAndPositivePText(
                                    getString(R.string.permission_need_local),
                                    getString(R.string.next_step),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissDialog();
                                            finish();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissDialog();
                                            doOnConfigWifi();
                                        }
                                    });
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unDisposable();
    }

}
