/*
 * Connects to a camera device over the native P2P layer and lists its SD-card recordings for a
 * chosen day. It then plays one recording by running two reader threads that pull decoded video
 * frames and 16-bit audio from the native layer. Startup runs in a fixed order: doBusiness
 * initialises P2P, a background thread connects and polls the device config for an SD card, and
 * initDeviceConfig then loads the day's list and starts the codec and reader threads. The volatile
 * flags, session, sessionId and the index counter are shared between the UI thread and those
 * readers; onDestroy clears the flags so the readers leave their loops.
 */
package com.belvilix.wecsee.activities.notify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.application.Native;
import com.application.bean.DeviceConfig;
import com.application.bean.DeviceRecord;
import com.application.commands.Code;
import com.application.commands.NativeCommands;
import com.application.utils.FirmwareParseHelpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvilix.R;
import com.belvilix.wecsee.adapter.DeviceRecordSimpleAdapter;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.callback.DateCallback;
import com.belvilix.wecsee.common.calendar.material.MaterialManager;
import com.belvilix.wecsee.utils.DateUtils;
import com.belvilix.wecsee.utils.SystemUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.utils.EncryptionUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import io.reactivex.functions.Consumer;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the connection handle, the current recording list and the playback flags that the item
 * click, seek, calendar and native reader threads all read or change.
 */
public class DeviceRecordActivity extends BaseActivity {
    public final String TAG = "DeviceRecordActivity";

    /**
     * Intent extra keys; the did and init string read with them are passed through
     * EncryptionUtils.Decrypt before use, and the sn is only logged.
     */
    public static final String DEVICE_RECORD_SN = "device_record_sn";
    public static final String DEVICE_RECORD_DID = "device_record_did";
    public static final String DEVICE_RECORD_SESSION = "device_record_session";
    public static final String DEVICE_RECORD_INIT_STRING = "device_record_init_string";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.device_record_play_iv)
    ImageView deviceRecordPlayIv;
    @BindView(R.id.device_record_rl)
    RelativeLayout device_record_rl;
    @BindView(R.id.device_record_sv)
    SurfaceView surfaceView;
    @BindView(R.id.device_record_rv)
    RecyclerView recyclerView;
    @BindView(R.id.device_record_sb)
    SeekBar seekBar;
    private int session;//连接句柄
    @BindView(R.id.device_record_tv)
    TextView deviceRecordTv;
    private DeviceRecordSimpleAdapter adapter;
    private String sn;
    private String did;
    private String initString;
    private List<DeviceRecord> recordList = new ArrayList<>();
    /**
     * Counts the 320-byte audio chunks written so far; it drives the seek bar and is reset or
     * moved by item clicks and seeks.
     */
    private final AtomicInteger index = new AtomicInteger();
    /**
     * Passed to every native SD read and replaced with a new random value on each item click and
     * each seek; it stays 0 until a recording is first chosen.
     */
    private int sessionId = 0;
    /**
     * Day in yyyyMMdd form, used both to list the SD card and as the folder prefix of the
     * recording path.
     */
    private String currentDate;
    private volatile boolean isClickPlayStop = false;//点击屏幕,获取到DeviceRecord,设定为false,处理音视频操作
    private volatile boolean isConnectDeviceThreadRunning = false;//连接线程运行状态
    private volatile boolean playThreadsRunning = false;//音视频线程状态
    boolean isShowLoading = false;//第一次接收处理视频数据时,结束自定义Loading
    private Lock lock;
    private SurfaceHolder surfaceHolder;
    /**
     * Display width taken once at startup; each frame is drawn scaled to this width.
     */
    private int startWidth;
    private MaterialManager materialManager;

    @Override
    public void initParms(Bundle parms) {
        if (getIntent() != null) {
            initString = getIntent().getStringExtra(DEVICE_RECORD_INIT_STRING);
            did = getIntent().getStringExtra(DEVICE_RECORD_DID);
            sn = getIntent().getStringExtra(DEVICE_RECORD_SN);
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_device_record_layout;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .titleBar(toolbar)
                .statusBarDarkFont(true, 0.2f)
                .init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.sdcard_record));
        setRightHint(false);
        setRightBackGround(R.drawable.calendar);
        // Starts on today's date in yyyyMMdd form, so the first list fetched after connecting
        // covers today.
        currentDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        Log.i(TAG, "initView: " + currentDate);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceRecordSimpleAdapter(R.layout.item_device_record_layout, recordList);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setEmptyView(R.layout.item_list_no_data, (ViewGroup) recyclerView.getParent());//添加空布局
        recyclerView.setAdapter(adapter);

        lock = new ReentrantLock();
        // The surface is placed above the window and made translucent so frames show over the
        // layout.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        startWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The calendar reports the picked day through mCallBack and starts with today's date
        // selected.
        materialManager = new MaterialManager(mContext, mCallBack, null, null);
        materialManager.setMCVdata();
        materialManager.setSelectData(DateUtils.getDateStr());
        setListener();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The toolbar's right button, given the calendar icon in initView, opens the date picker.
        materialManager.show();
    }


    /**
     * Pauses SD playback on the current session, then builds the yyyyMMdd key and reloads the
     * list; the month is incremented before padding, e.g. getMonth 2 and getDay 5 give "03" and
     * "05".
     */
    private DateCallback mCallBack = new DateCallback() {
        @Override
        public void resultDate(CalendarDay calendarDay) {
            Native.PauseSD(session);
            String month = (calendarDay.getMonth() + 1) + "";
            String day = calendarDay.getDay() + "";
            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }
            currentDate = calendarDay.getYear() + month + day;
            setTooBarTitle(calendarDay.getYear() + "-" + month + "-" + day);
            doOnReadDeviceVideoInfo(currentDate);
        }
    };

    /**
     * isClickPlayStop true means paused. A tap on the video toggles it: when paused it hides the
     * play icon and resumes, otherwise it shows the icon and pauses. The play icon always resumes.
     */
    @OnClick({R.id.device_record_play_iv, R.id.device_record_sv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.device_record_sv:
                if (isClickPlayStop) {
                    deviceRecordPlayIv.setVisibility(View.GONE);
                } else {
                    deviceRecordPlayIv.setVisibility(View.VISIBLE);
                }
                isClickPlayStop = !isClickPlayStop;
                Log.i(TAG, "onViewClicked: device_record_sv");
                break;
            case R.id.device_record_play_iv:
                Log.i(TAG, "onViewClicked: 点击从暂停处开始播放");
                deviceRecordPlayIv.setVisibility(View.GONE);
                isClickPlayStop = false;
                break;
        }
    }

    private void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on an empty list are ignored, so position is only used when a record
                // exists.
                if (recordList == null || recordList.size() <= 0) {
                    return;
                } else {
                    Log.i(TAG, "onItemClick: " + recordList.get(position).getVideoName());
                    // Only the chosen record is marked as playing; the list is re-sorted and
                    // handed back to the adapter so its rows redraw.
                    for (int i = 0; i < recordList.size(); i++) {
                        recordList.get(i).setPlaying(false);
                    }
                    recordList.get(position).setPlaying(true);
                    Collections.sort(recordList, comparator);
                    DeviceRecordActivity.this.adapter.setNewData(recordList);
                    // Resumes the reader threads by clearing the pause flag, and hides the play
                    // icon if it was showing.
                    if (isClickPlayStop) {
                        deviceRecordPlayIv.setVisibility(View.GONE);
                    }
                    isClickPlayStop = false;
                    initDialog();
                    showBigLoadingProgress(getString(R.string.loading));
                    // The video thread closes this loading indicator when it draws the first frame
                    // of the new recording.
                    isShowLoading = true;
                    Random ra = new Random();  // 这种方式生成一个随机的int
                    sessionId = ra.nextInt(255) + 1;//取值(1~255)
                    // A fresh session id goes to the native layer before the file is requested,
                    // and the reader threads send it with every read.
                    Native.SetSessionId(sessionId, session);
                    Log.w(TAG, "setListener currentDate: " + currentDate + "/" + recordList.get(position).getVideoName());
                    // Requests the recording by the path currentDate/videoName; a positive result
                    // is the recording's length in 320-byte audio chunks.
                    addSubscription(NativeCommands.instance().
                            doOnGetBytesForFD(currentDate + "/" + recordList.get(position).getVideoName(), session).
                            subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    Log.w(TAG, "setListener session: " + session);
                                    Log.w(TAG, "setListener: " + integer);
                                    if (integer > 0) {
                                        device_record_rl.setVisibility(View.VISIBLE);
                                        // Each chunk is 320 bytes of 16-bit mono at 8000 Hz, that
                                        // is 160 samples or 0.02 s, so a length of 3000 shows "60"
                                        // seconds; the int cast drops any fraction.
                                        deviceRecordTv.setText("" + (int) (integer * 0.02));
                                        // The seek bar uses the same chunk unit as index, so the
                                        // audio thread's count maps straight onto it.
                                        seekBar.setMax(integer);
                                        seekBar.setProgress(0);
                                        index.set(0);
                                    } else {
                                        // A zero or negative length shows a failure dialog whose
                                        // button closes the screen.
                                        showTipDialog(getString(R.string.play_video_failed), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismissDialog();
                                                finish();
                                            }
                                        });
                                    }
                                }
                            }));
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onStartTrackingTouch:" + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, a new session id is set, the native side seeks to the chosen chunk,
                // and index jumps there so progress resumes from that point.
                Log.i(TAG, "onStopTrackingTouch: " + seekBar.getProgress());
                Random ra = new Random();  // 这种方式生成一个随机的int
                sessionId = ra.nextInt(255) + 1;//取值(1~255)
                Log.e("DeviceRecordActivity", "onStopTrackingTouch  sessionId: " + sessionId);
                Native.SetSessionId(sessionId, session);
                Native.SeekToPos(seekBar.getProgress(), session);
                seekBar.setProgress(seekBar.getProgress());
                index.set(seekBar.getProgress());
            }
        });
    }

    /**
     * Orders records by the value DateUtils.getHHMMSSDay gives for their dateTime, largest first;
     * equal values compare as 0, so Collections.sort keeps their relative order.
     */
    Comparator<DeviceRecord> comparator = new Comparator<DeviceRecord>() {
        public int compare(DeviceRecord s1, DeviceRecord s2) {
            if (DateUtils.getHHMMSSDay(s1.getDateTime()) > DateUtils.getHHMMSSDay(s2.getDateTime())) {
                return -1;
            } else if (DateUtils.getHHMMSSDay(s1.getDateTime()) == DateUtils.getHHMMSSDay(s2.getDateTime())) {
                return 0;
            } else {
                return 1;
            }
        }
    };

    @Override
    public void doBusiness(Context mContext) {
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        Log.e(TAG, "主动唤醒设备initString-->>" + initString);
        // The decrypted init string starts the P2P layer; results 0 and -2 both count as success
        // and go on to the connect step, any other value shows a toast.
        addSubscription(NativeCommands.instance()
                .InitP2P(EncryptionUtils.Decrypt(initString))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer != 0 && integer != -2) {
                            closeLoading();
                            showToast(getString(R.string.video_play_init_fail));
                        } else {
                            doOnManualWakeUpDevice();
                        }
                    }
                }));
    }

    /**
     * 主动唤醒设备并请求sd卡内容
     */
    private void doOnManualWakeUpDevice() {
        // The connect and SD polling block, so they run on their own thread; initDeviceConfig is
        // reached only after a session was connected or the connect loop was skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "主动唤醒设备-->>" + sn);
                isConnectDeviceThreadRunning = true;
                // Up to five connect attempts with no pause between them, and the first positive
                // handle ends the loop. If all five fail the thread says the video could not start
                // and returns, and none of the SD-card steps run. Clearing
                // isConnectDeviceThreadRunning from onDestroy stops further attempts.
                for (int i = 0; i < 5; i++) {
                    if (isConnectDeviceThreadRunning) {
                        session = Native.Connect(EncryptionUtils.Decrypt(did));
                        if (session > 0) {
                            isConnectDeviceThreadRunning = false;
                            break;
                        } else {
                            if (i == 4) {
                                isConnectDeviceThreadRunning = false;
                                showTipDialog(getString(R.string.video_play_init_fail));
                                return;
                            }
                        }
                    }
                }
                // Polls the device config at most 15 times, 200 ms apart (about 3 s), and stops
                // early once both SD values are present and neither is "1"; either way
                // initDeviceConfig runs next.
                for (int i = 0; i < 15; i++) {
                    try {
                        // Stops polling if the screen is finishing, so nothing more is sent on a
                        // closing session.
                        if (isFinishing()) {
                            return;
                        }
                        Thread.sleep(200);
                        Log.d(TAG, "检测sdcard.");
                        // A null reply or "TIME_OUT" counts as no answer and the loop just tries
                        // again.
                        String deviceConfigReply = Native.Command((char) Code.CMD_GET_CONFIG, "0", 1, session);
                        if (deviceConfigReply != null && !deviceConfigReply.equals("TIME_OUT")) {
                            DeviceConfig deviceConfig = FirmwareParseHelpUtils.parseXMLWithPull(deviceConfigReply);
                            if (deviceConfig != null && deviceConfig.getSdcardFree() != null
                                    && deviceConfig.getSdcardTotal() != null &&
                                    !deviceConfig.getSdcardFree().equals("1") && !deviceConfig.getSdcardTotal().equals("1")) {
                                Log.d(TAG, "未检测到sdcard,继续检查.");
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                initDeviceConfig();
            }
        }).start();
    }

    private void initDeviceConfig() {
        Log.i(TAG, "initDeviceConfig: 读取固件是否有sdcard");
        // Reads the config once more through the command stream and decides from it whether the
        // screen can go on.
        addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_GET_CONFIG, "0", session).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                Log.i(TAG, "initDeviceConfig: " + result);
                // A null or "TIME_OUT" reply shows a firmware-parse failure dialog that closes the
                // screen.
                if (result != null && !result.equals("TIME_OUT")) {
                    DeviceConfig deviceConfig = FirmwareParseHelpUtils.parseXMLWithPull(result);
                    if (deviceConfig != null) {
                        // A missing free or total value, or both equal to "1", means no SD card
                        // and closes the screen after the dialog.
                        if (deviceConfig.getSdcardFree() == null || deviceConfig.getSdcardTotal() == null) {
                            closeLoading();
                            showTipDialog(getString(R.string.sdcard_not_found), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissDialog();
                                    finish();
                                }
                            });
                        } else {
                            if (deviceConfig.getSdcardFree().equals("1") && deviceConfig.getSdcardTotal().equals("1")) {
                                closeLoading();
                                showTipDialog(getString(R.string.sdcard_not_found), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissDialog();
                                        finish();
                                    }
                                });
                            } else {
                                // With a card found, the list for currentDate is fetched and the
                                // codec and reader threads are started.
                                doOnReadDeviceVideoInfo(currentDate);
                                doOnStartPlayThread();
                            }
                        }
                    }
                } else {
                    closeLoading();
                    showTipDialog(getString(R.string.failure_to_parse_firmware_information), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            finish();
                        }
                    });
                }
            }
        }));
    }

    /**
     * Sets the pause flag first so the readers stay idle until the user picks a recording from the
     * new list.
     */
    private void doOnReadDeviceVideoInfo(String currentDate) {
        isClickPlayStop = true;
        addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_GET_SDCARD, currentDate, session).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                Log.i(TAG, "检查SD卡内容-->>" + result);
                try {
                    // The loading indicator closes before parsing, so it is gone even if parsing
                    // throws.
                    closeLoading();
                    // The field is replaced with the parsed list and the same object is handed to
                    // the adapter, so item clicks index the list the adapter shows.
                    recordList = FirmwareParseHelpUtils.parseXMLWithPullDeviceRecord(result);
                    Log.i(TAG, "检查SD卡内容大小长度-->>:" + recordList.size());
                    if (recordList.size() > 0) {
                        // Sorted with the shared comparator before display, the same order the
                        // item click keeps.
                        Collections.sort(recordList, comparator);
                        adapter.setNewData(recordList);
                    } else {
                        // An empty day hides the playback panel and clears the adapter so the
                        // empty view set in initView shows.
                        device_record_rl.setVisibility(View.GONE);
                        adapter.setNewData(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    private void doOnStartPlayThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The codec handle is passed to the video thread, which frees it when its loop
                // ends.
                long codecHandle = Native.InitCodec();
                // Reader threads start only when codec init gives a non-negative handle and the
                // screen is not destroyed meanwhile (onDestroy has already cleared the flag).
                // playThreadsRunning must be true before they start, or their loops end at once.
                if (codecHandle >= 0 && !isDestroyed()) {//初始化解码成功
                    // Native reception starts before the flag is set and the readers begin.
                    Native.StartVeoRecv();
                    playThreadsRunning = true;
                    new PlayVoiceThread().start();
                    new PlayVideoThread(codecHandle).start();
                }
            }
        }).start();
    }

    /**
     * Pulls decoded frames, draws each onto the surface scaled to the screen width and paces them
     * to about 15 frames per second.
     */
    private class PlayVideoThread extends Thread {
        private Long codecHandle;

        PlayVideoThread(Long codecHandle) {
            this.codecHandle = codecHandle;
        }

        public void run() {
            // 1843200 bytes is 1280 × 720 × 2, one RGB_565 frame of the largest bitmap size below.
            ByteBuffer iFrameByteBuffer = ByteBuffer.allocateDirect(1843200);
            RectF srcRec = new RectF();
            Bitmap bitmap = null;
            while (playThreadsRunning) {
                // While paused the loop keeps spinning and makes no native call.
                if (!isClickPlayStop) {
                    long beginTime = System.currentTimeMillis();
                    // Besides its sign, the returned type selects the frame size used for the
                    // bitmap.
                    int videoType = Native.GetVideoFrameSD(iFrameByteBuffer, codecHandle, session, sessionId);
                    // A result of -20 is skipped without drawing or sleeping, and the loop asks
                    // again.
                    if (videoType != -20) {
                        // Any other negative result shows a failure dialog that closes the screen
                        // and ends the loop.
                        if (videoType < 0) {
                            Log.e(TAG, "接收处理视频播放--->>线程(error)" + videoType);
                            showTipDialog(getString(R.string.play_video_failed), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissDialog();
                                    finish();
                                }
                            });
                            break;
                        } else {
                            // The bitmap is sized once from the first usable frame: 0 gives
                            // 320×240, 1 gives 640×480, 2 gives 1280×720, and other values give
                            // 640×480. Later frames reuse that size.
                            if (bitmap == null) {
                                if (videoType == 0) {
                                    bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                                } else if (1 == videoType) {
                                    bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                                } else if (2 == videoType) {
                                    bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                                } else if (3 == videoType) {
                                    continue;
                                } else {
                                    bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                                }
                            }

                            // Type 3 frames are never drawn.
                            if (3 == videoType) {
                                continue;
                            }

                            // The copy moves the buffer position, so it is reset to 0 for the next
                            // frame.
                            bitmap.copyPixelsFromBuffer(iFrameByteBuffer);
                            iFrameByteBuffer.position(0);
                            // Only the first frame after an item click closes the loading
                            // indicator.
                            if (isShowLoading) {
                                isShowLoading = false;
                                closeLoading();
                            }
                            lock.lock();
                            // The target area is the full screen width by 220 dp, and the bitmap
                            // is stretched to fill it.
                            srcRec.set(0, 0, startWidth, SystemUtils.dip2px(DeviceRecordActivity.this, 220.0f));
                            lock.unlock();
                            synchronized (surfaceHolder) {
                                try {
                                    // Drawing is skipped while the surface is not valid, and
                                    // lockCanvas can still return null, so both are checked before
                                    // drawing.
                                    if (surfaceHolder.getSurface().isValid()) {
                                        final Canvas canvas = surfaceHolder.lockCanvas();
                                        if (canvas != null) {
                                            canvas.drawBitmap(bitmap, null, srcRec, null);
                                            surfaceHolder.unlockCanvasAndPost(canvas);
                                        }
                                    }
                                } catch (Exception exception) {
                                    Log.e(TAG, "接收处理视频播放--->>线程(Exception)");
                                    exception.printStackTrace();
                                }
                            }
                            // Each frame is given 66 ms: a frame that took 20 ms sleeps 46 ms,
                            // while one that took 66 ms or more, or measured 0, does not sleep.
                            long elapsed = System.currentTimeMillis() - beginTime;
                            if (elapsed > 0 && elapsed < 66) {
                                try {
                                    PlayVideoThread.sleep(66 - elapsed);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            // Runs once the loop ends, whether playThreadsRunning was cleared or an error broke
            // out of it.
            if (bitmap != null) bitmap.recycle();
            try {
                Log.e(TAG, "接收处理视频播放--->>FreeCodec(FreeCodec)");
                Native.FreeCodec(codecHandle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams 8000 Hz mono 16-bit audio; since each write blocks at playback speed, the chunk
     * count it advances tracks real playback time.
     */
    private class PlayVoiceThread extends Thread {
        public void run() {
            int mAudioBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, mAudioBufSize, AudioTrack.MODE_STREAM);

            // 320 bytes is one 20 ms chunk: 160 samples of 2 bytes at 8000 Hz.
            ByteBuffer oAudioByteBuffer = ByteBuffer.allocateDirect(320);
            mAudioTrack.play();
            while (playThreadsRunning) {
                if (!isClickPlayStop) {
                    // Uses the same session and sessionId as the video reader, so both readers
                    // follow the current recording.
                    int audioType = Native.AoutBufRecvSD(oAudioByteBuffer, 320, session, sessionId);
                    if (audioType == 0) {
                        mAudioTrack.write(oAudioByteBuffer.array(), 0, 320);
                        // Each written chunk adds one to index, and the seek bar is updated on the
                        // UI thread because views can only change there.
                        index.incrementAndGet();
                        DeviceRecordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                seekBar.setProgress(index.get());
                            }
                        });
                    } else {
                        // -20 just retries; any other non-zero result ends the audio loop for
                        // good.
                        if (audioType == -20) {
                            continue;
                        }
                        break;
                    }
                }
            }
            Log.d("playThread", "mAudioTrack.release");
            // The track is stopped and released after the loop ends, whether it was cleared or
            // broken out of.
            mAudioTrack.stop();
            mAudioTrack.release();
        }
    }

    /**
     * Pauses and stops native reception and drops the session. Clearing playThreadsRunning lets
     * both reader threads leave their loops, release the audio track and free the codec.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
        Native.PauseSD(session);
        Native.StopVeoRecv();
        Native.Disconnect(session);
        isConnectDeviceThreadRunning = false;
        playThreadsRunning = false;
        unDisposable();
    }
}
