/*
 * Shows a QR code that carries the Wi-Fi name, the password and server addresses, then waits up to
 * five minutes for the server to confirm that a device was bound. doBusiness uses the extras read
 * in initParms and builds the Base64 payload with doOnGetJson, which also records utcTime. It then
 * renders the code off the main path, plays a voice prompt and starts BindingWaitTimer, whose
 * ticks poll bindValidate with utcTime. A confirmed bind or the timeout enables btnNext. A click
 * on btnNext either closes the screen or, with the clear-history setting on, compares the server
 * and local device lists and deletes the stored images of a newly added serial before closing.
 */
package com.belvilix.wecsee.activities.equipment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.AppUtils;
import com.belvilix.wecsee.utils.Encryption;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.belvilix.wecsee.utils.qr.QrCodeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.equipment.BindValidateObtain;
import com.ralrilor.netlib.bean.equipment.BindValidateQuery;
import com.ralrilor.netlib.bean.equipment.EquipmentQuery;
import com.ralrilor.netlib.bean.equipment.EquipmentQueryObtain;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WiFiShowCodeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.iv_tip)
    ImageView ivTip;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.btn_next)
    Button btnNext;
    private int tvTextHeight;
    private int btnNextHeight;//button的高度
    /**
     * Voice prompt; stays null when MediaPlayer.create fails, which is why onDestroy checks it
     * before use.
     */
    private MediaPlayer mp;
    /**
     * Intent extra keys that callers fill and initParms reads back.
     */
    public static String WIFI_SSID = "wifi_ssid";
    public static String WIFI_PASSWORD = "wifi_password";
    public static String WIFI_SETTING_TYPE = "wifi_setting_type";
    private String TAG = "WiFiShowCodeActivity";
    private BindingWaitTimer bindingWaitTimer = null;
    /**
     * Sent by bindValidate as qrTime; it is zero until doOnGetJson has run.
     */
    long utcTime;
    private String wifiName;
    private String wifiPassword;
    /**
     * When true, the payload leaves out the "a" login address field; it is false when the extra is
     * missing.
     */
    private boolean wifiSettingType;
    /** Writes the network name and password as JSON strings, quotes and backslashes escaped. */
    private static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();

    @Override
    public int bindLayout() {
        return R.layout.activity_wifi_input_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // Values come from the launching intent, not from the parms bundle.
        wifiName = getIntent().getStringExtra(WIFI_SSID);
        wifiPassword = getIntent().getStringExtra(WIFI_PASSWORD);
        wifiSettingType = getIntent().getBooleanExtra(WIFI_SETTING_TYPE, false);
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void doBusiness(Context mContext) {
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.wifi_config_title));
        // The loading indicator stays up until the bitmap reaches the subscriber below.
        showBigLoadingProgress("");
        //调节亮度最亮
        setWindowBrightness(1.0f);
        //生成对应的二维码
        Disposable disposable = QrCodeUtils.createQRImage(WiFiShowCodeActivity.this, doOnGetJson(wifiName, wifiPassword, wifiSettingType, AccountConfig.getTmsAddress())).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                closeLoading();
                ivCode.setImageBitmap(bitmap);
            }
        });
        addSubscription(disposable);

        play();
        // The button stays disabled until the timer finishes or a validation succeeds.
        btnNext.setEnabled(false);
        // 5 * 60 * 1000 = 300000 ms with a tick every 1000 ms gives roughly 300 ticks; polling on
        // every third tick sends about 100 requests if none succeeds.
        bindingWaitTimer = new BindingWaitTimer(WiFiShowCodeActivity.this, 5 * 60 * 1000, 1000);
        bindingWaitTimer.start();
    }

    /**
     * 设置窗口亮度
     */
    private void setWindowBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Values from 0 to 1 fix the brightness; a negative value, such as the -1 used in
        // onDestroy, hands control back to the system setting.
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    private void bindValidate() {

        BindValidateQuery bindValidateQuery = new BindValidateQuery();
        bindValidateQuery.setUserID(AccountConfig.getProcessUserID());
        bindValidateQuery.setQrTime(utcTime);

        // Replies may come back after later ticks have sent more requests, and each reply is
        // handled on its own.
        RequestManager.getInstance().bindValidate(AccountConfig.getUserSelectAddress() + "equipment-user/bindValidate", bindValidateQuery, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object response) {
                closeLoading();
                BindValidateObtain bindValidateObtain = (BindValidateObtain) response;
                // A reply without data, or with validate false, leaves the timer running so that a
                // later tick asks again.
                if (bindValidateObtain != null && bindValidateObtain.getData() != null) {
                    if (bindValidateObtain.getData().isValidate()) {
                        btnNext.setText(getString(R.string.bindingSuccess));
                        btnNext.setClickable(true);
                        btnNext.setEnabled(true);
                        btnNext.setBackgroundResource(R.drawable.btn_login_shape);
                        // Stops further ticks, which would otherwise disable the button again and
                        // overwrite the success text.
                        bindingWaitTimer.toStop();
                    }
                }
            }

            @Override
            public void onResponseError(Throwable error) {
                closeLoading();
                // An error only shows a toast, and polling carries on with later ticks.
                showToast(getString(R.string.server_has_no_response));
            }
        });

    }

    /**
     * CountDownTimer delivers its callbacks on the thread that created it, here the UI thread, so
     * onTick and onFinish can change btnNext directly.
     */
    private class BindingWaitTimer extends CountDownTimer {

        private Context context;

        /**
         * @param context           上下文
         * @param millisInFuture    总的时间
         * @param countDownInterval 间隔时间
         */
        private BindingWaitTimer(Context context, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.context = context;
        }

        private long currentTime;

        /**
         * Lets toStop cancel only on its first call; later calls just return.
         */
        private boolean mCancelled;

        public boolean ismCancelled() {
            return mCancelled;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public void setmCancelled(boolean cancelled) {
            if (mCancelled != cancelled) {
                mCancelled = cancelled;
            }
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        @Override
        public void onFinish() {
            // On timeout the button is enabled with the over-time text, and a click then takes the
            // same path as after a successful bind.
            btnNext.setClickable(true);
            btnNext.setEnabled(true);
            btnNext.setBackgroundResource(R.drawable.btn_login_shape);
            btnNext.setText(context.getString(R.string.bindingOverTime));
        }

        /**
         * flag cycles through 0, 1, 2, 0 and so on; for example ticks 1 to 4 show step1 (with a
         * poll), step2, step3 and step1 (with a poll again).
         */
        int flag = 0;//0、1、2 依次对应 next_step1、next_step2、next_step3

        public long toStop() {
            if (!ismCancelled()) {
                setmCancelled(true);
                cancel();
            }
            return getCurrentTime();
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onTick(long millisUntilFinished) {
            // Applied on every tick, so the button stays disabled and greyed while the countdown
            // runs.
            btnNext.setClickable(false);
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.btn_login_shape_normal);
            if (flag == 0) {
                btnNext.setText(context.getString(R.string.next_step1));
                bindValidate();
            } else if (flag == 1) {
                btnNext.setText(context.getString(R.string.next_step2));
            } else if (flag == 2) {
                btnNext.setText(context.getString(R.string.next_step3));
            }
            flag++;
            flag = flag % 3;
        }
    }

    /**
     * 生成二维码内容
     *
     * @return Base64 编码的 json
     */
    private String doOnGetJson(String ssid, String password, boolean wifiSettingType, String TMS) {
        // A stored value of "中国" is replaced by "CN" both in this payload and in the saved
        // setting, so later calls read "CN" directly.
        String country = AccountConfig.getUseCheckCountry();
        if (country.equals("中国")) {
            country = "CN";
            AccountConfig.setUseCheckCountry("CN");
        }
        String qrContent;
        // The two branches differ only in the "a" field; for example, with wifiSettingType false
        // the JSON reads {"s":...,"p":...,"a":<login address>,"t":<TMS>,"l":"CN","y":"lms"} before
        // Base64 encoding.
        if (wifiSettingType) {
            qrContent = Encryption.getBase64("{\"s\":" + JSON.toJson(ssid) + ",\"p\":" + JSON.toJson(password) + ",\"t\":\"" + TMS + "\",\"l\":\"" + country + "\",\"y\":\"lms\"}");
        } else {
            qrContent = Encryption.getBase64("{\"s\":" + JSON.toJson(ssid) + ",\"p\":" + JSON.toJson(password) + ",\"a\":\"" + AccountConfig.getUserLoginAddress() + "\",\"t\":\"" + TMS + "\",\"l\":\"" + country + "\",\"y\":\"lms\"}");
        }

        // utcTime is renewed each time a payload is built, so the time that polling sends matches
        // the code on screen.
        saveQrTime();
        return qrContent;
    }

    private void saveQrTime() {
        // 1、取得本地时间：
        Calendar cal = Calendar.getInstance();
        // 2、取得时间偏移量：
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        System.out.println("offset:" + (zoneOffset / (1000 * 60 * 60)));
        Date date = new Date();
        // Subtracts the zone offset from the epoch milliseconds: at UTC+8 the offset is 28800000
        // ms (printed above as 8), so the stored value is eight hours below Date.getTime().
        utcTime = date.getTime() - zoneOffset;
        System.out.println("utcTime:" + utcTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unDisposable();
        // The five-minute wait ends with the screen.
        bindingWaitTimer.toStop();
        // mp is null when the voice prompt could not be created.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
        // -1 returns the brightness to the system setting.
        setWindowBrightness(-1.0f);
        if (mp != null) {
            mp.release();
        }
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        if (AccountConfig.getClearMessageHistory()) {
            initDialog();
            showBigLoadingProgress(getString(R.string.loading));
            doOnRefreshingData();
        } else {
            finish();
        }
    }

    private void play() {
        try {
            // Picks the Chinese prompt when the app locale string contains "zh" and the English
            // one otherwise. Any exception, including start on a null player, is caught and only
            // printed.
            mp = MediaPlayer.create(this, AppUtils.getAppLocaleLanguage().contains("zh") ? R.raw.bind_cn : R.raw.bind_en);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doOnRefreshingData() {

        // Without a network the screen stays open, the loading indicator closes and a toast is
        // shown.
        if (!NetworkUtil.isNetworkConnected(WiFiShowCodeActivity.this)) {
            closeLoading();
            showToast(getString(R.string.http_network_failed));
            return;
        }

        // Collects the serials the server lists for this user; the ones also found locally are
        // removed below, which leaves the newly added ones.
        final List<String> networkList = new ArrayList<>();
        //获取网络equipments数据

        EquipmentQuery equipmentQuery = new EquipmentQuery();
        equipmentQuery.setUserID(AccountConfig.getProcessUserID());

        RequestManager.getInstance().equipmentQuery(AccountConfig.getUserSelectAddress() + "equipment-user/equipments", equipmentQuery, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object response) {
                EquipmentQueryObtain equipmentQueryObtain = (EquipmentQueryObtain) response;

                if (equipmentQueryObtain != null) {
                    if (equipmentQueryObtain.getData() != null && equipmentQueryObtain.getData().size() > 0) {
                        for (int i = 0; i < equipmentQueryObtain.getData().size(); i++) {
                            networkList.add(equipmentQueryObtain.getData().get(i).getSn());
                        }

                        Disposable disposable = UserBindEquipmentDBUtils.queryEquipment(TAG).subscribe(new Consumer<List<DeviceInfo>>() {
                            @Override
                            public void accept(List<DeviceInfo> deviceInfos) throws Exception {

                                if (deviceInfos != null && deviceInfos.size() > 0) {
                                    for (int i = 0; i < networkList.size(); i++) {
                                        for (int j = 0; j < deviceInfos.size(); j++) {
                                            if (deviceInfos.get(j).getSn().equals(networkList.get(i))) {
                                                // Stepping i back after the removal keeps the index
                                                // on the element that shifted into place; for
                                                // example, server [A,B] with local [A] leaves [B].
                                                networkList.remove(i);
                                                i--;
                                                break;
                                            }
                                        }
                                    }
                                    if (networkList != null && networkList.size() > 0) {
                                        Log.e("智能配网  本地有设备时新增的sn ===", networkList.get(0));
                                        // Only the first remaining serial is cleaned up, even when
                                        // several are new.
                                        clearAWSImgData(networkList.get(0));

                                    } else {
                                        dismissDialog();
                                        finish();
                                    }
                                } else {
                                    // With no local devices every server serial counts as new, and
                                    // the list is non-empty here because the outer check required
                                    // data.
                                    Log.e("智能配网  本地为空时新增的sn ===", networkList.get(0));
                                    clearAWSImgData(networkList.get(0));
                                }

                            }
                        });
                        addSubscription(disposable);
                        // The local query's answer closes the screen, after the new device's images are deleted.
                        return;
                    } else {
                        dismissDialog();
                        finish();
                    }
                }
                // Reached when the response is null or lists no devices.
                dismissDialog();
                finish();
            }

            @Override
            public void onResponseError(Throwable error) {
                dismissDialog();
                finish();
            }
        });
    }

    /**
     * Deletes the images stored for the given serial, then closes the screen. The result is only
     * logged.
     */
    private void clearAWSImgData(String NetworkAddingSN) {
        // The screen closes once the delete reports, whatever the Boolean result.
        Disposable subscribe = AWSUtils.getInstance().deleteAppointAWSImageData(NetworkAddingSN).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Log.e("tag======", "" + aBoolean);
                dismissDialog();
                finish();
            }
        });
        addSubscription(subscribe);
    }
}
