package com.belvilix.wecsee.account;

import android.app.Activity;

import com.belvilix.R;
import com.belvilix.wecsee.StartTest;
import com.belvilix.wecsee.activities.userinfo.ModifyPasswordActivity;
import com.belvilix.wecsee.config.AccountConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

import static com.belvilix.wecsee.account.AccountTestSupport.click;
import static com.belvilix.wecsee.account.AccountTestSupport.finishing;
import static com.belvilix.wecsee.account.AccountTestSupport.tipDialogShown;
import static com.belvilix.wecsee.account.AccountTestSupport.tipDialogText;
import static com.belvilix.wecsee.account.AccountTestSupport.type;
import static com.belvilix.wecsee.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: changing the password after login (ModifyPasswordActivity, opened from the home screen
 * for result 901): afterwards the old password fails and the new one works.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {
    private ApiServer api;

    @Before
    public void setUp() {
        api = ApiServer.start(0);
        AccountConfig.setUserSelectAddress(api.baseUrl());
        api.addUser("gina@example.com", "oldpass1");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void afterTheChangeOnlyTheNewPasswordLogsIn() throws Exception {
        Activity login = StartTest.startLauncher();
        LoginTest.logIn(login, "gina@example.com", "oldpass1");
        LoginTest.waitForHome(login);

        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.et_print_old, "oldpass1");
        type(modify, R.id.et_print_password, "newpass9");
        type(modify, R.id.et_sure_password, "newpass9");
        click(modify, R.id.btn_ok);
        waitFor(finishing(modify));
        assertEquals(901, shadowOf(modify).getResultCode());

        Activity oldLogin = StartTest.startLauncher();
        LoginTest.logIn(oldLogin, "gina@example.com", "oldpass1");
        waitFor(tipDialogShown());
        assertEquals("Wrong password", tipDialogText());

        Activity newLogin = StartTest.startLauncher();
        LoginTest.logIn(newLogin, "gina@example.com", "newpass9");
        LoginTest.waitForHome(newLogin);
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        Activity login = StartTest.startLauncher();
        LoginTest.logIn(login, "gina@example.com", "oldpass1");
        LoginTest.waitForHome(login);

        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.et_print_old, "notmine1");
        type(modify, R.id.et_print_password, "newpass9");
        type(modify, R.id.et_sure_password, "newpass9");
        click(modify, R.id.btn_ok);
        waitFor(tipDialogShown());
        assertEquals("Wrong password", tipDialogText());
    }
}
