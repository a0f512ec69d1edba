/*
 * Wraps native P2P calls in RxJava observables: starting P2P from an init string, opening a device
 * session through up to five back-to-back connect attempts, and decoding video frames into one
 * reused RGB_565 bitmap. Each connect observable emits a single session id and then completes, or
 * it errors after the fifth failed attempt. The frame observable keeps emitting until the native
 * call returns a negative type or the stream is disposed. It then recycles its bitmap and frees
 * the codec handle it was given.
 */
package com.belvilix.wecsee.mvp.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.application.Native;
import com.application.commands.NativeCommands;
import com.belvilix.wecsee.utils.RxSchedulerHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class BellFaceModel {

    /**
     * Passes the init string straight to NativeCommands; the presenter treats the results 0 and -2
     * as success.
     */
    public Observable<Integer> doOnInitP2P(String initString) {
        return NativeCommands.instance().InitP2P(initString);
    }

    /**
     * A session id greater than zero counts as success, so a returned 0 is a failed attempt here,
     * unlike in againConnect, which accepts 0.
     */
    public Observable<Integer> doOnConnectDevice(final String tmsAddress, final String devId,
                                                 final String appType, final String did) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Attempts run with no delay between them and the first positive id stops the
                // loop, e.g. failures on tries 0 and 1 and id 7 on try 2 give onNext(7) and then
                // onComplete.
                for (int i = 0; i < 5; i++) {
                    int sessionId = Native.Connect(did);
                    if (sessionId > 0) {
                        emitter.onNext(sessionId);
                        emitter.onComplete();
                        break;
                    } else {
                        // Only the fifth failed try (i == 4) reports an error, and only if the
                        // subscriber has not disposed in the meantime.
                        if (i == 4) {
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onError(new Throwable("连接设备超时啦~~~"));
                            }
                            break;
                        }
                    }
                }
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * Uses the same five-try loop as doOnConnectDevice but accepts a session id of 0. The whole
     * stream is bounded by a 20-second timeout, so a Native.Connect that blocks longer ends in a
     * timeout error for the subscriber instead of a result.
     */
    public Observable<Integer> againConnect(final String did) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                for (int i = 0; i < 5; i++) {
                    int sessionId = Native.Connect(did);
                    if (sessionId >= 0) {
                        emitter.onNext(sessionId);
                        emitter.onComplete();
                        return;
                    } else {
                        if (i == 4) {
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onError(new Throwable("连接设备超时啦~~~"));
                            }
                            return;
                        }
                    }
                }
            }
        }).timeout(20, TimeUnit.SECONDS)
                .compose(RxSchedulerHelper.ioToMain());
    }

    /**
     * Each native call fills byteBuffer with one decoded frame, and its return value sets the
     * bitmap size on the first frame. After that, the same Bitmap instance is refilled and
     * re-emitted for every frame, so a subscriber holding a reference sees it change.
     */
    public Observable<Bitmap> getVideoPlayFrame(final long codecHandle, final int session) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // 按最大分辨率 1280x720 RGB_565 分配
                int frame = 1280 * 720 * 2;
                // Sized for the largest frame, 1280 x 720 pixels at 2 bytes each = 1,843,200
                // bytes, so 320x240 (153,600 bytes) and 640x480 (614,400 bytes) frames also fit.
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(frame);
                int frameType;

                Bitmap bitmap = null;
                // Disposal is only noticed after GetVideoFrame returns, so teardown waits for the
                // current native call to finish.
                while (true) {
                    frameType = Native.GetVideoFrame(byteBuffer, codecHandle, session);
                    // an error, or the stream disposed with its screen, ends the loop
                    if (frameType < 0 || emitter.isDisposed()) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable("GetVideoFrame Error..."));
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            synchronized (bitmap) {// not while the call screen draws it
                                bitmap.recycle();
                            }
                        }
                        try {
                            Log.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)");
                            // This stream owns the codec handle and frees it here when the loop
                            // ends, whether through an error or through disposal.
                            Native.FreeCodec(codecHandle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        // The bitmap size is fixed by the first usable frame type and never
                        // changes afterwards. For example, a first frame of type 1 creates a
                        // 640x480 bitmap, and later frames of any type are copied into it.
                        if (bitmap == null) {
                            if (frameType == 0) {
                                bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                            } else {
                                if (1 == frameType) {
                                    bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                                } else {
                                    if (2 == frameType) {
                                        bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                                    } else {
                                        if (3 == frameType) {
                                            // Type 3 frames that arrive before the first bitmap
                                            // are skipped without emitting; once a bitmap exists,
                                            // type 3 frames are copied like any other.
                                            continue;
                                        }
                                        // Any other non-negative type falls back to 640x480.
                                        bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                                    }
                                }
                            }
                        }
                        // copyPixelsFromBuffer reads from the buffer's current position and
                        // advances it by the number of bytes copied.
                        bitmap.copyPixelsFromBuffer(byteBuffer);
                        // Rewinding to 0 lets the next copy read the frame from the start of the
                        // buffer instead of from where the last copy stopped.
                        byteBuffer.position(0);
                        emitter.onNext(bitmap);
                    }
                }
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }
}
