package com.belvilix.wecsee.account;

import android.os.Looper;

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

import standin.api.ApiServer;

import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.logIn;
import static com.belvilix.wecsee.TestSupport.startApi;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The network layer's rules that the jobs rest on: after login the token header opens the device
 * list, answered on the main thread; the server's encrypted values decrypt in the app; HttpCode
 * has a text for every code.
 */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {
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
    public void afterLoginTheTokenOpensTheListAndItsDeviceIdsDecrypt() throws Exception {
        int userId = api.addUser("fay@example.com", "secret12");
        api.bindFromDevice("D0042", userId, 1L);
        logIn("fay@example.com", "secret12");

        final Object[] answer = new Object[2];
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
        waitFor(() -> answer[0] != null);
        assertSame(Looper.getMainLooper().getThread(), answer[1]);
        DeviceInfo device = ((EquipmentQueryObtain) answer[0]).getData().get(0);
        assertEquals(1, device.getOwn());
        assertEquals("DID-D0042", EncryptionUtils.Decrypt(device.getDid()));
        assertEquals("INIT-D0042", EncryptionUtils.Decrypt(device.getInitString()));
    }

    @Test
    public void httpCodeHasATextForUnknownCodes() {
        assertEquals("The request failed (code 777)", HttpCode.getInstance(app()).getCodeString(777));
        assertEquals("Success", HttpCode.getInstance(app()).getCodeString(200));
    }
}
