package com.belvilix.wecsee.amazon;

import android.content.Intent;

import com.belvilix.wecsee.TestSupport;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.config.AccountConfig;
import com.ralrilor.netlib.utils.EncryptionUtils;

import java.util.HashMap;
import java.util.Map;

import standin.api.ApiServer;
import standin.s3.S3Server;

/**
 * The cloud bucket for tests: the S3 stand-in, the login's cloud settings pointing at it (stored
 * encrypted, as the login stores them) and pictures put as a device puts them.
 */
public class CloudFixture {
    public static final String BUCKET = "alarm-pictures";

    public static final String ACCOUNT = "mia@example.com";
    public static final String PASSWORD = "secret12";

    public final S3Server s3 = S3Server.start(0);
    /** The API stand-in of a logged-in fixture, else null. */
    public ApiServer api;
    /** The screen that the login opened (the home screen). */
    public Intent home;

    /** The bucket's settings stored directly, as the login would store them. */
    public CloudFixture() throws Exception {
        AccountConfig.setAwsBucketName(EncryptionUtils.Encrypt(BUCKET));
        AccountConfig.setAwsId(EncryptionUtils.Encrypt("device-key-id"));
        AccountConfig.setAwsKey(EncryptionUtils.Encrypt("device-secret"));
        AccountConfig.setAwsUrlHead(EncryptionUtils.Encrypt("http://127.0.0.1:" + s3.port()));
        AccountConfig.setAwsUrlBucketRegion(EncryptionUtils.Encrypt("cn-north-1"));
        AWSUtils.getInstance().init();
    }

    private CloudFixture(String[] sns) throws Exception {
        api = TestSupport.startApi();
        int userId = api.addUser(ACCOUNT, PASSWORD);
        for (String sn : sns) {
            api.bindFromDevice(sn, userId);
        }
        api.setCloud(BUCKET, "device-key-id", "device-secret", "http://127.0.0.1:" + s3.port(), "cn-north-1");
        home = TestSupport.logIn(ACCOUNT, PASSWORD);
    }

    /**
     * The app's own way: a user of the API stand-in owns the devices, and its login hands out the
     * cloud settings with the bucket's endpoint "http://127.0.0.1:<port>"; logs in at the launcher.
     */
    public static CloudFixture loggedIn(String... sns) throws Exception {
        return new CloudFixture(sns);
    }

    /** A picture of an event, key and metadata as laid out in AWSUtils; its bytes name it. */
    public void picture(String sn, String day, String hms, int type, int slot, String... meta) {
        put(sn, day, hms, type, slot, (sn + day + hms + type + slot).getBytes(), meta);
    }

    /** A picture as a camera makes it: a small JPEG of one colour. */
    public void jpeg(String sn, String day, String hms, int type, int slot, int color, String... meta) {
        put(sn, day, hms, type, slot, TestSupport.jpeg(color), meta);
    }

    private void put(String sn, String day, String hms, int type, int slot, byte[] data, String... meta) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < meta.length; i += 2) {
            m.put(meta[i], meta[i + 1]);
        }
        s3.put(BUCKET, sn + "/" + day + "/" + hms + type + slot + ".jpg", data, m);
    }

    public void stop() {
        s3.stop();
        if (api != null) {
            api.stop();
        }
    }
}
