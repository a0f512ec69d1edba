/*
 * Wraps the static calls of Native, which reach a device over a P2P session, in a lazily created
 * singleton whose methods mostly return RxJava Observables. Each Observable.create body runs again
 * on every subscription, so subscribing twice repeats the native call, and each result passes
 * through an RxSchedulerHelper transformer before it reaches subscribers. The session id returned
 * by the connect methods is the input of every command method, and the frame loops own a decoder
 * handle from InitCodec for as long as they run. Native command replies are strings, which the
 * methods map to booleans, numbers, parsed beans or empty defaults; the reply "0" usually means
 * success.
 */
package com.application.commands;

import android.graphics.Bitmap;

import com.application.Native;
import com.application.bean.DeviceConfig;
import com.application.bean.DeviceRecord;
import com.application.bean.WiFiInfo;
import com.application.utils.FirmwareParseHelpUtils;
import com.application.utils.LogUtil;
import com.belvilix.wecsee.utils.RxSchedulerHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-device state apart from the singleton itself; every session id, decoder handle and
 * buffer is passed in by callers or created inside one subscription.
 */
public class DevHelper {

    /**
     * Null until the first call to instance(), then set once and reused.
     */
    private static DevHelper devHelper;

    public static DevHelper instance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test under the class lock stops two threads that both saw null from each building
        // an instance.
        if (devHelper == null) {
            synchronized (DevHelper.class) {
                if (devHelper == null) {
                    devHelper = new DevHelper();
                }
            }
        }
        return devHelper;
    }

    /**
     * 初始化P2P服务
     */
    public Observable<Boolean> devInitP2P(final String initString) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            int ret = Native.InitP2P(initString);
            // Only results 0 and -2 emit true; any other value emits false, and the raw code is
            // not passed on to subscribers.
            if (ret == 0 || ret == -2) {
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());


    }

    /**
     * 关闭销毁P2P服务
     */
    public void devDeInitP2P() {
        // Runs at once on the caller's thread, not on subscription like the Observable methods.
        Native.DeInitP2P();
    }


    /**
     * 激活设备
     */
    public Observable<Boolean> devActivateDevice(final String deviceTMSAddress, final String SN, final String appType) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            final int result = Native.ActivateDevice(deviceTMSAddress, SN, appType);
            // Any result other than 1 counts as success, so 0, -1 or any other code all emit true.
            if (result != 1) {
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());

    }


    /**
     * 连接设备P2P
     */
    public Observable<Integer> devConnect(final String deviceDid) {
        return Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            /**
             *最多循环5次反复去连接设备,直到连接成功
             */
            int sessionID = -1;
            // Up to five attempts with no delay between them, and a positive id ends the loop
            // early. If all five fail, the fifth attempt's value is emitted, so a result such as
            // -3 on the last try is what subscribers get, and callers must test for a positive id.
            for (int i = 0; i < 5; i++) {
                LogUtil.e("devConnect", "连接" + i + "次");
                sessionID = Native.Connect(deviceDid);
                if (sessionID > 0) {
                    LogUtil.e("devConnect", "连接成功跳出循环.");
                    break;
                }
            }
            emitter.onNext(sessionID);
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());

    }


    /**
     * 激活设备并连接获取SessionId
     */
    public Observable<Integer> devReconnect(
            final String deviceTMSAddress, final String SN, final String appType, final String deviceDid) {
        return Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // The activation result is ignored, and the single Connect result is emitted as is,
            // whether positive or not.
            Native.ActivateDevice(deviceTMSAddress, SN, appType);
            int sessionId = Native.Connect(deviceDid);
            emitter.onNext(sessionId);
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 连接设备获取SessionId,初始化播放器失败时重新连接一次
     */
    public Observable<Integer> devActivateAndConnect(
            final String deviceTMSAddress, final String SN, final String appType, final String deviceDid) {
        return Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            LogUtil.e("devActivateAndConnect", "连接");
            int sessionID = Native.Connect(deviceDid);
            // The video command probes a positive session: a null reply or the reply "0" keeps it,
            // while any other reply disconnects and connects once more. The second id is emitted
            // without a probe, so it may be non-positive.
            if (sessionID > 0) {
                String ret = Native.Command((char) Code.CMD_GET_VIDEO, "1", 1, sessionID);
                if (ret != null && !ret.equals("0")) {
                    devDisconnect(sessionID);
                    LogUtil.d("devActivateAndConnect", "连接不成功,重新连接一次");
                    sessionID = Native.Connect(deviceDid);
                }
            }
            LogUtil.d("devActivateAndConnect", "连接完毕跳出循环." + sessionID);
            emitter.onNext(sessionID);
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 断开连接设备P2P
     */
    public void devDisconnect(int sessionId) {
        // Ids of 0 or less are skipped, so passing a failed connect result here makes no native
        // call.
        if (sessionId > 0) {
            Native.Disconnect(sessionId);
        }
    }


    /**
     * 获取设备串号
     */
    public Observable<String> devGetSN() {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String SN = Native.GetDeviceSN();
            // A null serial becomes the empty string, so subscribers never receive null.
            if (SN != null) {
                emitter.onNext(SN);
            } else {
                emitter.onNext("");
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 配置设备WiFi
     */
    public Observable<Boolean> devWifiSetup(final String ssid, final String ssidPassword, final String deviceTMSAddress) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // The SSID goes as UTF-8 bytes with its byte count, while the password and address go
            // as Strings with their char counts; an SSID of "café" is 5 bytes though the String
            // has 4 chars. A null argument throws inside the body and reaches subscribers as
            // onError.
            byte[] ssidTmp = ssid.getBytes("utf-8");
            int ret = Native.WifiSetupNew(ssidTmp, ssidTmp.length, ssidPassword, ssidPassword.length(), deviceTMSAddress, deviceTMSAddress.length());
            // Only a native result of 0 emits true.
            if (ret == 0) {
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());

    }

    /**
     * 获取WIFI列表信息
     */
    public Observable<List<WiFiInfo>> getWifiLists() {
        // The only method here composed with ioToMain rather than newThreadToMain.
        return Observable.create((ObservableOnSubscribe<List<WiFiInfo>>) emitter -> {
            String wifiList = Native.GetWifiLists();
            List<WiFiInfo> mWifiList = new ArrayList<>();
            // Null or empty text skips parsing and emits an empty list. Other text is parsed by
            // Gson as a JSON array of WiFiInfo, and malformed JSON throws and ends the stream with
            // onError.
            if (wifiList != null && !wifiList.equals("")) {
                mWifiList = new Gson().fromJson(wifiList, new TypeToken<List<WiFiInfo>>() {
                }.getType());
            }
            emitter.onNext(mWifiList);
            emitter.onComplete();
        }).compose(RxSchedulerHelper.ioToMain());
    }


    /**
     * 发送指令到设备端
     */
    public synchronized Observable<String> devSendCommand(char cmd, String str, int sessionId) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // The length passed is str.length(), the UTF-16 char count, and a null str throws when
            // the body runs. A null reply becomes the empty string.
            String ret = Native.Command(cmd, str, str.length(), sessionId);
            if (ret != null) {
                emitter.onNext(ret);
            } else {
                emitter.onNext("");
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 发送指令到设备端
     */
    private synchronized String NativeCommand(char cmd, String str, int sessionId) {
        return Native.Command(cmd, str, str.length(), sessionId);
    }


    /**
     * 初始化播放器
     */
    public Observable<Boolean> devInitPlayer(final int sessionId) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // The video command with argument "1" succeeds only on the reply "0"; null or any
            // other text emits false. devActivateAndConnect sends the same probe.
            String ret = Native.Command((char) Code.CMD_GET_VIDEO, "1", 1, sessionId);
            if (ret != null && ret.equals("0")) {
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 开始播放音频
     */
    public Observable<Boolean> devStartPlayVoice(final int sessionId) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Only the reply "0" counts as started.
            String ret = Native.Command((char) Code.CMD_PLAY_VOICE, "0", 1, sessionId);
            if (ret != null && ret.equals("0")) {
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 恢复初始化播放音视频
     */
    public Observable<Boolean> devRestorePlayVideo(final int sessionId) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Two steps in order: the video command with argument "0", then the voice command,
            // sent only if the first replied "0". true needs both replies to be "0"; the first
            // failure emits false and skips the rest.
            String ret = Native.Command((char) Code.CMD_GET_VIDEO, "0", 1, sessionId);
            LogUtil.d("devRestorePlayVideo", "ret_30:" + ret);
            if (ret != null && ret.equals("0")) {
                ret = Native.Command((char) Code.CMD_PLAY_VOICE, "0", 1, sessionId);
                if (ret != null && ret.equals("0")) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
            } else {
                emitter.onNext(false);
            }

            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 获取设备当前电量
     */
    public Observable<Integer> devGetBattery(final int sessionId) {
        return Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            String ret = Native.Command((char) Code.CMD_GET_BATTERY, "1", 1, sessionId);
            if (ret != null) {
                // Empty text, "TIME_OUT" and "00" map to 0 without parsing.
                if (ret.equals("") || ret.equals("TIME_OUT") || ret.equals("00")) {
                    emitter.onNext(0);
                } else {
                    try {
                        int battery = Integer.parseInt(ret);
                        // Only 1 to 100 passes through: "57" emits 57, while "0", "150" or "-5"
                        // emit 0, and text such as "57%" fails parsing and also emits 0.
                        // Subscribers thus cannot tell a flat battery from a failed read.
                        if (battery > 0 && battery <= 100) {
                            emitter.onNext(battery);
                        } else {
                            emitter.onNext(0);
                        }
                    } catch (NumberFormatException e) {
                        emitter.onNext(0);
                        e.printStackTrace();
                    }
                }
            } else {
                emitter.onNext(0);
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 获取视频帧数据
     */
    public Observable<Bitmap> devGetVideoFrame(final int sessionId) {
        return Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            // Only exactly -1 is treated as failure; any other value is used as the decoder handle
            // for the whole loop.
            long codec = Native.InitCodec();
            LogUtil.d("devGetVideoFrame", "codec-->>:" + codec);
            if (codec == -1) {
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onError(new Throwable("InitCodec Error..-1"));
                }
                return;
            }
            LogUtil.d("devGetVideoFrame", "获取视频数据..");
            int frameCode = 0;
            Bitmap bitmap = null;
            // A direct buffer of 1280*720*2 = 1,843,200 bytes, enough for the largest bitmap made
            // below, 1280x720 at 2 bytes per RGB_565 pixel. It is allocated once per subscription
            // and refilled by each GetVideoFrame call.
            ByteBuffer videoBuffer = ByteBuffer.allocateDirect(1280 * 720 * 2);
            // A negative result from GetVideoFrame, or the stream disposed, ends this loop.
            while (true) {
                frameCode = Native.GetVideoFrame(videoBuffer, codec, sessionId);
                // On a negative result the error goes to a live emitter. Either way the bitmap is
                // recycled and the codec handle is freed once; FreeCodec's exceptions are printed.
                if (frameCode < 0 || emitter.isDisposed()) {
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onError(new Throwable("error"));
                    }
                    LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + frameCode);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    try {
                        LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)");
                        Native.FreeCodec(codec);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // The bitmap is sized once, from the first frame code that is not 3: 0 gives
                // 320x240, 1 gives 640x480, 2 gives 1280x720 and any other non-negative code gives
                // 640x480. Code 3 before that point just fetches again; later frames, code 3
                // included, reuse the first size.
                if (bitmap == null) {
                    if (frameCode == 0) {
                        bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                    } else if (frameCode == 1) {
                        bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                    } else if (2 == frameCode) {
                        bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                    } else if (3 == frameCode) {
                        continue;
                    } else {
                        bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                    }
                }
                // copyPixelsFromBuffer reads from the buffer's position and advances it, so the
                // rewind below lets the next frame be read from the start; without it the next
                // copy would begin past the pixel data and run short.
                bitmap.copyPixelsFromBuffer(videoBuffer);
                videoBuffer.position(0);
                // The same Bitmap instance is emitted for every frame, overwritten by the next one
                // and recycled when the loop ends, so subscribers must draw it before the next
                // frame rather than keep it.
                emitter.onNext(bitmap);
            }
        }).compose(RxSchedulerHelper.newThreadToMain());

    }

    /**
     * 获取设备配置信息
     */
    public Observable<DeviceConfig> devGetConfigInfo(final int sessionId) {
        return Observable.create((ObservableOnSubscribe<DeviceConfig>) emitter -> {
            // Null, "TIME_OUT" or empty replies end the stream with onError; any other reply goes
            // to the XML parser, its result is emitted, and the stream completes.
            String ret = Native.Command((char) Code.CMD_GET_CONFIG, "0", 1, sessionId);
            if (ret != null && !ret.equals("TIME_OUT") && !ret.equals("")) {
                DeviceConfig deviceConfig = FirmwareParseHelpUtils.parseXMLWithPull(ret);
                emitter.onNext(deviceConfig);
                emitter.onComplete();
            } else {
                LogUtil.d("devGetConfigInfo", "读取固件配置信息失败!!!");
                emitter.onError(new Throwable("读取固件配置信息失败!!!"));
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 获取SD卡录像列表信息
     */
    public Observable<List<DeviceRecord>> devGetSdcardRecord(String date, int sessionId) {
        return Observable.create((ObservableOnSubscribe<List<DeviceRecord>>) emitter -> {
            // The date string is sent with its char count; its format is not checked here.
            String ret = Native.Command((char) Code.CMD_GET_SDCARD, date, date.length(), sessionId);
            LogUtil.d("devGetSdcardRecord", "SD卡内容:" + ret);
            if (ret != null && !ret.equals("TIME_OUT") && !ret.equals("")) {
                LogUtil.i("devGetSdcardRecord", "检查SD有内容.");
                /** 获取SD卡内容信息内容 */
                List<DeviceRecord> deviceRecords = FirmwareParseHelpUtils.parseXMLWithPullDeviceRecord(ret);
                // The parsed list is emitted once and the stream completes; a null, timed-out or
                // empty reply instead ends it with onError.
                emitter.onNext(deviceRecords);
                emitter.onComplete();
            } else {
                LogUtil.d("devGetSdcardRecord", "未检查SD卡内容..");
                emitter.onError(new Throwable("未检查SD卡内容.."));
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 检查SD卡
     */
    public Observable<Boolean> devCheckSdcardStatus(final int sessionId) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Always emits one boolean and completes, since every failure path in
            // checkSdcardStatus yields false rather than an error.
            emitter.onNext(checkSdcardStatus(sessionId));
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    private boolean checkSdcardStatus(final int sessionId) {
        // Reads the same configuration command as devGetConfigInfo, but through the locked
        // NativeCommand.
        String ret = NativeCommand((char) Code.CMD_GET_CONFIG, "0", sessionId);
        LogUtil.d("devCheckSdcardStatus", "sdcard." + ret);
        if (ret != null && !ret.equals("TIME_OUT") && !ret.equals("")) {
            DeviceConfig deviceConfig = FirmwareParseHelpUtils.parseXMLWithPull(ret);
            if (deviceConfig != null) {
                // A card counts as present only when free and total are both non-null and neither
                // equals SDCARD_NO_FOUND; a timed-out, empty or unparsable reply gives false.
                if (deviceConfig.getSdcardFree() != null && deviceConfig.getSdcardTotal() != null
                        && !deviceConfig.getSdcardFree().equals(DevHelperCode.SDCARD_NO_FOUND)
                        && !deviceConfig.getSdcardTotal().equals(DevHelperCode.SDCARD_NO_FOUND)) {
                    LogUtil.d("devCheckSdcardStatus", "检查到有sdcard.");
                    return true;
                } else {
                    LogUtil.d("devCheckSdcardStatus", "未检测到sdcard,继续检查.");
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

    }


    /**
     * 停止播放视频资源
     */
    public void devDeVideoPlay(final int sessionId) {
        // Runs on the caller's thread in this order: P2P teardown, disconnect when the id is
        // positive, then pause and stop of receiving; the same int is passed to PauseSD.
        devDeInitP2P();
        devDisconnect(sessionId);
        Native.PauseSD(sessionId);
        Native.StopVeoRecv();
    }

    /**
     * 格式化SD卡
     */
    public Observable<Boolean> devFormatSdcard(final int sessionId) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // The reset command succeeds only on the reply "0".
            String ret = Native.Command((char) Code.CMD_RESET_SDCARD, "1", 1, sessionId);
            if (ret != null && ret.equals("0")) {
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 初始化SD卡播放解码器
     */
    public Observable<Long> devInitSdcardPlay() {
        return Observable.create((ObservableOnSubscribe<Long>) emitter -> {
            long codec = Native.InitCodec();
            // Receiving starts only for a non-negative handle, but the handle is emitted either
            // way, so callers must check it before passing it to devGetSdcardVideoFrame.
            if (codec >= 0) {
                Native.StartVeoRecv();
            }
            emitter.onNext(codec);
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 获取视频播放帧
     */
    public Observable<Bitmap> devGetSdcardVideoFrame(long codec, int session, int sessionId) {
        // This uses a handle from devInitSdcardPlay and frees that same handle when a negative
        // frame result or the stream's disposal ends the loop.
        return Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            LogUtil.d("devGetVideoFrame", "获取视频数据..");
            int frameCode = 0;
            Bitmap bitmap = null;
            ByteBuffer videoBuffer = ByteBuffer.allocateDirect(1280 * 720 * 2);
            while (true) {
                frameCode = Native.GetVideoFrameSD(videoBuffer, codec, session, sessionId);
                // A negative result completes the stream rather than raising an error, unlike
                // devGetVideoFrame.
                if (frameCode < 0 || emitter.isDisposed()) {
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                    LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + frameCode);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    try {
                        LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)");
                        Native.FreeCodec(codec);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same one-time sizing rule, buffer rewind and shared Bitmap instance as
                // devGetVideoFrame.
                if (bitmap == null) {
                    if (frameCode == 0) {
                        bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                    } else if (frameCode == 1) {
                        bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                    } else if (2 == frameCode) {
                        bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                    } else if (3 == frameCode) {
                        continue;
                    } else {
                        bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                    }
                }
                bitmap.copyPixelsFromBuffer(videoBuffer);
                videoBuffer.position(0);
                emitter.onNext(bitmap);
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 设置红外状态
     */
    public Observable<Boolean> devSetIRStatus(final int sessionId, String cmd) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // cmd is sent as given with its char count; only the reply "0" emits true.
            String ret = Native.Command((char) Code.CMD_SET_IR, cmd, cmd.length(), sessionId);
            if (ret != null && ret.equals("0")) {
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 设置布防状态
     */
    public Observable<Boolean> devSetTheftStatus(final int sessionId, boolean isOpen) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // The flag picks one of two fixed command strings from DevHelperCode.
            String enCmd = isOpen ? DevHelperCode.THEFT_OPEN : DevHelperCode.THEFT_CLOSE;
            String ret = Native.Command((char) Code.CMD_SET_THEFT, enCmd, enCmd.length(), sessionId);
            if (ret != null && ret.equals("0")) {
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 设备升级
     */
    public Observable<String> devUpgrade(final int sessionId) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String ret = Native.Command((char) Code.CMD_UPGRADE, "1", 1, sessionId);
            // Null or "TIME_OUT" become the empty string; any other reply, an empty one included,
            // is emitted unchanged for the caller to read.
            if (ret != null && !ret.equals("TIME_OUT")) {
                emitter.onNext(ret);
            } else {
                emitter.onNext("");
            }
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 初始化消息回传
     */
    public int devInitMess(String smartToken, String deviceTMSAddress) {
        // Called directly on the caller's thread; the native code is returned without
        // interpretation, and a null address throws on length().
        return Native.InitMess(smartToken, '.', deviceTMSAddress, deviceTMSAddress.length());
    }

    /**
     * 销毁消息处理
     */
    public void devDeInitMess() {
        // Runs at once on the caller's thread and returns nothing.
        Native.DeInitMess();
    }

    /**
     * 处理推送消息
     */
    public String devMessHandle(String message, Integer msglen) {
        // msglen is an Integer unboxed for the call, so null throws NullPointerException; the
        // message length passed is its char count.
        return Native.MessHandle('.', message, message.length(), msglen);
    }


    /**
     * 请求SD卡指定日期的录像数据
     */
    public Observable<Integer> devGetBytesFromSdcard(String date, final int session, final int sessionId) {
        return Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // SetSessionId takes sessionId first and session second and runs before GetBytesForFD,
            // the same order devSetSeekBar uses before SeekToPos. The native result is emitted as
            // is.
            Native.SetSessionId(sessionId, session);
            emitter.onNext(Native.GetBytesForFD(date, date.length(), session));
            emitter.onComplete();
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * Synchronous one-frame counterpart of the SD card frame loops for callers that run their own
     * loop and buffer; a null handle throws when unboxed.
     */
    public int devGetVideoFrameSdcard(ByteBuffer shortTransferBuffer, Long handle, int session, int sessionId) {
        return Native.GetVideoFrameSD(shortTransferBuffer, handle, session, sessionId);
    }


    /**
     * Frees a handle outside any frame loop; exceptions are printed and swallowed, so callers
     * never see a failure.
     */
    public void devRecycleSdcardPlay(long handle) {
        try {
            LogUtil.e("", "接收处理视频播放--->>FreeCodec(FreeCodec)");
            Native.FreeCodec(handle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 暂停当前SD卡播放
     */
    public void devPauseSdcardPlay(final int session) {
        // Runs at once; the argument is the session, not the session id.
        Native.PauseSD(session);
    }

    /**
     * 播放sdcard音频
     */
    public int devPlaySdcardVoice(ByteBuffer sdcardVoiceBuffer, int size, int session, int sessionId) {
        // Passes the caller's buffer and byte count through and returns the native result
        // unchanged.
        return Native.AoutBufRecvSD(sdcardVoiceBuffer, size, session, sessionId);
    }


    /**
     * 获取视频帧数据SD卡
     */
    public Observable<Bitmap> devGetVideoFrameSdcard(final int session, final int sessionId) {
        return Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            // Unlike devGetSdcardVideoFrame, this variant makes and frees its own decoder handle
            // and makes no StartVeoRecv call.
            long codec = Native.InitCodec();
            LogUtil.d("devGetVideoFrame", "codec-->>:" + codec);
            if (codec == -1) {
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onError(new Throwable("InitCodec Error..-1"));
                }
                return;
            }
            LogUtil.d("devGetVideoFrame", "获取视频数据..");
            int frameCode = 0;
            Bitmap bitmap = null;
            ByteBuffer videoBuffer = ByteBuffer.allocateDirect(1280 * 720 * 2);
            while (true) {
                // Timing starts before the fetch, so the measured time covers fetching, copying
                // and emitting a frame.
                long time = System.currentTimeMillis();
                frameCode = Native.GetVideoFrameSD(videoBuffer, codec, session, sessionId);
                // On the SD card path a negative result completes the stream instead of raising an
                // error; a disposed stream ends the loop too.
                if (frameCode < 0 || emitter.isDisposed()) {
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                    LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + frameCode);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    try {
                        LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)");
                        Native.FreeCodec(codec);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same one-time sizing rule as the other frame loops; code 3 before the first
                // sized frame fetches again without pacing.
                if (bitmap == null) {
                    if (frameCode == 0) {
                        bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                    } else if (frameCode == 1) {
                        bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                    } else if (2 == frameCode) {
                        bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                    } else if (3 == frameCode) {
                        continue;
                    } else {
                        bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                    }
                }
                bitmap.copyPixelsFromBuffer(videoBuffer);
                videoBuffer.position(0);
                emitter.onNext(bitmap);
                long curTime = System.currentTimeMillis() - time;
                // This paces output to at most about 15 frames a second (1000 / 66). For example,
                // 20 ms of fetch and emit work sleeps 46 ms. A measured 0 ms skips the sleep, and
                // an interrupt (the stream disposed) is printed; the next pass ends the loop.
                if (curTime > 0 && curTime < 66) {// 每帧至少间隔66ms
                    try {
                        Thread.sleep(66 - curTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    public void devSetSeekBar(int session, int sessionId, int position) {
        // The session pair is set first, then the seek; position is passed through unchanged in
        // the native side's units.
        Native.SetSessionId(sessionId, session);
        Native.SeekToPos(position, session);
    }

}
