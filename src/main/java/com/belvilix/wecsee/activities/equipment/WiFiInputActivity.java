/*
 * Collects a WiFi network name and password and passes them to WiFiShowCodeActivity. initParms
 * reads the extras; initView binds the views and creates the WifiConnect helper and the
 * network-picker WifiDialog; doBusiness then checks that WiFi is connected and prefills the
 * current network name. The name can then be replaced through the picker, whose callback writes
 * into tvWifi. On btn_next, the text of tvWifi and the typed password are checked before the next
 * screen starts and this one closes. wifiUtils and mDialog are first set in initView, so
 * showDialog relies on initView having run.
 */
package com.belvilix.wecsee.activities.equipment;

import android.annotation.SuppressLint;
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

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.callback.WiFiCallBack;
import com.belvilix.wecsee.common.dialog.DialogUtils;
import com.belvilix.wecsee.common.dialog.WifiDialog;
import com.belvilix.wecsee.utils.LocationUtils;
import com.belvilix.wecsee.utils.WifiConnect;
import com.gyf.barlibrary.ImmersionBar;
import com.xw.repo.XEditText;

public class WiFiInputActivity extends BaseActivity  {
    private final String TAG = "WiFiConfigActivity";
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

    /**
     * Intent extra key for a boolean that this screen does not use itself; it only forwards the
     * value to WiFiShowCodeActivity.
     */
    public static String WIFI_SETTING_TYPE = "wifi_setting_type";
    private boolean wifiSettingType = false;
    private int devType;
    private WifiConnect wifiUtils;
    /**
     * WifiDialog calls this with the network the user picked. That puts the name into tvWifi, the
     * same view btn_next reads, so a picked network replaces one prefilled by checkWifiStatus.
     */
    private WiFiCallBack mCallBack = new WiFiCallBack() {
        @Override
        public void resultSSID(String ssid) {
            tvWifi.setText(ssid);
        }
    };
    private WifiDialog mDialog;
    public static String SCAN_EQUIPMENT_NAME = "scan_equipment_name";

    @Override
    public int bindLayout() {
        return R.layout.activity_configure_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle params) {
        Intent intent = getIntent();
        wifiSettingType = intent.getBooleanExtra(WIFI_SETTING_TYPE, false);
        // 1 when the extra is absent, and only ever passed to DialogUtils.alertDialog.
        devType = intent.getIntExtra("devType", 1);
    }

    @Override
    public void initView(View view) {
        // Fills the @BindView fields and the @OnClick routing; every view field is null before
        // this line.
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.configure_title));
        wifiUtils = new WifiConnect(mContext);
        // Built once with mCallBack and reused by every showDialog call.
        mDialog = new WifiDialog(mContext, mCallBack);
        mDialog.setDialogTitle(getString(R.string.pls_select_net));
        // Underlines the help text so that it reads as a tappable link.
        tvHelp.getPaint().setUnderlineText(true);

    }

    /**
     * One handler for all three views; the view id chooses the branch.
     */
    @OnClick({R.id.btn_next, R.id.tv_wifi_help, R.id.iv_select_network})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_select_network:
                showDialog();
                break;
            case R.id.btn_next:
                String SSID = tvWifi.getText().toString().trim();
                String SSIDPassword = etPassword.getText().toString();
                // Whitespace-only input counts as empty; the password is otherwise sent as typed.
                if(SSID.isEmpty() || SSIDPassword.trim().isEmpty()){
                    showToast(getString(R.string.wifi_name_or_password_cannot_be_empty));
                    return;
                }
                // Eight characters is the shortest password accepted. For example, "abc12345"
                // passes on, while "abc1234" gets the format error dialog and the screen stays
                // open.
                if(SSIDPassword.length() >= 8){
                    Intent intent = new Intent(WiFiInputActivity.this, WiFiShowCodeActivity.class);
                    intent.putExtra(WiFiShowCodeActivity.WIFI_SSID, SSID);
                    intent.putExtra(WiFiShowCodeActivity.WIFI_PASSWORD, SSIDPassword);
                    intent.putExtra(WiFiShowCodeActivity.WIFI_SETTING_TYPE, wifiSettingType);
                    startActivity(intent);
                    Log.i(TAG, "WIFI_SSID---->>>"+SSID);
                    Log.i(TAG, "WIFI_SETTING_TYPE---->>>"+wifiSettingType);
                    // Closes this screen, so going back from WiFiShowCodeActivity skips this form.
                    finish();
                }else{
                    showTipDialog(getString(R.string.wifi_password_formatter_error));
                }
                break;
            case R.id.tv_wifi_help:
                // Joins the four help strings, one per line, into a single tip dialog.
                showTipDialog(getString(R.string.wifi_question_one)+"\n"
                        +getString(R.string.wifi_question_two)+"\n"
                        +getString(R.string.wifi_question_three)+"\n"
                        +getString(R.string.wifi_question_four)+"\n");
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        checkWifiStatus(devType);
    }


    @SuppressLint("SetTextI18n") private void checkWifiStatus(final int type) {
        // Without a WiFi connection the only way out is the dialog button, which closes the whole
        // screen.
        if (wifiUtils == null || !wifiUtils.isWifiConnected()) {
            showTipDialog(getString(R.string.please_enable_connect), new View.OnClickListener() {
                public void onClick(View v) {
                    dismissDialog();
                    finish();
                }
            });
            return;
        }
        if (wifiUtils.getWifiInfo() != null) {
            String ssid = wifiUtils.getWifiInfo().getSSID();
            // getSSID() wraps readable names in double quotes, so "\"Home\"" becomes Home. A
            // length of 2 or less would leave nothing between the quotes. A name without quotes
            // (the unknown placeholder, a hex name) is not shown: the user picks the network.
            if(ssid !=null && ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")){
                tvWifi.setText(""+ssid.substring(1,ssid.length()-1));
            }
        }
        // devType comes from the intent and is 1 when it was not given. Only the cancel button of
        // this dialog triggers any further work.
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.alertDialog(mContext, type).show();
        dialogUtils.setOnDialogClickListener(new DialogUtils.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
                // The check runs only when the user cancels the device dialog. It offers to open
                // the system location settings when location services are off.
                if (!LocationUtils.isLocationEnable(WiFiInputActivity.this)) {
                    Log.i(TAG, "location is close");
                    showTipDialogCancelAndPositive(getString(R.string.permission_gps_tip)
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissDialog();
                                    //转到手机设置界面，用户设置GPS
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                }
            }

        });
    }

    private void showDialog() {

        // Switches WiFi on before listing networks, so that the picker has networks to show.
        if(!wifiUtils.isWifiOpened()){
            wifiUtils.openWifi();
        }

        // With no current connection info, the field shows a prompt to pick a network instead of
        // being blank.
        if(wifiUtils.getWifiInfo() == null){
            tvWifi.setHint(getString(R.string.pls_select_net));
        }
        mDialog.show();
    }
}
