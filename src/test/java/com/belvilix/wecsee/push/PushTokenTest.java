package com.belvilix.wecsee.push;

import android.content.Intent;

import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.device.DeviceTestRunner;
import com.belvilix.wecsee.services.PushService;
import com.huawei.android.hms.agent.HuaWeiPushReceiver;
import com.belvilix.wecsee.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.logIn;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 29: after login, the home screen's PushHelper.register starts the background channel and
 * uploads the push tokens to token/android/post: the saved channel tokens and, on a Huawei phone,
 * the token the HMS agent hands to HuaWeiPushReceiver. The home screen may reach Native, hence the
 * device tests' runner.
 */
@RunWith(DeviceTestRunner.class)
public class PushTokenTest {
    @Rule
    public final TestSupport.Api api = new TestSupport.Api();

    @Test
    public void registerUploadsTheTokensOfEveryChannel() throws Exception {
        int userId = api.server.addUser("pia@example.com", "secret12");
        Intent home = logIn("pia@example.com", "secret12");
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "11");
        AccountConfig.setXYpushToken("xy-token-1");
        AccountConfig.setJpushToken("jpush-token-1");

        Robolectric.buildActivity(MainActivity.class, home).setup();
        waitFor(() -> api.server.pushToken(userId, "HW") != null && api.server.pushToken(userId, "XY") != null
                && api.server.pushToken(userId, "JPUSH") != null);
        assertEquals("xy-token-1", api.server.pushToken(userId, "XY"));
        assertEquals("jpush-token-1", api.server.pushToken(userId, "JPUSH"));
        assertNotNull(HuaWeiPushReceiver.token);
        assertEquals(HuaWeiPushReceiver.token, api.server.pushToken(userId, "HW"));
        assertEquals(PushService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
