package com.belvilix.wecsee.account;

import android.app.Activity;
import android.os.Looper;

import com.belvilix.wecsee.StartTest;
import com.belvilix.wecsee.config.AccountConfig;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.equipment.EquipmentQuery;
import com.ralrilor.netlib.bean.equipment.EquipmentQueryObtain;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.ralrilor.netlib.utils.EncryptionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.api.ApiServer;

import static com.belvilix.wecsee.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The network layer's rules that the jobs rest on: a refused login is an HTTP 401 error on the
 * main thread (DeviceFragment reads "HTTP 401"), after login the token header opens the device
 * list, the server's encrypted values decrypt in the app, plain settings pass Decrypt unchanged,
 * and HttpCode has a text for every code.
 */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {
    private ApiServer api;
    private final Object[] answer = new Object[2];

    @Before
    public void setUp() {
        api = ApiServer.start(0);
        AccountConfig.setUserSelectAddress(api.baseUrl());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private void queryDevices(int userId) throws Exception {
        answer[0] = null;
        EquipmentQuery query = new EquipmentQuery();
        query.setUserID(userId);
        RequestManager.getInstance().equipmentQuery(AccountConfig.getUserSelectAddress() + "equipment-user/equipments", query, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object bean) {
                answer[0] = bean;
                answer[1] = Thread.currentThread();
            }

            @Override
            public void onResponseError(Throwable error) {
                answer[0] = error;
                answer[1] = Thread.currentThread();
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        assertSame(Looper.getMainLooper().getThread(), answer[1]);
    }

    @Test
    public void withoutALoginTheDeviceListIsAnHttp401() throws Exception {
        int userId = api.addUser("fay@example.com", "secret12");
        queryDevices(userId);
        assertTrue(answer[0] instanceof retrofit2.HttpException);
        assertTrue(((Throwable) answer[0]).getMessage().contains("HTTP 401"));
    }

    @Test
    public void afterLoginTheTokenOpensTheListAndItsDeviceIdsDecrypt() throws Exception {
        int userId = api.addUser("fay@example.com", "secret12");
        api.bindFromDevice("D0042", userId, 1L);
        Activity login = StartTest.startLauncher();
        LoginTest.logIn(login, "fay@example.com", "secret12");
        LoginTest.waitForHome(login);

        queryDevices(userId);
        DeviceInfo device = ((EquipmentQueryObtain) answer[0]).getData().get(0);
        assertEquals(1, device.getOwn());
        assertEquals("DID-D0042", EncryptionUtils.Decrypt(device.getDid()));
        assertEquals("INIT-D0042", EncryptionUtils.Decrypt(device.getInitString()));
    }

    @Test
    public void plainSettingsPassDecryptUnchanged() throws Exception {
        StartTest.startLauncher();
        assertEquals("s3.cn-north-1.amazonaws.com.cn", AccountConfig.getAwsUrlHead());
        assertEquals("cn-north-1", AccountConfig.getAwsBucketRegion());
        assertNull(EncryptionUtils.Decrypt(null));
        assertEquals("", EncryptionUtils.Decrypt(""));
    }

    @Test
    public void httpCodeHasATextForUnknownCodes() throws Exception {
        Activity login = StartTest.startLauncher();
        assertEquals("The request failed (code 777)", HttpCode.getInstance(login).getCodeString(777));
        assertEquals("Success", HttpCode.getInstance(login).getCodeString(200));
    }
}
