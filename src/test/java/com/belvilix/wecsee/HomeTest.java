package com.belvilix.wecsee;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.activities.equipment.AddEquipmentActivity;
import com.belvilix.wecsee.activities.equipment.DeviceInfoActivity;
import com.belvilix.wecsee.activities.equipment.MsgInfoActivity;
import com.belvilix.wecsee.activities.equipment.SelectDevTypeActivity;
import com.belvilix.wecsee.activities.equipment.SelectShareTypeActivity;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;
import com.belvilix.wecsee.activities.notify.DeviceRecordActivity;
import com.belvilix.wecsee.activities.other.SelectLanguageActivity;
import com.belvilix.wecsee.activities.userinfo.LoginActivity;
import com.belvilix.wecsee.activities.userinfo.ModifyPasswordActivity;
import com.belvilix.wecsee.adapter.DeviceAdapter;
import com.belvilix.wecsee.amazon.CloudFixture;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.UserBindEquipment;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrilor.netlib.bean.account.UpdateAlarmInfoCode;
import com.ralrilor.netlib.bean.equipment.EquipmentBattery;
import com.ralrilor.netlib.bean.equipment.EquipmentQuery;
import com.ralrilor.netlib.config.NetConfig;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import static com.belvilix.wecsee.TestSupport.allow;
import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.locationOn;
import static com.belvilix.wecsee.TestSupport.row;
import static com.belvilix.wecsee.TestSupport.rows;
import static com.belvilix.wecsee.TestSupport.started;
import static com.belvilix.wecsee.TestSupport.text;
import static com.belvilix.wecsee.TestSupport.today;
import static com.belvilix.wecsee.TestSupport.tipDialogText;
import static com.belvilix.wecsee.TestSupport.toastIs;
import static com.belvilix.wecsee.TestSupport.type;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

    @Test
    public void eachRowActionOpensItsScreen() throws Exception {
        cloud = CloudFixture.loggedIn("SN0000000001");
        MainActivity home = home();
        RecyclerView list = deviceList(home);
        rows(list, 1);
        click(row(list, 0).findViewById(R.id.atv_playback));
        assertEquals("SN0000000001", started(DeviceRecordActivity.class).getStringExtra("device_record_sn"));
        click(row(list, 0).findViewById(R.id.atv_share));
        assertEquals("SN0000000001", started(SelectShareTypeActivity.class).getStringExtra("device_info"));
        click(row(list, 0).findViewById(R.id.atv_record));
        assertEquals("SN0000000001", started(MsgInfoActivity.class).getStringExtra(MsgInfoActivity.DEVICE_NAME));
        click(row(list, 0).findViewById(R.id.atv_setting));
        assertEquals("SN0000000001", started(DeviceInfoActivity.class).getStringExtra("device_id"));
        click(row(list, 0).findViewById(R.id.iv_photo));
        started(BellFaceTalkActivity.class);
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsNewDevice() throws Exception {
        cloud = CloudFixture.loggedIn("SN0000000001", "SN0000000002");
        cloud.jpeg("SN0000000001", today(), "083000", 0, 1, Color.RED);
        final AtomicInteger answer = new AtomicInteger(); // the first device told its battery in a call
        RequestManager.getInstance().equipmentBattery(AccountConfig.getUserSelectAddress() + "equipment/battery",
                new EquipmentBattery(80, "SN0000000001"), reply(answer));
        waitFor(() -> answer.get() != 0);
        RecyclerView list = deviceList(home());
        rows(list, 2);
        DeviceAdapter adapter = (DeviceAdapter) list.getAdapter();
        BaseViewHolder recycled = laidOut(adapter.createViewHolder(list, 0));
        adapter.bindViewHolder(recycled, 0);
        assertEquals("80%", ((TextView) recycled.getView(R.id.tv_battery)).getText().toString());
        // scrolled on to the second device before the first one's picture came
        adapter.bindViewHolder(recycled, 1);
        assertEquals("", ((TextView) recycled.getView(R.id.tv_battery)).getText().toString());
        assertNull(((ImageView) recycled.getView(R.id.iv_battery)).getDrawable());
        BaseViewHolder first = laidOut(adapter.createViewHolder(list, 0));
        adapter.bindViewHolder(first, 0);
        waitFor(() -> picture(first));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picture(recycled));
    }

    /** A row with a size, as the list gives it, so that pictures load into it. */
    private static BaseViewHolder laidOut(BaseViewHolder row) {
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        row.itemView.layout(0, 0, 720, 600);
        return row;
    }

    private static boolean picture(BaseViewHolder row) {
        return ((ImageView) row.getView(R.id.iv_photo)).getDrawable() instanceof GlideBitmapDrawable;
    }

    private static HttpResponseListener reply(final AtomicInteger answer) {
        return new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object bean) {
                answer.set(code);
            }

            @Override
            public void onResponseError(Throwable error) {
                answer.set(-1);
            }
        };
    }

    @Test
    public void anEmptyListAnsweredAfterTheHomeScreenClosedIsDropped() throws Exception {
        cloud = CloudFixture.loggedIn();
        synchronized (cloud.api) { // the stand-in answers the list request once the screen is gone
            Robolectric.buildActivity(MainActivity.class, cloud.home).setup().pause().stop().destroy();
        }
        // a later answer of the server: the home screen's list request has had its answer too
        EquipmentQuery query = new EquipmentQuery();
        query.setUserID(AccountConfig.getProcessUserID());
        final AtomicInteger answer = new AtomicInteger();
        RequestManager.getInstance().equipmentQuery(AccountConfig.getUserSelectAddress() + "equipment-user/equipments", query, reply(answer));
        waitFor(() -> answer.get() != 0);
    }

    @Test
    public void thePlusMenuOpensTheThreeWaysToAddADevice() throws Exception {
        cloud = CloudFixture.loggedIn();
        allow(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        locationOn();
        MainActivity home = home();
        openFromMenu(home, R.id.tv_pop_scan);
        started(AddEquipmentActivity.class);
        openFromMenu(home, R.id.tv_pop_smart_add);
        assertEquals(0, started(SelectDevTypeActivity.class).getIntExtra("type", -1));
        openFromMenu(home, R.id.tv_pop_add);
        assertEquals(1, started(SelectDevTypeActivity.class).getIntExtra("type", -1));
    }

    private static void openFromMenu(MainActivity home, int entry) {
        click(home, R.id.ll_right_title);
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(entry));
    }

    @Test
    public void aChangedPasswordLeadsBackToTheLoginAndTheLanguageScreenOpens() throws Exception {
        cloud = CloudFixture.loggedIn();
        MainActivity home = home();
        click(home, R.id.tv_language);
        started(SelectLanguageActivity.class);
        click(home, R.id.tv_modify_password);
        started(ModifyPasswordActivity.class);
        shadowOf(home).receiveResult(new android.content.Intent(home, ModifyPasswordActivity.class), 901, null);
        assertTrue(home.isFinishing());
        started(LoginActivity.class);
        assertTrue(AccountConfig.getLogout());
        assertEquals("", AccountConfig.getUserLoginPassword());
    }

    @Test
    public void offlineTheListComesFromTheLocalTable() throws Exception {
        cloud = CloudFixture.loggedIn("SN0000000001");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity home = home();
        rows(deviceList(home), 1);
        assertEquals("SN0000000001", text(deviceList(home), 0, R.id.tv_device));
        assertEquals(home.getString(R.string.http_network_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedLoginOffersToLogInAgainAndLogsOut() throws Exception {
        cloud = CloudFixture.loggedIn("SN0000000001");
        // the password is changed on another phone: this phone's login ends
        String token = NetConfig.getHeaderAppToken();
        TestSupport.logIn(CloudFixture.ACCOUNT, CloudFixture.PASSWORD);
        ModifyPasswordActivity other = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(other, R.id.et_print_old, CloudFixture.PASSWORD);
        type(other, R.id.et_print_password, "changed9");
        type(other, R.id.et_sure_password, "changed9");
        click(other, R.id.btn_ok);
        waitFor(other::isFinishing);
        NetConfig.setHeaderAppToken(token);
        MainActivity home = home();
        waitFor(() -> tipDialogText() != null);
        assertEquals(home.getString(R.string.again_login), tipDialogText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor(home::isFinishing);
        started(LoginActivity.class);
        assertTrue(AccountConfig.getLogout());
        assertEquals(0, UserBindEquipment.getInstance().queryAllBindEquipment().size());
    }

    @Test
    public void theAlarmButtonSendsTheLatestAlarmPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cloud = CloudFixture.loggedIn("SN0000000001", "SN0000000002");
        cloud.jpeg("SN0000000001", "20261216", "101500", 1, 1, Color.RED);
        cloud.jpeg("SN0000000001", "20261217", "083000", 1, 1, Color.RED);
        final AtomicInteger answer = new AtomicInteger();
        RequestManager.getInstance().updateAlarmInfo(AccountConfig.getUserSelectAddress() + "biosec/device",
                new UpdateAlarmInfoCode("Main street 1", "Ann", "1", "5550100", "SN0000000001"), reply(answer));
        waitFor(() -> answer.get() != 0);
        MainActivity home = home();
        rows(deviceList(home), 2);
        click(row(deviceList(home), 0).findViewById(R.id.atv_alarm));
        waitFor(toastIs(home.getString(R.string.deviceSetting_alarm_info_upload_success)));
        assertTrue(cloud.api.alarmUploaded("SN0000000001", "20261217/083000"));
        click(row(deviceList(home), 1).findViewById(R.id.atv_alarm));
        waitFor(toastIs(home.getString(R.string.no_alram_info)));
        // the row's latest picture, kept for the list's next start
        File kept = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/lms/SN0000000001/ZCN79DDDHIHYYIA.jpg");
        waitFor(() -> kept.length() > 0);
    }
}
