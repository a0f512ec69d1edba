/*
 * Change-password screen. All three fields (old, new, confirm) must be 6 to 20 characters. Then
 * the device must be online and the trimmed new and confirm values must match. Only then is a
 * request posted to "user/updatePassword" under the selected server address, carrying the stored
 * login address, the old and new passwords and the stored user id. A response with data
 * unregisters push, returns result code 901 and closes the screen. A response without data shows
 * the message mapped from its server code.
 */
package com.belvilix.wecsee.activities.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.PushHelper;
import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.UpdatePassword;
import com.ralrilor.netlib.bean.account.UpdatePasswordObtain;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.xw.repo.XEditText;

/**
 * 用户修改密码
 *
 * */


public class ModifyPasswordActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_print_old)
    XEditText etPrintOld;
    @BindView(R.id.et_print_password)
    XEditText etPrintPassword;
    @BindView(R.id.et_sure_password)
    XEditText etSurePassword;
    @BindView(R.id.btn_ok)
    Button btnSure;

    @Override
    public void initParms(Bundle parms) {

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
        setTooBarTitle(getString(R.string.modify_password));
    }

    @Override
    public void setbackClick() {
        // The keyboard is hidden after the base back handling runs.
        super.setbackClick();
        hideSoftKeyboard();
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_modify_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @OnClick(R.id.btn_ok)
    public void onViewClicked() {
        // && stops at the first failing field, so only that field's toast appears. For example, an
        // empty old password hides any problem in the other two.
        if (checkPassword(etPrintOld) && checkPassword(etPrintPassword) && checkPassword(etSurePassword)) {
            doOnModifyPassword();
        }
    }

    private boolean checkPassword(EditText contrllerView) {
        String password = contrllerView.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.password_null));
            return false;
        }
        // Inclusive bounds: 6 and 20 characters pass, while 5 or 21 are rejected. The raw text is
        // measured, so spaces count.
        if ((password.length() < 6) || (password.length() > 20)) {
            showToast(getString(R.string.password_length_over));
            return false;
        }
        return true;
    }

    private void doOnModifyPassword() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.http_network_failed));
            return;
        }
        String newPassword = etPrintPassword.getText().toString().trim();
        String surePassword = etSurePassword.getText().toString().trim();
        // The comparison uses trimmed values, so "abc123 " and "abc123" are treated as equal here
        // even though the length check counted the space.
        if (!newPassword.equals(surePassword)) {
            showToast(getString(R.string.password_is_not_the_same));
            return;
        }

        // The loading dialog is only shown once every local check has passed, so failed checks
        // never leave it open.
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        RequestManager.getInstance().updatePassword(
                AccountConfig.getUserSelectAddress() + "user/updatePassword",
                new UpdatePassword(
                        AccountConfig.getUserLoginAddress(),
                        etPrintOld.getText().toString().trim(),
                        newPassword,
                        AccountConfig.getProcessUserID()
                ),
                new HttpResponseListener() {
                    @Override
                    public void onResponseSuccess(int tagID, Object object) {
                        closeLoading();
                        UpdatePasswordObtain result = (UpdatePasswordObtain)object;
                        // A null result only closes the loading dialog; the screen stays open with
                        // no message.
                        if(result != null){
                            if(result.getData() != null){
                                //取消push推送
                                PushHelper.unregister(ModifyPasswordActivity.this);
                                // 901 tells the caller the change succeeded, and it only arrives
                                // after push has been unregistered here.
                                setResult(901);
                                finish();
                            }else{
                                showTipDialog(HttpCode.getInstance(ModifyPasswordActivity.this).getCodeString(result.getCode()));
                            }
                        }
                    }

                    @Override
                    public void onResponseError(Throwable error) {
                        closeLoading();
                        // Every network or parsing failure shows the same generic toast and the
                        // screen stays open for another attempt.
                        showToast(getString(R.string.server_has_no_response));
                    }
                }
        );
    }


    /**
     * 隐藏输入键盘
     */
    private void hideSoftKeyboard() {
        InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView may return null before the window's decor exists; then there is nothing to
        // hide and the call is skipped.
        View view = getWindow().peekDecorView();
        if (view != null) {
            methodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
