/*
 * Runs the login against a test API server and then reads what it left behind: the account
 * settings, the network headers and the local device list, or else the refusal dialog. One test
 * swaps in a bare JDK HttpServer to feed the app a minimal answer. Another test answers the
 * launcher's own permission request by hand. Accounts are added on the server before the launcher
 * starts.
 */
package com.belvilix.wecsee.account;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.belvilix.R;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.UserBindEquipment;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.config.NetConfig;
import com.ralrilor.netlib.utils.EncryptionUtils;
import com.belvilix.wecsee.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.enterLogin;
import static com.belvilix.wecsee.TestSupport.logIn;
import static com.belvilix.wecsee.TestSupport.startLauncher;
import static com.belvilix.wecsee.TestSupport.tipDialogIs;
import static com.belvilix.wecsee.TestSupport.tipDialogText;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: logging in on the login screen against the API stand-in; the microphone permission it asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestSupport.Api api = new TestSupport.Api();

    @Test
    public void loginSavesTheAccountDevicesTokenAndCloudAndOpensHome() throws Exception {
        // addUser returns the account's id, which is used to bind the device and to check the
        // saved ids.
        int userId = api.server.addUser("anna@example.com", "secret12");
        api.server.bindFromDevice("D0001", userId);
        // Cloud settings are put on the server so that login has them to store; only the bucket
        // name and region are checked below.
        api.server.setCloud("pictures-bucket", "key-id", "key-secret", "127.0.0.1:9", "eu-west-1");

        logIn("anna@example.com", "secret12");

        assertEquals("anna@example.com", AccountConfig.getUserLoginAddress());
        // The header holds the id as text, while the account config holds it as an int.
        assertEquals(String.valueOf(userId), NetConfig.getHeaderAppUserId());
        assertFalse(NetConfig.getHeaderAppToken().isEmpty());
        assertEquals(userId, AccountConfig.getProcessUserID());
        assertEquals("pictures-bucket", AccountConfig.getAwsBucketName());
        assertEquals("eu-west-1", AccountConfig.getAwsBucketRegion());
        List<DeviceInfo> devices = UserBindEquipment.getInstance().queryAllBindEquipment();
        assertEquals(1, devices.size());
        assertEquals("D0001", devices.get(0).getSn());
        // The device's did is stored encrypted; decrypting it must yield DID-D0001.
        assertEquals("DID-D0001", EncryptionUtils.Decrypt(devices.get(0).getDid()));
        assertFalse(AccountConfig.getLogout());
    }

    @Test
    public void answerWithoutAccountInfoStillOpensHome() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every request gets this one success answer, which has a token, the account and an
            // empty device list but no user id or cloud settings.
            byte[] answer = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"token\":\"t1\",\"account\":\"anna@example.com\",\"deviceInfos\":[]}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            // Points the app away from the rule's server to this one for the rest of the test.
            AccountConfig.setUserSelectAddress("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            logIn("anna@example.com", "secret12");
        } finally {
            // The server is stopped with no delay in finally, so a failed login does not leave the
            // port open.
            server.stop(0);
        }
    }

    @Test
    public void cancelOnTheMicrophoneExplanationEndsTheRequest() throws Exception {
        Activity login = startLauncher();
        // The login screen asks for a permission as soon as it starts; the test reads that request
        // instead of making one.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // Denying the permission leads the screen to show the microphone explanation.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(tipDialogIs(login.getString(R.string.permission_need_audio)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        assertNull(tipDialogText());
        // The same request object is still the latest, which means Cancel did not ask again.
        assertSame(request, shadowOf(login).getLastRequestedPermission());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        api.server.addUser("anna@example.com", "secret12");
        Activity login = startLauncher();
        enterLogin(login, "anna@example.com", "wrong-pass");
        // The refusal arrives from the server on the main looper, so the test waits for the
        // dialog.
        waitFor(() -> tipDialogText() != null);
        assertEquals("Wrong password", tipDialogText());
        assertFalse(login.isFinishing());
        // A refused login stores no token.
        assertTrue(NetConfig.getHeaderAppToken().isEmpty());
    }
}
