/*
 * Scans a device QR code and binds that device to the current user. The scan callback routes each
 * result one of two ways. A result containing SHARE goes straight to the partner-add endpoint. Any
 * other result is first looked up in the local equipment database and, unless it is stored with
 * own == 1, is checked with the server. The check either leads to the Wi-Fi setup screen or, when
 * the stored product model is "product", to the admin-add endpoint. Each successful add saves the
 * returned device locally before the screen finishes, and subscriptions are collected with
 * addSubscription for onDestroy.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.PushHelper;
import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.DateUtils;
import com.belvilix.wecsee.utils.NumberUtils;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.equipment.AddEquipment;
import com.ralrilor.netlib.bean.equipment.AddEquipmentObtain;
import com.ralrilor.netlib.bean.equipment.EquipmentCheck;
import com.ralrilor.netlib.bean.equipment.EquipmentCheckObtain;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.functions.Consumer;

public class AddEquipmentActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_hand_light)
    CheckBox cbHandLight;                   //手电筒

    /**
     * Receives each decoded scan from captureFragment. A null result, or one of six characters or
     * fewer, is dropped with no message. In the share branch the last five characters are cut off,
     * so "AB12345678SHARE" gives the serial "AB12345678".
     */
    private CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, final String result) {
            Log.i(TAG, "---->>>>onAnalyzeSuccess:" + result);

            if (null == result || result.length() <= 6)                        //当前识别结果不合法，则返回
                return;

            if (result.contains("SHARE")) {                                 //分享设备
                String mSN = result.substring(0, result.length() - 5);
                doOnShareBindDevice(mSN);
            } else {
                // The local lookup decides whether a server check is needed. A stored record with
                // a serial and own == 1 stops here with an "already added" tip. A missing record,
                // or one with any other own value such as a device shared with the user, falls
                // through to doOnCheckDevice, which gets result (here equal to mSN).
                String mSN = result;
                /**
                 * 添加设备之前先查询数据库中的数据，如果原先存在实例并且存在一条可用的数据，那么直接提示该设备已经添加了
                 * 如果一旦不存在实例或者存在的该设备是被分享给我们的，那么需要重新绑定该设备
                 */
                addSubscription(
                        UserBindEquipmentDBUtils.queryEquipmentInfo(mSN)
                                .subscribe(new Consumer<DeviceInfo>() {
                                    @Override
                                    public void accept(DeviceInfo info) throws Exception {
                                        if (info != null && info.getSn() != null && info.getOwn() == 1) {    //本地数据已经包含了设备信息并且该设备是用户添加的，那么提示用户不需要再添加
                                            Log.d(TAG, "本地数据设备存在并且是管理员!!!!!");
                                            // Closing the tip also finishes the activity, so the
                                            // user leaves the scan screen instead of scanning the
                                            // same code again.
                                            showTipDialog(getString(R.string.add_device_already), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismissDialog();
                                                    finish();
                                                }
                                            });
                                        } else {
                                            Log.d(TAG, "本地数据设备不存在~~~");
                                            doOnCheckDevice(result);                                 //检测该设备是否可以绑定
                                        }
                                    }
                                })
                );
            }
        }

        @Override
        public void onAnalyzeFailed() {
            Log.i(TAG, "---->>>>onAnalyzeFailed");
        }
    };
    /**
     * Camera scanner placed into fl_code_container by initCaptureFragment; it reports decoded text
     * through analyzeCallback.
     */
    private CaptureFragment captureFragment;
    /**
     * Overwritten from AccountConfig.getUseCheckCountry() before each add request and sent as the
     * first AddEquipment argument, so the initial "cn" never reaches a request.
     */
    private String devLanguage = "cn";                                  //默认为中文


    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_addequipment_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        // Binding must come before ImmersionBar and the toolbar setup, because toolbar stays null
        // until ButterKnife fills it.
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .titleBar(toolbar)
                .statusBarDarkFont(true, 0.2f)
                .init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.add_equipment_title));
        //替换扫描控件
        try {
            // A failure while creating or attaching the scanner is only printed, so the screen
            // still opens, just without a working camera view.
            initCaptureFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the scanner with the code_camera_layout layout, then attaches analyzeCallback;
     * commit schedules the replace rather than running it at once, so the callback is set on the
     * instance before it is shown.
     */
    private void initCaptureFragment() throws Exception {
        captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.code_camera_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_code_container, captureFragment).commit();

        captureFragment.setAnalyzeCallback(analyzeCallback);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * The flashlight follows the checkbox state after the click: checked turns it on, unchecked
     * turns it off. The manual-entry link opens EditEquipmentActivity with edit_type set to
     * DeviceInfoActivity.EDIT_ID and finishes this screen.
     */
    @OnClick({R.id.cb_hand_light, R.id.tv_print_id})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.cb_hand_light:
                if (cbHandLight.isChecked()) {
                    CodeUtils.isLightEnable(true);
                } else {
                    CodeUtils.isLightEnable(false);
                }
                break;
            case R.id.tv_print_id:
                intent = new Intent(this, EditEquipmentActivity.class);
                intent.putExtra("edit_type", DeviceInfoActivity.EDIT_ID);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Runs after super.onDestroy to close any loading or tip dialog left open by the request
     * paths, and calls unDisposable on the subscriptions added through addSubscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        unDisposable();
    }

    /**
     * 检测设备是否可以绑定到该账户上
     */
    private void doOnCheckDevice(final String sn) {
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        RequestManager.getInstance().equipmentCheck(AccountConfig.getUserSelectAddress() + "equipment/check", new EquipmentCheck(sn), new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object data) {
                EquipmentCheckObtain obtain = (EquipmentCheckObtain) data;
                doOnBindDeviceOperation(sn, obtain);
                PushHelper.register(AddEquipmentActivity.this);
            }

            @Override
            public void onResponseError(Throwable e) {
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
            }
        });
    }

    /**
     * Binds a device shared by another user through the partner-add endpoint. A stored country of
     * "中国" is normalised to "CN" and written back, so later reads already get CN. The request
     * carries the country, the serial, the login address, the local time zone value and the user
     * ID.
     */
    private void doOnShareBindDevice(final String sn) {
        devLanguage = AccountConfig.getUseCheckCountry();
        if (devLanguage.equals("中国")) {
            devLanguage = "CN";
            AccountConfig.setUseCheckCountry(devLanguage);
        }
        // An SN that fails NumberUtils.isValidSerial makes no request and shows an error toast.
        if (NumberUtils.isValidSerial(sn)) {
            initDialog();
            showBigLoadingProgress(getString(R.string.loading));
            RequestManager.getInstance().addEquipment(AccountConfig.getUserSelectAddress() + "equipment-user/partner/add", new AddEquipment(devLanguage, sn, AccountConfig.getUserLoginAddress(), DateUtils.getLocalTimeZoneValue(), AccountConfig.getProcessUserID()), new HttpResponseListener() {
                @Override
                public void onResponseSuccess(int code, Object data) {
                    AddEquipmentObtain obtain = (AddEquipmentObtain) data;
                    closeLoading();
                    // A null obtain only closes the loading; a null data list shows the message
                    // that HttpCode maps from the response code.
                    if (obtain != null) {
                        if (obtain.getData() != null) {
                            // Only the first device in the returned list is used. The activity
                            // finishes once the local save emits, whatever Boolean it reports.
                            DeviceInfo deviceInfo = obtain.getData().get(0);
                            if (deviceInfo != null) {
                                Log.d(TAG, "-->>分享添加成功");
                                addSubscription(
                                        UserBindEquipmentDBUtils.saveAndUpgradeEquipment(deviceInfo, null)
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) throws Exception {
                                                        finish();
                                                    }
                                                })
                                );
                            }
                        } else {
                            showTipDialog(HttpCode.getInstance(AddEquipmentActivity.this).getCodeString(obtain.getCode()));
                        }
                    }
                }

                @Override
                public void onResponseError(Throwable e) {
                    closeLoading();
                    showToast(getString(R.string.server_has_no_response));
                }
            });
        } else {
            Log.d(TAG, "请求服务器-->>未能识别设备");
            closeLoading();
            showToast(getString(R.string.add_device_error_tip));
        }
    }


    /**
     * 选择设备绑定后的操作
     */
    private void doOnBindDeviceOperation(final String sn, EquipmentCheckObtain obtain) {
        // Same CN normalisation as in doOnShareBindDevice; here devLanguage is used only by the
        // admin-add request below.
        devLanguage = AccountConfig.getUseCheckCountry();
        if (devLanguage.equals("中国")) {
            devLanguage = "CN";
            AccountConfig.setUseCheckCountry(devLanguage);
        }
        String mProductModel = AccountConfig.getUserProductModel();                 //当前产品状态呢
        /**
         * 如果查询的产品为正式设备，那么则跳转到相关的界面去执行相应的操作
         * 如果为量产，则需要在该界面做处理
         */
        if (mProductModel == null || !mProductModel.equals("product")) {                 //如果为正式产品，则跳转到设置wifi界面
            closeLoading();
            if (obtain != null) {
                if (obtain.getData() != null) {
                    if (obtain.getData().getType() != null) {
                        Intent intent = new Intent(this, WiFiSettingActivity.class);
                        intent.putExtra(WiFiSettingActivity.SCAN_EQUIPMENT_NAME, sn);
                        intent.putExtra("DEVICE_TYPE", obtain.getData().getType());
                        startActivity(intent);
                        finish();
                    }else {
                        showTipDialog(HttpCode.getInstance(AddEquipmentActivity.this).getCodeString(obtain.getCode()));
                    }
                }else {
                    showTipDialog(HttpCode.getInstance(AddEquipmentActivity.this).getCodeString(obtain.getCode()));
                }
            }
        } else {                                                                //如果为量产未绑定的设备，那么则直接绑定该用户
            // Uses the same AddEquipment arguments as the partner path but targets
            // equipment-user/admin/add.
            RequestManager.getInstance().addEquipment(AccountConfig.getUserSelectAddress() + "equipment-user/admin/add", new AddEquipment(devLanguage, sn, AccountConfig.getUserLoginAddress(), DateUtils.getLocalTimeZoneValue(), AccountConfig.getProcessUserID()), new HttpResponseListener() {
                @Override
                public void onResponseSuccess(int code, Object data) {
                    closeLoading();
                    AddEquipmentObtain obtain = (AddEquipmentObtain) data;
                    if (obtain != null) {
                        if (obtain.getData() != null) {
                            DeviceInfo deviceInfo = obtain.getData().get(0);
                            if (deviceInfo != null) {
                                addSubscription(
                                        UserBindEquipmentDBUtils.saveAndUpgradeEquipment(deviceInfo, null)
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) {
                                                        // Success is shown only after the local save emits,
                                                        // and closing the tip finishes the activity.
                                                        showTipDialog(getString(R.string.success), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                finish();
                                                            }
                                                        });
                                                    }
                                                })
                                );
                            }
                        } else {
                            showTipDialog(HttpCode.getInstance(AddEquipmentActivity.this).getCodeString(obtain.getCode()));
                        }
                    }
                }

                @Override
                public void onResponseError(Throwable e) {
                    closeLoading();
                    showToast(getString(R.string.server_has_no_response));
                }
            });
        }
    }

}
