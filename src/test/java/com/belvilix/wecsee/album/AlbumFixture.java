/*
 * Sets up what the album code reads from the phone: external storage reported as mounted, a
 * bound-device list saved through UserBindEquipmentDBUtils, and snapshot and recording files
 * written under one folder per serial number in external storage.
 */
package com.belvilix.wecsee.album;

import android.graphics.Color;
import android.os.Environment;

import com.belvilix.wecsee.TestSupport;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's side of the album tests: the storage mounted, the bound devices in the local list,
 * and files where the recorder (PlayHelpUtils) puts them: <storage>/lms/<sn>/<yyyyMMdd>/<HHmmss>.jpg
 * and <storage>/lms/<sn>/video/<yyyyMMdd-HHmmss>.avi with a .jpg beside it.
 */
final class AlbumFixture {
    private AlbumFixture() {
    }

    static void devices(String... sns) throws Exception {
        // Robolectric reports external storage as mounted from here on, so storage-state checks
        // see it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<DeviceInfo> list = new ArrayList<>();
        for (String sn : sns) {
            list.add(new DeviceInfo(sn));
        }
        // Waits on what upgradeDeviceInfo returns, so the list is stored before the caller goes
        // on.
        TestSupport.await(UserBindEquipmentDBUtils.upgradeDeviceInfo(list));
    }

    static File deviceFolder(String sn) throws IOException {
        return new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/lms/" + sn);
    }

    static File snapshot(String sn, String day, String hms) throws IOException {
        // The day is the folder and the time the file name, so "20240101" and "080000" give
        // <device folder>/20240101/080000.jpg.
        File file = new File(deviceFolder(sn), day + "/" + hms + ".jpg");
        write(file, TestSupport.jpeg(Color.BLUE));
        return file;
    }

    static File recording(String sn, String name, int bytes) throws IOException {
        File video = new File(deviceFolder(sn), "video");
        // The thumbnail shares the recording's base name: "20240102-000300" gives
        // 20240102-000300.jpg and 20240102-000300.avi, the AVI holding that many zero bytes.
        write(new File(video, name + ".jpg"), TestSupport.jpeg(Color.GREEN));
        File avi = new File(video, name + ".avi");
        write(avi, new byte[bytes]);
        return avi;
    }

    private static void write(File file, byte[] data) throws IOException {
        // Creates any missing day or video folder, without which FileOutputStream throws
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }
}
