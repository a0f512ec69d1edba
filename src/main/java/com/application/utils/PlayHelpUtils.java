package com.application.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.application.Native;
import com.belvilix.wecsee.utils.RxSchedulerHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Snapshots and recordings of the live view, saved where the album (FileSdcardHelper) reads them:
 * <ul>
 * <li>snapshot: &lt;external storage&gt;&lt;folder&gt;&lt;sn&gt;/yyyyMMdd/HHmmss.jpg</li>
 * <li>recording: &lt;external storage&gt;&lt;folder&gt;&lt;sn&gt;/video/yyyyMMdd-HHmmss.avi, with the
 * first frame as yyyyMMdd-HHmmss.jpg beside it</li>
 * </ul>
 * folder is "/lms/" (FileSdcardHelper.app_sd). The AVI is written by the device library
 * (Native.StartAviRecord / StopAviRecord) from the frames of the live stream.
 */
public class PlayHelpUtils {

    private static final String TAG = "PlayHelpUtils";
    /**
     * Recordings of this size or less count as too short; the album drops them too.
     */
    private static final long MIN_RECORD_LENGTH = 150000;
    private static String recordPath;

    /**
     * Saves a copy of the frame as JPEG; emits true once it is on the card, false when the
     * storage is not there or the file cannot be written.
     */
    public static Observable<Boolean> screenshots(final Context context, final String folder, final String sn,
                                                  Bitmap bitmap) {
        // the frame bitmap is reused for the next frame: copy it before leaving this thread
        final Bitmap copy = bitmap == null || bitmap.isRecycled() ? null : bitmap.copy(Bitmap.Config.RGB_565, false);
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean saved = false;
                File dir = deviceFolder(folder, sn);
                if (copy != null && dir != null) {
                    Date now = new Date();
                    File day = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(now));
                    File file = new File(day, new SimpleDateFormat("HHmmss", Locale.getDefault()).format(now) + ".jpg");
                    saved = (day.isDirectory() || day.mkdirs()) && writeJpeg(copy, file);
                    if (saved) {
                        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                    }
                }
                if (copy != null) {
                    copy.recycle();
                }
                emitter.onNext(saved);
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>ioToMain());
    }

    /**
     * start true begins a recording and returns 0 (also when it cannot begin). start false ends
     * the running recording and returns its length in bytes; one of MIN_RECORD_LENGTH or less is
     * deleted with its picture. Ending when nothing records returns 0.
     */
    public static synchronized long videoRecord(String folder, boolean start, String sn, Bitmap bitmap) {
        if (start) {
            if (recordPath != null) {
                Native.StopAviRecord();
            }
            recordPath = null;
            File dir = deviceFolder(folder, sn);
            if (dir == null) {
                return 0;
            }
            File video = new File(dir, "video");
            if (!video.isDirectory() && !video.mkdirs()) {
                return 0;
            }
            String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
            File avi = new File(video, name + ".avi");
            if (bitmap != null && !bitmap.isRecycled()) {
                writeJpeg(bitmap, new File(video, name + ".jpg"));
            }
            if (Native.StartAviRecord(avi.getAbsolutePath(), 0) == 0) {
                recordPath = avi.getAbsolutePath();
            }
            LogUtil.d(TAG, "videoRecord start: " + recordPath);
            return 0;
        }
        if (recordPath == null) {
            return 0;
        }
        Native.StopAviRecord();
        File avi = new File(recordPath);
        recordPath = null;
        long length = avi.length();
        LogUtil.d(TAG, "videoRecord end: " + avi + " " + length);
        if (length <= MIN_RECORD_LENGTH) {
            avi.delete();
            new File(avi.getAbsolutePath().replace(".avi", ".jpg")).delete();
        }
        return length;
    }

    /**
     * &lt;external storage&gt;&lt;folder&gt;&lt;sn&gt;, or null when the storage is not mounted.
     */
    private static File deviceFolder(String folder, String sn) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            LogUtil.e(TAG, "external storage not mounted");
            return null;
        }
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + folder + sn);
            return dir.isDirectory() || dir.mkdirs() ? dir : null;
        } catch (IOException e) {
            LogUtil.e(TAG, "deviceFolder: " + e);
            return null;
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "writeJpeg: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
