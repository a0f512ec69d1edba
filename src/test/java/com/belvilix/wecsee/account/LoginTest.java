package com.belvilix.wecsee.account;

import android.app.Activity;

import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.UserBindEquipment;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.config.NetConfig;
import com.ralrilor.netlib.utils.EncryptionUtils;
import com.belvilix.wecsee.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.belvilix.wecsee.TestSupport.enterLogin;
import static com.belvilix.wecsee.TestSupport.logIn;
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
    @Rule
    public final TestSupport.Api api = new TestSupport.Api();

    @Test
    public void loginSavesTheAccountDevicesTokenAndCloudAndOpensHome() throws Exception {
        int userId = api.server.addUser("anna@example.com", "secret12");
        api.server.bindFromDevice("D0001", userId);
        api.server.setCloud("pictures-bucket", "key-id", "key-secret", "127.0.0.1:9", "eu-west-1");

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
        api.server.addUser("anna@example.com", "secret12");
        Activity login = startLauncher();
        enterLogin(login, "anna@example.com", "wrong-pass");
        waitFor(() -> tipDialogText() != null);
        assertEquals("Wrong password", tipDialogText());
        assertFalse(login.isFinishing());
        assertTrue(NetConfig.getHeaderAppToken().isEmpty());
    }
}
