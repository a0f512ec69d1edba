/*
 * Reads a session number from the intent and shows name and key fields with a push box. On the add
 * button, it sends the escaped entry to the device over that session and reports the reply as a
 * toast. The request is an Rx subscription registered with addSubscription, and onDestroy calls
 * unDisposable after the base teardown. Only a reply of "0" closes the screen.
 */
package com.belvilix.wecsee.activities.notify;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.application.commands.NativeCommands;
import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.functions.Consumer;

/**
 * Adds a user to the door lock over the live session given in LOCK_USER_MANAGER_SESSION: the
 * name, the user's key and whether unlocking by this user sends a push go to the device with
 * command 'S', in the form the device lists its users
 * (&lt;NAME&gt;..&lt;/NAME&gt;&lt;KEY&gt;..&lt;/KEY&gt;&lt;BPUSH&gt;1|0&lt;/BPUSH&gt;). The device replies "0" when
 * the user was added, "1" when the name is empty or taken, "2" when the lock holds no more users.
 */
public class LockUserManagerAddActivity extends BaseActivity {
    public static final String LOCK_USER_MANAGER_SESSION = "lock_user_manager_session";
    private int session;
    private EditText etName;
    private EditText etKey;
    private CheckBox cbPush;

    @Override
    public void initParms(Bundle parms) {
        if (getIntent() != null) {
            // Without the extra the session stays 0, and the command is still sent with it.
            session = getIntent().getIntExtra(LOCK_USER_MANAGER_SESSION, 0);
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_lock_user_manager_add_layout;
    }

    @Override
    public void initView(View view) {
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(findViewById(R.id.toolbar)).statusBarDarkFont(true, 0.2f).init();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setToolBarUp();
        setTooBarTitle(getString(R.string.setting_lock_user_add));
        etName = findViewById(R.id.et_lock_user_name);
        etKey = findViewById(R.id.et_lock_user_key);
        cbPush = findViewById(R.id.cb_lock_user_push);
        Button btnAdd = findViewById(R.id.btn_lock_user_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnAddUser();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    private void doOnAddUser() {
        // Trimming means a name or key made only of spaces counts as empty and is refused before
        // anything is sent.
        String name = etName.getText().toString().trim();
        String key = etKey.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            showToast(getString(R.string.edit_isempty));
            return;
        }
        // Example: name A&B, key 12, box checked. The NAME element holds A&amp;B, KEY holds 12 and
        // BPUSH holds 1.
        String user = "<NAME>" + xml(name) + "</NAME><KEY>" + xml(key) + "</KEY><BPUSH>"
                + (cbPush.isChecked() ? "1" : "0") + "</BPUSH>";
        showBigLoadingProgress("");
        // The loading indicator is closed only inside accept, so it stays up until the device
        // answers.
        addSubscription(NativeCommands.instance().sendCommand('S', user, session).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                closeLoading();
                Log.i(TAG, "添加锁用户-->>" + s);
                // The literal comes first in each comparison, so a null reply falls through to the
                // generic failure toast instead of throwing.
                if ("0".equals(s)) {
                    showToast(getString(R.string.success));
                    finish();
                } else if ("1".equals(s)) {
                    showToast(getString(R.string.lock_user_name_taken));
                } else if ("2".equals(s)) {
                    showToast(getString(R.string.lock_user_full));
                } else {
                    showToast(getString(R.string.fail));
                }
            }
        }));
    }

    /**
     * The & is replaced first; otherwise the & in each &lt; and &gt; added afterwards would be
     * escaped again. Example: a<b becomes a&lt;b. Quotes are left unchanged.
     */
    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the subscription added in doOnAddUser.
        unDisposable();
    }
}
