/*
 * Each test drives one form through a series of bad inputs and asserts the toast that each click
 * leaves. Each input is chosen so that the checks already shown pass and the next check fails.
 * Every message is compared against the app's own string resources, so the tests follow whatever
 * wording the resources hold. The last assertions show that nothing went through: the screen stays
 * open, or the server holds no code or account.
 */
package com.belvilix.wecsee.account;

import android.app.Activity;
import android.widget.CheckBox;

import com.belvilix.R;
import com.belvilix.wecsee.activities.userinfo.ForgotPasswordActivity;
import com.belvilix.wecsee.activities.userinfo.RegisterActivity;
import com.belvilix.wecsee.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.enterLogin;
import static com.belvilix.wecsee.TestSupport.next;
import static com.belvilix.wecsee.TestSupport.startLauncher;
import static com.belvilix.wecsee.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The account, password and code checks of the login, register and forgot-password forms: each
 * shows its message and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FormChecksTest {
    @Rule
    public final TestSupport.Api api = new TestSupport.Api();

    private static String toast() {
        // Only the latest toast is read, so each assertion must directly follow the click whose
        // message it checks.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginChecksTheAccountFormAndThePasswordLength() throws Exception {
        Activity login = startLauncher();
        // With nothing typed, the account check fails first.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.account_null), toast());
        // An account with an @ draws the email message; the next account, which has none, draws
        // the phone message.
        enterLogin(login, "anna@example", "secret12");
        assertEquals(login.getString(R.string.not_valid_email), toast());
        enterLogin(login, "12-34", "secret12");
        assertEquals(login.getString(R.string.not_valid_phone), toast());
        // A valid email with a five-character password leaves only the length check to fail.
        enterLogin(login, "anna@example.com", "12345");
        assertEquals(login.getString(R.string.password_length_over), toast());
        // No login went through.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerChecksTheCodeThePasswordsAndTheTerms() throws Exception {
        click(startLauncher(), R.id.btn_register);
        RegisterActivity register = next(RegisterActivity.class);

        type(register, R.id.et_print_name, "bad account");
        click(register, R.id.tv_getVerifyCode);
        assertEquals(register.getString(R.string.not_valid_phone), toast());
        // The account check stops the request before it is sent, so the server holds no code for
        // that account.
        assertNull(api.server.pendingCode("bad account"));

        type(register, R.id.et_print_name, "erik@example.com");
        // A four-digit code is refused by the form; the 12345 typed next gets past that check.
        type(register, R.id.et_print_identify, "1234");
        type(register, R.id.et_print_password, "newpass1");
        type(register, R.id.et_print_password_confirm, "newpass1");
        click(register, R.id.btn_ok);
        assertEquals(register.getString(R.string.not_valid_verify_code), toast());

        type(register, R.id.et_print_identify, "12345");
        // The terms box is still unticked, so the terms message comes next.
        click(register, R.id.btn_ok);
        assertEquals(register.getString(R.string.please_check_service), toast());

        ((CheckBox) register.findViewById(R.id.check_btn)).setChecked(true);
        // With the terms ticked and a five-digit code, only the differing confirmation is left to
        // fail.
        type(register, R.id.et_print_password_confirm, "newpass2");
        click(register, R.id.btn_ok);
        assertEquals(register.getString(R.string.password_is_not_the_same), toast());
        // userId answers 0 here, meaning no account was created for the address.
        assertEquals(0, api.server.userId("erik@example.com"));
    }

    @Test
    public void forgotPasswordChecksTheCodeAndTheNewPassword() throws Exception {
        click(startLauncher(), R.id.tv_forgot);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.et_print_name, "+8613800138000");
        // Three digits for the code draw the code message.
        type(forgot, R.id.et_print_identify, "123");
        type(forgot, R.id.et_print_password, "newpass1");
        click(forgot, R.id.btn_ok);
        assertEquals(forgot.getString(R.string.not_valid_verify_code), toast());

        // A six-digit code passes that check, and the emptied password is refused next.
        type(forgot, R.id.et_print_identify, "123456");
        type(forgot, R.id.et_print_password, "");
        click(forgot, R.id.btn_ok);
        assertEquals(forgot.getString(R.string.password_null), toast());
        // Nothing was reset.
        assertFalse(forgot.isFinishing());
    }
}
