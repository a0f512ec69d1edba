package com.belvilix.wecsee;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.belvilix.R;
import com.belvilix.wecsee.activities.equipment.AddEquipmentActivity;
import com.belvilix.wecsee.activities.equipment.DeviceInfoActivity;
import com.belvilix.wecsee.activities.equipment.MsgInfoActivity;
import com.belvilix.wecsee.activities.equipment.SelectDevTypeActivity;
import com.belvilix.wecsee.activities.equipment.SelectShareTypeActivity;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;
import com.belvilix.wecsee.activities.notify.DeviceRecordActivity;
import com.belvilix.wecsee.activities.userinfo.LoginActivity;
import com.belvilix.wecsee.amazon.CloudFixture;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.UserBindEquipment;
import com.ralrilor.netlib.bean.account.UpdateAlarmInfoCode;
import com.ralrilor.netlib.config.NetConfig;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static com.belvilix.wecsee.amazon.CloudFixture.idleUntil;
import static com.belvilix.wecsee.amazon.CloudFixture.row;
import static com.belvilix.wecsee.amazon.CloudFixture.rows;
import static com.belvilix.wecsee.amazon.CloudFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's device list (DeviceFragment) after a login at the launcher: from the server,
 * from the local table offline, the re-login prompt and log out, and the alarm picture upload.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private CloudFixture cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class, cloud.home).setup().get();
    }

    private static RecyclerView deviceList(MainActivity home) {
        return (RecyclerView) home.findViewById(R.id.recyclerView_dev);
    }

    @Test
    public void listsTheAccountsDevicesFromTheServer() throws Exception {
        cloud = CloudFixture.loggedIn("SN0000000001", "SN0000000002");
        RecyclerView list = deviceList(home());
        rows(list, 2);
        assertEquals("SN0000000001", text(list, 0, R.id.tv_device));
        assertEquals("SN0000000002", text(list, 1, R.id.tv_device));
    }

    /** The screen the home screen started last. */
    private static Intent started(MainActivity home, Class<?> screen) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachRowActionOpensItsScreen() throws Exception {
        cloud = CloudFixture.loggedIn("SN0000000001");
        MainActivity home = home();
        RecyclerView list = deviceList(home);
        rows(list, 1);
        row(list, 0).findViewById(R.id.atv_playback).performClick();
        assertEquals("SN0000000001", started(home, DeviceRecordActivity.class).getStringExtra("device_record_sn"));
        row(list, 0).findViewById(R.id.atv_share).performClick();
        assertEquals("SN0000000001", started(home, SelectShareTypeActivity.class).getStringExtra("device_info"));
        row(list, 0).findViewById(R.id.atv_record).performClick();
        assertEquals("SN0000000001", started(home, MsgInfoActivity.class).getStringExtra(MsgInfoActivity.DEVICE_NAME));
        row(list, 0).findViewById(R.id.atv_setting).performClick();
        assertEquals("SN0000000001", started(home, DeviceInfoActivity.class).getStringExtra("device_id"));
        row(list, 0).findViewById(R.id.iv_photo).performClick();
        started(home, BellFaceTalkActivity.class);
    }

    @Test
    public void thePlusMenuOpensTheThreeWaysToAddADevice() throws Exception {
        cloud = CloudFixture.loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity home = home();
        openFromMenu(home, R.id.tv_pop_scan);
        started(home, AddEquipmentActivity.class);
        openFromMenu(home, R.id.tv_pop_smart_add);
        assertEquals(0, started(home, SelectDevTypeActivity.class).getIntExtra("type", -1));
        openFromMenu(home, R.id.tv_pop_add);
        assertEquals(1, started(home, SelectDevTypeActivity.class).getIntExtra("type", -1));
    }

    private static void openFromMenu(MainActivity home, int entry) {
        home.findViewById(R.id.ll_right_title).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
    }

    @Test
    public void offlineTheListComesFromTheLocalTable() throws Exception {
        cloud = CloudFixture.loggedIn("SN0000000001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity home = home();
        rows(deviceList(home), 1);
        assertEquals("SN0000000001", text(deviceList(home), 0, R.id.tv_device));
        assertEquals(home.getString(R.string.http_network_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedLoginOffersToLogInAgainAndLogsOut() throws Exception {
        cloud = CloudFixture.loggedIn("SN0000000001");
        NetConfig.setHeaderAppToken("expired");
        final MainActivity home = home();
        idleUntil(new CloudFixture.Check() {
            @Override
            public boolean done() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.again_login),
                ((android.widget.TextView) prompt.findViewById(R.id.tv_dialog_note)).getText().toString());
        prompt.findViewById(R.id.btn_ok).performClick();
        idleUntil(new CloudFixture.Check() {
            @Override
            public boolean done() {
                return home.isFinishing();
            }
        });
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AccountConfig.getLogout());
        assertEquals(0, UserBindEquipment.getInstance().queryAllBindEquipment().size());
    }

    @Test
    public void theAlarmButtonSendsTheLatestAlarmPicture() throws Exception {
        cloud = CloudFixture.loggedIn("SN0000000001");
        cloud.jpeg("SN0000000001", "20261216", "101500", 1, 1, Color.RED);
        cloud.jpeg("SN0000000001", "20261217", "083000", 1, 1, Color.RED);
        final AtomicInteger answer = new AtomicInteger();
        RequestManager.getInstance().updateAlarmInfo(AccountConfig.getUserSelectAddress() + "biosec/device",
                new UpdateAlarmInfoCode("Main street 1", "Ann", "1", "5550100", "SN0000000001"), new HttpResponseListener() {
                    @Override
                    public void onResponseSuccess(int code, Object bean) {
                        answer.set(code);
                    }

                    @Override
                    public void onResponseError(Throwable error) {
                        answer.set(-1);
                    }
                });
        idleUntil(new CloudFixture.Check() {
            @Override
            public boolean done() {
                return answer.get() != 0;
            }
        });
        final MainActivity home = home();
        rows(deviceList(home), 1);
        row(deviceList(home), 0).findViewById(R.id.atv_alarm).performClick();
        idleUntil(new CloudFixture.Check() {
            @Override
            public boolean done() {
                return home.getString(R.string.deviceSetting_alarm_info_upload_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(cloud.api.alarmUploaded("SN0000000001", "20261217/083000"));
    }
}
