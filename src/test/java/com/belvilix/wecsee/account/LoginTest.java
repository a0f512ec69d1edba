package com.belvilix.wecsee.account;

import android.app.Activity;

import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.UserBindEquipment;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.config.NetConfig;
import com.ralrilor.netlib.utils.EncryptionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.api.ApiServer;

import static com.belvilix.wecsee.TestSupport.enterLogin;
import static com.belvilix.wecsee.TestSupport.logIn;
import static com.belvilix.wecsee.TestSupport.startApi;
import static com.belvilix.wecsee.TestSupport.startLauncher;
import static com.belvilix.wecsee.TestSupport.tipDialogText;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 2: logging in on the login screen against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ApiServer api;

    @Before
    public void setUp() {
        api = startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void loginSavesTheAccountDevicesTokenAndCloudAndOpensHome() throws Exception {
        int userId = api.addUser("anna@example.com", "secret12");
        api.bindFromDevice("D0001", userId);
        api.setCloud("pictures-bucket", "key-id", "key-secret", "127.0.0.1:9", "eu-west-1");

        logIn("anna@example.com", "secret12");

        assertEquals("anna@example.com", AccountConfig.getUserLoginAddress());
        assertEquals(String.valueOf(userId), NetConfig.getHeaderAppUserId());
        assertFalse(NetConfig.getHeaderAppToken().isEmpty());
        assertEquals(userId, AccountConfig.getProcessUserID());
        assertEquals("pictures-bucket", AccountConfig.getAwsBucketName());
        assertEquals("eu-west-1", AccountConfig.getAwsBucketRegion());
        List<DeviceInfo> devices = UserBindEquipment.getInstance().queryAllBindEquipment();
        assertEquals(1, devices.size());
        assertEquals("D0001", devices.get(0).getSn());
        assertEquals("DID-D0001", EncryptionUtils.Decrypt(devices.get(0).getDid()));
        assertFalse(AccountConfig.getLogout());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        api.addUser("anna@example.com", "secret12");
        Activity login = startLauncher();
        enterLogin(login, "anna@example.com", "wrong-pass");
        waitFor(() -> tipDialogText() != null);
        assertEquals("Wrong password", tipDialogText());
        assertFalse(login.isFinishing());
        assertTrue(NetConfig.getHeaderAppToken().isEmpty());
    }
}
