package com.belvilix.wecsee.activities.equipment;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belvilix.wecsee.TestSupport;
import com.belvilix.wecsee.config.AccountConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import standin.api.ApiServer;

import static org.junit.Assert.assertEquals;

/**
 * The phone of the device tests: the API stand-in with an owner and a partner, Wi-Fi joined,
 * location on, camera, location, contacts and microphone allowed.
 */
final class DevicesFixture {
    static final String OWNER = "olga@example.com";
    static final String PARTNER = "paul@example.com";
    static final String PASSWORD = "secret12";
    /** The serial of the device stand-in (libnative). */
    static final String SN = "LMSD0000000001";

    final ApiServer api = TestSupport.startApi();

    DevicesFixture() {
        api.addUser(OWNER, PASSWORD);
        api.addUser(PARTNER, PASSWORD);
        TestSupport.allow(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO);
        TestSupport.locationOn();
        TestSupport.joinWifi("Home-2G");
    }

    /** Logs in at the launcher; returns the user id. */
    int logIn(String account) throws Exception {
        TestSupport.logIn(account, PASSWORD);
        assertEquals(api.userId(account), AccountConfig.getProcessUserID());
        return api.userId(account);
    }

    void stop() {
        api.stop();
    }

    /** The text of the QR code that the image view shows. */
    static String qrText(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
