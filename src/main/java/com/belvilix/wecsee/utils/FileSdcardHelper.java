/*
 * Stores images and videos on external storage under root/lms/<equipment>/, lists them back as
 * ImageBean lists, and deletes them. Downloaded images go to root/lms/<equipment>/<subfolder>/,
 * clips sit in root/lms/<equipment>/video/, and a per-equipment latest image sits directly in the
 * equipment folder. The public methods wrap private synchronous file work in RxJava Observables.
 * These run only when subscribed and pass through RxSchedulerHelper.ioToMain(). Most of them emit
 * one value, or none for a missing result, and then complete. Glide-based methods load a URL as
 * bytes and start the save from Glide's success callback. Each private file routine first checks
 * that external storage is mounted.
 */
package com.belvilix.wecsee.utils;

import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belvilix.wecsee.GlobalApp;
import com.belvilix.wecsee.bean.ImageBean;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileSdcardHelper {
    /**
     * Segment placed between the external storage root and the equipment name; with both slashes,
     * a name N gives root/lms/N/.
     */
    public static final String app_sd = "/lms/";
    private static final String TAG = "SDFileHelper";




    /**
     * Despite its name, fileName is passed to saveFileToSD as the equipment folder name, while url
     * decides the subfolder and the stored file name. Only Glide's success callback is overridden.
     */
    public static void downloadAWSImage(final String fileName, final String url) {

        Glide.with(GlobalApp.getAppContext())
                .load(url)
                .asBitmap()
                .toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                // The write runs through the same scheduler transformer as the other methods.
                // onNext is emitted with no onComplete. A thrown IOException or index error
                // reaches the second Consumer and is only logged.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        emitter.onNext(saveFileToSD(fileName,url,bytes));
                    }
                }).compose(RxSchedulerHelper.ioToMain()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.d(TAG, "downloadAWSImage:"+aBoolean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "downloadAWSImage:"+throwable);
                    }
                });

            }

        });

    }

    /***
     * 根据设备加载本地存储的图片
     * ****/
    public static Observable<List<ImageBean>> loadStorageImage(final String equipmentName) {


        // The scan is lazy and runs at subscription. loadFileFromSD returns an empty list rather
        // than null, so the subscriber gets one list, possibly empty, and then completion.
        return Observable.create(new ObservableOnSubscribe<List<ImageBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImageBean>> emitter) throws Exception {
                List<ImageBean> fileData = loadFileFromSD(equipmentName);
                if (fileData!=null){
                    emitter.onNext(removeDuplicate(fileData));
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }

    /**
     * Removes later entries whose file path equals an earlier one, in place, and returns the same
     * list with a raw type. Paths [a,b,a,a] go as follows: i=0 removes index 3, then index 2, and
     * keeps b, giving [a,b]. The work is quadratic in the list size.
     */
    public static List removeDuplicate(List<ImageBean> list){
        for(int i = 0; i < list.size() - 1; i++){
            for(int j = list.size() - 1; j > i; j--){
                // Scanning j downward keeps the indexes below j valid after a removal, so the
                // first occurrence at i survives and later copies go.
                if((list.get(j).getFilePath()).equals(list.get(i).getFilePath())){
                    list.remove(j);
                }
            }
        }
        return list;
    }


    /**
     * Same as the single-device form, but the images of every device's serial number are merged
     * before duplicates are removed.
     */
    public static Observable<List<ImageBean>> loadStorageImage(final List<DeviceInfo> deviceInfoList) {


        return Observable.create(new ObservableOnSubscribe<List<ImageBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImageBean>> emitter) throws Exception {
                List<ImageBean> fileData = loadAllImage(deviceInfoList);
                if (fileData!=null)
                    emitter.onNext(removeDuplicate(fileData));
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }

    /**
     * Lists the clips of one equipment; subscribing also deletes small .avi files, as
     * loadVideoFromSD does.
     */
    public static Observable<List<ImageBean>> loadStorageVideo(final String equipmentName) {


        return Observable.create(new ObservableOnSubscribe<List<ImageBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImageBean>> emitter) throws Exception {
                List<ImageBean> fileData = loadVideoFromSD(equipmentName);
                if (fileData!=null){
                    emitter.onNext(removeDuplicate(fileData));
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }


    public static Observable<List<ImageBean>> loadStorageVideo(final List<DeviceInfo> deviceInfoList) {


        return Observable.create(new ObservableOnSubscribe<List<ImageBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImageBean>> emitter) throws Exception {
                List<ImageBean> fileData = loadAllVideo(deviceInfoList);
                if (fileData!=null)
                    emitter.onNext(removeDuplicate(fileData));
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }


    /**
     * Instance method, so a FileSdcardHelper object is needed. It emits the result of
     * saveEquipmentLatestImage and then completes.
     */
    public Observable<Boolean> saveStorageEquipmentLatestImage(final String equipmentName, final byte[] bytes, final String fileName) {


        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(saveEquipmentLatestImage(equipmentName, bytes, fileName));
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }

    /**
     * Returns false at once, before the download finishes; the real outcome is only logged in the
     * callback. The bytes go to equipmentName/fileName and replace any earlier file of that name.
     */
    public boolean saveStorageEquipmentLatestImage(final String url, final String equipmentName, final String fileName) {

        Glide.with(GlobalApp.getAppContext())
                .load(url)
                .asBitmap()
                .toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] bytes, GlideAnimation<?
                    super byte[]> glideAnimation) {

                // Subscribing here is what starts the lazy write.
                saveStorageEquipmentLatestImage(equipmentName, bytes, fileName).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean status) throws Exception {
                        Log.i(TAG, url+"保存设备最新图片:" + status);
                    }
                });
            }
        });

        return false;
    }

    /**
     * The lock covers only building the Observable; the folder search runs later, at subscription,
     * outside it.
     */
    public synchronized Observable<String> loadStorageEquipmentLatestImage(final String equipmentName, final String fileName) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                String path = loadEquipmentLatestImage(equipmentName, fileName);
                Log.i(TAG, "loadStorageEquipmentLatestImage: "+path);
                // A null path completes with no item. Null comes from a short name, unmounted
                // storage, a missing folder or no matching file.
                if (path != null)
                    emitter.onNext(path);
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }

    /**
     * Emits deleteFile's result: false for a missing path, a directory or unmounted storage.
     */
    public static Observable<Boolean> deleteImageFile(final String filePath) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(deleteFile(filePath));
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }

    /**
     * The emitted value comes from deleteFileList and is false in every case.
     */
    public static Observable<Boolean> deleteImageFileList(final List<String> stringList) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(deleteFileList(stringList));
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }


    /**
     * Removes the whole root/lms/SN tree, including images, video and the latest image; the
     * emitted value is true whether or not anything was removed.
     */
    public static Observable<Boolean> deleteAllFolder(final String SN) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(deleteFolder(SN));
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }

    private Boolean saveEquipmentLatestImage(String equipmentName, byte[] bytes, String fileName) {

        // Names of five characters or fewer are skipped, yet true is still returned, as it is
        // after unmounted storage; a failed write returns false.
        if (equipmentName == null || equipmentName.length() <= 5)
            return true;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            try {

                // The file is written directly in the equipment folder, not in a subfolder.
                // loadFileFromSD reads only subfolders, so it does not list this file.
                String fileDir = Environment.getExternalStorageDirectory().getCanonicalPath() +
                        app_sd + equipmentName + "/";
                File dir = new File(fileDir);
                if (!dir.exists()) {//判断文件目录是否存在
                    dir.mkdirs();
                }

                File file = new File(fileDir + "/", fileName);//新建要保存图片的File
                // FileOutputStream truncates an existing file, so each save replaces the earlier
                // image of that name.
                FileOutputStream fout = new FileOutputStream(file);// 将要保存图片的路径
                fout.write(bytes);
                fout.close();
                Log.d(TAG, "图片已成功保存到" + file.getAbsolutePath());

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            Log.d(TAG, "SD卡文件不存在");
        }


        return true;
    }


    /**
     * Returns the absolute path of fileName inside the equipment folder, or null. Null covers a
     * name of five characters or fewer, unmounted storage, a missing folder or no match.
     */
    private String loadEquipmentLatestImage(String equipmentName, String fileName) {

        if (equipmentName == null || equipmentName.length() <= 5)
            return null;
        Log.i(TAG, "加载本地第一张最新图片:"+equipmentName);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Log.d(TAG, "SD卡文件不存在");
            return null;
        }

        try {
            String fileDir = Environment.getExternalStorageDirectory().getCanonicalPath() +
                    app_sd + equipmentName + "/";

            File file = new File(fileDir);
            if (!file.exists()) {
                Log.d(TAG, "首页加载,该设备建立的文件夹不存在");
                return null;
            }

            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length < 0) {
                Log.d(TAG, "首页加载,文件不存在..");
                return null;
            }

            // Only regular files directly in the equipment folder are matched, by exact name, and
            // the first match wins.
            for (File elem : fileList) {
                if (elem.isFile()) {//不读子文件夹

                    if (elem.getName().equals(fileName)) {

                        Log.d(TAG, "首页加载,文件返回路径.." + elem.getAbsolutePath());
                        return elem.getAbsolutePath();
                    }
                }
            }

        } catch (IOException e) {
            // getCanonicalPath can throw; the failure is printed and the method falls through to
            // return null.
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Derives the subfolder and the file name from the url's path segments and writes the bytes
     * there. It returns true only for a new file. An existing file or a url without a slash gives
     * false, and index or substring errors are thrown to the caller.
     */
    private static Boolean saveFileToSD(String equipmentName, String url, byte[] bytes)
            throws Exception {


        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.d(TAG, "SD卡不存在或者不可读写");
            return false;
        }

        Log.d(TAG, "equipmentName:"+equipmentName);
        //文件夹以设备名称来区分
        String fileDir = Environment.getExternalStorageDirectory().getCanonicalPath() +
                app_sd + equipmentName + "/";
        File dir = new File(fileDir);
        if (!dir.exists()) {//判断文件目录是否存在
            dir.mkdirs();
        }

        // With no slash in the url, nothing is written and false is returned, though the equipment
        // folder has already been created.
        if (url != null && url.contains("/")) {
            String[] segments = url.split("/");
            // The second-to-last segment names the subfolder; for example
            // .../DAYIR/abcdefghijkl.jpg gives DAYIR.
            String markedFolder = segments[segments.length - 2];


            //门锁图片的子文件夹名称取自url中倒数第四段
            if (url.contains("LOCK")) {
                // For a url containing LOCK, characters 4 to 11 of the fourth-to-last segment are
                // used instead. A segment shorter than 12 characters, or fewer than four segments,
                // throws out of this method.
                markedFolder = segments[segments.length - 4].substring(4, 12);
            }

            // IR is checked before THEFT, so only one tag kind is stripped, and replace removes
            // every occurrence of it; DAYIR becomes DAY.
            String folder = markedFolder;
            //去除标识
            if (markedFolder.contains("IR"))
                folder = markedFolder.replace("IR", "");
            else if (markedFolder.contains("THEFT"))
                folder = markedFolder.replace("THEFT", "");

            File file = new File(fileDir + folder + "/");
            if (!file.exists()) {//判断文件目录是否存在
                file.mkdirs();

            }


            // The last segment is the file name. For one longer than 10 characters, its 7th and
            // 8th characters are cut: abcdefghijkl.jpg becomes abcdef plus ijkl.jpg, giving
            // abcdefijkl.jpg.
            String fileName = segments[segments.length - 1];

            Log.e(TAG, "url===:" + url);
            Log.e(TAG, "fileName1:" + file.getAbsolutePath());
            if(fileName.length()>10)
                fileName = fileName.substring(0, 6) + fileName.substring(8, fileName.length());//去除第7、8位字符

            Log.e("fileName======", fileName);

            File path = new File(file + "/", fileName);//新建要保存图片的File

            // An existing file is never overwritten, so false here means already saved, not a
            // write failure.
            if (path.exists()) {
                Log.d(TAG, "文件已经存在");
                return false;
            }


            FileOutputStream fout = new FileOutputStream(path);// 将要保存图片的路径
            fout.write(bytes);
            fout.close();
            Log.d(TAG, "图片已成功保存到" + path.getAbsolutePath());
            return true;
        }


        return false;
    }


    /**
     * Reads two levels: each subfolder of the equipment folder and the entries in it. A name of
     * five characters or fewer, unmounted storage, a missing folder or an IOException gives an
     * empty or partial list, never null.
     */
    private static List<ImageBean> loadFileFromSD(String equipmentName) {


        List<ImageBean> fileList = new ArrayList<ImageBean>();
        if (equipmentName != null && equipmentName.length() > 5) {

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                try {
                    String fileDir = Environment.getExternalStorageDirectory().getCanonicalPath() +
                            app_sd + equipmentName + "/";

                    File file = new File(fileDir);

                    if (!file.exists()) {
                        return fileList;
                    }

                    File[] dirfiles = file.listFiles();


                    if (dirfiles != null) {
                        for (int i = 0; i < dirfiles.length; ++i) {
                            file = new File(dirfiles[i].getAbsolutePath());

                            if (!file.exists())
                                continue;

                            // A plain file at the first level lists as null and is skipped. This
                            // leaves out the latest image saved directly in the equipment folder.
                            File[] files = file.listFiles();

                            if (files != null && files.length > 0) {

                                for (File elem : files) {

                                    if (elem == null)
                                        continue;

                                    // Any absolute path containing video is skipped, which keeps
                                    // the video folder out of the image list.
                                    if (elem.getAbsolutePath().contains("video"))
                                        continue;

                                    ImageBean data = new ImageBean();
                                    data.setFileName(elem.getName());

                                    data.setFilePath(elem.getAbsolutePath());
                                    // strTime joins the subfolder name and the file name less its
                                    // last four characters: .../DAY/abcdefijkl.jpg gives
                                    // DAY-abcdefijkl. A name of four characters or fewer leaves
                                    // strTime unset.
                                    if (elem.getAbsolutePath().length() > 10 && elem.getAbsolutePath().contains("/")) {
                                        String[] split = elem.getAbsolutePath().split("/");
                                        String day = split[split.length - 2];
                                        String name = elem.getName();
                                        if (name.length() > 4)
                                            data.setStrTime(day + "-" + name.substring(0, name.length() - 4));
                                    }

                                    fileList.add(data);

                                }
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        }


        return fileList;
    }


    /**
     * Lists only the .avi files in root/lms/<equipment>/video that are larger than 150,000 bytes;
     * any other case yields an empty list.
     */
    private static List<ImageBean> loadVideoFromSD(String equipmentName) {


        List<ImageBean> fileList = new ArrayList<ImageBean>();

        if (equipmentName != null && equipmentName.length() > 5) {

            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {

                try {
                    //在lms目录中存放图片视频
                    String fileDir = Environment
                            .getExternalStorageDirectory().getCanonicalPath()
                            + app_sd + equipmentName + "/" + "video";


                    File file = new File(fileDir);
                    if (file.exists()) {
                        File[] files = file.listFiles();


                        if (files != null) {

                            for (File elem : files) {
                                ImageBean data = new ImageBean();
                                // Loading has a side effect: an .avi of 150,000 bytes or less is
                                // deleted here; other files, such as the .jpg thumbnail beside
                                // each .avi, stay.
                                if (elem.length() > 150 * 1000) {
                                    if (elem.getName().contains(".avi")) {
                                        data.setFileName(elem.getName());
                                        data.setFilePath(elem.getAbsolutePath());
                                        // strTime is the file name less its last four characters,
                                        // with no folder part: clip0001.avi gives clip0001.
                                        if (elem.getAbsolutePath().length() > 10 && elem.getAbsolutePath().contains("/")) {
                                            String[] split = elem.getAbsolutePath().split("/");
                                            String name = split[split.length - 1];
                                            if (name.length() > 4)
                                                data.setStrTime(name.substring(0, name.length() - 4));
                                        }

                                        fileList.add(data);
                                    }
                                } else if (elem.getName().contains(".avi"))
                                    elem.delete();

                            }
                        } else
                            Log.d(TAG, "视频文件以设备建立的文件夹不存在");


                    } else {
                        Log.d(TAG, "视频文件SD卡文件不存在");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return fileList;
    }


    /**
     * Concatenates each device's list, looked up by serial number. A null or empty device list
     * gives an empty list. A serial listed twice yields its files twice, and the caller's
     * removeDuplicate drops the repeats.
     */
    private static List<ImageBean> loadAllImage(List<DeviceInfo> deviceList) {

        List<ImageBean> fileData = new ArrayList<>();
        if (deviceList != null && deviceList.size() > 0) {

            for (int i = 0; i < deviceList.size(); ++i) {
                List<ImageBean> list = loadFileFromSD(deviceList.get(i).getSn());
                if (list != null && list.size() > 0) {
                    fileData.addAll(list);
                }
            }
        }


        return fileData;
    }


    /**
     * Video counterpart of loadAllImage; it runs the small-.avi deletion of loadVideoFromSD for
     * every device.
     */
    private static List<ImageBean> loadAllVideo(List<DeviceInfo> deviceList) {

        List<ImageBean> fileData = new ArrayList<>();
        if (deviceList != null && deviceList.size() > 0) {

            for (int i = 0; i < deviceList.size(); ++i) {
                List<ImageBean> list = loadVideoFromSD(deviceList.get(i).getSn());
                if (list != null && list.size() > 0) {
                    fileData.addAll(list);
                }
            }
        }


        return fileData;
    }


    /**
     * 删除文件
     *
     * @param filePath
     */
    private static boolean deleteFile(String filePath) {

        // Returns the result of File.delete for a regular file, and false for a directory, a
        // missing path, an exception or unmounted storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            try {
                File file = new File(filePath);

                if (!file.isFile()) {
                    return false;
                } else if (file.exists()) {
                    return file.delete();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    private static boolean deleteFileList(List<String> filePath) {

        // Every path through this method returns false, so the result does not report whether
        // files were deleted.
        if (filePath == null) {
            return false;
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            try {
                for (int i = 0; i < filePath.size(); i++) {
                    File file = new File(filePath.get(i));

                    if (!file.isFile()) {

                    } else if (file.exists()) {
                        file.delete();
                    }
                    // A path containing avi also removes its thumbnail: every avi in the path is
                    // replaced with jpg, so /x/video/clip.avi gives /x/video/clip.jpg.
                    if (filePath.get(i).contains("avi")) {
                        File fileJpg = new File(filePath.get(i).replace("avi", "jpg"));
                        if (!fileJpg.isFile()) {

                        } else if (fileJpg.exists()) {
                            fileJpg.delete();
                        }
                    }
                }


            } catch (Exception e) {
                // An exception ends the loop, so the remaining paths in the list are not
                // attempted.
                e.printStackTrace();
            }
        }

        return false;
    }

    // 删除文件
    private static boolean deleteFolder(String SN) {
        // The folder path is root/lms/SN with no trailing slash. True is also returned when
        // storage is not mounted or on an exception, so callers cannot tell whether anything was
        // removed.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String file = Environment.getExternalStorageDirectory().getCanonicalPath() + app_sd + SN;
                return deleteAllFile(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Deletes a file, or a directory tree depth-first, and returns true in every case. A missing
     * path is a no-op.
     */
    private static boolean deleteAllFile(String path) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(path);
                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    String[] filelist = file.list();
                    for (int i = 0; i < filelist.length; i++) {
                        File delfile = new File(path + "/" + filelist[i]);
                        if (!delfile.isDirectory()) {
                            delfile.delete();
                        } else if (delfile.isDirectory()) {

                            deleteAllFile(path + "/" + filelist[i]);

                        }
                    }
                    // The directory is deleted after its children because File.delete fails on a
                    // non-empty directory.
                    file.delete();
                }
            } catch (Exception e) {
                // If list() returns null, the loop throws; the exception is printed and the
                // directory stays.
                e.printStackTrace();
            }
        }
        return true;
    }
}
