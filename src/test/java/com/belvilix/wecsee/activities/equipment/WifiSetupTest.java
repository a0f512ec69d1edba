/*
 * Runs the two Wi-Fi setup paths for a logged-in owner: the hotspot path from WiFiSettingActivity
 * through ConfigureWiFiActivity to WiFiConnectActivity, with scan results and the joined network
 * set through Robolectric shadows, and the QR path from WiFiInputActivity to WiFiShowCodeActivity,
 * whose code is decoded to check the JSON it carries. Both main paths end with a binding on the
 * server; with the clear-history flag set, Finish first fails with no network and then empties a
 * CloudFixture bucket. Further tests cover an unknown SSID shown as empty text, a denied location
 * permission not asked for again on resume, and a QR screen destroyed before its wait ends.
 */
package com.belvilix.wecsee.activities.equipment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.Native;
import com.belvilix.R;
import com.belvilix.wecsee.amazon.CloudFixture;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.device.DeviceTestRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.joinWifi;
import static com.belvilix.wecsee.TestSupport.next;
import static com.belvilix.wecsee.TestSupport.open;
import static com.belvilix.wecsee.TestSupport.row;
import static com.belvilix.wecsee.TestSupport.started;
import static com.belvilix.wecsee.TestSupport.stored;
import static com.belvilix.wecsee.TestSupport.today;
import static com.belvilix.wecsee.TestSupport.tipDialogText;
import static com.belvilix.wecsee.TestSupport.type;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.OWNER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi setup through the device's hotspot (job 12) and by a QR code the device reads (job 13).
 * Both screens go on after a delay or by a timer: the waits move the looper's clock on.
 */
@RunWith(DeviceTestRunner.class)
public class WifiSetupTest {
    private DevicesFixture fx;
    /**
     * The owner's id from the login, compared with the owner on server records.
     */
    private int userId;
    /**
     * Set only by the tests that need cloud pictures; tearDown stops it only when it was set.
     */
    private CloudFixture cloud;

    @Before
    public void setUp() throws Exception {
        fx = new DevicesFixture();
        userId = fx.logIn(OWNER);
    }

    @After
    public void tearDown() {
        fx.stop();
        if (cloud != null) {
            cloud.stop();
        }
    }

    /** The phone loses its network. */
    private static void offline() {
        // A null active network is how the phone is made to look offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void hotspotSetupBindsTheDeviceThatAnswers() throws Exception {
        // The serial the answering device reports, used to find its server record and stored copy.
        final String sn = Native.GetDeviceSN();
        // Two networks are visible: the home network and the device's hotspot.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home-2G", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -48, 2412),
                ShadowScanResult.newInstance("IBELL-0001", "00:11:22:33:44:66", "[ESS]", -40, 2437)));
        // The phone starts out joined to the device's hotspot, not the home network.
        joinWifi("IBELL-0001");
        // DeviceFragment's third add choice, which also asks to clear a new device's pictures
        AccountConfig.setClearMessageHistory(true);
        click(open(WiFiSettingActivity.class, new Intent(app(), WiFiSettingActivity.class)), R.id.btn_next);
        ConfigureWiFiActivity configure = next(ConfigureWiFiActivity.class);
        click(configure, R.id.iv_select_network);
        // The first row of the network dialog is the home network, which then shows as the
        // selected one.
        click(row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_list), 0));
        assertEquals("Home-2G", ((TextView) configure.findViewById(R.id.tv_select_wifi)).getText().toString());
        // This 7-character password is refused with a tip dialog; "secret123" then goes through.
        type(configure, R.id.et_password, "1234567");
        click(configure, R.id.btn_next);
        assertEquals(configure.getString(R.string.wifi_password_formatter_error), tipDialogText());
        type(configure, R.id.et_password, "secret123");
        click(configure, R.id.btn_next);
        // The started intent is built into a controller so the screen can be taken through pause,
        // stop and destroy at the end.
        ActivityController<WiFiConnectActivity> controller = Robolectric.buildActivity(WiFiConnectActivity.class, started(WiFiConnectActivity.class)).setup();
        final WiFiConnectActivity connect = controller.get();
        // Back on the home network the phone can reach the server again to see the binding.
        joinWifi("Home-2G");
        final Button go = (Button) connect.findViewById(R.id.btn_go);
        // Waits until the phone has stored the device and the go button is enabled; the wait moves
        // the looper's clock on.
        waitFor(100, () -> stored(sn) != null && go.isEnabled());
        assertEquals(userId, fx.api.deviceRecord(sn).getOwnerId());
        assertEquals(connect.getString(R.string.finish), go.getText().toString());

        // Finish clears the pictures of a device that the server lists and the phone doesn't hold yet
        cloud = new CloudFixture();
        // A picture for a second serial that the server lists under this owner but the phone has
        // not stored yet.
        cloud.picture("LMSD0000000002", today(), "120000", 1, 1);
        fx.api.bindFromDevice("LMSD0000000002", userId);
        offline();
        // With no network, tapping Finish leaves no dialog showing; the second tap, back online,
        // is the one that goes through.
        click(go);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        joinWifi("Home-2G");
        click(go);
        waitFor(connect::isFinishing);
        controller.pause().stop().destroy();
        // Only after the screen is destroyed is the bucket checked, and by then the picture is
        // gone.
        assertEquals(Collections.<String>emptyList(), cloud.s3.keys(CloudFixture.BUCKET));
    }

    @Test
    public void qrSetupShowsTheNetworkAndEndsWhenTheServerHasTheBinding() throws Exception {
        // Supplying media info lets the screen make its voice prompt, unlike the test that leaves
        // it out.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // DeviceFragment's "Wi-Fi setup" choice
        WiFiInputActivity input = open(WiFiInputActivity.class, new Intent(app(), WiFiInputActivity.class));
        // The joined network's name is filled in without a tap.
        assertEquals("Home-2G", ((TextView) input.findViewById(R.id.tv_select_wifi)).getText().toString());
        click(input, R.id.btn_next);
        // An empty password is refused with a toast.
        assertEquals(input.getString(R.string.wifi_name_or_password_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // A quote and a backslash in the password check that the JSON in the code keeps them
        // intact.
        type(input, R.id.et_password, "sec\"ret\\123");
        click(input, R.id.btn_next);
        final WiFiShowCodeActivity show = next(WiFiShowCodeActivity.class);
        final ImageView code = (ImageView) show.findViewById(R.id.iv_code);
        waitFor(100, () -> code.getDrawable() != null);
        // The code's text is Base64 of UTF-8 JSON with the network in "s", the password in "p" and
        // the account in "a".
        JSONObject sent = new JSONObject(new String(Base64.decode(DevicesFixture.qrText(code), Base64.NO_WRAP), "UTF-8"));
        assertEquals("Home-2G", sent.getString("s"));
        assertEquals("sec\"ret\\123", sent.getString("p"));
        assertEquals(OWNER, sent.getString("a"));
        // the device read the code and bound itself to its account
        fx.api.bindFromDevice(DevicesFixture.SN, fx.api.userId(sent.getString("a")));
        final Button button = (Button) show.findViewById(R.id.btn_next);
        // The button changes to the binding-success text once the server has the binding.
        waitFor(100, () -> show.getString(R.string.bindingSuccess).equals(button.getText().toString()));
        assertTrue(button.isEnabled());
    }

    @Test
    public void anUnquotedNetworkNameIsNotShownClipped() {
        // getSSID() answers "<unknown ssid>", without quotes, as it does without the location permission
        joinWifi("");
        WiFiInputActivity input = open(WiFiInputActivity.class, new Intent(app(), WiFiInputActivity.class));
        // The unknown SSID is shown as empty text, not as the marker with its ends cut off.
        assertEquals("", ((TextView) input.findViewById(R.id.tv_select_wifi)).getText().toString());
        // WiFiSettingActivity hands that name on as it is
        Intent intent = new Intent(app(), ConfigureWiFiActivity.class).putExtra(ConfigureWiFiActivity.WIFI_SECURITY_NAME, WifiManager.UNKNOWN_SSID);
        ConfigureWiFiActivity configure = open(ConfigureWiFiActivity.class, intent);
        assertEquals("", ((TextView) configure.findViewById(R.id.tv_select_wifi)).getText().toString());
    }

    /** The next request for the location permission that a screen started, or null. */
    private static Intent locationRequest() {
        // Drains started activities one at a time, skipping the rest, so each call consumes what
        // it reads; null when none is a permission request.
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aDeniedLocationIsNotAskedForOnEachReturn() {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<WiFiSettingActivity> controller = Robolectric.buildActivity(WiFiSettingActivity.class, new Intent(app(), WiFiSettingActivity.class)).setup();
        // Answers the request the screen made during setup with a denial of fine location.
        shadowOf(controller.get()).receiveResult(locationRequest(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // A pause and resume is the return to the screen that must not ask again.
        controller.pause().resume();
        assertNull(locationRequest());
    }

    /** The QR screen as WiFiInputActivity opens it. */
    private static ActivityController<WiFiShowCodeActivity> showCode() {
        // Opens the QR screen directly with a network name and password, as WiFiInputActivity
        // would.
        Intent intent = new Intent(app(), WiFiShowCodeActivity.class)
                .putExtra(WiFiShowCodeActivity.WIFI_SSID, "Home-2G").putExtra(WiFiShowCodeActivity.WIFI_PASSWORD, "secret123");
        return Robolectric.buildActivity(WiFiShowCodeActivity.class, intent).setup();
    }

    @Test
    public void qrScreenWithoutItsVoicePromptEndsWithItsWait() throws Exception {
        // no media info: the voice prompt cannot be made
        ActivityController<WiFiShowCodeActivity> controller = showCode();
        // The button is kept before the screen is destroyed, so its text can be read afterwards.
        Button button = (Button) controller.get().findViewById(R.id.btn_next);
        controller.pause().stop().destroy();
        String shown = button.getText().toString();
        // One second of looper time after destroy; the text staying as it was shows the screen's
        // wait did nothing after it ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, button.getText().toString());
    }

    @Test
    public void qrSetupClearsTheNewDevicesPicturesBeforeItCloses() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        cloud = new CloudFixture();
        // A picture for the fixture serial, which this path is meant to clear.
        cloud.picture(DevicesFixture.SN, today(), "120000", 1, 1);
        // as DeviceFragment's Wi-Fi setup choice sets it
        AccountConfig.setClearMessageHistory(true);
        ActivityController<WiFiShowCodeActivity> controller = showCode();
        final WiFiShowCodeActivity show = controller.get();
        // The binding appears on the server after the screen is up, as if the device had read the
        // code.
        fx.api.bindFromDevice(DevicesFixture.SN, userId);
        final Button button = (Button) show.findViewById(R.id.btn_next);
        waitFor(100, button::isEnabled);
        offline();
        // With no network the tap ends in the network-failed toast and leaves no dialog showing.
        click(button);
        assertEquals(show.getString(R.string.http_network_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        joinWifi("Home-2G");
        click(button);
        waitFor(show::isFinishing);
        controller.pause().stop().destroy();
        // After the screen is destroyed the bucket is empty, so the picture was removed before it
        // closed.
        assertEquals(Collections.<String>emptyList(), cloud.s3.keys(CloudFixture.BUCKET));
    }
}
