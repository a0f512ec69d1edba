/*
 * Resets a forgotten password in two steps: the user enters an account (a phone number or an
 * email) and requests a verification code, then submits that code with a new password.
 * checkAddress validates only the account before the code request, while checkPostData also checks
 * the code length and the password length before the reset request. Both requests go through
 * RequestManager to paths built on AccountConfig.getUserSelectAddress(), and their callbacks show
 * a toast or a dialog mapped from the server code. A 60-second CountDownTimer, created in initView
 * and cancelled in onDestroy, locks the code button while it runs.
 */
package com.belvilix.wecsee.activities.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.CommonUtils;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.ForgetPassword;
import com.ralrilor.netlib.bean.account.ForgetPasswordObtain;
import com.ralrilor.netlib.bean.account.PostCode;
import com.ralrilor.netlib.bean.base.BaseObtainBean;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.ralrilor.netlib.utils.EncryptionUtils;
import com.ralrilor.netlib.utils.Md5;
import com.xw.repo.XEditText;

public class ForgotPasswordActivity extends BaseActivity {

    @BindView(R.id.et_print_identify)
    XEditText etPrintIdentify;
    @BindView(R.id.et_print_password)
    XEditText etPrintPassword;
    @BindView(R.id.btn_ok)
    Button btnSure;

    @BindView(R.id.et_print_name)
    XEditText etPrintName;

    @BindView(R.id.tv_getVerifyCode)
    TextView tvGetVerifyCode;       //获取验证码按钮

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Created once in initView; each code request calls start() on this same instance.
     */
    private GetVerifyCodeTimeCount getVerifyCodeTimeCount;  //获取验证码计时器

    @Override
    public int bindLayout() {
        return R.layout.activity_forgot_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.find_password));

        // Runs for 60000 ms with a tick every 1000 ms, and the button shows the whole seconds
        // left.
        getVerifyCodeTimeCount = new GetVerifyCodeTimeCount(60000, 1000);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @OnClick({R.id.tv_getVerifyCode, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_getVerifyCode:
                // A code request needs only a valid account; the code and the password are checked
                // when the reset is submitted.
                if (checkAddress())
                    getVerifyCode();
                break;
            case R.id.btn_ok:
                if (checkPostData()) {
                    doOnForgotPassword();
                }
                break;
        }
    }

    //获取验证码
    private void getVerifyCode() {

        // Returns before the timer starts, so a tap while offline leaves the button clickable.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.http_network_failed));
            return;
        }

        //计时器开始计时
        getVerifyCodeTimeCount.start();

        // Sends the trimmed account in a PostCode body. A reply with data counts as success;
        // otherwise HttpCode turns the reply's code into a message.
        RequestManager.getInstance().postCode(AccountConfig.getUserSelectAddress() + "user/postCode", new PostCode(etPrintName.getText().toString().trim()), new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int requestType, Object object) {
                BaseObtainBean obtain = (BaseObtainBean) object;
                // Null data means the server refused, and the returned code picks the text shown
                // in the tip dialog.
                if (obtain.getData() != null) {
                    showToast(getString(R.string.get_verify_code_success));
                } else {
                    showTipDialog(HttpCode.getInstance(ForgotPasswordActivity.this).getCodeString(obtain.getCode()));
                }
            }

            @Override
            public void onResponseError(Throwable throwable) {
                // Any request failure lands here; the countdown started above keeps running until
                // it ends.
                showToast(getString(R.string.server_has_no_response));
                throwable.printStackTrace();
            }
        });
    }

    private void doOnForgotPassword() {
        // All three inputs are trimmed, matching the values that checkPostData measured.
        String user = etPrintName.getText().toString().trim();
        String cap = etPrintIdentify.getText().toString().trim();
        String password = etPrintPassword.getText().toString().trim();
        // The loading indicator shows before the request, and both callbacks call closeLoading
        // first, so it is dismissed on any reply.
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));

        //驗證並重置密碼
        ForgetPassword forgetPassword = new ForgetPassword(user, Md5.md5(password), EncryptionUtils.Encrypt(cap));
        RequestManager.getInstance().forgetPassword(AccountConfig.getUserSelectAddress() + "user/verifyAndResetPassword", forgetPassword, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int requestType, Object object) {
                closeLoading();
                ForgetPasswordObtain obtain = (ForgetPasswordObtain) object;
                // A null result shows nothing. Non-null data means the reset worked and the screen
                // closes; otherwise the code's message is shown.
                if (obtain != null) {
                    if (obtain.getData() != null) {
                        ForgotPasswordActivity.this.finish();
                    } else {
                        showTipDialog(HttpCode.getInstance(ForgotPasswordActivity.this).getCodeString(obtain.getCode()));
                    }
                }
            }

            @Override
            public void onResponseError(Throwable throwable) {
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
            }
        });
    }

    //验证找回密码的输入信息是否符合规定
    private boolean checkPostData() {
        //用户名（手机或邮箱地址）
        String name = etPrintName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {      //账号不能为空
            showToast(getString(R.string.account_null));
            return false;
        }
        // An "@" anywhere selects the email rules; anything else must match the phone pattern.
        if (name.contains("@")) {     //邮箱有效范围内
            if (name.length() > 100) {
                showToast(getString(R.string.email_length_over));
                return false;
            }
            //email格式验证
            if (!CommonUtils.emailFormat(name)) {
                showToast(getString(R.string.not_valid_email));
                return false;
            }
            //验证码长度验证
            if (etPrintIdentify.getText().toString().trim().length() <= 4) {
                showToast(getString(R.string.not_valid_verify_code));
                return false;
            }
            if (!checkPassword(etPrintPassword)) {
                return false;
            }

        } else {  //手机号有效范围内
            if (!checkPhone(etPrintName)) {
                return false;
            }
            //验证码长度验证
            if (etPrintIdentify.getText().toString().trim().length() <= 4) {
                showToast(getString(R.string.not_valid_verify_code));
                return false;
            }
            if (!checkPassword(etPrintPassword)) {
                return false;
            }
        }
        return true;
    }


    //验证输入的账号是否符合规定
    private boolean checkAddress() {
        //用户名（手机或邮箱地址）
        String name = etPrintName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {      //账号不能为空
            showToast(getString(R.string.account_null));
            return false;
        }

        if (name.contains("@")) {     //邮箱有效范围内
            if (name.length() > 100) {
                showToast(getString(R.string.email_length_over));
                return false;
            }
            //email格式验证
            if (!CommonUtils.emailFormat(name)) {
                showToast(getString(R.string.not_valid_email));
                return false;
            }
        } else {                    //手机号有效范围内
            if (!checkPhone(etPrintName)) {
                return false;
            }
        }
        return true;
    }


    /**
     * matches() requires the whole text, not just part of it, to fit CommonUtils' phone pattern.
     */
    private boolean checkPhone(EditText editText) {
        //手机号格式验证
        if (!CommonUtils.getPhonePattern().matcher(editText.getText().toString()).matches()) {
            showToast(getString(R.string.not_valid_phone));
            return false;
        }
        return true;
    }

    private boolean checkPassword(EditText editText) {
        String passWord = editText.getText().toString().trim();
        if (TextUtils.isEmpty(passWord)) {  //密码为空
            showToast(getString(R.string.password_null));
            return false;
        }
        // The allowed length is 6 to 20 after trimming: "abcde" (5) and a 21-character entry fail,
        // while "abcdef" passes.
        if (passWord.length() < 6 || passWord.length() > 20) {
            showToast(getString(R.string.password_length_over));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from updating the button once the activity is
        // destroyed.
        getVerifyCodeTimeCount.cancel();
    }

    //获取验证码计时器
    private class GetVerifyCodeTimeCount extends CountDownTimer {

        private GetVerifyCodeTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程
            // Every tick reapplies the locked look; the label is whole seconds, so 59990 ms left
            // shows "59s ".
            tvGetVerifyCode.setClickable(false); //防止重复点击
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.white));
            tvGetVerifyCode.setBackgroundColor(getResources().getColor(R.color.darker_gray));
            tvGetVerifyCode.setText(millisUntilFinished / 1000 + "s ");
        }

        @Override
        public void onFinish() {//计时完成
            // Restores the label, colours, background and clickability that onTick changed.
            tvGetVerifyCode.setText(getString(R.string.get_identify));
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.user_green));
            tvGetVerifyCode.setBackgroundResource(R.drawable.textview_shape);
            tvGetVerifyCode.setClickable(true);
        }
    }
}
