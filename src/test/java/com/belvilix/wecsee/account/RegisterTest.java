/*
 * Walks one registration from start to end against a test API server. It gets a code for a
 * phone-style account, opens the terms screen for a result, sends the form, and then checks that a
 * new launcher comes back with its fields filled in. The terms result is checked on the terms
 * screen only. Success ends with the process user id matching the id the server gave the new
 * account.
 */
package com.belvilix.wecsee.account;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvilix.R;
import com.belvilix.wecsee.activities.userinfo.RegisterActivity;
import com.belvilix.wecsee.activities.userinfo.TermsOfServiceActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.next;
import static com.belvilix.wecsee.TestSupport.open;
import static com.belvilix.wecsee.TestSupport.startLauncher;
import static com.belvilix.wecsee.TestSupport.type;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static com.belvilix.wecsee.TestSupport.waitForHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: registering an account (code, terms, account) and logging in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final TestSupport.Api api = new TestSupport.Api();

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        click(startLauncher(), R.id.btn_register);
        RegisterActivity register = next(RegisterActivity.class);

        // A number with a leading + is accepted as a phone account.
        type(register, R.id.et_print_name, "+4915112345678");
        click(register, R.id.tv_getVerifyCode);
        // Waits until the server holds the code, which is typed into the form below.
        waitFor(() -> api.server.pendingCode("+4915112345678") != null);

        click(register, R.id.tv_check);
        ShadowActivity.IntentForResult terms = shadowOf(register).getNextStartedActivityForResult();
        // 111 is the request code the register screen uses for the terms screen.
        assertEquals(111, terms.requestCode);
        TermsOfServiceActivity termsScreen = open(TermsOfServiceActivity.class, terms.intent);
        click(termsScreen, R.id.btn_ok);
        // This result is not passed back to the register screen, so the form's box is ticked by
        // hand below.
        assertEquals(Activity.RESULT_OK, shadowOf(termsScreen).getResultCode());

        type(register, R.id.et_print_identify, api.server.pendingCode("+4915112345678"));
        type(register, R.id.et_print_password, "newpass1");
        type(register, R.id.et_print_password_confirm, "newpass1");
        ((CheckBox) register.findViewById(R.id.check_btn)).setChecked(true);
        click(register, R.id.btn_ok);
        // The register screen finishing marks the account as created.
        waitFor(register::isFinishing);

        // The login screen comes back with the new account and password filled in.
        Activity again = startLauncher();
        assertEquals("+4915112345678", ((EditText) again.findViewById(R.id.et_login_name)).getText().toString());
        // No password is typed, so the login uses what the screen filled in.
        click(again, R.id.btn_login);
        waitForHome(again);
        // The saved process user id is the server's id for the new account.
        assertEquals(api.server.userId("+4915112345678"), AccountConfig.getProcessUserID());
    }
}
