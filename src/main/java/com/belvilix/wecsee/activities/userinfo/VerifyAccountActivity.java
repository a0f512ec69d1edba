package com.belvilix.wecsee.activities.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.CheckVerify;
import com.ralrilor.netlib.bean.account.CheckVerifyObtain;
import com.ralrilor.netlib.bean.account.PostCode;
import com.ralrilor.netlib.bean.base.BaseObtainBean;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.ralrilor.netlib.utils.EncryptionUtils;
import com.xw.repo.XEditText;

/**
 * 验证账号: a code is sent to the account (user/postCode) and checked by the server
 * (user/checkVerify, the code encrypted like the reset code). On success the screen closes with
 * VERIFY_ACCOUNT_CODE, on which LoginActivity saves the login it held back.
 * The account comes as the extra EXTRA_ACCOUNT, or is the saved login account.
 */
public class VerifyAccountActivity extends BaseActivity {
    public static final int VERIFY_ACCOUNT_CODE = 801;
    public static final String EXTRA_ACCOUNT = "account";

    private String account;
    private XEditText etPrintIdentify;

    @Override
    public void initParms(Bundle params) {
        account = params == null ? null : params.getString(EXTRA_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            account = AccountConfig.getUserLoginAddress();
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_verify_account_layout;
    }

    @Override
    public void initView(View view) {
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(findViewById(R.id.toolbar)).statusBarDarkFont(true, 0.2f).init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.verify_account));
        ((TextView) findViewById(R.id.tv_account)).setText(getString(R.string.verify_account_tip, account));
        etPrintIdentify = (XEditText) findViewById(R.id.et_print_identify);
        findViewById(R.id.tv_getVerifyCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnVerify();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    private void getVerifyCode() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.http_network_failed));
            return;
        }
        RequestManager.getInstance().postCode(AccountConfig.getUserSelectAddress() + "user/postCode", new PostCode(account), new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object object) {
                BaseObtainBean obtain = (BaseObtainBean) object;
                if (obtain.getData() != null) {
                    showToast(getString(R.string.get_verify_code_success));
                } else {
                    showTipDialog(HttpCode.getInstance(VerifyAccountActivity.this).getCodeString(obtain.getCode()));
                }
            }

            @Override
            public void onResponseError(Throwable error) {
                showToast(getString(R.string.server_has_no_response));
            }
        });
    }

    private void doOnVerify() {
        String code = etPrintIdentify.getText().toString().trim();
        if (code.length() <= 4) {
            showToast(getString(R.string.not_valid_verify_code));
            return;
        }
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.http_network_failed));
            return;
        }
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        RequestManager.getInstance().checkVerify(AccountConfig.getUserSelectAddress() + "user/checkVerify", new CheckVerify(account, EncryptionUtils.Encrypt(code)), new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object object) {
                closeLoading();
                CheckVerifyObtain obtain = (CheckVerifyObtain) object;
                if (obtain.getData() != null) {
                    setResult(VERIFY_ACCOUNT_CODE);
                    finish();
                } else {
                    showTipDialog(HttpCode.getInstance(VerifyAccountActivity.this).getCodeString(obtain.getCode()));
                }
            }

            @Override
            public void onResponseError(Throwable error) {
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
            }
        });
    }
}
