/*
 * Drives a device view through P2P start-up, connection, video and unlock. doOnInitP2P loads the
 * device's stored init string from the local database and starts the P2P layer. The connect
 * methods produce a session id, which the video, unlock and disconnect methods take as their
 * session or handle. Video start creates a native codec and hands it to the model's frame stream,
 * which frees it. A ring countdown runs independently, and doOnDisConnectDevice stops it, closes
 * the session and shuts down P2P.
 */
package com.belvilix.wecsee.mvp.presenter;

import android.graphics.Bitmap;
import android.util.Log;

import com.application.Native;
import com.application.bean.PushInfo;
import com.application.commands.Code;
import com.application.commands.NativeCommands;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.mvp.base.BasePresenter;
import com.belvilix.wecsee.mvp.contract.BellFaceContract;
import com.belvilix.wecsee.mvp.model.BellFaceModel;
import com.belvilix.wecsee.utils.NumberUtils;
import com.belvilix.wecsee.utils.RxSchedulerHelper;
import com.belvilix.wecsee.utils.SHA256;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.utils.EncryptionUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class BellFacePresenter extends BasePresenter<BellFaceContract.View>
        implements BellFaceContract.Presenter {

    private final String TAG = "BellFacePresenter";
    private BellFaceModel bellFaceModel;
    /**
     * Holds the subscription of the running ring timer so stopRingTimer can cancel it; it is
     * replaced on every startRingTimer call.
     */
    private Disposable timeDisposable;

    public BellFacePresenter(BellFaceModel bellFaceModel) {
        this.bellFaceModel = bellFaceModel;
    }


    @Override
    public void startRingTimer(int second) {
        // Cancels any previous timer first so two countdowns never tick at the same time.
        stopRingTimer();
        // interval emits 0, 1, 2, ... once per second, and take(second) keeps the first `second`
        // values. For example, second = 30 gives ticks 0 to 29 over about 30 seconds and then
        // completes, while second = 0 completes at once.
        Observable.interval(1, TimeUnit.SECONDS)
                .compose(RxSchedulerHelper.ioToMain())
                .take(second)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored before the first tick so stopRingTimer can cancel this timer at
                        // any point.
                        timeDisposable = d;
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The view receives the 0-based elapsed count, not the time left.
                        getAttachView().countdownToTheInterval(aLong);
                        //计时到15时回调 countdownToTheEnd
                        if (aLong == 15) {
                            // Fires on tick 15, about 16 seconds in, and only when second is
                            // greater than 15; with second = 15 the ticks stop at 14 and this
                            // never runs.
                            getAttachView().countdownToTheEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRingTimer();
                    }

                    @Override
                    public void onComplete() {
                        stopRingTimer();
                    }
                });


    }


    @Override
    public void stopRingTimer() {
        if (timeDisposable != null && !timeDisposable.isDisposed()) {
            timeDisposable.dispose();
        }
    }

    @Override
    public void doOnInitP2P(String devId) {
        checkViewAttached();
        // Looks up the bound device by devId; its stored init string is passed through
        // EncryptionUtils.Decrypt before the native P2P init.
        addSubscription(UserBindEquipmentDBUtils.queryEquipmentInfo(devId)
                .subscribe(new Consumer<DeviceInfo>() {

                    @Override
                    public void accept(DeviceInfo deviceInfo) throws Exception {
                        // A null device, a null init string or an empty init string all end in
                        // initP2PFail without calling the native layer.
                        if (deviceInfo != null && deviceInfo.getInitString() != null && !deviceInfo.getInitString().equals("")) {
                            addSubscription(bellFaceModel.doOnInitP2P(EncryptionUtils.Decrypt(deviceInfo.getInitString())).subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer initResult) throws Exception {
                                    // Both 0 and -2 are accepted; any other code is appended to
                                    // the failure message, e.g. -1 gives a message ending in -1.
                                    if (initResult == 0 || initResult == -2) {//初始化成功
                                        getAttachView().initP2PSuccessful();
                                    } else {//失败
                                        getAttachView().initP2PFail("设备协议命令返回错误:" + initResult);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    // Any error from the init observable is reported as a timeout,
                                    // whatever its actual cause.
                                    getAttachView().initP2PFail("init p2p 超时了!!");
                                }
                            }));
                        } else {
                            getAttachView().initP2PFail("设备的initString不能为空!!");
                        }

                    }
                }));
    }

    @Override
    public void doOnConnectDevice(boolean isOk, PushInfo pushInfo) {
        Log.i(TAG, "AccountConfig.getTmsAddress：" + AccountConfig.getTmsAddress());
        Log.i(TAG, "pushInfo.getDevId：" + pushInfo.getDevId());
        Log.i(TAG, "pushInfo：" + pushInfo.toString());
        Log.i(TAG, "NetLibConstant.appType：lms");
        Log.i(TAG, "EncryptionUtils.Decrypt(pushInfo.getDevDID：" + EncryptionUtils.Decrypt(pushInfo.getDevDID()));
        // The TMS address, device id and app type "lms" are passed along, but the model opens the
        // connection with the decrypted DID.
        bellFaceModel.doOnConnectDevice(AccountConfig.getTmsAddress(), pushInfo.getDevId(), "lms", EncryptionUtils.Decrypt(pushInfo.getDevDID()))
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(Integer sessionId) {
                        // This session id is the value that the video, unlock and disconnect
                        // methods take as their session or handle.
                        getAttachView().connectDeviceSuccessful(sessionId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After five failed attempts, this message is the model's connect-timeout
                        // text.
                        getAttachView().connectDeviceFail(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void againConnect(boolean isOk, PushInfo pushInfo) {
        // Uses the model's reconnect, which accepts 0 and is bounded to 20 seconds; success and
        // failure reach the same view callbacks as the first connect.
        bellFaceModel.againConnect(EncryptionUtils.Decrypt(pushInfo.getDevDID()))
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(Integer sessionId) {
                        getAttachView().connectDeviceSuccessful(sessionId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getAttachView().connectDeviceFail(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void doOnInitVideoAndPlayVideo(final int session) {
        // A value of -1 means no codec was created; any other value is a handle that is later
        // passed to FreeCodec.
        final long codecHandle = Native.InitCodec();
        Log.w("InitCodec", "initVideoAndPlayVideo: " + codecHandle);
        if (codecHandle == -1) {
            getAttachView().initVideoPlayFail();
            return;
        }
        // Asks the device to start video with the argument "0"; only a reply of exactly "0" starts
        // frame decoding.
        addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_GET_VIDEO, "0", session)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (s != null && s.equals("0")) {
                            getAttachView().initVideoPlaySuccessful();
                            // From here the frame stream owns codecHandle and frees it when it
                            // ends, so this branch does not free it.
                            bellFaceModel.getVideoPlayFrame(codecHandle, session)
                                    .subscribe(new Observer<Bitmap>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            addSubscription(d);
                                        }

                                        @Override
                                        public void onNext(Bitmap bitmap) {
                                            // Skips a bitmap that the stream's teardown has
                                            // already recycled.
                                            if (bitmap != null && !bitmap.isRecycled()) {
                                                getAttachView().showVideoFrame(bitmap);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Also reached when the native frame call returns a
                                            // negative type.
                                            getAttachView().initVideoPlayFail();
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        } else {
                            // No frame stream will free the codec after any reply other than "0",
                            // so it is released here.
                            Native.FreeCodec(codecHandle);
                            getAttachView().initVideoPlayFail();
                        }
                    }
                }));
    }

    @Override
    public void doOnDisConnectDevice(int handle) {
        // Stops the ring countdown first. A handle of 0 or below skips Disconnect, but P2P is shut
        // down in every case.
        stopRingTimer();
        if (handle > 0) {
            Native.Disconnect(handle);
        }
        Native.DeInitP2P();
    }

    @Override
    public void initUnlock(String devId, String devDid, int session) {

        // The random string is handed to the view together with the password prompt.
        String randomNumber = NumberUtils.getRandomString(8);
        getAttachView().showPopEnterPassword(randomNumber);
    }

    @Override
    public void doOnUnlock(String devId, final String randomNumber, final String password, final int session, boolean useSha256, boolean isNewType) {
        // Loading is dismissed on every result path below, including the bad-keyword case.
        getAttachView().showLoading();
        Log.i("doOnUnlock", "doOnUnlock: " + randomNumber);
        // useSha256 is checked first, so the SHA-256 path wins when both flags are true. Otherwise
        // isNewType sends natively encrypted bytes, and the last branch sends the password as
        // given.
        if (useSha256) {
            addSubscription(NativeCommands.instance().sendCommand('p', randomNumber, session).subscribe(new Consumer<String>() {
                @Override
                public void accept(String keyword) {
                    // Command 'p' with the random number must return exactly 8 characters; a null
                    // or any other length fails the unlock without sending 'q'.
                    if (keyword == null || keyword.length() != 8) {
                        getAttachView().dismissLoading();
                        getAttachView().unLockFail();
                        return;
                    }
                    Log.e("0x70", "accept: " + randomNumber + keyword);
                    // The digest input is the random number followed by the keyword, e.g. an
                    // 8-character random number and the 8-character keyword give 16 characters.
                    // SHA256.sha256_HMAC combines this input with the password, taking 16 as its
                    // third argument.
                    String mdPwd = SHA256.sha256_HMAC(randomNumber + keyword, password, 16);
                    addSubscription(NativeCommands.instance().sendCommand('q', mdPwd, session).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            getAttachView().dismissLoading();
                            // Only a reply of exactly "0" counts as unlocked; a null or any other
                            // reply fails.
                            if (s != null && s.equals("0")) {
                                getAttachView().unLockSuccessful();
                            } else {
                                //开锁失败
                                getAttachView().unLockFail();
                            }
                        }
                    }));
                }

            }));
        } else if (isNewType) {
            // The password is encrypted by the native layer and sent as raw bytes with the same
            // 'q' command.
            byte[] encryptPass = Native.Encrypt(password);
            addSubscription(NativeCommands.instance().sendCommand('q', encryptPass, session).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    getAttachView().dismissLoading();
                    if (s != null && s.equals("0")) {
                        getAttachView().unLockSuccessful();
                    } else {
                        //开锁失败
                        getAttachView().unLockFail();
                    }
                }
            }));
        } else {
            // On this path the password string goes out unchanged with 'q'.
            addSubscription(NativeCommands.instance().sendCommand('q', password, session).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    getAttachView().dismissLoading();
                    if (s != null && s.equals("0")) {
                        getAttachView().unLockSuccessful();
                    } else {
                        //开锁失败
                        getAttachView().unLockFail();
                    }
                }
            }));
        }
    }


}
