/*
 * Collects the Wi-Fi network name and password for a scanned device and hands them to
 * WiFiConnectActivity. The intent extras supply the device serial, a pre-chosen SSID, its security
 * state and whether the device was joined before; everything except the SSID goes on unchanged. On
 * start the screen needs system location to be on, offering to open location settings if it is
 * off, and otherwise shows a NewbieGuide highlight over the network picker. The picker dialog
 * fills the SSID field through mCallBack.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.library.Controller;
import com.app.hubert.library.HighLight;
import com.app.hubert.library.NewbieGuide;
import com.app.hubert.library.OnGuideChangedListener;
import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.callback.WiFiCallBack;
import com.belvilix.wecsee.common.dialog.WifiDialog;
import com.belvilix.wecsee.utils.LocationUtils;
import com.belvilix.wecsee.utils.WifiConnect;
import com.gyf.barlibrary.ImmersionBar;
import com.xw.repo.XEditText;

public class ConfigureWiFiActivity extends BaseActivity {

    private final String TAG = "ConfigureWiFiActivity";

    /**
     * Intent extra keys read by initParms; callers must put their values under these same keys.
     */
    public static String SCAN_EQUIPMENT_NAME = "scan_equipment_name";                                   //扫描到的设备编号
    public static String WIFI_SECURITY_NAME = "wifi_security_name";                                     //wifi名称
    public static String WIFI_SECURITY_STATE = "wifi_security_state";                                   //wifi 加密状态，是否有密码
    public static String WIFI_SETTING_TYPE = "wifi_setting_type";                                        //标识设置wifi时是否为新加入的设备，默认为false,即未加入过/true为加入过

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_select_wifi)
    TextView tvWifi;
    @BindView(R.id.tv_wifi_help)
    TextView tvHelp;
    @BindView(R.id.et_password)
    XEditText etPassword;
    @BindView(R.id.iv_select_network)
    ImageView ivSelect;
    private String equipmentName;                                                                       //扫描到的设备编号
    private String wifiSecurityName;                                                                    //wifi名称
    /**
     * Defaults to 0 when the extra is absent and is passed on unchanged as WIFI_SECURITY_STATE.
     */
    private int wifiSecurityState;                                                                      //wifi 加密状态
    private WifiConnect wifiUtils;
    private WifiDialog mDialog;
    private boolean wifiSettingType = false;


    @Override
    public int bindLayout() {
        return R.layout.activity_configure_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle bundle) {
        // A missing serial or name leaves the field null; a null serial is forwarded to
        // WiFiConnectActivity as it is.
        equipmentName = getIntent().getStringExtra(SCAN_EQUIPMENT_NAME);
        wifiSecurityState = getIntent().getIntExtra(WIFI_SECURITY_STATE, 0);
        wifiSecurityName = getIntent().getStringExtra(WIFI_SECURITY_NAME);
        wifiSettingType = getIntent().getBooleanExtra(WIFI_SETTING_TYPE, false);              //wifi设置类型：false为未加入的设备:true为已加入过得设备
        Log.d(TAG, "equipmentName-->>" + equipmentName);
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .titleBar(toolbar)
                .statusBarDarkFont(true, 0.2f)
                .init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.configure_title));
        // Built here, after ButterKnife.bind, and used later by showDialog. mCallBack is a field
        // initialiser, so it already exists when the dialog receives it.
        wifiUtils = new WifiConnect(mContext);
        mDialog = new WifiDialog(mContext, mCallBack);
        mDialog.setDialogTitle(getString(R.string.pls_select_net));
        // Underlines the help text so it reads as a link; tapping it opens the four help questions
        // in one tip.
        tvHelp.getPaint().setUnderlineText(true);
    }

    @Override
    public void doBusiness(Context mContext) {
        /**
         * 默认显示选择结果
         */
        if (wifiSecurityName != null && wifiSecurityName.length() > 2 && wifiSecurityName.startsWith("\"") && wifiSecurityName.endsWith("\"")) {
            // Strips the surrounding quotes of a quoted SSID: "\"Home\"" becomes "Home". A name
            // without quotes (the unknown placeholder, a hex name) is not shown.
            tvWifi.setText(wifiSecurityName.substring(1, wifiSecurityName.length() - 1));
        }
        // When location is off the guide is skipped, and the dialog button opens the system
        // location settings.
        if (!LocationUtils.isLocationEnable(this)) {                                     //系统没有打开定位
            Log.i(TAG, "location is close");
            showTipDialogCancelAndPositive(getString(R.string.permission_gps_tip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();

                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        } else {                                                                        //当前已经打开了定位
            Log.i(TAG, "location is open");
            setHUD();
        }
    }

    private WiFiCallBack mCallBack = new WiFiCallBack() {

        @Override
        public void resultSSID(String name) {
            // Called by WifiDialog with the chosen network, replacing any name shown from the
            // intent extra.
            tvWifi.setText(name);
        }

    };

    @OnClick({R.id.btn_next, R.id.iv_select_network, R.id.tv_wifi_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:                                                 //下一步
                // The SSID is trimmed; the password is sent as typed, though one of only spaces
                // counts as empty.
                String mWifiSSID = tvWifi.getText().toString().trim();
                String mWifiPassword = etPassword.getText().toString();
                if (mWifiSSID.isEmpty() || mWifiPassword.trim().isEmpty()) {             //SSID和密码不能为空
                    showToast(getString(R.string.wifi_name_or_password_cannot_be_empty));
                    return;
                }
                // The length is counted on the untrimmed password, so "  abcdef  " (10 characters)
                // passes this check. 8 matches the minimum length of a WPA passphrase.
                if (mWifiPassword.length() < 8) {
                    showTipDialog(getString(R.string.wifi_password_formatter_error));
                    return;
                }
                // Forwards the serial, the setting type and the security state from initParms
                // untouched, then finishes so that Back does not return here.
                Intent intent = new Intent(this, WiFiConnectActivity.class);
                intent.putExtra(WiFiConnectActivity.WIFI_SSID, mWifiSSID);
                intent.putExtra(WiFiConnectActivity.WIFI_PASSWORD, mWifiPassword);
                intent.putExtra(WiFiConnectActivity.EQUIPMENT_SN, equipmentName);
                intent.putExtra(WiFiConnectActivity.WIFI_SETTING_TYPE, wifiSettingType);
                intent.putExtra(WiFiConnectActivity.WIFI_SECURITY_STATE, wifiSecurityState);
                startActivity(intent);
                finish();

                break;
            case R.id.iv_select_network:                                        //选择要连接的网络
                showDialog();
                break;
            case R.id.tv_wifi_help:                                              //帮助
                showTipDialog(getString(R.string.wifi_question_one) + "\n" +
                        getString(R.string.wifi_question_two) + "\n" +
                        getString(R.string.wifi_question_three) + "\n" +
                        getString(R.string.wifi_question_four) + "\n"
                );
                break;
        }

    }

    /**
     * Turns Wi-Fi on if it is off before showing the picker. When getWifiInfo returns null the
     * SSID field gets a hint.
     */
    private void showDialog() {
        if (!wifiUtils.isWifiOpened()) {
            wifiUtils.openWifi();
        }
        if (wifiUtils.getWifiInfo() == null) {
            tvWifi.setHint(getString(R.string.pls_select_net));
        }
        mDialog.show();
    }

    /**
     * Highlights the network picker icon with the view_hud_wifi_layout overlay. While it shows,
     * the status bar turns transparent; on removal the white bar with the toolbar as title bar is
     * restored. Taps outside the guide do not cancel it, and with alwaysShow(false) under the
     * label wifi the library decides whether it shows again.
     */
    private void setHUD() {
        NewbieGuide.with(this)
                .setLabel("wifi")
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        ImmersionBar.with(ConfigureWiFiActivity.this)
                                .statusBarColor(R.color.transparent)
                                .statusBarDarkFont(true, 0.2f)
                                .init();
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        ImmersionBar.with(ConfigureWiFiActivity.this)
                                .statusBarColor(R.color.white)
                                .statusBarDarkFont(true, 0.2f)
                                .titleBar(toolbar)
                                .init();
                    }
                })
                .setEveryWhereCancelable(false)
                .setLayoutRes(R.layout.view_hud_wifi_layout, R.id.iv_hud_network)
                .alwaysShow(false)
                .addHighLight(ivSelect, HighLight.Type.RECTANGLE)
                .build()
                .show();
    }
}
