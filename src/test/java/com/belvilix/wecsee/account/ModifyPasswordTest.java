/*
 * Logs in through the launcher, then builds the change-password screen directly and types the old
 * password, the new one and the new one again. Success is judged by the screen finishing with its
 * result code and by later logins through the launcher. A refusal is judged by the server's
 * message in the tip dialog.
 */
package com.belvilix.wecsee.account;

import com.belvilix.R;
import com.belvilix.wecsee.activities.userinfo.ModifyPasswordActivity;
import com.belvilix.wecsee.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.enterLogin;
import static com.belvilix.wecsee.TestSupport.logIn;
import static com.belvilix.wecsee.TestSupport.startLauncher;
import static com.belvilix.wecsee.TestSupport.tipDialogText;
import static com.belvilix.wecsee.TestSupport.type;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: changing the password after login (ModifyPasswordActivity, opened from the home screen
 * for result 901): afterwards the old password fails and the new one works.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {
    @Rule
    public final TestSupport.Api api = new TestSupport.Api();

    @Before
    public void setUp() {
        // The rule gives each test a fresh server, so the account is added before each one.
        api.server.addUser("gina@example.com", "oldpass1");
    }

    /** Logs in and changes the password on ModifyPasswordActivity. */
    private static ModifyPasswordActivity modify(String old, String changed) throws Exception {
        logIn("gina@example.com", "oldpass1");
        // Built straight from its class with no intent, the screen runs with the login state that
        // logIn just saved.
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.et_print_old, old);
        type(modify, R.id.et_print_password, changed);
        // Both new-password fields get the same text, so only the old password can fail.
        type(modify, R.id.et_sure_password, changed);
        click(modify, R.id.btn_ok);
        return modify;
    }

    @Test
    public void afterTheChangeOnlyTheNewPasswordLogsIn() throws Exception {
        ModifyPasswordActivity modify = modify("oldpass1", "newpass9");
        // The screen finishing marks success, and 901 is the result code it sets.
        waitFor(modify::isFinishing);
        assertEquals(901, shadowOf(modify).getResultCode());

        // The old password now draws the server's refusal.
        enterLogin(startLauncher(), "gina@example.com", "oldpass1");
        waitFor(() -> tipDialogText() != null);
        assertEquals("Wrong password", tipDialogText());

        logIn("gina@example.com", "newpass9");
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        // The new password is fine; only the old one is wrong.
        modify("notmine1", "newpass9");
        waitFor(() -> tipDialogText() != null);
        assertEquals("Wrong password", tipDialogText());
    }
}
