/*
 * Runs a device's Wi-Fi setup and, in bind mode, then binds the device to the account, looping an
 * animation on ivWiFiStatus while work runs. doBusiness checks the intent's SSID and password,
 * reads the serial through NativeCommands, then sends SSID, password and the TMS address with
 * WifiSetup. In change-Wi-Fi mode the result shows after two seconds. Otherwise a background
 * thread waits until the phone is online on an SSID without "IBELL", then posts the bind request
 * and saves the returned device locally. The single button acts by buttonType, which stopAnimStop
 * and tryAgainRequestService set.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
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

import com.PushHelper;
import com.application.commands.NativeCommands;
import com.belvilix.R;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.DateUtils;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.belvilix.wecsee.utils.WifiConnect;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.equipment.AddEquipment;
import com.ralrilor.netlib.bean.equipment.AddEquipmentObtain;
import com.ralrilor.netlib.bean.equipment.EquipmentQuery;
import com.ralrilor.netlib.bean.equipment.EquipmentQueryObtain;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class WiFiConnectActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_config_wifi_tip)
    TextView tvConfigWifiTip;
    @BindView(R.id.iv_wifi_status)
    ImageView ivWiFiStatus;
    @BindView(R.id.btn_go)
    Button btnGo;

    private String wifiPassword; //wifi 密码
    private String wifiSsid; // ssid
    private int wifiSecurityState;
    private String equipmentSn;

    // wifi 配置界面常量
    public static String WIFI_SSID = "wifi_ssid";
    public static String WIFI_PASSWORD = "wifi_password";
    public static String WIFI_SECURITY_STATE = "wifi_security_state";
    public static String EQUIPMENT_SN = "equipment_sn";
    public static String WIFI_SETTING_TYPE = "wifi_setting_type";
    /**
     * Button mode read by onViewClicked: 0 after success, 1 after failure, 2 after a bind request
     * could not be sent or answered.
     */
    private int buttonType = 0;
    private boolean wifiSettingType = false; //true:表示正常的修改WiFi流程,不会自动跳转，直接提示用户WiFi配置结果，  false：等待手机重新联网后绑定设备
    /**
     * Loop flag of the polling thread in doOnConnectOldWiFi. onDestroy clears it so the thread
     * stops at its next check.
     */
    private boolean isDoOnConnectOldWiFi = true;
    private AnimationDrawable animationDrawable;
    private WifiConnect wifiUtils;

    /**
     * Country code sent with the bind request; each doOnBindEquipment call reloads it from
     * AccountConfig.
     */
    private String devLanguage = "cn";


    @Override
    public int bindLayout() {
        return R.layout.activity_wifi_connect_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        wifiSsid = getIntent().getStringExtra(WIFI_SSID);
        wifiPassword = getIntent().getStringExtra(WIFI_PASSWORD);
        wifiSecurityState = getIntent().getIntExtra(WIFI_SECURITY_STATE, 0);
        equipmentSn = getIntent().getStringExtra(EQUIPMENT_SN);
        // A missing WIFI_SETTING_TYPE extra defaults to false, which selects the bind flow.
        wifiSettingType = getIntent().getBooleanExtra(WIFI_SETTING_TYPE, false);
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
        wifiUtils = new WifiConnect(this);
        setBackHint(true);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The animation starts first. It keeps running until stopAnimStop or
        // tryAgainRequestService stops it, and both need animationDrawable already set.
        startAnimRun();
        doOnReadConfigCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDoOnConnectOldWiFi = false;
        unDisposable(); //释放资源
    }

    @OnClick(R.id.btn_go)
    public void onViewClicked() {
        // What the button does depends on the last state the flow reached.
        if (buttonType == 0) {
            // After success, if the account setting asks for cleared history, the server device
            // list is fetched and the images of a newly added device are deleted before closing.
            // Otherwise the screen simply closes.
            if (AccountConfig.getClearMessageHistory()) {    //清除之前登陆账号的图片数据，
                initDialog();
                showBigLoadingProgress(getString(R.string.loading));
                doOnRefreshingData();
            } else {
                finish();
            }
        } else if (buttonType == 1) {
            finish();
        } else if (buttonType == 2) {
            // A retry restarts the animation and disables the button, so no second bind can be
            // sent while one is pending. stopAnimStop or tryAgainRequestService enables it again.
            startAnimRun();
            btnGo.setEnabled(false);
            btnGo.setBackgroundResource(R.drawable.btn_green_selector);
            doOnBindEquipment(equipmentSn);
        }
    }

    private void doOnReadConfigCode() {
        // A null or empty SSID or password fails at once, without calling the native layer.
        if (wifiSsid == null || wifiSsid.isEmpty() || wifiPassword == null || wifiPassword.isEmpty()) {
            stopAnimStop(false);
            showToast(getString(R.string.try_again));
            return;
        }
        addSubscription(NativeCommands.instance().GetDeviceSN()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A null serial, or one of five characters or fewer, counts as a failed
                        // read: "AB123" fails and "AB1234" passes.
                        if (s == null || s.length() <= 5) {
                            stopAnimStop(false);
                            showToast(getString(R.string.try_again));
                        } else {
                            tvConfigWifiTip.setText(getText(R.string.wifi_connect));
                            // The serial read from the device replaces the intent's value and is
                            // the one later bound.
                            equipmentSn = s;
                            doOnConfigWifi();
                        }
                    }
                }));
    }

    private void doOnConfigWifi() {
        addSubscription(NativeCommands.instance().WifiSetup(wifiSsid, wifiPassword, AccountConfig.getTmsAddress())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Result 0 from WifiSetup means success; any other value ends in the
                        // failure state.
                        if (integer == 0) {
                            if (wifiSettingType) {    //true:表示正常的修改WiFi流程,不会自动跳转，直接提示用户WiFi配置结果，  false：等待手机重新联网后绑定设备
                                // In change-Wi-Fi mode nothing is bound; success is shown 2000 ms
                                // later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopAnimStop(true);
                                    }
                                }, 2000);
                            } else {
                                // In bind mode the flow waits for the phone to rejoin a usable
                                // network before binding.
                                doOnConnectOldWiFi();
                            }
                        } else {
                            stopAnimStop(false);
                            showToast(getString(R.string.try_again));
                        }
                    }
                }));
    }


    private void doOnConnectOldWiFi() {
        // Polling sleeps, so it runs on its own thread and hands the bind back to the UI thread
        // with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int polls = 0;
                while (isDoOnConnectOldWiFi) {
                    if (wifiUtils == null) {
                        continue;
                    }

                    try {
                        // Each pass sleeps 200 ms, so polls counts 200 ms steps.
                        Thread.sleep(200);
                        polls++;
                        // The thread keeps waiting while the current SSID contains "IBELL" or no
                        // network is connected.
                        if (wifiUtils.getWifiInfo().getSSID().contains("IBELL") ||
                                !NetworkUtil.isNetworkConnected(WiFiConnectActivity.this)) {
                            // At exactly 150 polls, 150 × 200 ms = 30 s, a dialog offers the
                            // system Wi-Fi settings. Since polls only grows, it appears once, and
                            // polling goes on afterwards.
                            if (polls == 150) {
                                showTipDialog(getString(R.string.wifi_connect_error_tip),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) { //打开WiFi设置界面
                                                dismissDialog();
                                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                                startActivity(intent);
                                            }
                                        });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doOnBindEquipment(equipmentSn);
                                }
                            });
                            // Leaving the loop after posting means the thread sends one bind
                            // request at most.
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 发送绑定设备请求
     */
    private void doOnBindEquipment(final String sn) {
        // When offline, the retry state is shown (buttonType 2), so the user can send the bind
        // again later.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.http_network_failed));
            tryAgainRequestService();
            return;
        }
        devLanguage = AccountConfig.getUseCheckCountry();
        // The value "中国" is saved back as "CN", so later runs already read the code.
        if (devLanguage.equals("中国")) {
            devLanguage = "CN";
            AccountConfig.setUseCheckCountry(devLanguage);
        }
        Log.i(TAG, "--" + devLanguage + "--" + sn + "--" + AccountConfig.getUserLoginAddress() + "--" + DateUtils.getLocalTimeZoneValue() + "--" + AccountConfig.getProcessUserID());
        // The request goes out 5000 ms after this call, on the looper of the calling thread. Both
        // callers, the button and runOnUiThread, are on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The URL ends in "equipment-user/admin/add". The body holds the country code,
                // serial, login address, local time-zone value and process user id.
                RequestManager.getInstance().addEquipment(AccountConfig.getUserSelectAddress() + "equipment-user/admin/add",
                        new AddEquipment(devLanguage, sn, AccountConfig.getUserLoginAddress(), DateUtils.getLocalTimeZoneValue(), AccountConfig.getProcessUserID()), new HttpResponseListener() {
                            @Override
                            public void onResponseSuccess(int code, Object data) {
                                AddEquipmentObtain addObtain = (AddEquipmentObtain) data;
                                if (addObtain != null) {
                                    // Binding counts as done only when data holds at least one
                                    // DeviceInfo. The first is saved locally, and the success
                                    // state appears once that save emits.
                                    if (addObtain.getData() != null && addObtain.getData().size() > 0) {
                                        DeviceInfo bean = addObtain.getData().get(0);
                                        if (bean != null) {
                                            Log.d(TAG, "-->>添加成功，配置WiFi页面");
                                            addSubscription(UserBindEquipmentDBUtils.saveAndUpgradeEquipment(bean, null)
                                                    .subscribe(new Consumer<Boolean>() {
                                                        @Override
                                                        public void accept(Boolean aBoolean) throws Exception {
                                                            stopAnimStop(true);
                                                        }
                                                    }));
                                        }
                                    } else {
                                        // Null or empty data ends in failure, with a dialog
                                        // showing the text HttpCode maps from the response code.
                                        stopAnimStop(false);
                                        showTipDialog(HttpCode.getInstance(WiFiConnectActivity.this).getCodeString(addObtain.getCode()));
                                    }
                                }
                            }

                            @Override
                            public void onResponseError(Throwable error) {
                                showToast(getString(R.string.server_has_no_response));
                                // On a network error the user can retry with the button
                                // (buttonType 2).
                                tryAgainRequestService();
                            }
                        });
            }
        }, 5000);
    }

    /**
     * Finds the server devices absent from the local database and deletes the AWS images of the
     * first of them before closing. The other paths close the screen directly.
     */
    private void doOnRefreshingData() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            closeLoading();
            showToast(getString(R.string.http_network_failed));
            return;
        }

        // Collects the server's serials. It is final so the database callback can prune it.
        final List<String> networkList = new ArrayList<>();
        EquipmentQuery equipmentQuery = new EquipmentQuery();
        equipmentQuery.setUserID(AccountConfig.getProcessUserID());
        RequestManager.getInstance().equipmentQuery(AccountConfig.getUserSelectAddress() + "equipment-user/equipments",
                equipmentQuery, new HttpResponseListener() {
                    @Override
                    public void onResponseSuccess(int code, Object data) {
                        EquipmentQueryObtain equipmentObtain = (EquipmentQueryObtain) data;
                        if (equipmentObtain != null) {
                            if (equipmentObtain.getData() != null && equipmentObtain.getData().size() > 0) {
                                for (int i = 0; i < equipmentObtain.getData().size(); i++) {
                                    networkList.add(equipmentObtain.getData().get(i).getSn());
                                }
                                addSubscription(UserBindEquipmentDBUtils.queryEquipment(TAG)
                                        .subscribe(new Consumer<List<DeviceInfo>>() {
                                            @Override
                                            public void accept(List<DeviceInfo> deviceInfos) throws Exception {
                                                if (deviceInfos != null && deviceInfos.size() > 0) {
                                                    // 去掉本地已有的设备，剩下新添加的设备
                                                    for (int i = 0; i < networkList.size(); i++) {
                                                        for (int j = 0; j < deviceInfos.size(); j++) {
                                                            if (deviceInfos.get(j).getSn().equals(networkList.get(i))) {
                                                                // Removing at i shifts the next serial into slot i,
                                                                // so i-- rechecks that slot. For example, server
                                                                // [A,B,C] and local [A,C] leave [B].
                                                                networkList.remove(i);
                                                                i--;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if (networkList != null && networkList.size() > 0) {
                                                        // Only the first remaining serial has its images
                                                        // deleted, even if several devices are new.
                                                        clearAWSImgData(networkList.get(0));
                                                    } else {
                                                        dismissDialog();
                                                        finish();
                                                    }
                                                } else {
                                                    // With no local devices every server serial counts
                                                    // as new. The list is non-empty here because the
                                                    // outer size check passed.
                                                    clearAWSImgData(networkList.get(0));
                                                }
                                            }
                                        }));
                                // The local query's answer closes the screen, after the new device's images are deleted.
                                return;
                            } else {
                                dismissDialog();
                                finish();
                            }
                        }
                        // This runs on a successful response that leaves no local query.
                        dismissDialog();
                        finish();
                    }

                    @Override
                    public void onResponseError(Throwable error) {
                        // A failed query closes the screen without deleting anything.
                        dismissDialog();
                        finish();
                    }
                });
    }

    private void clearAWSImgData(String equipmentSn) {
        // The activity closes once the delete has answered, whatever its result.
        addSubscription(AWSUtils.getInstance().deleteAppointAWSImageData(equipmentSn).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                dismissDialog();
                finish();
            }
        }));
    }

    /**
     * ivWiFiStatus 图片动画
     */
    private void startAnimRun() {
        // animationDrawable is taken from the freshly set resource each time, so the stop methods
        // stop the drawable now shown.
        ivWiFiStatus.setImageResource(R.drawable.wifi_anim);
        animationDrawable = (AnimationDrawable) ivWiFiStatus.getDrawable();
        animationDrawable.start();
    }

    /**
     * 停止 ivWiFiStatus 图片动画，如果配置成功图片设置为成功的，
     * 如果失败了，图片设置为“X”的，按钮都显示为“结束”<br>
     *
     * @param isSuccess 是否配置成功
     */
    private void stopAnimStop(boolean isSuccess) {
        // Both outcomes re-enable the button with the "finish" label. Only buttonType differs.
        if (isSuccess) {
            // Success sets buttonType 0, so the next tap may run the history clearing in
            // onViewClicked.
            ivWiFiStatus.setImageResource(R.drawable.connect_success);
            animationDrawable.stop();
            btnGo.setEnabled(true);
            btnGo.setText(getString(R.string.finish));
            buttonType = 0;
        } else {
            // Failure sets buttonType 1, so the next tap just closes the screen.
            ivWiFiStatus.setImageResource(R.drawable.connect_failed);
            animationDrawable.stop();
            btnGo.setEnabled(true);
            btnGo.setText(getString(R.string.finish));
            buttonType = 1;
        }
    }

    /**
     * 发送配对请求失败后的处理技巧
     */
    private void tryAgainRequestService() {
        // Same failure icon as stopAnimStop, but with the retry label and buttonType 2, so the
        // next tap calls doOnBindEquipment again with equipmentSn.
        ivWiFiStatus.setImageResource(R.drawable.connect_failed);
        animationDrawable.stop();
        btnGo.setEnabled(true);
        btnGo.setText(getString(R.string.try_one_more_time));
        buttonType = 2;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // PushHelper.register runs again every time this screen stops, for example when the Wi-Fi
        // settings screen opens.
        PushHelper.register(this);
    }

    /**
     * The empty body ignores the back key, so the flow cannot be left halfway that way; btn_go is
     * the way out.
     */
    @Override
    public void onBackPressed() {
    }

}
