/*
 * Lets the user view and overwrite two base addresses kept in AccountConfig: the user address,
 * which ForgotPasswordActivity prefixes to paths such as "user/postCode", and a TMS address.
 * doBusiness fills both fields from the stored values. Each button saves its field's raw text,
 * then shows and logs the value read back from AccountConfig.
 */
package com.belvilix.wecsee.activities.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.base.BaseObtainBean;
import com.xw.repo.XEditText;

public class InitApiActivity extends BaseActivity {
    @BindView(R.id.view_bar)
    View barView;
    @BindView(R.id.btn_init_tms)
    Button btnInitTMS;
    @BindView(R.id.btn_init_api)
    Button btnInitAPI;
    @BindView(R.id.et_init_api)
    XEditText etInitApi;
    @BindView(R.id.et_init_tms)
    XEditText etInitTMS;
    private BaseObtainBean obtainBean;


    @OnClick({R.id.btn_init_api, R.id.btn_init_tms})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_init_api:
                // Stored exactly as typed; because request URLs are built by appending a path, as
                // in address + "user/postCode", a value without a trailing slash joins straight
                // onto the path.
                AccountConfig.setUserSelectAddress(etInitApi.getText().toString());
                // Reads the value back from AccountConfig rather than from the field, so the toast
                // shows what was actually stored.
                ToastUtils.showToast(this, AccountConfig.getUserSelectAddress());
                Log.i(TAG, "address2---->>>" + AccountConfig.getUserSelectAddress());
                break;
            case R.id.btn_init_tms:
                AccountConfig.setTmsAddress(etInitTMS.getText().toString());
                ToastUtils.showToast(this, AccountConfig.getTmsAddress());
                Log.i(TAG, "tmsaddress2---->>>" + AccountConfig.getTmsAddress());

                break;
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_init_layout;
    }


    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        // Unlike the other screens, titleBar is given the root view passed in here, not a toolbar.
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(view).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    public void doBusiness(Context mContext) {
        // Prefills both fields with the stored addresses, so an edit starts from the current
        // values.
        etInitTMS.setText(AccountConfig.getTmsAddress());
        etInitApi.setText(AccountConfig.getUserSelectAddress());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
