package com.belvilix.wecsee.amazon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.StartTest;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.config.AccountConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrilor.netlib.utils.EncryptionUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import standin.api.ApiServer;
import standin.s3.S3Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud bucket for tests: the S3 stand-in, the login's cloud settings pointing at it (stored
 * encrypted, as the login stores them) and pictures put as a device puts them.
 */
public class CloudFixture {
    public static final String BUCKET = "alarm-pictures";

    public static final String ACCOUNT = "mia@example.com";
    public static final String PASSWORD = "secret12";

    public final S3Server s3;
    /** The API stand-in of a logged-in fixture, else null. */
    public ApiServer api;
    /** The screen that the login opened (the home screen). */
    public Intent home;

    /** The bucket's settings stored directly, as the login would store them. */
    public CloudFixture() throws Exception {
        this(true);
    }

    private CloudFixture(boolean settings) throws Exception {
        s3 = S3Server.start(0);
        if (!settings) {
            return;
        }
        AccountConfig.setAwsBucketName(EncryptionUtils.Encrypt(BUCKET));
        AccountConfig.setAwsId(EncryptionUtils.Encrypt("device-key-id"));
        AccountConfig.setAwsKey(EncryptionUtils.Encrypt("device-secret"));
        AccountConfig.setAwsUrlHead(EncryptionUtils.Encrypt("http://127.0.0.1:" + s3.port()));
        AccountConfig.setAwsUrlBucketRegion(EncryptionUtils.Encrypt("cn-north-1"));
        AWSUtils.getInstance().init();
    }

    /**
     * The app's own way: a user of the API stand-in owns the devices, and its login hands out the
     * cloud settings with the bucket's endpoint "http://127.0.0.1:<port>"; logs in at the launcher.
     */
    public static CloudFixture loggedIn(String... sns) throws Exception {
        CloudFixture cloud = new CloudFixture(false);
        cloud.api = ApiServer.start(0);
        int userId = cloud.api.addUser(ACCOUNT, PASSWORD);
        for (String sn : sns) {
            cloud.api.bindFromDevice(sn, userId, 1L);
        }
        cloud.api.setCloud(BUCKET, "device-key-id", "device-secret", "http://127.0.0.1:" + cloud.s3.port(), "cn-north-1");
        AccountConfig.setUserSelectAddress(cloud.api.baseUrl());
        final Activity login = StartTest.startLauncher();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(new Check() {
            @Override
            public boolean done() {
                return login.isFinishing();
            }
        });
        cloud.home = shadowOf(login).getNextStartedActivity();
        return cloud;
    }

    /** A picture of an event, key and metadata as laid out in AWSUtils. */
    public void picture(String sn, String day, String hms, int type, int slot, String... meta) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < meta.length; i += 2) {
            m.put(meta[i], meta[i + 1]);
        }
        s3.put(BUCKET, sn + "/" + day + "/" + hms + type + slot + ".jpg",
                (sn + day + hms + type + slot).getBytes(), m);
    }

    /** A picture as a camera makes it: a small JPEG of one colour. */
    public void jpeg(String sn, String day, String hms, int type, int slot, int color, String... meta) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < meta.length; i += 2) {
            m.put(meta[i], meta[i + 1]);
        }
        s3.put(BUCKET, sn + "/" + day + "/" + hms + type + slot + ".jpg", out.toByteArray(), m);
    }

    public void stop() {
        s3.stop();
        if (api != null) {
            api.stop();
        }
    }

    /**
     * The support library's FileProvider keeps the storage roots of its first use for good, and
     * each test has its own storage folder: a sharing test forgets the previous test's roots.
     */
    public static void forgetSharedRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    /** The first item an Observable that answers on the main thread emits. */
    public static <T> T await(Observable<T> observable) throws InterruptedException {
        final AtomicReference<T> result = new AtomicReference<>();
        observable.subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) {
                result.set(t);
            }
        });
        idleUntil(new Check() {
            @Override
            public boolean done() {
                return result.get() != null;
            }
        });
        return result.get();
    }

    public interface Check {
        boolean done();
    }

    /** Runs the main looper until the check holds (the io threads answer there); 10 s at most. */
    public static void idleUntil(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!check.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!check.done()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits until the list holds n records (0: its empty view). */
    public static void rows(final RecyclerView list, final int n) throws InterruptedException {
        idleUntil(new Check() {
            @Override
            public boolean done() {
                BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
                return n == 0 ? adapter.getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW
                        : adapter.getItemCount() == n && adapter.getItem(n - 1) != null;
            }
        });
    }

    /** The row on screen (scrolled to). */
    public static View row(final RecyclerView list, final int row) throws InterruptedException {
        list.scrollToPosition(row);
        idleUntil(new Check() {
            @Override
            public boolean done() {
                return list.findViewHolderForAdapterPosition(row) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    public static String text(RecyclerView list, int row, int id) throws InterruptedException {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }
}
