package com.belvilix.wecsee.album;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.functions.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's side of the album tests: the storage mounted, the bound devices in the local list,
 * and files where the recorder (PlayHelpUtils) puts them: <storage>/lms/<sn>/<yyyyMMdd>/<HHmmss>.jpg
 * and <storage>/lms/<sn>/video/<yyyyMMdd-HHmmss>.avi with a .jpg beside it.
 */
final class AlbumFixture {
    private AlbumFixture() {
    }

    static void devices(String... sns) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<DeviceInfo> list = new ArrayList<>();
        for (String sn : sns) {
            list.add(new DeviceInfo(sn));
        }
        final AtomicBoolean saved = new AtomicBoolean();
        UserBindEquipmentDBUtils.upgradeDeviceInfo(list).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean ok) {
                saved.set(true);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved.get();
            }
        });
    }

    static File deviceFolder(String sn) throws IOException {
        return new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/lms/" + sn);
    }

    static File snapshot(String sn, String day, String hms) throws IOException {
        File file = new File(deviceFolder(sn), day + "/" + hms + ".jpg");
        write(file, jpeg());
        return file;
    }

    static File recording(String sn, String name, int bytes) throws IOException {
        File video = new File(deviceFolder(sn), "video");
        write(new File(video, name + ".jpg"), jpeg());
        File avi = new File(video, name + ".avi");
        write(avi, new byte[bytes]);
        return avi;
    }

    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /** Views of that id under root, in screen order. */
    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
