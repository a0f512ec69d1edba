/*
 * Lets the user set a new unlock password for one bound lock device and keeps the local device
 * record in step. The device SN and binding id arrive as intent extras in initParms. doBusiness
 * then reads the stored device record to remember its current app unlock key. Tapping OK validates
 * the input and sends the binding id and new password to the server. Only after the server returns
 * data is the local record's appUnlockKey changed from the remembered value to the new one, and
 * the screen closes once the user dismisses the success dialog.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.unlock.UnlockUpdateOpenPwd;
import com.ralrilor.netlib.bean.unlock.UnlockUpdateOpenPwdObtain;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 修改锁密码
 */
public class ModifyLockPasswordActivity extends BaseActivity {

    /**
     * Intent extra key for the device SN; the SN selects the local device record both when the old
     * key is read and when the new one is written.
     */
    public static String DEVICE_SN = "DEVICE_SN";//设备的SN号

    public static String BINDING_ID = "binding_id";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.et_info)
    EditText editText;

    @BindView(R.id.btn_ok)
    Button btnOk;

    private String sn;
    private String bindingId;

    private final String TAG = "ModifyLockPasswordActivity";


    /**
     * Filled by the asynchronous query in doBusiness and passed as the old value when the local
     * record is updated after a successful change.
     */
    private String oldAppUnlockKey = "";//旧的锁密码

    @Override
    public int bindLayout() {
        return R.layout.activity_modify_lock_password_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        if (getIntent() != null) {
            bindingId = getIntent().getStringExtra(BINDING_ID);
            sn = getIntent().getStringExtra(DEVICE_SN);
        }
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();

        setToolBarUp();
        setTooBarTitle(getString(R.string.modify_lock_password));
    }

    @Override
    public void doBusiness(Context mContext) {

        Disposable disposable = UserBindEquipmentDBUtils.queryEquipmentInfo(sn).subscribe(new Consumer<DeviceInfo>() {
            @Override
            public void accept(DeviceInfo deviceInfo) throws Exception {
                // A missing record leaves the initial value in place.
                if (deviceInfo != null)
                    oldAppUnlockKey = deviceInfo.getAppUnlockKey();
            }
        });
        // Registered so that unDisposable in onDestroy disposes this query along with the other
        // subscriptions.
        addSubscription(disposable);
    }


    @OnClick(R.id.btn_ok)
    public void onViewClicked() {
        checkEditInfo();
    }

    private void checkEditInfo() {
        // Surrounding whitespace is dropped, so input made only of spaces counts as empty and is
        // rejected.
        String editStr = editText.getText().toString().trim();
        if (editStr.isEmpty()) {
            showToast(getString(R.string.password_null));
            return;
        }

        // Checked before any loading dialog is shown, so an offline tap only produces a toast.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.http_network_failed));
            return;
        }

        //修改锁密码
        doOnModifyUnlockPassword(editStr);

    }

    private void doOnModifyUnlockPassword(final String newPwd) {
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        UnlockUpdateOpenPwd updateOpenPwd = new UnlockUpdateOpenPwd();
        updateOpenPwd.setBindingId(bindingId);
        updateOpenPwd.setNewPwd(newPwd);

        // The endpoint is the user's selected server address plus a fixed path, and the listener
        // receives either the parsed result or an error.
        RequestManager.getInstance().unlockUpdateOpenPwd(AccountConfig.getUserSelectAddress() + "unlock/updateOpenPwd", updateOpenPwd, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int what, Object result) {
                closeLoading();
                UnlockUpdateOpenPwdObtain updateObtain = (UnlockUpdateOpenPwdObtain) result;

                // A missing body or missing data is treated as failure, and the local record is
                // not touched.
                if (updateObtain == null || updateObtain.getData() == null) {
                    showTipDialog(getString(R.string.try_again));
                } else {

                    // Rewrites the appUnlockKey field of the record for this SN from the
                    // remembered old value to the new password; the emitted Boolean decides
                    // between the success and retry dialogs.
                    Disposable disposable = UserBindEquipmentDBUtils.upgradeEquipment(sn, "appUnlockKey", oldAppUnlockKey, newPwd).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {

                            if (aBoolean) {
                                // The activity finishes only when the user taps the success
                                // dialog, not as soon as the write completes.
                                showTipDialog(getString(R.string.modify_success), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissDialog();
                                        finish();
                                    }
                                });
                            } else showTipDialog(getString(R.string.try_again));

                        }
                    });
                    addSubscription(disposable);
                }
            }

            @Override
            public void onResponseError(Throwable e) {
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open and disposes the subscriptions registered through
        // addSubscription.
        dismissDialog();
        unDisposable();
    }
}
