/*
 * Shows one password field and an OK button that finishes with RESULT_OK and the trimmed text
 * under LOCK_PWD, which the caller receives in onActivityResult. Any other way out leaves the
 * result unset, and Android then reports RESULT_CANCELED.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Asks for the lock's unlock password during a door call and hands it back to the call screen as
 * the result extra LOCK_PWD (the call screen checks it and unlocks).
 */
public class DeviceLockPwdActivity extends BaseActivity {

    public static final String LOCK_PWD = "lockPwd";
    private EditText etLockPwd;

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_device_lock_pwd_layout;
    }

    @Override
    public void initView(View view) {
        // White status bar with dark icons; the toolbar is passed so it sits below the status bar.
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(findViewById(R.id.toolbar)).statusBarDarkFont(true, 0.2f).init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.device_unlock));
        etLockPwd = findViewById(R.id.et_lock_pwd);
        Button btnUnlock = findViewById(R.id.btn_lock_pwd_ok);
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Trimmed but not checked: an empty field still returns RESULT_OK with an empty
                // string.
                data.putExtra(LOCK_PWD, etLockPwd.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
    }
}
