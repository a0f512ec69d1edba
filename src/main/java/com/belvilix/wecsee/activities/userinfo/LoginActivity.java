/*
 * Password sign-in screen. The account field must hold an email (at most 100 characters, passing
 * the email format check) or a string matching the phone pattern, and the password must be 6 to 20
 * characters. The credentials are posted to "user/signin" under the user-selected server address.
 * A response with data stores the account name, resumes push and runs saveLoginData. saveLoginData
 * stores cloud-storage settings, the password, the bound-device list, account details and request
 * headers, then opens MainActivity and finishes. The response is kept in obtainBean so that a
 * VerifyAccountActivity result can replay saveLoginData with it. Stored credentials prefill the
 * fields, an intent flag can trigger automatic sign-in, and record-audio permission is requested
 * on start.
 */
package com.belvilix.wecsee.activities.userinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.belvilix.R;
import com.belvilix.wecsee.AppConfig;
import com.belvilix.wecsee.AppManager;
import com.belvilix.wecsee.GlobalApp;
import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.UserRecord;
import com.belvilix.wecsee.utils.CommonUtils;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.Login;
import com.ralrilor.netlib.bean.base.BaseObtainBean;
import com.ralrilor.netlib.config.NetConfig;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xw.repo.XEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.functions.Consumer;

/**
 *
 * 密码登录页
 * */
public class LoginActivity extends BaseActivity {

     //接下来需要驗證的一些信息
    private  BaseObtainBean obtainBean;
    /**
     * Intent extra key read in doBusiness: when true, sign-in starts without a tap, but only if
     * the prefilled fields pass checkPostData and the stored logout flag is false.
     */
    public static String AUTO_LOGIN="auto_login";

    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.tv_preferences)
    TextView tvPreferences;
    @BindView(R.id.view_bar)
    View barView;
    @BindView(R.id.tv_forgot)
    TextView tvForgot;
    @BindView(R.id.tv_init_api)
    TextView tvInitApi;
    @BindView(R.id.et_login_name)
    XEditText etLoginName;
    @BindView(R.id.et_login_password)
    XEditText etLoginPassword;
    @BindView(R.id.imageView)
    ImageView imageView;

    /**
     * Routes every bound click by view id. Sign-in runs only after checkPostData passes, and
     * imageView opens InitApiActivity only in dev mode; otherwise tapping it does nothing.
     */
    @OnClick({R.id.btn_login, R.id.btn_register,R.id.tv_forgot,R.id.tv_preferences,R.id.tv_init_api,R.id.imageView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login: {
                if (checkPostData()) {
                    doOnLogin();
                }
            }
            break;
            case R.id.btn_register: {
                startActivity(RegisterActivity.class);
            }
            break;
            case R.id.tv_forgot: {
                startActivity(ForgotPasswordActivity.class);
            }
            break;
            case R.id.tv_init_api: {
                startActivity(SelectCountryActivity.class);
            }
            break;
            case R.id.imageView: {
                if (AppConfig.isDevModel()) {
                    startActivity(InitApiActivity.class);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a country chosen in SelectCountryActivity
        // shows up here. Fields are overwritten only by non-empty stored values, so empty ones
        // leave the typed text in place.
        tvPreferences.setText(AccountConfig.getUseCheckCountryName());
        //根据轉換后的情況，自動輸入賬號密碼
        String userAddress = AccountConfig.getUserLoginAddress();
        String password = AccountConfig.getUserLoginPassword();
        if (!TextUtils.isEmpty(userAddress)) {
            etLoginName.setText(userAddress);
        }
        if (!TextUtils.isEmpty(password)) {
            etLoginPassword.setText(password);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //code从VerifyAccountActivity中返回来
        if(resultCode== VerifyAccountActivity.VERIFY_ACCOUNT_CODE){
            Log.d(TAG, "onActivityResult: 验证验证码成功,保存数据,回到首页");
            saveLoginData(obtainBean);
            return;
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        // Must run before any bound field is touched; doBusiness reads etLoginName and
        // etLoginPassword right after. titleBar(view) offsets the given root view below the status
        // bar.
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .titleBar(view)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    public void doBusiness(Context mContext) {
        String userAddress = AccountConfig.getUserLoginAddress();
        String password = AccountConfig.getUserLoginPassword();
        if (!TextUtils.isEmpty(userAddress)) {
            etLoginName.setText(userAddress);
        }
        if (!TextUtils.isEmpty(password)) {
            etLoginPassword.setText(password);
        }
        //表示是自動登陸
        boolean isAutoLogin=getIntent().getBooleanExtra(AUTO_LOGIN,false);
        if(isAutoLogin){
            if(checkPostData()&&!AccountConfig.getLogout()){
                doOnLogin();
            }
        }

        // Asked on each doBusiness call, independently of whether auto sign-in was started.
        doOnRequestPermission();
    }
    /**
     * 根据需要动态申请权限
     */
    private void doOnRequestPermission() {
        // requestEach emits one Permission per requested name. Only RECORD_AUDIO is requested, so
        // the name check below matches that single emission.
        addSubscription(new RxPermissions(this)
                .requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.name.equals(Manifest.permission.RECORD_AUDIO)) {
                            if (permission.granted) {
                                Log.i(TAG, "获取成功: 获取成功");
                            } else {
                                Log.i(TAG, "获取失败等处理: 获取失败等处理");
                                // On refusal, one listener only closes the dialog. The other
                                // closes it and calls this method again, which asks again, so the
                                // prompt repeats until access is granted or the user takes the
                                // dismiss-only choice.
                                showTipDialogCancelAndPositivePText(getString(R.string.permission_need_audio), getString(R.string.next_step), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismissDialog();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismissDialog();
                                        doOnRequestPermission();
                                    }
                                });
                            }
                        }
                    }
                }));
    }

    /**
     * 点击返回键后的逻辑处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出应用
            AppManager.getAppManager().AppExit();
            //直接消费返回键时间， 不调用系统的返回事件
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The offline check comes first, so no loading dialog is shown when there is no connection.
     * The selected address is concatenated directly with "user/signin", so it must already end
     * with "/".
     */
    private void doOnLogin() {
        Log.i(TAG, "doOnLogin:开始执行登录");
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.http_network_failed));
            return;
        }
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        Log.i(TAG, "url：" + AccountConfig.getUserSelectAddress() + "user/signin");
        final String address = etLoginName.getText().toString().trim();
        final String password = etLoginPassword.getText().toString().trim();

        RequestManager.getInstance().login(AccountConfig.getUserSelectAddress() + "user/signin", new Login(address, password), new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int tagID, Object object) {
                closeLoading();
                // Kept in the field for the verification path in onActivityResult. A null response
                // only closes the loading dialog and shows nothing, while a response without data
                // shows the message mapped from its server code.
                obtainBean = (BaseObtainBean) object;
                if (obtainBean != null) {
                    if (obtainBean.getData() != null) {
                        loginSuccess();
                    }else{
                        showTipDialog(HttpCode.getInstance(LoginActivity.this).getCodeString(obtainBean.getCode()));
                    }
                }

            }

            @Override
            public void onResponseError(Throwable error) {
                // Any transport or parsing failure collapses to one generic "no response" toast;
                // the error text only goes to the log.
                closeLoading();
                Log.i(TAG, "e.getMessage()---->>>" + error.getMessage());
                showToast(getString(R.string.server_has_no_response));
            }
        });
    }

    private void loginSuccess() {
        final String address = etLoginName.getText().toString().trim();
        // The address is saved before the record lookup so it is stored even if the later steps
        // stop early.
        AccountConfig.setUserLoginAddress(address);
        //恢復JPush推送
        JPushInterface.resumePush(GlobalApp.getAppContext());
        // The Boolean emitted by the record query is ignored; each emission simply moves on to
        // saveLoginData with the stored response.
        addSubscription(UserRecord.getInstance().queryUserRecordAddress(address)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        saveLoginData(obtainBean);
                    }
                }));
    }



    private void saveLoginData(final BaseObtainBean bean){
        hideSoftKeyboard();
        // bean must be non-null. Without data, the server code is turned into a message dialog and
        // nothing is saved.
        if (bean.getData() != null) {
            //设置亚马逊存储账号信息
            if (bean.getData().getCloud() != null) {
                // All five cloud settings are written before AWSUtils.init, so the init call sees
                // the new account values.
                AccountConfig.setAwsBucketName(bean.getData().getCloud().getAwsBucketName());
                AccountConfig.setAwsId(bean.getData().getCloud().getAwsAccessKeyId());
                AccountConfig.setAwsKey(bean.getData().getCloud().getAwsSecretAccessKey());
                AccountConfig.setAwsUrlHead(bean.getData().getCloud().getDomainName());
                AccountConfig.setAwsUrlBucketRegion(bean.getData().getCloud().getRegion());
                //初始化一遍配置
                AWSUtils.getInstance().init();
            }
            //存儲用戶绑定的设备信息
            if(bean.getData().getDeviceInfos() != null){
                //将登陆成功后的，赋予全局
                Log.d(TAG, "saveLoginData: 保存数据");
                // The password is stored only when a device list came back; without one this
                // branch is skipped, only a log line is written and the user stays on this screen.
                AccountConfig.setUserLoginPassword(etLoginPassword.getText().toString().trim());
                // Navigation waits for the device records to be written locally, so MainActivity
                // opens only after that save emits.
                addSubscription(UserBindEquipmentDBUtils.upgradeDeviceInfo(bean.getData().getDeviceInfos())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                //保存数据成功
                                AccountConfig.setLogout(false);
                                //保存用户登陆地址
                                UserRecord.getInstance().saveUserRecordAddress(etLoginName.getText().toString().trim());
                                // Without account info, the logout flag and saved address are
                                // still updated and MainActivity still opens, but the token and
                                // user-id headers keep their previous values.
                                if (bean.getData().getAccountInfo() != null) {
                                    //设置铃声模式
                                    AccountConfig.setUserProductModel(bean.getData().getAccountInfo().getAppleIRSound());
                                    AccountConfig.setUserLoginDetail(bean.getData().getAccountInfo().getDetails());
                                    AccountConfig.setProcessUserID(bean.getData().getAccountInfo().getUserID());
                                    //设置默认模式
                                    AccountConfig.setUserProductModel(bean.getData().getAccountInfo().getAppleIRSound());
                                    // Token and user id become request headers for later network
                                    // calls.
                                    NetConfig.setHeaderAppToken(bean.getData().getToken());
                                    NetConfig.setHeaderAppUserId(bean.getData().getAccountInfo().getUserID() + "");
                                }
                                //跳轉到首頁
                                Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(mIntent);
                                // Finishing removes the login screen so back from MainActivity
                                // does not return here.
                                finish();
                            }
                        }));
            }else{
                Log.i(TAG, "-->>设备信息解析错误1111111...");
            }
        }else{
            Log.i(TAG, "-->>服务器返回:"+bean.getCode());
            showTipDialog(HttpCode.getInstance(LoginActivity.this).getCodeString(bean.getCode()));
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    private boolean checkPostData() {
        String name = etLoginName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.account_null));
            return false;
        }
        if (name.contains("@")) {
            if (name.length() > 100) {
                showToast(getString(R.string.email_length_over));
                return false;
            }
            if (!CommonUtils.emailFormat(name)) {
                showToast(getString(R.string.not_valid_email));
                return false;
            }
        } else {
            // checkPhone reads the untrimmed text, so surrounding spaces ignored by the empty
            // check above still count against the phone pattern.
            if (!checkPhone(etLoginName)) {
                return false;
            }
        }
        if (!checkPassword(etLoginPassword)) {
            return false;
        }

        return true;
    }


    private boolean checkPhone(EditText contrllerView) {
        String phone = contrllerView.getText().toString();
        Pattern pattern = CommonUtils.getPhonePattern();
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches()) {
            showToast(getString(R.string.not_valid_phone));
            return false;
        }
        return true;
    }

    private boolean checkPassword(EditText contrllerView) {
        String password = contrllerView.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.password_null));
            return false;
        }
        // The bounds are inclusive of 6 and 20: a 5-character password is rejected, 6 and 20 pass,
        // and 21 is rejected. Length counts spaces because the text is not trimmed here, although
        // it is trimmed when sent.
        if ((password.length() < 6) || (password.length() > 20)) {
            showToast(getString(R.string.password_length_over));
            return false;
        }
        return true;
    }

    private void hideSoftKeyboard() {
        InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window's decor is not created yet; in that case
        // there is no keyboard to hide and the call is skipped.
        View view = getWindow().peekDecorView();
        if (view != null) {
            methodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unDisposable();
    }


}
