package com.belvilix.wecsee.account;

import android.app.Activity;
import android.widget.CheckBox;

import com.belvilix.R;
import com.belvilix.wecsee.StartTest;
import com.belvilix.wecsee.activities.userinfo.RegisterActivity;
import com.belvilix.wecsee.activities.userinfo.TermsOfServiceActivity;
import com.belvilix.wecsee.config.AccountConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import standin.api.ApiServer;

import static com.belvilix.wecsee.account.AccountTestSupport.click;
import static com.belvilix.wecsee.account.AccountTestSupport.finishing;
import static com.belvilix.wecsee.account.AccountTestSupport.next;
import static com.belvilix.wecsee.account.AccountTestSupport.type;
import static com.belvilix.wecsee.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: registering an account (code, terms, account) and logging in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private ApiServer api;

    @Before
    public void setUp() {
        api = ApiServer.start(0);
        AccountConfig.setUserSelectAddress(api.baseUrl());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        Activity login = StartTest.startLauncher();
        click(login, R.id.btn_register);
        final RegisterActivity register = next(login, RegisterActivity.class);

        type(register, R.id.et_print_name, "+4915112345678");
        click(register, R.id.tv_getVerifyCode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api.pendingCode("+4915112345678") != null;
            }
        });

        click(register, R.id.tv_check);
        ShadowActivity.IntentForResult terms = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(111, terms.requestCode);
        assertEquals(TermsOfServiceActivity.class.getName(), terms.intent.getComponent().getClassName());
        TermsOfServiceActivity termsScreen = Robolectric.buildActivity(TermsOfServiceActivity.class, terms.intent).setup().get();
        click(termsScreen, R.id.btn_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(termsScreen).getResultCode());

        type(register, R.id.et_print_identify, api.pendingCode("+4915112345678"));
        type(register, R.id.et_print_password, "newpass1");
        type(register, R.id.et_print_password_confirm, "newpass1");
        ((CheckBox) register.findViewById(R.id.check_btn)).setChecked(true);
        click(register, R.id.btn_ok);
        waitFor(finishing(register));

        // The login screen comes back with the new account and password filled in.
        Activity again = StartTest.startLauncher();
        assertEquals("+4915112345678", ((android.widget.EditText) again.findViewById(R.id.et_login_name)).getText().toString());
        click(again, R.id.btn_login);
        LoginTest.waitForHome(again);
        assertEquals(api.userId("+4915112345678"), AccountConfig.getProcessUserID());
    }
}
