/*
 * Wraps the blocking Native calls in RxJava Observables and adds a serial task queue. Apart from
 * nativeCommand, each native call runs inside a subscribe body, once per subscription. Results
 * pass through RxSchedulerHelper transformers before reaching the subscriber. An exception thrown
 * inside a subscribe body, such as a NullPointerException from a null argument, reaches the
 * subscriber as onError. The queue is static and independent of the singleton: LinkCommand appends
 * Runnables, and one worker thread, created on demand and ended when the queue empties, runs them
 * in order.
 */
package com.application.commands;

import android.util.Log;

import com.application.Native;
import com.belvilix.wecsee.utils.RxSchedulerHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

/**
 * native指令
 */

public class NativeCommands {
    private static NativeCommands nativeCommands;

    /**
     * The outer check avoids taking the lock once the instance exists; the inner one stops two
     * threads that both saw null from each creating one.
     */
    public static NativeCommands instance() {
        if (nativeCommands == null) {
            synchronized (NativeCommands.class) {
                if (nativeCommands == null)
                    nativeCommands = new NativeCommands();
            }
        }
        return nativeCommands;
    }

    /*
    *
    * 指令队列
    *
    * */
    private static final LinkedList<Runnable> linkedList = new LinkedList<>();
    /**
     * Non-null while a worker is running; it is set and cleared only while holding the linkedList
     * lock.
     */
    private static Thread thread;
    /**
     * Polling and clearing thread happen in one synchronized block, so a task added after the
     * worker finds the queue empty sees thread null and starts a fresh worker.
     */
    private static Runnable worker = new Runnable() {
        @Override
        public void run() {
            while (true) {
                Runnable task;
                synchronized (linkedList) {
                    if ((task = linkedList.poll()) == null) {
                        thread = null;
                        return;
                    }
                }
                task.run();
            }
        }
    };

    /**
     * Tasks run one at a time in the order they were added, on one worker thread. The worker takes
     * each task under the queue lock but runs it outside the lock, so a caller never waits for a
     * running task.
     */
    public static void LinkCommand(Runnable runnable) {
        synchronized (linkedList) {
            linkedList.add(runnable);
            // Checked under the same lock the worker uses to clear it, so at most one worker takes
            // tasks at a time.
            if (thread == null) {
                thread = new Thread(worker);
                thread.start();
            }
        }
    }

    /*
    *
    * 初始化p2p
    *
    * */
    public Observable<Integer> InitP2P(final String p2pSerStr) {
        // If no value arrives within 15000 ms, the subscriber receives a TimeoutException instead.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int i = Native.InitP2P(p2pSerStr);
                emitter.onNext(i);
                emitter.onComplete();
            }
        }).timeout(15000, TimeUnit.MILLISECONDS).compose(RxSchedulerHelper.ioToMain());
    }


    /*
    *
    * 唤醒设备
    * */
    public void ActivateDevice(final String ip, final String SN, final String appType) {
        // Subscribes immediately and only logs the result, so callers get no value back.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int i = Native.ActivateDevice(ip, SN, appType);
                emitter.onNext(i);
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.<Integer>ioToMain()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {

                Log.i("主动唤醒设备", "-->>>>>call:" + integer);
            }
        });
    }

    /*
   *
   * 唤醒设备并p2p链接设备
   * */
    public Observable<Integer> ActiveAndConnectDevice(final String ip, final String SN, final String appType, final String DID) {
        // Makes up to 5 rounds, each waking the device and then connecting, with no pause between
        // them. An activation result of 1 ends with a "device is null" error. A positive connect
        // result is emitted and completes the stream. Anything else retries, and after the fifth
        // failure the error is "time out". For example, connect results -1 then 3 emit 3 on the
        // second round.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int activeResult = -1;
                int connectResult = -1;
                for (int i = 0; i < 5; i++) {
                    //主动唤醒设备
                    activeResult = Native.ActivateDevice(ip, SN, appType);
                    //p2p连接设备
                    connectResult = Native.Connect(DID);
                    Log.d("ActiveAndConnectDevice", "activeResult:" + activeResult + "----connectResult:" + connectResult);
                    if (emitter != null) {
                        if (activeResult == 1) {
                            emitter.onError(new Exception("device is null"));
                            break;
                        } else {
                            if (connectResult > 0) {
                                emitter.onNext(connectResult);
                                emitter.onComplete();
                                break;
                            } else {
                                // Once the subscriber has disposed, the final error is skipped,
                                // but the remaining rounds still call the native methods.
                                if (!emitter.isDisposed()) {
                                    if (i == 4)
                                        emitter.onError(new Exception("time out"));
                                }
                            }
                        }
                    }
                }
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    public void ActivateDeviceCounts(String ip, String SN, String appType) {
        Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> e) throws Exception {

            }
        }, BackpressureStrategy.BUFFER)
                .compose(RxSchedulerHelper.<Integer>ioToMainFlowable()).subscribe(new FlowableSubscriber<Integer>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(10);
            }

            @Override
            public void onNext(Integer integer) {

            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /*
   *
   * p2p链接设备
   * */
    public Observable<Integer> Connect(final String DID) {
        // Allows 10 minutes, far longer than the 15000 ms given to InitP2P and InitCodec.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int i = Native.Connect(DID);
                emitter.onNext(i);
                emitter.onComplete();
            }
        }).timeout(10, TimeUnit.MINUTES)
                .compose(RxSchedulerHelper.ioToMain());
    }

    /*
    * 初始化解码器
    * */
    public Observable<Long> InitCodec() {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                // Emits the long from the native side unchanged, whatever its value.
                long i = Native.InitCodec();
                emitter.onNext(i);
                emitter.onComplete();
            }
        }).timeout(15000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulerHelper.ioToMain());
    }


    /*获取设备sn码*/
    public Observable<String> GetDeviceSN() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String sn = Native.GetDeviceSN();
                // A null serial number completes the stream without any value, so subscribers see
                // only onComplete.
                if (sn != null)
                    emitter.onNext(sn);
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }


    /*
   * 配网
   * */
    public Observable<Integer> WifiSetup(final String SSID, final String password, final String sdkVersion) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The SSID goes as UTF-8 bytes with their byte count, but the password and mode
                // lengths are char counts; "café", for instance, is 4 chars but 5 UTF-8 bytes.
                byte[] s = SSID.getBytes("utf-8");
                int result = Native.WifiSetupNew(s, s.length, password, password.length(), sdkVersion, sdkVersion.length());
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }


    /*native command*/
    public String nativeCommand(char m_ucCommand, String jsonData, int session) {
        // Runs on the caller's thread and blocks until the native call returns; the length passed
        // is a char count.
        return Native.Command(m_ucCommand, jsonData, jsonData.length(), session);
    }

    /*native 升级固件
     * */
    public Observable<String> nativeUpgradeDevice(final int session) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Sends CMD_UPGRADE as the char '4' with payload "0" of length 1; a null reply
                // completes with no value.
                String result = Native.Command((char) Code.CMD_UPGRADE, "0", 1, session);
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.ioToMain());
    }


    /*发送指令 string*/
    public synchronized Observable<String> sendCommand(final char m_ucCommand, final String jsonData, final int session) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter)
                    throws Exception {
                Log.d("sendCommand", "subscribe: " + m_ucCommand);
                String result = Native.Command(m_ucCommand, jsonData, jsonData.length(), session);
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.<String>ioToMain());
    }


    /*发送指令 byte[] */
    public synchronized Observable<String> sendCommand(final char m_ucCommand, final byte[] jsonData, final int session) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter)
                    throws Exception {

                // Here the length is the array's byte count, unlike the String overload.
                String result = Native.CommandByBytes(m_ucCommand, jsonData, jsonData.length, session);
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.<String>ioToMain());
    }


    /**
     * 固件文件数据block
     */
    public Observable<byte[]> doOnGetFirmwareFile(final int FileID, final String simpleName) {
        return Observable.create(new ObservableOnSubscribe<byte[]>() {

            @Override
            public void subscribe(ObservableEmitter<byte[]> emitter)
                    throws Exception {
                // Returns at most one block per subscription; a null block completes the stream
                // empty.
                byte[] result = Native.GetOneFile(FileID, simpleName, simpleName.length());
                if (null != result)
                    emitter.onNext(result);
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.<byte[]>ioToMain());
    }

    public Observable<Integer> doOnGetBytesForFD(final String name, final int session) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                // session is passed as the fd argument, and the name length is counted in chars.
                int bytesForFD = Native.GetBytesForFD(name, name.length(), session);

                // The native result is emitted unchanged, negative values included.
                emitter.onNext(bytesForFD);
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.<Integer>ioToMain());
    }

}
