/*
 * Registration screen where the account is either an email address or a phone number. Tapping the
 * verify-code label runs checkAddress, then getVerifyCode. That starts a 60-second countdown which
 * locks the label, and posts the account to user/signupCode. Tapping OK runs checkPostData, then
 * doOnRegister. That sends the account, the MD5 of the password and the code to user/register; on
 * success it stores the account and password in AccountConfig and closes the screen. The countdown
 * timer is created in initView, shared by getVerifyCode and onDestroy, and cancelled in onDestroy.
 */
package com.belvilix.wecsee.activities.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.UserRecord;
import com.belvilix.wecsee.utils.CommonUtils;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.Register;
import com.ralrilor.netlib.bean.account.RegisterObtain;
import com.ralrilor.netlib.bean.account.SignUpCode;
import com.ralrilor.netlib.bean.base.BaseObtainBean;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.ralrilor.netlib.utils.Md5;
import com.xw.repo.XEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.vov.vitamio.utils.Log;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.btn_ok)
  Button btnSure;
  @BindView(R.id.et_print_name)
  XEditText etPrintName;
  @BindView(R.id.et_print_identify)
  XEditText etPrintIdentify;
  @BindView(R.id.et_print_password)
  XEditText etPrintPassword;
  @BindView(R.id.et_print_password_confirm)
  XEditText etPrintPasswordConfirm;
  @BindView(R.id.tv_getVerifyCode)
  TextView tvGetVerifyCode;
  @BindView(R.id.check_btn)
  CheckBox checkBtn;
  @BindView(R.id.tv_check)
  TextView tvCheck;
  /**
   * Created in initView, started on each code request and cancelled in onDestroy.
   */
  private GetVerifyCodeTimeCount getVerifyCodeTimeCount;

  @Override public int bindLayout() {
    return R.layout.activity_register_layout;
  }

  @Override public View bindView() {
    return null;
  }

  @Override public void initParms(Bundle parms) {

  }

  @Override public void initView(View view) {
    // Must run before ImmersionBar and setToolBarUp, since both use toolbar, which is null until
    // bound.
    ButterKnife.bind(this);
    ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(toolbar).statusBarDarkFont(true, 0.2f)
        .init();
    setToolBarUp();
    setTooBarTitle(getString(R.string.register));
    // 60000 ms total with 1000 ms ticks, so the label counts down from about 60s to 1s.
    getVerifyCodeTimeCount = new GetVerifyCodeTimeCount(60000, 1000);
  }

  @Override public void doBusiness(Context mContext) {

  }

  /**
   * The three clickable ids share this handler, and the clicked view's id picks the branch.
   */
  @OnClick({ R.id.btn_ok, R.id.tv_getVerifyCode,R.id.tv_check}) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_getVerifyCode:
        if (checkAddress())
          getVerifyCode();
        break;
      case R.id.btn_ok:
        if (checkPostData())
          doOnRegister();
        break;
      case R.id.tv_check:
         // Opens the terms screen for a result under request code 111.
         startActivityForResult(new Intent(RegisterActivity.this,TermsOfServiceActivity.class),111);
        break;
      default:
        break;
    }
  }

  private void getVerifyCode() {
    if (!NetworkUtil.isNetworkConnected(this)) {
      showToast(getString(R.string.http_network_failed));
      return;
    }
    // The countdown starts before the request, so the label stays locked for 60 s even if the
    // server fails; the network check above keeps offline taps from locking it.
    getVerifyCodeTimeCount.start();
    SignUpCode signUpCode = new SignUpCode(etPrintName.getText().toString().trim());
    RequestManager.getInstance()
        .signUpCode(AccountConfig.getUserSelectAddress() + "user/signupCode", signUpCode,
            new HttpResponseListener() {
              @Override public void onResponseSuccess(int requestCode, Object obj) {
                BaseObtainBean baseObtainBean = (BaseObtainBean) obj;
                // Null data is treated as failure, and the response code is turned into a message
                // by HttpCode.
                if (baseObtainBean.getData() != null) {
                  showToast(getString(R.string.get_verify_code_success));
                } else {

                  showTipDialog(HttpCode.getInstance(RegisterActivity.this).getCodeString(baseObtainBean.getCode()));
                }
              }

              @Override public void onResponseError(Throwable e) {
                Log.i(TAG, "===e.getMessage===" + e.getMessage());
                showToast(getString(R.string.server_has_no_response));
                e.printStackTrace();
              }
            });
  }

  private void doOnRegister() {
    if (!NetworkUtil.isNetworkConnected(this)) {
      showToast(getString(R.string.http_network_failed));
      return;
    }
    // The terms box is checked only here, after checkPostData has passed, so field errors are
    // reported first.
    if (!checkBtn.isChecked()){
      showToast(getString(R.string.please_check_service));
      return;
    }
    final String name = etPrintName.getText().toString().trim();
    final String password = etPrintPassword.getText().toString().trim();
    String passwordConfirm = etPrintPasswordConfirm.getText().toString().trim();
    // Compares the trimmed values, so "abc123 " and "abc123" count as equal.
    if (!password.equals(passwordConfirm)) {
      showToast(getString(R.string.password_is_not_the_same));
      return;
    }
    String identifyCode = etPrintIdentify.getText().toString().trim();
    // The loading dialog opens before the request, and both callbacks close it.
    initDialog();
    showBigLoadingProgress(getString(R.string.loading));

    Register register = new Register();
    register.setAccount(name);
    // Only the MD5 digest of the password is sent; the plain text is kept in the final local for
    // saving on success.
    register.setPassword(Md5.md5(password));
    register.setCheck(identifyCode);
    register.setUserName("");

    RequestManager.getInstance()
        .register(AccountConfig.getUserSelectAddress() + "user/register", register,
            new HttpResponseListener() {
              @Override public void onResponseSuccess(int requestCode, Object obj) {
                RegisterObtain resultRegister = (RegisterObtain) obj;
                closeLoading();
                // A null response closes the loading dialog and leaves the screen open without a
                // message.
                if (resultRegister != null) {
                  if (resultRegister.getData() != null) {
                    // Saves the account and unhashed password for the next login and records the
                    // account, then returns to the previous screen.
                    AccountConfig.setUserLoginAddress(name);
                    AccountConfig.setUserLoginPassword(password);
                    UserRecord.getInstance().saveUserRecordAddress(name);

                    finish();
                  } else {
                    showTipDialog(HttpCode.getInstance(RegisterActivity.this).getCodeString(resultRegister.getCode()));
                  }
                }
              }

              @Override public void onResponseError(Throwable e) {
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
              }
            });
  }

  /**
   * Repeats the account rules of checkAddress, then requires a code longer than 4 characters
   * ("1234" fails, "12345" passes) and a 6 to 20 character password in both password fields.
   */
  private boolean checkPostData() {
    final String name = etPrintName.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      showToast(getString(R.string.account_null));
      return false;
    }
    // An '@' selects the email rules: at most 100 characters and a match for
    // CommonUtils.emailFormat. Any other text must match the phone pattern.
    if (name.contains("@")) {
      if (name.length() > 100) {
        showToast(getString(R.string.email_length_over));
        return false;
      }
      if (!CommonUtils.emailFormat(name)) {
        showToast(getString(R.string.not_valid_email));
        return false;
      }
      String identifyCode = etPrintIdentify.getText().toString().trim();
      if (identifyCode.length() <= 4) {
        showToast(getString(R.string.not_valid_verify_code));
        return false;
      }
    } else {
      if (!checkPhone(etPrintName)) return false;
      String identifyCode = etPrintIdentify.getText().toString().trim();
      if (identifyCode.length() <= 4) {
        showToast(getString(R.string.not_valid_verify_code));
        return false;
      }
    }
    if (!checkPassword(etPrintPassword)) return false;
    if (!checkPassword(etPrintPasswordConfirm)) return false;
    return true;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Stops pending ticks so they do not update the label after the activity is destroyed.
    getVerifyCodeTimeCount.cancel();
  }

  /**
   * Inner class so each tick can update the activity's verify-code label directly.
   */
  private class GetVerifyCodeTimeCount extends CountDownTimer {

    private GetVerifyCodeTimeCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override public void onTick(long millisUntilFinished) {
      // Set on every tick, so the label stays unclickable for the whole countdown.
      tvGetVerifyCode.setClickable(false);
      tvGetVerifyCode.setTextColor(getResources().getColor(R.color.white));
      tvGetVerifyCode.setBackgroundColor(getResources().getColor(R.color.darker_gray));
      // Integer division of the remaining time; for example, 45300 ms shows "45s ".
      tvGetVerifyCode.setText(millisUntilFinished / 1000 + "s ");
    }

    /**
     * Restores the label text, colors, background and clickability, so a new code can be
     * requested.
     */
    @Override public void onFinish() {
      tvGetVerifyCode.setText(getString(R.string.get_identify));
      tvGetVerifyCode.setTextColor(getResources().getColor(R.color.user_green));
      tvGetVerifyCode.setBackgroundResource(R.drawable.textview_shape);
      tvGetVerifyCode.setClickable(true);
    }
  }

  /**
   * Checks only the account, which is all the code request needs.
   */
  private boolean checkAddress(){
      final String name = etPrintName.getText().toString().trim();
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
          if (!checkPhone(etPrintName)) return false;
      }
      return true;
  }

  private boolean checkPhone(EditText etPrint) {
    Pattern phonePattern = CommonUtils.getPhonePattern();
    // matches() tests the whole untrimmed text, so a leading or trailing space makes a phone
    // number fail here.
    Matcher matcher = phonePattern.matcher(etPrint.getText().toString());
    if (!matcher.matches()) {
      showToast(getString(R.string.not_valid_phone));
      return false;
    }
    return true;
  }

  private boolean checkPassword(EditText etPrint) {
    String password = etPrint.getText().toString().trim();
    if (TextUtils.isEmpty(password)) {
      showToast(getString(R.string.password_null));
      return false;
    }
    // The trimmed length must be 6 to 20 inclusive, so 5 or 21 characters are rejected.
    if (password.length() < 6 || password.length() > 20) {
      showToast(getString(R.string.password_length_over));
      return false;
    }
    return true;
  }
}
