/*
 * A settings screen for one connected device: it reads the device's current configuration and lets
 * the user change it. The caller's extras supply a session number, serial, device type and battery
 * level. On start it sends a config request over that session, parses the XML reply into a
 * DeviceConfig and shows or hides rows based on which keys appear and on the device type. Clicks
 * send single-character commands over the same session and report each reply as a toast or dialog.
 * A firmware check compares local and server versions before sending an upgrade. When the MCU also
 * needs upgrading, a polling timer reconnects on a new session and waits there for the MCU result,
 * while the lifecycle methods pause, resume and cancel that timer.
 */
package com.belvilix.wecsee.activities.notify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.application.Native;
import com.application.bean.DeviceConfig;
import com.application.commands.Code;
import com.application.commands.DevHelperCode;
import com.application.commands.NativeCommands;
import com.application.utils.FirmwareParseHelpUtils;
import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.common.views.UserItemView;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.belvilix.wecsee.utils.timer.CountTimerTask;
import com.belvilix.wecsee.utils.timer.MultiCountTimer;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.equipment.EquipmentVersion;
import com.ralrilor.netlib.bean.equipment.EquipmentVersionObtain;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.ralrilor.netlib.utils.EncryptionUtils;
import com.ylst.customseekbar.CustomSeekBar;

import io.reactivex.functions.Consumer;

/**
 * The caller must put the SETTING_* extras on the launch intent. The screen finishes with result
 * code UPGRADE_SUCCESSFUL once an upgrade succeeds, either when the user taps the success dialog
 * or when the five-second UpgradeFinishTimer runs out.
 */
public class SettingActivity extends BaseActivity {
    public static final String SETTING_BATTERY = "setting_battery";
    public static final String SETTING_DEV_TYPE = "setting_dev_type";
    public static final String SETTING_SESSION = "setting_session";
    public static final String SETTING_SN = "setting_sn";
    public static final String TAG = "SettingActivity";
    /**
     * Passed to setResult as a result code, not a request code. It is used by both success dialogs
     * and by UpgradeFinishTimer.onFinish, so the caller sees the same value whichever path ends
     * the screen.
     */
    public static final int UPGRADE_SUCCESSFUL = 11233;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.uiv_firmware)
    UserItemView uivFirmware;
    @BindView(R.id.uiv_lcd_rotate)
    UserItemView uivRotationLcd;
    @BindView(R.id.uiv_check_sd)
    UserItemView uivCheckSd;
    @BindView(R.id.uiv_format_sd)
    UserItemView uivFormatSd;
    @BindView(R.id.tv_capacity)
    TextView tvCapacity;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.sb_infra_red)
    CheckBox sbInfraRed;
    @BindView(R.id.rb_low)
    RadioButton rbLow;
    @BindView(R.id.rb_high)
    RadioButton rbHigh;
    @BindView(R.id.rl_infra)
    RelativeLayout rlInfra;
    @BindView(R.id.rl_sd_capacity)
    RelativeLayout rlSDCapacity;
    @BindView(R.id.sb_tamper)
    CheckBox sbTamper;
    @BindView(R.id.rl_tamper)
    RelativeLayout rlTamper;
    @BindView(R.id.rl_pair)
    RelativeLayout rlPair;
    @BindView(R.id.rl_un_pair)
    RelativeLayout rlUnPair;

    /**
     * Every sendCommand call made from this screen's own views uses this value, and it defaults to
     * 0 when the extra is absent. The session opened by initReunionP2P is not stored here.
     */
    private int session;
    private String sn;
    /**
     * Compared against "02"/"2" for the SD rows and "01"/"1" for the tamper row in
     * initDeviceConfig. When it is null, both checks are skipped and those rows keep whatever
     * visibility the layout gives them.
     */
    private String devType;
    /**
     * Read once at launch and never refreshed. A missing extra gives 0, and because 0 is below the
     * threshold of 30, the firmware row then only shows the low-battery tip.
     */
    private int batteryInt;
    /**
     * These are final fields with literal initializers, which makes them constant expressions.
     * That is required for the switch case labels in doOnUpgradeFirmwareVersion; removing final
     * would stop that switch from compiling.
     */
    private final String UPDATE_SUCCESS = "0";
    private final String UPDATE_FAIL = "1";
    private final String UPDATE_NOT_ENOUGH_POWER = "2";
    private final String UPDATE_ING = "3";
    @BindView(R.id.rl_mcu_version)
    RelativeLayout rlMcuContent;
    @BindView(R.id.cb_battery_percent_show)
    CheckBox cbBatteryPercentShow;
    /**
     * Prefixes put in front of the displayed firmware and MCU versions. They are only used for
     * display, not for version comparison.
     */
    private String FW = "FW_";
    private String MCU = "MCU_";
    @BindView(R.id.mcu_version)
    TextView tvMcuVersion;
    /**
     * Holds the device's MCU version as adjusted in initDeviceConfig. An empty value makes
     * doOnUpgradeFirmwareVersion skip the MCU comparison entirely.
     */
    private String mcuVersion = "";
    /**
     * Set from the config reply after FirmwareParseHelpUtils.parseVersion, so it has the same
     * format as the server version it is compared with. While empty, the firmware check returns
     * without doing anything.
     */
    private String fwVersion = "";
    /**
     * Shared by the comparison, the confirm click and the upgrade reply. When true, the reply to
     * CMD_UPGRADE is ignored: polling is started and the result is taken from the reconnected
     * session in initReunionP2P instead.
     */
    private boolean mcuUpgradeNeeded = false;
    /**
     * Holds the polling task with id 1 that startTimer adds. onStop and onResume pause and resume
     * it, and onDestroy cancels all tasks.
     */
    private MultiCountTimer multiCountTimer = new MultiCountTimer(1500);
    /**
     * The last value returned by Native.Check for the original session. Only a non-zero value
     * triggers a reconnect.
     */
    private int p2pStatus;
    @BindView(R.id.csk_volume)
    CustomSeekBar cskVolume;
    @BindView(R.id.ll_volume)
    LinearLayout llVolume;

    /**
     * Copies the launch extras into fields before the views are built. Missing int extras become 0
     * and missing string extras become null.
     */
    @Override
    public void initParms(Bundle parms) {
        if (getIntent() != null) {
            session = getIntent().getIntExtra(SETTING_SESSION, 0);
            sn = getIntent().getStringExtra(SETTING_SN);
            devType = getIntent().getStringExtra(SETTING_DEV_TYPE);
            batteryInt = getIntent().getIntExtra(SETTING_BATTERY, 0);
            Log.i(TAG, "devType--->>" + devType);
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_setting_layout;
    }

    @Override
    public void initView(View view) {
        // Must run before any @BindView field is touched. The calls below that hide the left
        // images of the item views depend on the binding being done.
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
        // Keeps the screen on while it is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setToolBarUp();
        setTooBarTitle(getString(R.string.setting));
        uivFirmware.setLeftImgHide(true);
        uivRotationLcd.setLeftImgHide(true);
        uivCheckSd.setLeftImgHide(true);
        uivFormatSd.setLeftImgHide(true);
    }

    @Override
    public void doBusiness(Context mContext) {
        // initDialog prepares the dialog before the loading spinner is shown. The spinner is
        // closed first thing in the config reply, whichever branch the reply then takes.
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        initBatteryPercentConfig();
        initDeviceConfig();
    }

    private void initBatteryPercentConfig() {
        cbBatteryPercentShow.setChecked(AccountConfig.getShowBatteryPercent());
    }

    /**
     * Sends CMD_GET_CONFIG with argument "0" and handles the reply on the subscriber. It is also
     * called again after a successful SD format, so it re-applies every row and rebuilds the
     * volume bar and its listener.
     */
    private void initDeviceConfig() {
        addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_GET_CONFIG, "0", session).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                Log.i(TAG, "->" + result);
                closeLoading();
                // A null reply or the literal "TIME_OUT" is treated as a failed read. That path
                // goes to the tip dialog at the bottom, which closes the screen.
                if (result != null && !result.equals("TIME_OUT")) {
                    DeviceConfig mDeviceConfig = FirmwareParseHelpUtils.parseXMLWithPull(result);
                    // Tests the raw reply text rather than the parsed field. The MCU row becomes
                    // visible whenever the key appears, even if its value is empty; in that case
                    // the version text is left unchanged and mcuVersion stays "".
                    if (result.contains("MCU_VERSION")) {
                        rlMcuContent.setVisibility(View.VISIBLE);
                        if (mDeviceConfig.getMcuVersion() != null && !mDeviceConfig.getMcuVersion().equals("")) {
                            mcuVersion = mDeviceConfig.getMcuVersion();
                            // For a value longer than 14 characters, the first four and last four
                            // characters are dropped for display, so a 16-character value shows
                            // its middle eight. A shorter value such as "ABCD1234" shows
                            // "MCU_1234" and is stored as "ABCD1234.bin" for the later comparison.
                            if (mcuVersion.length() > 14) {
                                tvMcuVersion.setText(MCU.concat(mcuVersion.substring(4, mcuVersion.length() - 4)));
                            } else {
                                tvMcuVersion.setText(MCU.concat(mcuVersion.substring(4)));
                                mcuVersion = mcuVersion.concat(".bin");
                            }
                        }
                    }
                    // The volume row only appears when the key is present. An empty value is
                    // replaced by "0" before parsing, so the bar starts at 0 inside its range of
                    // -20 to 6.
                    if (result.contains("SPK_VOLUME")) {
                        llVolume.setVisibility(View.VISIBLE);
                        if (mDeviceConfig.getSpkVolume().equals("")) {
                            mDeviceConfig.setSpkVolume("0");
                        }

                        // The stored string is parsed as a float. For example, "3" sets the bar's
                        // starting progress to 3.0 within that range.
                        cskVolume.getConfigBuilder().min(-20).max(6).progress(Float.parseFloat(mDeviceConfig.getSpkVolume())).build();
                        cskVolume.setOnProgressChangedListener(new CustomSeekBar.OnProgressChangedListener() {
                            @Override
                            public void onProgressChanged(CustomSeekBar customSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
                            }

                            /** 滑动结束后调用的 */
                            @Override
                            public void getProgressOnActionUp(CustomSeekBar customSeekBar, int progress, float progressFloat) {
                                Log.i(TAG, "音量2：" + progress);
                                initDialog();
                                showBigLoadingProgress(getString(R.string.loading));
                                addSubscription(NativeCommands.instance().sendCommand('\u00a3', String.valueOf(progressFloat), session).subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String result) throws Exception {
                                        Log.i(TAG, "返回结果（返回1表示成功）：" + result);
                                        closeLoading();
                                        if (result.equals("0")) {
                                            showToast(getString(R.string.fail));
                                        }
                                    }
                                }));
                            }

                            @Override
                            public void getProgressOnFinally(CustomSeekBar customSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
                                Log.i(TAG, "音量3：" + progress);
                            }
                        });

                    }
                    // Infrared mapping: a null value or "0" unchecks the switch and hides the
                    // sensitivity row. "1" selects low and "3" selects high; any other non-zero
                    // value checks the switch without changing either radio button.
                    if (mDeviceConfig != null) {
                        if (mDeviceConfig.getInfrared() == null || mDeviceConfig.getInfrared().equals("0")) {
                            sbInfraRed.setChecked(false);
                            rlInfra.setVisibility(View.GONE);
                        } else {
                            if (mDeviceConfig.getInfrared().equals("1")) {
                                rbLow.setChecked(true);
                            } else if (mDeviceConfig.getInfrared().equals("3")) {
                                rbHigh.setChecked(true);
                            }
                            sbInfraRed.setChecked(true);
                            rlInfra.setVisibility(View.VISIBLE);
                        }
                        if (devType != null) {
                            // Type "02" or "2" shows the format-SD row and the capacity row, and
                            // every other non-null type hides them. The tamper check below is
                            // independent of this one, so a single type never gets both groups.
                            if (devType.equals("02") || devType.equals("2")) {
                                uivFormatSd.setVisibility(View.VISIBLE);
                                rlSDCapacity.setVisibility(View.VISIBLE);
                            } else {
                                uivFormatSd.setVisibility(View.GONE);
                                rlSDCapacity.setVisibility(View.GONE);
                            }
                            if (devType.equals("01") || devType.equals("1")) {
                                rlTamper.setVisibility(View.VISIBLE);
                                // The tamper switch is only checked when the theft value is
                                // exactly "1". A null value or any other value leaves it
                                // unchecked.
                                if (mDeviceConfig.getTheft() != null) {
                                    if (mDeviceConfig.getTheft().equals("1")) {
                                        sbTamper.setChecked(true);
                                    } else {
                                        sbTamper.setChecked(false);
                                    }
                                } else {
                                    sbTamper.setChecked(false);
                                }
                            } else {
                                rlTamper.setVisibility(View.GONE);
                            }
                        }

                        // Empty or absent versions leave fwVersion as "". That later makes
                        // doOnUpgradeFirmwareVersion return early without offering an upgrade.
                        if (mDeviceConfig.getVersion() != null && !mDeviceConfig.getVersion().equals("")) {
                            fwVersion = mDeviceConfig.getVersion();
                            fwVersion = FirmwareParseHelpUtils.parseVersion(fwVersion);
                            tvVersion.setText(FW.concat(fwVersion));
                        }

                        // Two pairs of values act as markers: free and total both "1" means no
                        // card, and both "0.00" means the size is still being computed. Any other
                        // pair is formatted into R.string.rest as free then total. A missing value
                        // on either side shows "not found".
                        if (mDeviceConfig.getSdcardFree() != null && mDeviceConfig.getSdcardTotal() != null) {
                            if (mDeviceConfig.getSdcardFree().equals("1") && mDeviceConfig.getSdcardTotal().equals("1")) {
                                tvCapacity.setText(getString(R.string.sdcard_not_found));
                            } else if (mDeviceConfig.getSdcardFree().equals("0.00") && mDeviceConfig.getSdcardTotal().equals("0.00")) {
                                tvCapacity.setText(getString(R.string.sdcard_in_computing));
                            } else {
                                String string = String.format(getString(R.string.rest), mDeviceConfig.getSdcardFree(), mDeviceConfig.getSdcardTotal());
                                tvCapacity.setText(string);
                            }
                        } else {
                            tvCapacity.setText(getString(R.string.sdcard_not_found));
                        }
                    }
                } else {
                    // The only way out of this dialog is its button, which dismisses the dialog
                    // and finishes the activity. So a failed config read never leaves a
                    // half-filled settings screen open.
                    showTipDialog(getString(R.string.failure_to_parse_firmware_information), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            finish();
                        }
                    });
                }
            }
        }));
    }

    /**
     * One handler for all 13 listed ids. For the checkboxes, the click is delivered after the
     * checked state has already toggled, so isChecked() reads the new state.
     */
    @OnClick({R.id.cb_battery_percent_show, R.id.rb_high, R.id.rb_low, R.id.rl_pair, R.id.rl_un_pair, R.id.sb_infra_red, R.id.sb_tamper, R.id.uiv_lcd_rotate, R.id.uiv_firmware, R.id.uiv_check_sd, R.id.uiv_format_sd, R.id.rl_lock_user_manager_add, R.id.rl_lock_user_manager_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_battery_percent_show:
                // Stored only in the local account config; nothing is sent to the device.
                AccountConfig.setShowBatteryPercent(cbBatteryPercentShow.isChecked());
                break;
            // The radio button is set checked whatever the reply is, because the reply is only
            // logged. The low-sensitivity case below follows the same pattern.
            case R.id.rb_high:
                addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_SET_IR, DevHelperCode.IR_HIGH_SENSE, session).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        Log.i(TAG, "开启高灵敏度-->>" + result);
                        rbHigh.setChecked(true);
                    }
                }));
                break;
            case R.id.rb_low:
                addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_SET_IR, DevHelperCode.IR_LOW_SENSE, session).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        Log.i(TAG, "开启低灵敏度-->>" + result);
                        rbLow.setChecked(true);
                    }
                }));
                break;
            case R.id.sb_infra_red:
                doOnInfraRedCheck();
                break;
            case R.id.sb_tamper:
                doOnTamperCheck();
                break;
            case R.id.uiv_lcd_rotate:
                doOnLcdScreenRotation();
                break;
            case R.id.uiv_firmware:
                //电量低于30提示
                if (batteryInt < 30) {
                    showTipDialog(getString(R.string.battery_low_30_percent2));
                    break;
                }

                doOnRequestFirmwareVersion();
                break;

            case R.id.uiv_check_sd:
                // DeviceRecordActivity opens its own session from the device's init string and did
                addSubscription(UserBindEquipmentDBUtils.queryEquipmentInfo(sn).subscribe(new Consumer<DeviceInfo>() {
                    @Override
                    public void accept(DeviceInfo deviceInfo) throws Exception {
                        Intent intent = new Intent(getBaseContext(), DeviceRecordActivity.class);
                        intent.putExtra("device_record_session", session);
                        intent.putExtra(DeviceRecordActivity.DEVICE_RECORD_INIT_STRING, deviceInfo.getInitString());
                        intent.putExtra(DeviceRecordActivity.DEVICE_RECORD_DID, deviceInfo.getDid());
                        intent.putExtra(DeviceRecordActivity.DEVICE_RECORD_SN, sn);
                        startActivity(intent);
                    }
                }));
                break;
            case R.id.uiv_format_sd:
                // Formatting only starts after the user confirms. A reply of "0" re-reads the
                // whole config so the capacity row updates, and any other reply, including null,
                // shows the failure toast.
                showTipDialogCancelAndPositive(getString(R.string.format_sdcard_tip), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                        initDialog();
                        showBigLoadingProgress(getString(R.string.loading));
                        addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_RESET_SDCARD, "1", session).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String result) throws Exception {
                                closeLoading();
                                Log.i(TAG, "格式化SD卡-->>" + result);
                                if (result != null && result.equals("0")) {
                                    initDeviceConfig();
                                    showToast(getString(R.string.success));
                                } else {
                                    showToast(getString(R.string.fail));
                                }
                            }
                        }));
                    }
                });
                break;
            // Pairing and unpairing share the same reply rule: "0" means success, and null or
            // anything else means failure.
            case R.id.rl_pair:
                showBigLoadingProgress("");
                addSubscription(NativeCommands.instance().sendCommand('C', "1", session).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        closeLoading();
                        Log.i(TAG, "配对设备-->>" + result);
                        if (result != null && result.equals("0")) {
                            showToast(getString(R.string.success));
                        } else {
                            showToast(getString(R.string.fail));
                        }
                    }
                }));
                break;
            case R.id.rl_un_pair:
                showBigLoadingProgress("");
                addSubscription(NativeCommands.instance().sendCommand('D', "1", session).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        closeLoading();
                        Log.i(TAG, "取消配对-->>" + result);
                        if (result != null && result.equals("0")) {
                            showToast(getString(R.string.success));
                        } else {
                            showToast(getString(R.string.fail));
                        }
                    }
                }));
                break;
            case R.id.rl_lock_user_manager_add:
                // Both lock-user screens receive the current session under the key
                // "lock_user_manager_session".
                Intent intentAdd = new Intent(this, LockUserManagerAddActivity.class);
                intentAdd.putExtra("lock_user_manager_session", session);
                startActivity(intentAdd);
                break;
            case R.id.rl_lock_user_manager_delete:
                Intent intentDelete = new Intent(this, LockUserManagerDeleteActivity.class);
                intentDelete.putExtra("lock_user_manager_session", session);
                startActivity(intentDelete);
                AccountConfig.setShowBatteryPercent(cbBatteryPercentShow.isChecked());
                break;
        }
    }

    /**
     * Reads the switch after it has toggled. When switching on, the sensitivity comes from the
     * radio buttons: low only if rbLow is checked, otherwise high, including when neither is
     * checked. The row's visibility changes only once the device replies.
     */
    private void doOnInfraRedCheck() {
        if (sbInfraRed.isChecked()) {//开启红外
            if (rbLow.isChecked()) {//低灵敏度
                addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_SET_IR, DevHelperCode.IR_LOW_SENSE, session).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        Log.i(TAG, "开启低灵敏度-->>" + result);
                        rlInfra.setVisibility(View.VISIBLE);
                    }
                }));
            } else {//高灵敏度
                addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_SET_IR, DevHelperCode.IR_HIGH_SENSE, session).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        Log.i(TAG, "开启高灵敏度-->>" + result);
                        rlInfra.setVisibility(View.VISIBLE);
                    }
                }));
            }
        } else {//关闭红外
            addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_SET_IR, DevHelperCode.IR_CLOSE, session).subscribe(new Consumer<String>() {
                @Override
                public void accept(String result) throws Exception {
                    Log.i(TAG, "关闭红外-->>" + result);
                    rlInfra.setVisibility(View.GONE);
                }
            }));
        }
    }

    /**
     * Sends THEFT_OPEN or THEFT_CLOSE based on the new switch state. Replies are only logged, so
     * the switch is not reverted if the device does not apply the change.
     */
    private void doOnTamperCheck() {
        if (sbTamper.isChecked()) {//开启防盗（拆拆防盗也是0x3A）
            addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_SET_THEFT, DevHelperCode.THEFT_OPEN, session).subscribe(new Consumer<String>() {
                @Override
                public void accept(String result) throws Exception {
                    Log.i(TAG, "防盗开关打开-->>" + result);
                }
            }));
        } else {//关闭防盗（拆拆防盗也是0x3A）
            addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_SET_THEFT, DevHelperCode.THEFT_CLOSE, session).subscribe(new Consumer<String>() {
                @Override
                public void accept(String result) throws Exception {
                    Log.i(TAG, "防盗开关关闭-->>" + result);
                }
            }));
        }
    }

    /**
     * Unlike most commands here, success is the reply "1". Null, empty or any other reply shows
     * the "not rotated" toast.
     */
    private void doOnLcdScreenRotation() {
        Log.i(TAG, "LCD屏幕旋转-->>点击了");
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        addSubscription(NativeCommands.instance().sendCommand('\u00a0', "1", session).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                closeLoading();
                if (result != null && !result.equals("") && result.equals("1")) {
                    Log.i(TAG, "LCD屏幕旋转-->>" + result);
                    showToast(getString(R.string.rotated_ok));
                } else {
                    showToast(getString(R.string.rotated_no));
                }
            }
        }));
    }

    /**
     * Needs network access because it asks the server, not the device, for the latest versions,
     * posting the serial to the user's selected address plus "equipment/version". Both returned
     * versions are decrypted, and only the firmware one goes through parseVersion so it matches
     * fwVersion. An error or empty data just closes the spinner.
     */
    private void doOnRequestFirmwareVersion() {
        if (NetworkUtil.isNetworkConnected(SettingActivity.this)) {
            initDialog();
            showBigLoadingProgress(getString(R.string.loading));
            EquipmentVersion mEquipmentVersion = new EquipmentVersion();
            mEquipmentVersion.setEquipment_sn(sn);
            RequestManager.getInstance().equipmentVersion(AccountConfig.getUserSelectAddress() + "equipment/version", mEquipmentVersion, new HttpResponseListener() {
                @Override
                public void onResponseSuccess(int id, Object obj) {
                    closeLoading();
                    EquipmentVersionObtain mEquipmentVersionObtain = (EquipmentVersionObtain) obj;
                    if (mEquipmentVersionObtain != null && mEquipmentVersionObtain.getData() != null) {
                        String firmwareVersionApi = EncryptionUtils.Decrypt(mEquipmentVersionObtain.getData().getVersion());
                        String mcuVersionApi = EncryptionUtils.Decrypt(mEquipmentVersionObtain.getData().getMcuVersion());
                        firmwareVersionApi = FirmwareParseHelpUtils.parseVersion(firmwareVersionApi);
                        doOnUpgradeFirmwareVersion(firmwareVersionApi, mcuVersionApi);
                    }
                }

                @Override
                public void onResponseError(Throwable throwable) {
                    closeLoading();
                }
            });
        } else {//没有网络
            showToast(getString(R.string.http_network_failed));
        }
    }

    /**
     * Returns without any message if the server firmware is null or the local firmware is still
     * empty. Versions are compared as strings with compareTo, character by character; for example,
     * local "1.2.3" against server "1.2.4" gives a negative result, so an upgrade is offered.
     */
    private void doOnUpgradeFirmwareVersion(String firmwareVersionApi, String mcuVersionApi) {
        if (firmwareVersionApi == null)
            return;
        String mcuVersion = this.mcuVersion;
        String firmwareVersion = fwVersion;
        if (firmwareVersion.equals(""))
            return;
        try {
            // The MCU comparison runs only when both the local and server MCU versions are
            // non-empty. Otherwise mcuUpgradeNeeded keeps its earlier value.
            if (!mcuVersion.equals("") && mcuVersionApi != null && !mcuVersionApi.equals(""))
                mcuUpgradeNeeded = mcuVersion.compareTo(mcuVersionApi) < 0;
            // "Already latest" needs both conditions: the local firmware is equal or newer, and no
            // MCU upgrade is flagged. Either one failing leads to the upgrade prompt.
            if (firmwareVersion.compareTo(firmwareVersionApi) >= 0 && !mcuUpgradeNeeded) {
                showToast(getString(R.string.device_is_already_the_latest_version));
                Log.d(TAG, "当前固件的版本已经是最新的版本: " + firmwareVersionApi);
            } else {//有新的版本
                Log.d(TAG, "发现有新的版本onResponseSuccess: " + firmwareVersionApi + "----mcuVersionApi：" + mcuVersionApi);
                showTipDialogCancelAndPositive(getString(R.string.firmware_update_has_new_version), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        showBigLoadingProgress(getString(R.string.firmware_update_tip), 1);
                        // Polling starts before the upgrade command is sent, so a connection
                        // change during the MCU upgrade is caught by the timer rather than by this
                        // reply.
                        if (mcuUpgradeNeeded) {
                            startTimer();
                        }
                        addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_UPGRADE, "1", session).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String result) throws Exception {
                                Log.i(TAG, "开启固件升级-->>" + result);
                                // When an MCU upgrade is in progress, this reply is skipped and
                                // the outcome arrives through initReunionP2P. A reply other than
                                // "0" to "3" matches no case and leaves the loading dialog open.
                                if (result != null && !mcuUpgradeNeeded) {
                                    switch (result) {
                                        case UPDATE_SUCCESS://0表示升级成功
                                            if (!isDestroyed()) {
                                                closeLoadDialog();
                                            }
                                            showTipDialog(getString(R.string.device_update_success), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismissDialog();
                                                    AccountConfig.setProcessQuietHourModel(false);
                                                    setResult(UPGRADE_SUCCESSFUL);
                                                    finish();
                                                }
                                            });
                                            // Ends the screen after five seconds even if the user
                                            // never taps the success dialog. Both the tap and the
                                            // timer run the same steps: clear the quiet-hour flag,
                                            // set the result and finish.
                                            new UpgradeFinishTimer(SettingActivity.this, 5000, 1000).start();
                                            break;
                                        case UPDATE_FAIL://1表示升级失败
                                            closeLoadDialog();
                                            showTipDialog(getString(R.string.device_update_fail));
                                            break;
                                        case UPDATE_NOT_ENOUGH_POWER://2表示电量不足
                                            closeLoadDialog();
                                            showTipDialog(getString(R.string.device_update_not_enough_power));
                                            break;
                                        case UPDATE_ING:
                                            closeLoadDialog();
                                            showTipDialog(getString(R.string.device_update_ing));
                                            break;
                                    }
                                }
                            }
                        }));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so onFinish calls this activity's dismissDialog, setResult and
     * finish. onTick does nothing; only the end of the countdown matters.
     */
    private class UpgradeFinishTimer extends CountDownTimer {
        private Context context;
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        private UpgradeFinishTimer(Context context, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.context = context;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dismissDialog();
            AccountConfig.setProcessQuietHourModel(false);
            setResult(UPGRADE_SUCCESSFUL);
            finish();
        }
    }

    /**
     * Polls Native.Check on the original session, using task id 1, the same id that onStop,
     * onResume and initReunionP2P pause and resume. The first non-zero status pauses polling, so
     * only one reconnect runs at a time; the upgrade result ends it.
     */
    private void startTimer() {
        // Adds and starts polling task 1. It keeps ticking until it is paused for a reconnect,
        // cancelled by the MCU result or cancelled in onDestroy.
        multiCountTimer.add(new CountTimerTask(1, 1000) {
            @Override
            protected void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                p2pStatus = Native.Check(session);
                if (p2pStatus != 0) {
                    Log.i(TAG, "p2p连接状态：" + p2pStatus);
                    multiCountTimer.pause(1);
                    initReunionP2P();
                }
            }
        }).start(1);
    }

    /**
     * Reconnect path used during an MCU upgrade. It loads the stored record by serial, decrypts
     * and initializes P2P with the init string, connects with the decrypted did, then sends '9'
     * "1" on the new session and waits for the MCU result. An empty init string, or an init result
     * other than 0 or -2, leaves task 1 paused until onResume resumes it.
     */
    private void initReunionP2P() {
        addSubscription(UserBindEquipmentDBUtils.queryEquipmentInfo(sn).subscribe(new Consumer<DeviceInfo>() {
            @Override
            public void accept(final DeviceInfo mDeviceInfo) throws Exception {
                if (mDeviceInfo.getInitString() != null && !mDeviceInfo.getInitString().equals("")) {
                    addSubscription(NativeCommands.instance().InitP2P(EncryptionUtils.Decrypt(mDeviceInfo.getInitString())).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer initResult) throws Exception {
                            // 0: initialized, -2: already initialized
                            if (initResult == 0 || initResult == -2) {
                                Log.i(TAG, "初始化成功:" + initResult);
                                addSubscription(NativeCommands.instance().Connect(EncryptionUtils.Decrypt(mDeviceInfo.getDid())).subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer mSession) throws Exception {
                                        // A negative session number means the connect failed.
                                        // Polling resumes, so the next non-zero Check triggers
                                        // another reconnect attempt.
                                        if (mSession >= 0) {//连接成功
                                            Log.i(TAG, "连接成功：" + mSession);
                                            addSubscription(NativeCommands.instance().sendCommand('9', "1", mSession).subscribe(new Consumer<String>() {
                                                @Override
                                                public void accept(String result) throws Exception {
                                                    Log.i(TAG, "MCU升级结果：" + result);
                                                    // The task is cancelled as soon as any result
                                                    // arrives, before the value is checked, so neither
                                                    // success nor failure starts another reconnect. Only
                                                    // "0" counts as success.
                                                    multiCountTimer.cancel(1);
                                                    if (result.equals("0")) {//升级成功
                                                        if (!isDestroyed()) {
                                                            closeLoadDialog();
                                                        }
                                                        showTipDialog(getString(R.string.device_update_success), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dismissDialog();
                                                                AccountConfig.setProcessQuietHourModel(false);
                                                                setResult(UPGRADE_SUCCESSFUL);
                                                                finish();
                                                            }
                                                        });
                                                        new UpgradeFinishTimer(SettingActivity.this, 5000, 1000).start();
                                                    } else {
                                                        if (!isDestroyed()) {
                                                            closeLoadDialog();
                                                        }
                                                        showTipDialog(getString(R.string.device_update_fail));
                                                    }

                                                }
                                            }));
                                        } else {
                                            //连接失败
                                            multiCountTimer.resume(1);
                                        }
                                    }
                                }));
                            }
                        }
                    }));

                }
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Sets the quiet-hour flag while the screen is visible. onStop and both upgrade-success
        // exits clear it again.
        AccountConfig.setProcessQuietHourModel(true);
        // Connection polling that onStop paused goes on.
        multiCountTimer.resume(1);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        // Pausing here stops reconnect attempts while the screen is in the background; onResume
        // picks polling up again.
        multiCountTimer.pause(1);
        AccountConfig.setProcessQuietHourModel(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // All timer tasks are cancelled first so no further tick can start a reconnect. Then both
        // loading dialogs are closed before the subscriptions are released.
        multiCountTimer.cancelAll();
        closeLoading();
        closeLoadDialog();
        unDisposable();
    }


}
