/*
 * Shows one bound device's details and acts on it: it opens related screens, edits the alarm
 * contact data through a dialog and a server request, and removes the device. initParms copies the
 * launching intent's extras into fields. initView binds the views and shows the name and id, then
 * upgradeData reads the stored name and bindingId from the local database. doBusiness shows or
 * hides the rows reserved for deviceOwner 1, and onViewClicked sends each tap to its handler.
 * Asynchronous work is registered with addSubscription, and onDestroy calls unDisposable.
 */
package com.belvilix.wecsee.activities.equipment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.activities.album.AlbumActivity;
import com.belvilix.wecsee.activities.other.SelectDevLanguageActivity;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.FileSdcardHelper;
import com.belvilix.wecsee.utils.LocationUtils;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.belvilix.wecsee.utils.ToastUtils;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.account.UpdateAlarmInfoCode;
import com.ralrilor.netlib.bean.account.UpdateAlarmInfoCodeObtain;
import com.ralrilor.netlib.bean.equipment.DelEquipment;
import com.ralrilor.netlib.bean.equipment.DelEquipmentObtain;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.regex.Pattern;

public class DeviceInfoActivity extends BaseActivity {
    /**
     * Intent extra keys that initParms reads, so whatever launches this screen must put its values
     * under these names.
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_CONTACTS = "device_contacts";
    public static final String DEVICE_ADDRESS = "device_address";
    public static final String DEVICE_PHONE = "device_phone";
    public static final String DEVICE_ALARM_FLAG = "device_alarm_flag";
    public static final String DEVICE_OWNER = "device_owner";
    public static final String DEVICE_LANGUAGE = "DEVICE_LANGUAGE";

    /**
     * Request code for the rename screen; onActivityResult only forwards to super, so this class
     * does not act on that screen's result.
     */
    public static final int EDIT_NAME = 101;
    public static final int EDIT_ID = 102;
    public static final int SHAREACCOUNT = 103;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.btn_delete)
    TextView btnDelete;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_query_user)
    LinearLayout llQueryUser;
    @BindView(R.id.ll_share_user)
    LinearLayout llShareUser;
    @BindView(R.id.tv_device_id)
    TextView tvDeviceId;
    @BindView(R.id.dev_language_layout)
    LinearLayout devLanguage;
    @BindView(R.id.ll_wifi_config)
    LinearLayout llWifiConfig;
    @BindView(R.id.ll_convenient_alarm)
    LinearLayout llConvenientAlarm;
    /**
     * These stay null when their extra is absent. deviceId is the key used for every database
     * query, server request and folder deletion here.
     */
    private String deviceName, deviceId, contacts, address, phone, deviceLanguage;
    /**
     * 0 means the alarm is off: alarmDialog then offers "open" and leaves the contact fields
     * editable.
     */
    private int alarmFlag;
    private int deviceOwner;
    /**
     * Null until upgradeData finds a stored row with a name, so a tap on the modify row before
     * that query finishes passes null to ModifyLockPasswordActivity.
     */
    private String bindingId;

    @Override
    public int bindLayout() {
        return R.layout.activity_deviceinfo_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // getStringExtra returns null for a missing key, and the guard then leaves the field
        // unchanged, which is null on a new instance.
        if (getIntent().getStringExtra(DEVICE_NAME) != null) {
            deviceName = getIntent().getStringExtra(DEVICE_NAME);
        }
        if (getIntent().getStringExtra(DEVICE_ID) != null) {
            deviceId = getIntent().getStringExtra(DEVICE_ID);
        }
        if (getIntent().getStringExtra(DEVICE_CONTACTS) != null) {
            contacts = getIntent().getStringExtra(DEVICE_CONTACTS);
        }
        if (getIntent().getStringExtra(DEVICE_ADDRESS) != null) {
            address = getIntent().getStringExtra(DEVICE_ADDRESS);
        }
        if (getIntent().getStringExtra(DEVICE_PHONE) != null) {
            phone = getIntent().getStringExtra(DEVICE_PHONE);
        }
        if (getIntent().getStringExtra(DEVICE_LANGUAGE) != null) {
            deviceLanguage = getIntent().getStringExtra(DEVICE_LANGUAGE);

        }
        // getIntExtra falls back to 0, so a missing flag counts as alarm off and a missing owner
        // value counts as not owner, which hides the owner rows.
        alarmFlag = getIntent().getIntExtra(DEVICE_ALARM_FLAG, 0);
        deviceOwner = getIntent().getIntExtra(DEVICE_OWNER, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initView(View view) {
        // Binds the @BindView fields, so it must run before the setText calls below use them.
        ButterKnife.bind(this);
        setToolBarUp();
        setTooBarTitle(getString(R.string.device_info));
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
        tvDeviceName.setText(deviceName);
        tvDeviceId.setText(String.format(getString(R.string.device_id_info), deviceId));
        // The query runs asynchronously, so the name from the extra shows first and may then be
        // replaced by the name stored in the database.
        upgradeData();
    }

    @Override
    public void setbackClick() {
        super.setbackClick();
        // Closes any keyboard left open by this screen, for example by the alarm dialog's text
        // fields, when the user leaves through the toolbar.
        hideSoftKeyboard();
    }

    @OnClick({R.id.btn_delete, R.id.rl_device, R.id.icv_wifi, R.id.icv_video, R.id.icv_img, R.id.icv_modify, R.id.icv_check_user, R.id.icv_smart_wifi, R.id.icv_share_device, R.id.icv_convenient_alarm, R.id.dev_language_layout})
    public void onViewClicked(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.icv_wifi:
                doOnConfigWifi();
                break;
            // The rename editor gets the name as shown, which may already come from the database.
            // finish() closes this screen right after, so the user returns to whichever screen
            // launched it.
            case R.id.rl_device:

                intent = new Intent(this, EditDeviceNameActivity.class);
                intent.putExtra("edit_info", tvDeviceName.getText().toString().trim());
                intent.putExtra("equipment_sn", deviceId);
                startActivityForResult(intent, EDIT_NAME);
                finish();
                break;
            case R.id.icv_check_user:
                intent = new Intent(this, ShareEquipmentActivity.class);
                intent.putExtra("EQUIPMENT_SN", deviceId);
                startActivity(intent);
                break;
            case R.id.icv_smart_wifi:
                // Sets the same AccountConfig flag to false that doOnConfigWifi sets, before the
                // WiFi input screen opens in its settings mode.
                AccountConfig.setClearMessageHistory(false);
                intent = new Intent(this, WiFiInputActivity.class);
                intent.putExtra(WiFiInputActivity.WIFI_SETTING_TYPE, true);
                startActivity(intent);
                break;
            case R.id.icv_convenient_alarm:
                alarmDialog();
                break;
            case R.id.btn_delete:
                // Deletion starts only after the user confirms. dismissDialog closes the prompt
                // before doOnDeleteEquipment shows its loading overlay.
                showTipDialogCancelAndPositive(getString(R.string.delete_device_tip), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        doOnDeleteEquipment();
                    }
                });
                break;
            case R.id.icv_modify:
                intent = new Intent(this, ModifyLockPasswordActivity.class);
                intent.putExtra(ModifyLockPasswordActivity.BINDING_ID, bindingId);
                intent.putExtra(ModifyLockPasswordActivity.DEVICE_SN, deviceId);
                startActivity(intent);
                break;
            case R.id.icv_img:
                //相册
                intent = new Intent(this, AlbumActivity.class);
                // The image and video rows open the same album screen; only enter_type differs,
                // 101 here and 102 for video.
                intent.putExtra("enter_type", 101);
                startActivity(intent);
                break;
            case R.id.icv_video:
                intent = new Intent(this, AlbumActivity.class);
                intent.putExtra("enter_type", 102);
                startActivity(intent);
                break;
            case R.id.icv_share_device:
                startActivity(new Intent(this, SelectShareTypeActivity.class).putExtra(SelectShareTypeActivity.DEVICE_INFO, deviceId));
                break;
            case R.id.dev_language_layout:
                // Passes the current language from the intent extra. This screen then finishes, so
                // a new device language is shown only when the screen is opened again with fresh
                // extras.
                intent = new Intent(this, SelectDevLanguageActivity.class);
                intent.putExtra("EQUIPMENT_SN", deviceId);
                intent.putExtra("EQUIPMENT_LANGUAGE", deviceLanguage);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Builds the alarm dialog and sets its state from alarmFlag. With 0, "open" is green and
     * clickable, "close" is gray and inert, and name, mobile and address are editable. With any
     * other value, "open" is gray and inert, "close" is red and clickable, and those fields are
     * locked. The device name field is filled but never read back.
     */
    private void alarmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceInfoActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_alarm_message, null);
        ImageView iv_singOut = layout.findViewById(R.id.iv_singOut);
        EditText et_nameDevice = layout.findViewById(R.id.et_deviceName);
        EditText et_name = layout.findViewById(R.id.et_name);
        EditText et_mobile = layout.findViewById(R.id.et_mobile);
        EditText et_address = layout.findViewById(R.id.et_address);
        TextView tv_close = layout.findViewById(R.id.tv_close);
        TextView tv_open = layout.findViewById(R.id.tv_open);

        tv_open.setBackgroundResource(alarmFlag == 0 ? R.drawable.pupup_but_green : R.drawable.pupup_but_gray);
        tv_close.setBackgroundResource(alarmFlag == 0 ? R.drawable.pupup_but_gray : R.drawable.pupup_but_red);

        initDialogData(et_nameDevice, et_name, et_mobile, et_address);

        builder.setView(layout);
        // Back or an outside touch cannot close it; only iv_singOut or a successful request
        // dismisses it.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.show();

        iv_singOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the alarm off sends "0" with whatever the fields hold; doUpdateAlarmData
                // validates only when the flag is "1".
                doUpdateAlarmData(et_address.getText().toString().trim(), et_name.getText().toString().trim(), et_mobile.getText().toString().trim(), "0", deviceId, dialog);
            }
        });

        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpdateAlarmData(et_address.getText().toString().trim(), et_name.getText().toString().trim(), et_mobile.getText().toString().trim(), "1", deviceId, dialog);
            }
        });

        // setOnClickListener makes a view clickable, so these calls must come after the listeners
        // are set, or the inert button would respond anyway.
        tv_open.setClickable(alarmFlag == 0);
        tv_close.setClickable(alarmFlag != 0);
        et_name.setFocusable(alarmFlag == 0);
        et_mobile.setFocusable(alarmFlag == 0);
        et_address.setFocusable(alarmFlag == 0);
    }

    private void initDialogData(EditText et_nameDevice, EditText et_name, EditText et_mobile, EditText et_address) {
        et_nameDevice.setText(deviceName);
        et_name.setText(contacts);
        et_mobile.setText(phone);
        et_address.setText(address);
    }

    /**
     * Checks length before pattern so each failure gets its own toast. Example: "13812345678" is
     * 11 characters, "138" matches 13[0-9], and eight digits follow, so it returns true.
     * "12345678901" passes the length check but fails the prefix. "1381234567" has 10 characters
     * and gets the length toast.
     */
    public boolean isPhone(String number) {
        if (number.length() == 11) {
            String regex = "^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$";
            boolean isMatch = Pattern.compile(regex).matcher(number).matches();
            if (!isMatch) {
                ToastUtils.showToast(this, "请填入正确的手机号");
                return false;
            } else {
                return true;
            }
        } else {
            ToastUtils.showToast(this, "手机号应为11位数");
            return false;
        }
    }

    /**
     * The String parameter alarmFlag hides the int field of the same name; inside this method it
     * is "0" or "1". The request body's constructor takes address, name, flag, mobile and id, in
     * an order unlike these parameters.
     */
    private void doUpdateAlarmData(final String alarmAddress, String alarmName, String alarmMobile, final String alarmFlag, String devId, final AlertDialog dialog) {
        Log.i(TAG, "doUpdateAlarmData:开始执行上传");

        if (alarmFlag.equalsIgnoreCase("1")) {
            if (!isPhone(alarmMobile)) return;
            // Example: the address "abc" has length 3, which is under 6, so a toast appears and no
            // request is sent; the dialog stays open for correction.
            if (alarmAddress.length() < 6) {
                ToastUtils.showToast(this, getString(R.string.deviceSetting_alarm_input_fail));
                return;
            }
        }

        // The network check comes after validation, so input errors show even when offline.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.http_network_failed));
            return;
        }

        //    a.初始化Dialog
        this.initDialog();
        //    b.显示Dialoo
        this.showBigLoadingProgress(getString(R.string.loading));
        UpdateAlarmInfoCode updateAlarmInfoCode = new UpdateAlarmInfoCode(alarmAddress, alarmName, alarmFlag, alarmMobile, devId);
        // The endpoint is the user's selected server address followed by "biosec/device". Every
        // callback closes the loading overlay, and only a success code dismisses the alarm dialog.
        RequestManager.getInstance().updateAlarmInfo(AccountConfig.getUserSelectAddress() + "biosec/device", updateAlarmInfoCode, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int what, Object result) {
                UpdateAlarmInfoCodeObtain updateAlarmInfoCodeObtain = (UpdateAlarmInfoCodeObtain) result;
                //    a.关闭Dialog
                closeLoading();
                if (updateAlarmInfoCodeObtain.getCode() == HttpCode.SUCCESS) {
                    dialog.dismiss();
                    ToastUtils.showToast(DeviceInfoActivity.this, getString(alarmFlag.equals("1") ? R.string.deviceSetting_alarm_open_success : R.string.deviceSetting_alarm_close_success));
                    // Finishing means the int field alarmFlag is never updated here; a later
                    // screen gets the new state only through its own extras.
                    finish();
                } else {
                    // On a non-success code the alarm dialog stays open so the user can try again.
                    ToastUtils.showToast(DeviceInfoActivity.this, getString(R.string.fail));
                }
            }

            @Override
            public void onResponseError(Throwable error) {
                //    a.关闭Dialog
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
            }
        });
    }

    //执行Wifi配置业务
    private void doOnConfigWifi() {
        // Requests fine location first. If granted and location is on, it opens
        // WiFiSettingActivity for this deviceId and finishes. If granted but location is off, it
        // offers the system location settings and stays open. If denied, it shows a prompt where
        // one button finishes the screen and the other calls this method again to repeat the
        // request.
        AccountConfig.setClearMessageHistory(false);
        RxPermissions rxPermissions = new RxPermissions(this);
        addSubscription(rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Log.i(TAG, "获取成功: 获取成功");
                    if (!LocationUtils.isLocationEnable(DeviceInfoActivity.this)) {
                        Log.i(TAG, "location is close");
                        showTipDialogCancelAndPositive(getString(R.string.permission_gps_tip), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                    } else {
                        Log.i(TAG, "location is open");
                        Intent intent = new Intent(DeviceInfoActivity.this, WiFiSettingActivity.class);
                        intent.putExtra(WiFiSettingActivity.SCAN_EQUIPMENT_NAME, deviceId);
                        intent.putExtra("wifi_setting_type", true);
                        startActivity(intent);
                        // The WiFi settings screen replaces this one rather than returning to it.
                        finish();
                    }
                } else {
                    showTipDialogCancelAndPositivePText(getString(R.string.permission_need_local), getString(R.string.next_step), new View.OnClickListener() {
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

    /**
     * On a success code, the steps run in order: cloud images for owner 1, the local photo
     * folders, then the database row, and only then does the loading overlay close and the screen
     * finish. A refusal or a network error leaves everything local untouched.
     */
    private void doOnDeleteEquipment() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.http_network_failed));
            return;
        }

        //    a.初始化Dialog
        this.initDialog();
        //    b.显示Dialoo
        this.showBigLoadingProgress(getString(R.string.loading));
        DelEquipment mDelEquipment = new DelEquipment();
        mDelEquipment.setEquipment_sn(deviceId);
        // The body carries the login account while the URL uses the selected server address, so
        // both come from AccountConfig.
        mDelEquipment.setAccount(AccountConfig.getUserLoginAddress());
        String url;
        // deviceOwner 1 uses the admin endpoint and also clears the cloud images once the server
        // has deleted the device. Any other value uses the partner endpoint and leaves the images alone.
        if (deviceOwner == 1) {
            url = "equipment-user/admin/del";
        } else {
            url = "equipment-user/partner/delEquipment";
        }

        RequestManager.getInstance().delEquipment(AccountConfig.getUserSelectAddress() + url, mDelEquipment, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int what, Object result) {
                final DelEquipmentObtain mDelEquipmentObtain = (DelEquipmentObtain) result;
                // Any code but 200 is a refusal: the device stays, here and on the server.
                if (mDelEquipmentObtain.getCode() != HttpCode.SUCCESS) {
                    closeLoading();
                    showToast(HttpCode.getInstance(DeviceInfoActivity.this).getCodeString(mDelEquipmentObtain.getCode()));
                    return;
                }
                if (deviceOwner == 1) {
                    // The image deletion's result is ignored.
                    clearAWSImgData(deviceId);
                }
                //    删除本地所拍照

                addSubscription(FileSdcardHelper.deleteAllFolder(deviceId).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        //    删除本地的数据库数据
                        addSubscription(UserBindEquipmentDBUtils.deleteEquipmentSn(deviceId).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                closeLoading();
                                // Shows the text HttpCode maps to the success code, the same
                                // mapping used for refusals above.
                                showToast(HttpCode.getInstance(DeviceInfoActivity.this).getCodeString(mDelEquipmentObtain.getCode()));
                                finish();

                            }
                        }));
                    }
                }));
            }

            @Override
            public void onResponseError(Throwable error) {
                //    a.关闭Dialog
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
            }
        });
    }

    /**
     * Runs only after the server has confirmed deletion for deviceOwner 1. It starts the cloud
     * image removal with an empty consumer, then calls dismissDialog without waiting for it.
     */
    private void clearAWSImgData(String deviceId) {
        // Not one of the screen's subscriptions: the deletion goes on after the screen closes.
        AWSUtils.getInstance().deleteAppointAWSImageData(deviceId).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
            }
        });
        dismissDialog();
    }

    @Override
    public void doBusiness(Context mContext) {
        // The query, share and language rows show only when deviceOwner is 1.
        if (deviceOwner == 1) {
            llQueryUser.setVisibility(View.VISIBLE);
            llShareUser.setVisibility(View.VISIBLE);
            devLanguage.setVisibility(View.VISIBLE);
        } else {
            llQueryUser.setVisibility(View.GONE);
            llShareUser.setVisibility(View.GONE);
            devLanguage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the stored row for deviceId. If the row or its name is null, nothing changes, so the
     * name from the extra stays and bindingId stays null; bindingId is taken only from a row whose
     * name is present.
     */
    private void upgradeData() {
        addSubscription(UserBindEquipmentDBUtils.queryEquipmentInfo(deviceId).subscribe(new Consumer<DeviceInfo>() {
            @Override
            public void accept(DeviceInfo deviceInfo) throws Exception {
                if (deviceInfo == null || deviceInfo.getEquipment_name() == null) {
                    return;
                }
                tvDeviceName.setText(deviceInfo.getEquipment_name());
                bindingId = deviceInfo.getBindingId();
            }
        }));
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        // peekDecorView returns null when the window's decor view does not exist yet, and the
        // check skips the hide call in that case.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unDisposable is paired with this class's addSubscription calls; the cloud image
        // subscription in clearAWSImgData is not among them.
        unDisposable();
    }
}
