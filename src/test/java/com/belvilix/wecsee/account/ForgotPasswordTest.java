package com.belvilix.wecsee.account;

import android.app.Activity;

import com.belvilix.R;
import com.belvilix.wecsee.StartTest;
import com.belvilix.wecsee.activities.userinfo.ForgotPasswordActivity;
import com.belvilix.wecsee.config.AccountConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.api.ApiServer;

import static com.belvilix.wecsee.account.AccountTestSupport.click;
import static com.belvilix.wecsee.account.AccountTestSupport.finishing;
import static com.belvilix.wecsee.account.AccountTestSupport.next;
import static com.belvilix.wecsee.account.AccountTestSupport.tipDialogShown;
import static com.belvilix.wecsee.account.AccountTestSupport.tipDialogText;
import static com.belvilix.wecsee.account.AccountTestSupport.type;
import static com.belvilix.wecsee.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Job 4: resetting a forgotten password with a code (sent encrypted) and logging in with the new
 * one.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private ApiServer api;

    @Before
    public void setUp() {
        api = ApiServer.start(0);
        AccountConfig.setUserSelectAddress(api.baseUrl());
        api.addUser("carl@example.com", "oldpass1");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private ForgotPasswordActivity askForCode() throws Exception {
        Activity login = StartTest.startLauncher();
        click(login, R.id.tv_forgot);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.et_print_name, "carl@example.com");
        click(forgot, R.id.tv_getVerifyCode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api.pendingCode("carl@example.com") != null;
            }
        });
        return forgot;
    }

    @Test
    public void resetThenLogInWithTheNewPassword() throws Exception {
        ForgotPasswordActivity forgot = askForCode();
        type(forgot, R.id.et_print_identify, api.pendingCode("carl@example.com"));
        type(forgot, R.id.et_print_password, "newpass2");
        click(forgot, R.id.btn_ok);
        waitFor(finishing(forgot));

        Activity login = StartTest.startLauncher();
        LoginTest.logIn(login, "carl@example.com", "newpass2");
        LoginTest.waitForHome(login);
    }

    @Test
    public void aWrongCodeIsRefusedAndKeepsThePassword() throws Exception {
        ForgotPasswordActivity forgot = askForCode();
        String code = api.pendingCode("carl@example.com");
        type(forgot, R.id.et_print_identify, code.equals("999999") ? "999998" : "999999");
        type(forgot, R.id.et_print_password, "newpass2");
        click(forgot, R.id.btn_ok);
        waitFor(tipDialogShown());
        assertEquals("Wrong or expired verification code", tipDialogText());

        Activity login = StartTest.startLauncher();
        LoginTest.logIn(login, "carl@example.com", "oldpass1");
        LoginTest.waitForHome(login);
    }
}
