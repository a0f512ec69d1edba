package com.belvilix.wecsee.push;

import android.app.Activity;
import android.os.Looper;

import com.PushHelper;
import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.device.DeviceTestRunner;
import com.belvilix.wecsee.services.PushService;
import com.huawei.android.hms.agent.HuaWeiPushReceiver;
import com.ralrilor.netlib.bean.account.Login;
import com.ralrilor.netlib.bean.account.LoginObtain;
import com.ralrilor.netlib.config.NetConfig;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.Callable;

import standin.api.ApiServer;

import static com.belvilix.wecsee.push.PushFixture.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 29: after login, PushHelper.register starts the background channel and uploads the push
 * tokens to token/android/post: the saved channel tokens and, on a Huawei phone, the token the HMS
 * agent hands to HuaWeiPushReceiver. The home screen may reach Native, hence the device tests' runner.
 */
@RunWith(DeviceTestRunner.class)
public class PushTokenTest {
    private static final String ACCOUNT = "pia@example.com";
    private static final String PASSWORD = "secret12";

    @Test
    public void registerUploadsTheTokensOfEveryChannel() throws Exception {
        final ApiServer api = ApiServer.start(0);
        try {
            AccountConfig.setUserSelectAddress(api.baseUrl());
            final int userId = api.addUser(ACCOUNT, PASSWORD);
            logIn(api);
            ShadowBuild.setManufacturer("HUAWEI");
            ShadowSystemProperties.override("ro.build.hw_emui_api_level", "11");
            AccountConfig.setXYpushToken("xy-token-1");
            AccountConfig.setJpushToken("jpush-token-1");

            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            PushHelper.register(main);

            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return api.pushToken(userId, "HW") != null && api.pushToken(userId, "XY") != null
                            && api.pushToken(userId, "JPUSH") != null;
                }
            });
            assertEquals("xy-token-1", api.pushToken(userId, "XY"));
            assertEquals("jpush-token-1", api.pushToken(userId, "JPUSH"));
            assertNotNull(HuaWeiPushReceiver.token);
            assertEquals(HuaWeiPushReceiver.token, api.pushToken(userId, "HW"));
            assertEquals(PushService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        } finally {
            api.stop();
        }
    }

    /** Signs in through the net layer and keeps what LoginActivity keeps of a login. */
    private static void logIn(ApiServer api) throws Exception {
        final LoginObtain[] login = new LoginObtain[1];
        RequestManager.getInstance().login(api.baseUrl() + "user/signin", new Login(ACCOUNT, PASSWORD), new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object response) {
                login[0] = (LoginObtain) response;
            }

            @Override
            public void onResponseError(Throwable e) {
                fail("login failed: " + e);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login[0] != null;
            }
        });
        AccountConfig.setLogout(false);
        AccountConfig.setProcessUserID(login[0].getData().getAccountInfo().getUserID());
        NetConfig.setHeaderAppToken(login[0].getData().getToken());
    }

    /** Runs the main looper (where the server's answers arrive) until the condition holds; 10 s at most. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the API stand-in");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
