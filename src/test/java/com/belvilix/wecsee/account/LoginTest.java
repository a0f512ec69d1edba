package com.belvilix.wecsee.account;

import android.app.Activity;

import com.belvilix.R;
import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.StartTest;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.UserBindEquipment;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.config.NetConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import standin.api.ApiServer;

import static com.belvilix.wecsee.account.AccountTestSupport.click;
import static com.belvilix.wecsee.account.AccountTestSupport.tipDialogShown;
import static com.belvilix.wecsee.account.AccountTestSupport.tipDialogText;
import static com.belvilix.wecsee.account.AccountTestSupport.type;
import static com.belvilix.wecsee.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 2: logging in on the login screen against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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

    /** Types the account and password on the login screen and presses Log in. */
    static void logIn(Activity login, String account, String password) throws Exception {
        type(login, R.id.et_login_name, account);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login);
    }

    /** Waits until the login screen opened the home screen (or failed with a dialog). */
    static void waitForHome(final Activity login) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing() || tipDialogText() != null;
            }
        });
        assertNull("login refused: " + tipDialogText(), tipDialogText());
        AccountTestSupport.started(login, MainActivity.class);
    }

    @Test
    public void loginSavesTheAccountDevicesTokenAndCloudAndOpensHome() throws Exception {
        int userId = api.addUser("anna@example.com", "secret12");
        api.bindFromDevice("D0001", userId, 1L);
        api.setCloud("pictures-bucket", "key-id", "key-secret", "127.0.0.1:9", "eu-west-1");

        Activity login = StartTest.startLauncher();
        logIn(login, "anna@example.com", "secret12");
        waitForHome(login);

        assertEquals("anna@example.com", AccountConfig.getUserLoginAddress());
        assertEquals(String.valueOf(userId), NetConfig.getHeaderAppUserId());
        assertFalse(NetConfig.getHeaderAppToken().isEmpty());
        assertEquals(userId, AccountConfig.getProcessUserID());
        assertEquals("pictures-bucket", AccountConfig.getAwsBucketName());
        assertEquals("eu-west-1", AccountConfig.getAwsBucketRegion());
        List<DeviceInfo> devices = UserBindEquipment.getInstance().queryAllBindEquipment();
        assertEquals(1, devices.size());
        assertEquals("D0001", devices.get(0).getSn());
        assertFalse(AccountConfig.getLogout());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        api.addUser("anna@example.com", "secret12");
        Activity login = StartTest.startLauncher();
        logIn(login, "anna@example.com", "wrong-pass");
        waitFor(tipDialogShown());
        assertEquals("Wrong password", tipDialogText());
        assertFalse(login.isFinishing());
        assertTrue(NetConfig.getHeaderAppToken().isEmpty());
    }
}
