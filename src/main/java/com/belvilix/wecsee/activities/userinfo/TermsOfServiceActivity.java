/*
 * Shows the terms of service under a white title bar, and its OK button is its only action: it
 * hands RESULT_OK back to the screen that started it and closes.
 */
package com.belvilix.wecsee.activities.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 服务条款: shows the terms; Accept closes the screen with RESULT_OK (RegisterActivity starts it
 * with request 111).
 */
public class TermsOfServiceActivity extends BaseActivity {

    @Override
    public void initParms(Bundle params) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_terms_of_service_layout;
    }

    @Override
    public void initView(View view) {
        // Tints the status bar white and lays the toolbar out below it; dark status text stays
        // readable on white, with the bar darkened by 0.2 where dark text is not supported.
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(findViewById(R.id.toolbar)).statusBarDarkFont(true, 0.2f).init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.terms_of_service));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish() so the caller's onActivityResult receives
                // it; leaving any other way without a result gives the caller RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
