package com.belvilix.wecsee.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.PushHelper;
import com.belvilix.R;
import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.StartTest;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.services.PushService;
import com.huawei.android.hms.agent.HuaWeiPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.api.ApiServer;

import static com.belvilix.wecsee.push.PushFixture.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 29: after login, PushHelper.register starts the background channel and uploads the push
 * tokens to token/android/post: the saved channel tokens and, on a Huawei phone, the token the HMS
 * agent hands to HuaWeiPushReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private static final String ACCOUNT = "pia@example.com";
    private static final String PASSWORD = "secret12";

    @Test
    public void registerUploadsTheTokensOfEveryChannel() throws Exception {
        ApiServer api = ApiServer.start(0);
        try {
            AccountConfig.setUserSelectAddress(api.baseUrl());
            final int userId = api.addUser(ACCOUNT, PASSWORD);
            Activity login = StartTest.startLauncher();
            ((EditText) login.findViewById(R.id.et_login_name)).setText(ACCOUNT);
            ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
            shadowOf(Looper.getMainLooper()).idle();
            login.findViewById(R.id.btn_login).performClick();
            Intent home = null;
            for (long end = System.currentTimeMillis() + 10000; home == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(login).getNextStartedActivity();
                if (started != null && MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                    home = started;
                }
            }
            assertNotNull("the login did not reach the home screen", home);

            ShadowBuild.setManufacturer("HUAWEI");
            ShadowSystemProperties.override("ro.build.hw_emui_api_level", "11");
            AccountConfig.setXYpushToken("xy-token-1");
            AccountConfig.setJpushToken("jpush-token-1");
            Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            PushHelper.register(main);

            for (long end = System.currentTimeMillis() + 10000; api.pushToken(userId, "HW") == null
                    || api.pushToken(userId, "XY") == null || api.pushToken(userId, "JPUSH") == null; Thread.sleep(20)) {
                if (System.currentTimeMillis() > end) {
                    fail("tokens not uploaded");
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("xy-token-1", api.pushToken(userId, "XY"));
            assertEquals("jpush-token-1", api.pushToken(userId, "JPUSH"));
            assertNotNull(HuaWeiPushReceiver.token);
            assertEquals(HuaWeiPushReceiver.token, api.pushToken(userId, "HW"));
            assertEquals(PushService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        } finally {
            api.stop();
        }
    }
}
