package com.belvilix.wecsee.activities.equipment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.StartTest;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.UserBindEquipment;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone of the device tests: the API stand-in, Wi-Fi joined, location on, camera, location and
 * contacts allowed, and logins through the app's login screen.
 */
final class DevicesFixture {
    static final String OWNER = "olga@example.com";
    static final String PARTNER = "paul@example.com";
    static final String PASSWORD = "secret12";
    /** The serial of the device stand-in (libnative). */
    static final String SN = "LMSD0000000001";

    final ApiServer api = ApiServer.start(0);

    DevicesFixture() {
        AccountConfig.setUserSelectAddress(api.baseUrl());
        api.addUser(OWNER, PASSWORD);
        api.addUser(PARTNER, PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        joinWifi("Home-2G");
    }

    /** The phone joins the network (the device's hotspot names start with IBELL). */
    static void joinWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
    }

    /** Logs in on the launcher's login screen, as a person does; returns the user id. */
    int logIn(String account) throws Exception {
        final Activity login = StartTest.startLauncher();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        click(login, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(api.userId(account), AccountConfig.getProcessUserID());
        return api.userId(account);
    }

    void stop() {
        api.stop();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that from started last, opened. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return open(type, intent);
            }
        }
        fail("no " + type.getSimpleName() + " was started");
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** ButterKnife takes one click per frame: the looper runs first. */
    static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /** Runs the main looper (answers of the server and the device arrive there), 15 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView note = (TextView) dialog.findViewById(R.id.tv_dialog_note);
        return note == null ? null : note.getText().toString();
    }

    static Callable<Boolean> dialogIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(dialogText());
            }
        };
    }

    /** The device as the local list holds it, or null. */
    static DeviceInfo stored(String sn) {
        for (DeviceInfo info : UserBindEquipment.getInstance().queryAllBindEquipment()) {
            if (sn.equals(info.getSn())) {
                return info;
            }
        }
        return null;
    }
}
