package com.belvilix.wecsee.activities.equipment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.Native;
import com.belvilix.R;
import com.belvilix.wecsee.device.DeviceTestRunner;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.belvilix.wecsee.activities.equipment.DevicesFixture.OWNER;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.click;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.joinWifi;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.next;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.open;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.stored;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.type;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi setup through the device's hotspot (job 12) and by a QR code the device reads (job 13).
 */
@RunWith(DeviceTestRunner.class)
public class WifiSetupTest {
    private DevicesFixture fx;
    private int userId;

    @Before
    public void setUp() throws Exception {
        fx = new DevicesFixture();
        userId = fx.logIn(OWNER);
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void hotspotSetupBindsTheDeviceThatAnswers() throws Exception {
        final String sn = Native.GetDeviceSN();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home-2G", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -48, 2412),
                ShadowScanResult.newInstance("IBELL-0001", "00:11:22:33:44:66", "[ESS]", -40, 2437)));
        joinWifi("IBELL-0001");
        // DeviceFragment's third add choice
        WiFiSettingActivity setting = open(WiFiSettingActivity.class, new Intent(app, WiFiSettingActivity.class));
        click(setting, R.id.btn_next);
        ConfigureWiFiActivity configure = next(setting, ConfigureWiFiActivity.class);
        click(configure, R.id.iv_select_network);
        pickRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_list), 0);
        assertEquals("Home-2G", ((TextView) configure.findViewById(R.id.tv_select_wifi)).getText().toString());
        type(configure, R.id.et_password, "1234567");
        click(configure, R.id.btn_next);
        assertEquals(configure.getString(R.string.wifi_password_formatter_error), DevicesFixture.dialogText());
        type(configure, R.id.et_password, "secret123");
        click(configure, R.id.btn_next);
        final WiFiConnectActivity connect = next(configure, WiFiConnectActivity.class);
        joinWifi("Home-2G");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(sn) != null && ((Button) connect.findViewById(R.id.btn_go)).isEnabled();
            }
        });
        assertEquals(userId, fx.api.deviceRecord(sn).getOwnerId());
        assertEquals(connect.getString(R.string.finish), ((Button) connect.findViewById(R.id.btn_go)).getText().toString());
    }

    @Test
    public void qrSetupShowsTheNetworkAndEndsWhenTheServerHasTheBinding() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        // DeviceFragment's "Wi-Fi setup" choice
        WiFiInputActivity input = open(WiFiInputActivity.class, new Intent(RuntimeEnvironment.getApplication(), WiFiInputActivity.class));
        assertEquals("Home-2G", ((TextView) input.findViewById(R.id.tv_select_wifi)).getText().toString());
        click(input, R.id.btn_next);
        assertEquals(input.getString(R.string.wifi_name_or_password_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        type(input, R.id.et_password, "secret123");
        click(input, R.id.btn_next);
        final WiFiShowCodeActivity show = next(input, WiFiShowCodeActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) show.findViewById(R.id.iv_code)).getDrawable() != null;
            }
        });
        JSONObject code = new JSONObject(new String(Base64.decode(read((ImageView) show.findViewById(R.id.iv_code)), Base64.NO_WRAP), "UTF-8"));
        assertEquals("Home-2G", code.getString("s"));
        assertEquals("secret123", code.getString("p"));
        assertEquals(OWNER, code.getString("a"));
        // the device read the code and bound itself
        fx.api.bindFromDevice(DevicesFixture.SN, userId, show.utcTime);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return show.getString(R.string.bindingSuccess).equals(((Button) show.findViewById(R.id.btn_next)).getText().toString());
            }
        });
        assertEquals(true, show.findViewById(R.id.btn_next).isEnabled());
    }

    private static String read(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    static void pickRow(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertNotNull(list.findViewHolderForAdapterPosition(position));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
