/*
 * Drives the forgot-password screen, opened from the login screen's link, against a test API
 * server that holds one account. The outcome is proved by logging in through the launcher
 * afterwards. askForCode is the shared first half: it opens the screen, asks for a code and waits
 * until the server holds one. Each test then types either that code or a code that is certain to
 * differ from it.
 */
package com.belvilix.wecsee.account;

import android.app.Activity;

import com.belvilix.R;
import com.belvilix.wecsee.activities.userinfo.ForgotPasswordActivity;
import com.belvilix.wecsee.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.logIn;
import static com.belvilix.wecsee.TestSupport.next;
import static com.belvilix.wecsee.TestSupport.startLauncher;
import static com.belvilix.wecsee.TestSupport.tipDialogText;
import static com.belvilix.wecsee.TestSupport.type;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Job 4: resetting a forgotten password with a code (sent encrypted) and logging in with the new
 * one.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    @Rule
    public final TestSupport.Api api = new TestSupport.Api();

    @Before
    public void setUp() {
        // The rule gives each test a fresh server, so the account and its old password are added
        // again before every test.
        api.server.addUser("carl@example.com", "oldpass1");
    }

    private ForgotPasswordActivity askForCode() throws Exception {
        Activity login = startLauncher();
        click(login, R.id.tv_forgot);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.et_print_name, "carl@example.com");
        click(forgot, R.id.tv_getVerifyCode);
        // The request reaches the server only as the main looper runs, so the test waits until the
        // server holds a pending code for the account.
        waitFor(() -> api.server.pendingCode("carl@example.com") != null);
        return forgot;
    }

    @Test
    public void resetThenLogInWithTheNewPassword() throws Exception {
        ForgotPasswordActivity forgot = askForCode();
        type(forgot, R.id.et_print_identify, api.server.pendingCode("carl@example.com"));
        type(forgot, R.id.et_print_password, "newpass2");
        click(forgot, R.id.btn_ok);
        // The screen finishing is the sign of a successful reset; logIn then fails the test if the
        // new password is refused.
        waitFor(forgot::isFinishing);
        logIn("carl@example.com", "newpass2");
    }

    @Test
    public void aWrongCodeIsRefusedAndKeepsThePassword() throws Exception {
        ForgotPasswordActivity forgot = askForCode();
        String code = api.server.pendingCode("carl@example.com");
        // Picks a six-digit code that is certain to be wrong: if the server's code is 999999 it
        // types 999998, otherwise it types 999999.
        type(forgot, R.id.et_print_identify, code.equals("999999") ? "999998" : "999999");
        type(forgot, R.id.et_print_password, "newpass2");
        click(forgot, R.id.btn_ok);
        waitFor(() -> tipDialogText() != null);
        // The text is the server's refusal, shown in the tip dialog.
        assertEquals("Wrong or expired verification code", tipDialogText());
        // The password was left unchanged, so the old one still reaches the home screen.
        logIn("carl@example.com", "oldpass1");
    }
}
