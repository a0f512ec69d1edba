/*
 * Runs the screen for an incoming doorbell call. It reads a PushInfo from the launching Intent and
 * decides whether to ring, then has BellFacePresenter set up P2P and connect to the device to get
 * a session. It then starts video and draws each frame onto a SurfaceView. The presenter calls
 * back into the view methods in order: initP2PSuccessful, connectDeviceSuccessful,
 * initVideoPlaySuccessful, then showVideoFrame once per frame, each with a matching failure
 * callback. Later commands go through NativeCommands with the session stored in
 * connectDeviceSuccessful. Answering, push-to-talk, recording, screenshots, rotation, unlock and
 * settings are driven from the UI. A network receiver, a phone listener and the ring countdown can
 * each end the screen. Capability flags read from the device's firmware reply change how talk,
 * hang-up, unlock and video failure behave.
 */
package com.belvilix.wecsee.activities.notify;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.application.MediaEco;
import com.application.Native;
import com.application.bean.DeviceConfig;
import com.application.bean.PushInfo;
import com.application.commands.Code;
import com.application.commands.NativeCommands;
import com.application.dialog.FaceTimeDialog;
import com.application.utils.FirmwareParseHelpUtils;
import com.application.utils.NetWorkSpeedUtils;
import com.application.utils.PlayHelpUtils;
import com.application.utils.PowerManagerUtils;
import com.application.utils.RingUtils;
import com.belvilix.R;
import com.belvilix.wecsee.GlobalApp;
import com.belvilix.wecsee.activities.equipment.DeviceLockPwdActivity;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.common.keyborder.PopEnterPassword;
import com.belvilix.wecsee.common.views.BatteryUtils;
import com.belvilix.wecsee.common.views.NotificationUtils;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.IncomingRecord;
import com.belvilix.wecsee.mvp.contract.BellFaceContract;
import com.belvilix.wecsee.mvp.model.BellFaceModel;
import com.belvilix.wecsee.mvp.presenter.BellFacePresenter;
import com.belvilix.wecsee.utils.AppUtils;
import com.belvilix.wecsee.utils.DeviceHelperUtils;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.belvilix.wecsee.utils.SystemUtils;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.belvilix.wecsee.utils.timer.CountTimerTask;
import com.belvilix.wecsee.utils.timer.MultiCountTimer;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xw.repo.XEditText;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BellFaceTalkActivity extends BaseActivity implements BellFaceContract.View, View.OnTouchListener {


    private final String TAG = BellFaceTalkActivity.class.getSimpleName();

    /**
     * Intent extra key. Any non-null string stored under it marks the call as woken manually, so
     * doBusiness skips the ringtone and stops the ring timer.
     */
    public static final String MANUAL_WAKE_UP = "manual_wake_up";


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.chronometer)
    Chronometer chronometer;
    @BindView(R.id.iv_call_off)
    ImageButton ivCallOff;
    @BindView(R.id.iv_call_lock)
    ImageButton ivCallLock;

    @BindView(R.id.ib_volume)
    CheckBox ibVolume;
    @BindView(R.id.iv_voice_btm)
    ImageView ivVoiceBtm;
    @BindView(R.id.cb_video_btm)
    CheckBox cbVideoBtm;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.progress_bar_video)
    ProgressBar progressBarVideo;
    @BindView(R.id.iv_battery)
    ImageView ivBattery;
    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.tv_action)
    TextView tvAction;

    @BindView(R.id.surface_view)
    SurfaceView surfaceView;

    @BindView(R.id.ll_media)
    LinearLayout llMedia;
    @BindView(R.id.ll_full_screen)
    ImageView llFullScreen;
    @BindView(R.id.ll_full_rotate)
    ImageView ivRotate;
    @BindView(R.id.ll_bell_face_end)
    LinearLayout llBellFaceEnd;
    @BindView(R.id.rl_video_control)
    RelativeLayout rlVideoControl;

    /*横屏的控制栏*/
    @BindView(R.id.cb_photo_btm)
    CheckBox cbPhotoBtm;
    @BindView(R.id.cb_horizontal_voice)
    CheckBox cbHorizontalVoice;
    @BindView(R.id.cb_horizontal_video)
    CheckBox cbHorizontalVideo;
    @BindView(R.id.ll_horizontal_control)
    LinearLayout llHorizontalControl;
    @BindView(R.id.cb_horizontal_camera)
    CheckBox cbHorizontalCamera;


    /**
     * Set to zero in onResume and logged in initVideoPlayFail. Nothing in this class increments
     * it.
     */
    private int reconnectionTimes;
    private float bitmapWidth, bitmapHeight;
    /**
     * Destination rectangle for each frame. It is created in initVideoPlaySuccessful and resized
     * on every frame in showVideoFrame, so frames can only be drawn after video init has
     * succeeded.
     */
    private RectF rectF;
    private SurfaceHolder surfaceHolder;
    private PushInfo pushInfo;
    /*网络监听*/
    private NetworkConnectionChangeReceiver networkConnectionChangeReceiver;
    private TelephonyManager telephonyManager;
    private PhoneCallListener phoneListener;
    private BellFacePresenter presenter;
    /**
     * Guards the resizing of rectF in showVideoFrame.
     */
    private Lock lock;
    private Button cancelButton;
    private Button okButton;
    private PopEnterPassword popEnterPassword;
    private XEditText pswEdit;
    private Dialog mFactRstPwsCheckDialog;
    private Dialog faceTimeDialog;
    /**
     * Display size in pixels. It is read in initView, refreshed in onConfigurationChanged, and
     * used to size the video rectangle.
     */
    private int startWidth, startHeight;
    private MediaEco mediaEco;
    /**
     * Latest frame received by showVideoFrame. Both record buttons require it to be non-null and
     * pass it to PlayHelpUtils.videoRecord.
     */
    private Bitmap videoBitmap;
    /**
     * When false, initVideoPlaySuccessful shows the answer dialog and waits for the user. When
     * true, it starts audio and the controls at once. startTimer sets it to true before
     * reconnecting, so a restored stream skips the dialog.
     */
    private boolean manualWakeUp = false;
    private final int START_SETTING = 787;
    private final int START_LOCK_PWD = 788;
    /**
     * Last value parsed by doOnBattery, passed to SettingActivity. It is assigned before the range
     * check, so an out-of-range reply such as "150" is still stored.
     */
    private int batteryInt;
    float sampleSize = 1;
    /**
     * True while the full-screen landscape layout is shown. onBackPressed checks it to leave full
     * screen before ending the call.
     */
    private boolean isChangeToFull = false;
    /**
     * One-shot screenshot request. The photo buttons set it, and the next showVideoFrame clears it
     * and saves that frame.
     */
    private boolean screenshots = false;
    /**
     * Stays -1 until connectDeviceSuccessful stores the device session. Every NativeCommands call
     * and Native.Check use this value.
     */
    private int session = -1;
    private int p2pStatus;
    private boolean isThisActivityFront = false;
    /**
     * Empty until doOnConnected reads the stored device record. initUnlock, the settings screen
     * and the wireless check in onActivityResult all read it.
     */
    private String devType = "";
    private String devName = "";
    private boolean isCrypto = false;
    private boolean isAgainConnect = false;
    private boolean isAppAudioCMD = false;


    /**
     * Holds task 1, the link poll built in startTimer. onStop pauses it, while doOnStartSetting
     * and onDestroy cancel all tasks.
     */
    private MultiCountTimer multiCountTimer = new MultiCountTimer(3000L);

    /**
     * Polls the link after a video start has failed and the firmware supports reconnect. Each tick
     * of task 1 calls Native.Check on the current session. A zero result keeps polling. Any other
     * value pauses the task, checks the recorder again, marks the call as a manual wake-up, asks
     * the presenter to reconnect and cancels the task. One non-zero check therefore triggers
     * exactly one reconnect attempt.
     */
    private void startTimer() {
        multiCountTimer.add(new CountTimerTask(1, 1500L) {
            @Override
            protected void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                /*对讲状态查询*/
                p2pStatus = Native.Check(session);
                if (p2pStatus != 0) {
                    multiCountTimer.pause(1);
                    // If the recorder is not in STATE_INITIALIZED, the dialog's only button closes
                    // the screen.
                    if (mediaEco.getAudioRecordState() != AudioRecord.STATE_INITIALIZED) {
                        showTipDialog(getString(R.string.initialization_voice_failed), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                    // Must be set before againConnect, so that when video returns
                    // initVideoPlaySuccessful takes the sendCommandCode path instead of showing
                    // the answer dialog again.
                    manualWakeUp = true;
                    presenter.againConnect(true, pushInfo);
                    multiCountTimer.cancel(1);
                }
            }
        });
        multiCountTimer.start(1);
    }

    /**
     * Push-to-talk handler shared by the portrait and landscape voice buttons. Pressing turns off
     * local playback and starts sending microphone audio. Releasing stops sending and restores
     * playback according to the volume checkbox. Returning true consumes every event of the
     * gesture, so the view's own touch handling does not run for these touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /*按住说话*/
                tvAction.setText(getString(R.string.loosen_hand));
                if (mediaEco != null) {
                    // Playback is turned off for as long as the user is talking. ACTION_UP turns
                    // it back on through audioMuteState.
                    mediaEco.AudioDisable();
                    mediaEco.sendAudioStart();
                    sendAudio("1");
                }

                break;
            case MotionEvent.ACTION_UP:
                /*松开结束*/
                tvAction.setText(getString(R.string.touch_hand));
                // audioMuteState turns playback back on only if the volume checkbox is checked.
                audioMuteState();
                if (mediaEco != null) {
                    mediaEco.sendAudioStop();
                    sendAudio("0");
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void sendAudio(String s) {
        if (isAppAudioCMD) {
            Log.i(TAG, "0xa5--send-->>>" + s);
            addSubscription(NativeCommands.instance().sendCommand('\u00a5', s, session)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            switch (s) {
                                case "1":
                                    Log.i(TAG, "成功---->>>" + s);
                                    break;
                                case "0":
                                    Log.i(TAG, "失败---->>>" + s);
                                    break;
                                case "-1":
                                    Log.i(TAG, "语言通道被占用---->>>" + s);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }));
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_bellface_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        pushInfo = (PushInfo) getIntent().getSerializableExtra("pushInfo");
    }


    /**
     * Sets window flags so the call appears over the lock screen and keeps the screen on, then
     * binds the views. It creates and attaches the presenter and starts the ring countdown, whose
     * end calls countdownToTheEnd. It also prepares the video surface, the speed readout, the
     * broadcast receiver, the audio object and the phone listener; onDestroy releases each of
     * these.
     */
    @Override
    public void initView(View view) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.gray_33).titleBar(toolbar).statusBarDarkFont(true, 0.2f)
                .init();
        setToolBarUp();
        toolbar.setBackgroundResource(R.color.gray_33);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        setRightBackGround(R.drawable.detial_setting);

        AppUtils.pushCounts = 0;
        presenter = new BellFacePresenter(new BellFaceModel());
        presenter.attachView(this);
        /*开启响铃服务*/
        presenter.startRingTimer(20);
        lock = new ReentrantLock();

        // Initial text, shown until the first NetWorkSpeedUtils callback below replaces it.
        tvSpeed.setText(String.format(getString(R.string.net_speed_kb), "230"));
        // Placing the surface on top with a translucent format puts the video above the window's
        // other views. showVideoFrame draws on it directly through the SurfaceHolder.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        startWidth = getWindowManager().getDefaultDisplay().getWidth();
        startHeight = getWindowManager().getDefaultDisplay().getHeight();

        NetWorkSpeedUtils.getNetWorkSpeedUtils().init(new NetWorkSpeedUtils.NetSpeed() {
            @Override
            public void speed(String speed) {
                tvSpeed.setText(String.format(getString(R.string.net_speed_kb), speed));
            }
        });

        /*实例网络状态更改广播*/
        networkConnectionChangeReceiver = new NetworkConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CLOSE_SYSTEM_DIALOGS is added so the same receiver also sees the home key and can end
        // the call.
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(networkConnectionChangeReceiver, filter);

        mediaEco = new MediaEco();
        // If the recorder did not initialize, the dialog's only action closes the screen.
        if (mediaEco.getAudioRecordState() != AudioRecord.STATE_INITIALIZED) {
            showTipDialog(getString(R.string.initialization_voice_failed), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Both talk buttons use the onTouch handler of this activity.
        findViewById(R.id.iv_voice_btm).setOnTouchListener(this);
        findViewById(R.id.cb_horizontal_voice).setOnTouchListener(this);

        chronometer.setBase(SystemClock.elapsedRealtime());
        phoneListener = new PhoneCallListener();
        telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // Any exception here is only printed, and the screen then runs without the hang-up
                // on an incoming phone call.
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The toolbar back arrow goes through doOnBackEvent, which asks for confirmation first if
        // a recording is running.
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOnBackEvent();
            }
        });
    }


    /**
     * Sets the title, decides whether to ring, and starts P2P. The title is the room number, or
     * else the device name, each URL-decoded as gb2312, or else an empty string. Example: with no
     * MANUAL_WAKE_UP extra and an event other than IR or theft, the ringtone starts after 500 ms
     * and manualWakeUp stays false, so the answer dialog appears later. With an IR event or a null
     * event type, nothing rings, the ring timer stops, and video starts already answered.
     */
    @Override
    public void doBusiness(Context mContext) {
        if (pushInfo != null) {
            String eventType = pushInfo.getEvent();
            String title;
            try {
                title = pushInfo.getRoomno();
                if (title == null || title.equals("")) {
                    title = pushInfo.getDevName();
                    if (title == null || title.equals("")) {
                        title = "";
                    } else {
                        title = URLDecoder.decode(title, "gb2312");
                    }
                } else {
                    title = URLDecoder.decode(title, "gb2312");
                }
                setTooBarTitle(title);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (getIntent().getStringExtra(MANUAL_WAKE_UP) != null) {
                manualWakeUp = true;
                presenter.stopRingTimer();
            } else {
                if (eventType != null &&
                        !eventType.equals(PushInfo.EVENT_TYPE_IR) && !eventType.equals(PushInfo.EVENT_TYPE_THEFT)) {
                    manualWakeUp = false;
                    // The delayed start plays the ring the user selected, read from AccountConfig.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RingUtils.init().startPlayingRings(getBaseContext(), AccountConfig.getUserCheckRings());
                        }
                    }, 500);


                } else {
                    manualWakeUp = true;
                    presenter.stopRingTimer();
                }
            }
            // Without a network the screen closes at once. Otherwise P2P init begins, and its
            // result arrives through initP2PSuccessful or initP2PFail.
            if (!NetworkUtil.isNetworkConnected(this)) {
                showToast(getString(R.string.http_network_failed));
                this.finish();
            } else {
                presenter.doOnInitP2P(pushInfo.getDevId());
            }
        }
    }


    /**
     * Handles two broadcasts. On a connectivity change, it shows a dialog that closes the screen
     * only when both mobile and Wi-Fi info exist and neither is connected; a device that reports
     * no mobile network never gets this dialog. On a close-system-dialogs broadcast with reason
     * "homekey", it ends the call through doOnBackEvent whether or not this screen is in front.
     */
    class NetworkConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectionManager != null) {
                NetworkInfo gprs = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (gprs != null && !gprs.isConnected()) {
                    if (wifi != null && !wifi.isConnected()) {
                        showTipDialog(getString(R.string.server_has_no_response), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                                finish();
                            }
                        });
                    }
                }

            }
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null) {
                        if (reason.equals("homekey")) {
                            if (isThisActivityFront) {
                                Log.i(TAG, "onKeyDown: homekey  当前activity处于前台");
                                doOnBackEvent();
                            } else {
                                Log.i(TAG, "onKeyDown: homekey  当前activity不可见");
                                doOnBackEvent();
                            }
                        }
                    }
                }
            }
        }
    }


    /*展示可视的等待模式*/
    private void showCallingLoading() {
        faceTimeDialog = FaceTimeDialog.dialogShow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubscription(NativeCommands.instance().sendCommand('\u00a4', "0", session)
                        .subscribe());
                dismissDialog();
                RingUtils.init().stopPlayingRings();
                FaceTimeDialog.dialogDismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answering is ignored while no session is stored.
                if (session == -1) {
                    return;
                }
                RingUtils.init().stopPlayingRings();
                FaceTimeDialog.dialogDismiss();
                sendCommandCode();
                presenter.stopRingTimer();
                IncomingRecord.getInstance().saveIncomingRecord(pushInfo.getDevId(), pushInfo.getTime());
            }
        });
        if (!faceTimeDialog.isShowing()) {
            faceTimeDialog.show();
        }
        new PowerManagerUtils(this);
    }

    /**
     * Routes the control clicks. A checkbox has already flipped when this runs, so isChecked is
     * the new state: true starts recording, false stops it. The number returned by videoRecord
     * picks the toast shown on stop. Example: a return of 120000 shows recording_time_short, and
     * 200000 shows recording_successful. Starting a recording shows no toast.
     */
    @OnClick({R.id.iv_call_off, R.id.iv_call_lock, R.id.ll_full_screen, R.id.ll_full_rotate, R.id.ib_volume,
            R.id.cb_video_btm, R.id.cb_photo_btm, R.id.cb_horizontal_camera, R.id.cb_horizontal_video, R.id.cb_horizontal_voice,
            R.id.iv_voice_btm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_call_off:
                doOnBackEvent();
                break;
            case R.id.iv_call_lock:
                if (pushInfo != null) {
                    presenter.initUnlock(devType, pushInfo.getDevId(), session);
                }
                break;
            case R.id.ib_volume:
                audioMuteState();
                break;
            case R.id.cb_video_btm:
                // With no push info or no frame yet, the click is undone by flipping the checkbox
                // back.
                if (pushInfo == null || videoBitmap == null) {
                    cbVideoBtm.setChecked(!cbVideoBtm.isChecked());
                    return;
                }
                // If the permission check does not return true, the toggle is undone the same way.
                if (!doOnRequestPermission()) {
                    cbVideoBtm.setChecked(!cbVideoBtm.isChecked());
                    return;
                }
                /*开启录像*/
                doOnVideoRecordTimer(cbVideoBtm.isChecked());
                if (PlayHelpUtils.videoRecord("/lms/", cbVideoBtm.isChecked(),
                        pushInfo.getDevId(), videoBitmap) < 150000) {
                    if (!cbVideoBtm.isChecked()) {
                        showToast(getString(R.string.recording_time_short));
                    }
                } else {
                    if (!cbVideoBtm.isChecked()) {
                        showToast(getString(R.string.recording_successful));
                    }
                }
                break;
            case R.id.cb_horizontal_video:
                // The landscape button flips cbVideoBtm itself, so the recording state lives in
                // the portrait checkbox. setFullScreen copies it between the two boxes.
                cbVideoBtm.setChecked(!cbVideoBtm.isChecked());
                if (pushInfo == null || videoBitmap == null) {
                    cbVideoBtm.setChecked(!cbVideoBtm.isChecked());
                    return;
                }
                doOnVideoRecordTimer(cbVideoBtm.isChecked());
                if (PlayHelpUtils.videoRecord("/lms/", cbVideoBtm.isChecked(),
                        pushInfo.getDevId(), videoBitmap) < 150000) {
                    if (!cbVideoBtm.isChecked()) {
                        showToast(getString(R.string.recording_time_short));
                    }
                } else {
                    if (!cbVideoBtm.isChecked()) {
                        showToast(getString(R.string.recording_successful));
                    }
                }
                break;
            case R.id.cb_photo_btm:
            case R.id.cb_horizontal_camera:
                // Only sets a flag. The next frame delivered to showVideoFrame is the one that
                // gets saved.
                if (doOnRequestPermission()) {
                    /*屏幕截图*/
                    screenshots = true;
                }
                break;
            case R.id.ll_full_rotate:
                setRotate();
                break;
            case R.id.ll_full_screen:
                // Switches between the normal portrait layout and the full-screen landscape
                // layout, behind the same storage permission check.
                if (doOnRequestPermission()) {
                    if (!isChangeToFull) {
                        toolbar.setVisibility(View.GONE);
                        setFullScreen(true);
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        setFullScreen(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Written by the permission callback in doOnRequestPermission and returned by that method.
     */
    boolean storagePermissionGranted;

    //检测权限方法
    private boolean doOnRequestPermission() {
        // The flag is cleared first and set to true only by the grant callback; the method then
        // returns it. On denial, a dialog lets the user dismiss or ask again, and asking again
        // calls this method once more.
        storagePermissionGranted = false;
        addSubscription(new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Log.i(TAG, "获取成功: 获取成功");
                            storagePermissionGranted = true;
                        } else {
                            showTipDialogCancelAndPositivePText(getString(R.string.permission_need_sdcard),
                                    getString(R.string.next_step),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissDialog();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissDialog();
                                            doOnRequestPermission();
                                        }
                                    });
                        }
                    }
                }));
        return storagePermissionGranted;
    }

    @Override
    public void onRightClick() {
        if (pushInfo != null) {
            if (cbVideoBtm.isChecked()) {
                showTipDialogCancelAndPositive(getString(R.string.recording_end_tip2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        doOnStartSetting();
                    }
                });
            } else {
                doOnStartSetting();
            }
        }
    }

    /**
     * Stops the record timer and cancels the link poll before leaving. It passes the session,
     * device id, type and last battery level to SettingActivity, whose result returns in
     * onActivityResult under START_SETTING.
     */
    private void doOnStartSetting() {
        doOnVideoRecordTimer(false);
        multiCountTimer.cancelAll();
        Intent settingIntent = new Intent(getBaseContext(), SettingActivity.class);
        settingIntent.putExtra("setting_session", session);
        settingIntent.putExtra("setting_sn", pushInfo.getDevId());
        settingIntent.putExtra("setting_dev_type", devType);
        settingIntent.putExtra("setting_battery", batteryInt);
        startActivityForResult(settingIntent, START_SETTING);
    }


    /**
     * Back first leaves full screen; only a second back ends the call.
     */
    @Override
    public void onBackPressed() {
        if (isChangeToFull) {
            toolbar.setVisibility(View.VISIBLE);
            setFullScreen(false);
        } else {
            doOnBackEvent();
        }
    }

    private void doOnBackEvent() {
        if (cbVideoBtm.isChecked()) {
            showTipDialogCancelAndPositive(getString(R.string.recording_end_tip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAgainConnect) {
                        addSubscription(NativeCommands.instance().sendCommand('\u00a4', "0", session)
                                .subscribe());
                    }
                    dismissDialog();
                    finish();
                }
            });
        } else {
            if (isAgainConnect) {
                addSubscription(NativeCommands.instance().sendCommand('\u00a4', "0", session)
                        .subscribe());
            }
            this.finish();
        }
    }

    /**
     * Drives only the on-screen timer. Starting resets it to zero and shows it; stopping resets it
     * and hides it. The recording itself is done by PlayHelpUtils.videoRecord.
     */
    private void doOnVideoRecordTimer(boolean isChecked) {
        if (isChecked) {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            chronometer.setVisibility(View.VISIBLE);
        } else {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.stop();
            chronometer.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the volume checkbox to playback: checked turns audio on, unchecked turns it off. It
     * does nothing when mediaEco is null.
     */
    private void audioMuteState() {
        Log.i(TAG, "onViewClicked: 音量监听" + ibVolume.isChecked());
        if (ibVolume.isChecked()) {
            if (mediaEco != null) {
                mediaEco.AudioEnable();
            }
        } else {
            if (mediaEco != null) {
                mediaEco.AudioDisable();
            }
        }
    }

    /**
     * Starts the answered call. doOnConnected shows the controls, then the device is asked to play
     * audio. When session is still -1, the audio command is sent a second time.
     */
    private void sendCommandCode() {
        /*隐藏加载动画，开始*/
        doOnConnected();
        sendCommandToAudio();
        if (session == -1) {
            sendCommandToAudio();
        }
    }

    /**
     * 发送命令(控制该设备播放音频)
     */
    private void sendCommandToAudio() {
        // Any reply, including a timeout text, turns on playback and continues with initRotate.
        // The firmware capability flags are therefore set only after this reply arrives.
        addSubscription(NativeCommands.instance()
                .sendCommand((char) Code.CMD_PLAY_VOICE, "DEVICESENDAUDIO", session)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        if (mediaEco != null) {
                            mediaEco.AudioEnable();
                        }
                        initRotate();
                    }
                }));
    }


    /**
     * 是否是屏幕显示方向是否是竖屏
     *
     * @return true 设备处于竖屏状态
     */
    private boolean isScreenOrientationPortrait() {
        // True when the current configuration reports portrait. showVideoFrame uses it to choose
        // the frame height.
        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Refreshes the display size after a configuration change, so the next frame is scaled to the
     * new width and height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        startWidth = getWindowManager().getDefaultDisplay().getWidth();
        startHeight = getWindowManager().getDefaultDisplay().getHeight();

    }


    /*从直播全屏*/
    private void setFullScreen(boolean fullScreen) {
        // Full screen makes the surface fill its parent, adds 22 dp of top padding, forces
        // landscape, shows the landscape controls and copies the portrait record state into the
        // landscape box. Leaving it keeps the surface's measured width with a 262 dp height,
        // removes the padding, forces portrait, hides the landscape controls and copies the
        // landscape record state back. setRequestedOrientation is called only when the requested
        // orientation differs.
        if (fullScreen) {
            isChangeToFull = true;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            surfaceView.setLayoutParams(params);
            llMedia.setPadding(0, SystemUtils.dip2px(this, 22), 0, 0);
            chronometer.setPadding(0, SystemUtils.dip2px(this, 22), 0, 0);
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            llHorizontalControl.setVisibility(View.VISIBLE);
            rlVideoControl.setBackgroundColor(getResources().getColor(R.color.black_22));
            cbHorizontalVideo.setChecked(cbVideoBtm.isChecked());
            llFullScreen.setBackgroundResource(R.drawable.full_screen_inward);

        } else {
            isChangeToFull = false;
            /*恢复原样*/
            int videoShowWidth = surfaceView.getMeasuredWidth();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(videoShowWidth, SystemUtils.dip2px(this, 262));
            surfaceView.setLayoutParams(params);
            llMedia.setPadding(0, 0, 0, 0);
            chronometer.setPadding(0, 0, 0, 0);
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            llHorizontalControl.setVisibility(View.GONE);
            rlVideoControl.setBackgroundColor(getResources().getColor(R.color.black_22));
            cbVideoBtm.setChecked(cbHorizontalVideo.isChecked());
            llFullScreen.setBackgroundResource(R.drawable.full_screen);

        }
    }

    /**
     * p2p连接成功
     */
    private void doOnConnected() {
        // Hides the spinner and loads the stored device record, which supplies devType for unlock
        // and settings. Type "4" or "04" shows the lock button. getOwn() == 1 calls
        // setRightHint(false). The toolbar and controls become visible only when a record is
        // found.
        Log.e(TAG, "--->>>连接设备成功....");
        progressBarVideo.setVisibility(View.GONE);
        addSubscription(UserBindEquipmentDBUtils.queryEquipmentInfo(pushInfo.getDevId())
                .subscribe(new Consumer<DeviceInfo>() {
                    @Override
                    public void accept(DeviceInfo deviceInfo) throws Exception {
                        if (deviceInfo != null) {
                            devType = deviceInfo.getDevType();
                            if (deviceInfo.getOwn() == 1) {
                                setRightHint(false);
                            }
                            if ("4".equals(devType) ||
                                    "04".equals(devType)) {
                                ivCallLock.setVisibility(View.VISIBLE);
                            }
                            toolbar.setVisibility(View.VISIBLE);
                            rlVideoControl.setVisibility(View.VISIBLE);
                            llBellFaceEnd.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    /**
     * 初始化旋转命令
     */
    private void initRotate() {
        addSubscription(NativeCommands.instance().sendCommand('\u00a2', "0", session)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.i(TAG, "进来了-->>" + s);
                        if (s == null || s.equals("TIME_OUT") || s.equals("")) {
                            showTipDialog(getString(R.string.failure_to_parse_firmware_information), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissDialog();
                                    finish();
                                }
                            });
                        } else {
                            isCrypto = s.contains("LOCKENCRYPT");
                            isAgainConnect = s.contains("P2P_RECONNECT");
                            isAppAudioCMD = s.contains("APPAUDIOCMD");
                            // A reply of exactly "1" hides the rotate button. Any other reply is
                            // parsed as XML, and a rotate value of "1" shows the button.
                            if (s.equals("1")) {
                                /*固件版本是没有旋转功能的*/
                                ivRotate.setVisibility(View.GONE);
                            } else {
                                DeviceConfig deviceConfig = FirmwareParseHelpUtils.parseXMLWithPull(s);
                                if (deviceConfig != null) {
                                    // A missing, empty or other rotate value leaves the button's
                                    // visibility unchanged; a reply that does not parse hides it.
                                    if (deviceConfig.getRotate() != null && !deviceConfig.getRotate().equals("")) {
                                        if (deviceConfig.getRotate().equals("1")) {
                                            ivRotate.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    ivRotate.setVisibility(View.GONE);
                                }
                            }
                        }
                        addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_GET_BATTERY, "0", session)
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        // Null, empty and TIME_OUT battery replies are ignored, so
                                        // the battery views keep their previous state.
                                        if (s != null && !s.equals("") && !s.equals("TIME_OUT")) {
                                            doOnBattery(s);
                                        }
                                    }
                                }));
                    }
                }));
    }


    /**
     * 设置旋转
     */
    private void setRotate() {
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        addSubscription(NativeCommands.instance().sendCommand('\u00a1', "1", session)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        closeLoading();
                        Log.i(TAG, "APP画面旋转return：" + s);
                        if (s.equals("1")) {
                            showToast(getString(R.string.rotated_ok));
                        } else {
                            showToast(getString(R.string.rotated_no));
                        }
                    }
                }));
    }


    /**
     * 电池电量
     *
     * @param battery 电池电量百分比
     */
    @SuppressLint("StringFormatMatches")
    private void doOnBattery(String battery) {
        // Parses the level and shows it only when it is 1 to 100. Example: "85" shows "85%" if
        // percent display is enabled, sets the battery icon and uploads 85 for the device. "150"
        // stores 150 in batteryInt and returns without changing any view. "abc" only prints the
        // parse exception and leaves batteryInt as it was.
        try {
            batteryInt = Integer.parseInt(battery);
            Log.i(TAG, "batteryInt----->>>" + batteryInt);
            if (!(batteryInt > 0 && batteryInt <= 100)) {
                return;
            }
            if (AccountConfig.getShowBatteryPercent()) {
                tvBattery.setVisibility(View.VISIBLE);
                tvBattery.setText(battery + "%");
            }
            if (battery.equals("0") || battery.equals("00")) {
                tvBattery.setVisibility(View.GONE);
                ivBattery.setVisibility(View.GONE);
            } else {
                ivBattery.setVisibility(View.VISIBLE);
                BatteryUtils.showBattery(ivBattery, battery);
                /*上传电量信息*/
                DeviceHelperUtils.uploadBattery(pushInfo.getDevId(), battery);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes the call screen as soon as a phone call starts ringing. Other call states are
     * ignored.
     */
    private class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    finish();
                    break;
            }
        }
    }

    /**
     * Back from settings: UPGRADE_SUCCESSFUL closes the screen. Any other result re-applies the
     * battery percent setting and queries the video state, restarting the controls and audio
     * through sendCommandCode when the reply is "0". Back from the lock password screen with
     * RESULT_OK: a valid new password starts an unlock through the presenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_SETTING) {
            Log.i(TAG, "---->>>>返回设备页面" + resultCode);
            if (resultCode == SettingActivity.UPGRADE_SUCCESSFUL) {
                finish();
            } else {
                if (!AccountConfig.getShowBatteryPercent()) {
                    tvBattery.setVisibility(View.GONE);
                }
                addSubscription(NativeCommands.instance().sendCommand((char) Code.CMD_GET_VIDEO, "0", session)
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                if (s != null && s.equals("0")) {
                                    sendCommandCode();
                                }
                            }
                        }));
            }

        } else if (requestCode == START_LOCK_PWD) {
            if (resultCode == RESULT_OK) {
                String newPassword = data.getStringExtra("lockPwd");
                // The length must be 6 to 10 characters inclusive. For example, a 5-character
                // password shows the unlock_psw tip and sends nothing.
                if (newPassword.length() < 6 || newPassword.length() > 10) {
                    showTipDialog(getString(R.string.unlock_psw));
                    return;
                }
                boolean isWireless = false;
                if ("04".equals(devType)) {
                    // Only for type "04": the device counts as wireless when its third and fourth
                    // characters are "TZ", which needs an id of at least four characters.
                    isWireless = pushInfo.getDevId().substring(2, 4).equals("TZ");
                }
                presenter.doOnUnlock(devType, "12345678", newPassword, session, isWireless, isCrypto);
            }
        }
    }

    @Override
    public void showLoading() {
        showBigLoadingProgress("");
    }

    @Override
    public void dismissLoading() {
        closeLoading();
    }

    /**
     * Connects only when the device DID is non-empty and not the text "null". Otherwise a toast
     * appears and no connection is attempted.
     */
    @Override
    public void initP2PSuccessful() {
        /*初始化p2p连接成功*/
        Log.d(TAG, "initP2PSuccessful: 开始去连接设备");
        if (pushInfo.getDevDID() != null && !pushInfo.getDevDID().equals("") && !pushInfo.getDevDID().equals("null")) {
            presenter.doOnConnectDevice(true, pushInfo);
        } else {
            Log.e(TAG, "设备的DID不能为空!!!");
            showToast(getString(R.string.device_did_not_empty));
        }

    }

    @Override
    public void initP2PFail(String failMsg) {
        /*初始化p2p连接失败*/
        Log.d(TAG, "initP2PFail: " + failMsg);
        showTipDialog(getString(R.string.video_play_init_fail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The session is stored before video init is requested, because the answer button and every
     * later command read it.
     */
    @Override
    public void connectDeviceSuccessful(int session) {
        Log.d(TAG, "connectDeviceSuccessful: 连接设备成功,开始去初始化视频数据");
        this.session = session;
        presenter.doOnInitVideoAndPlayVideo(session);
        if (session != -1) {
            Log.d(TAG, "connectDeviceSuccessful====: 获取session成功");
        }
    }

    /**
     * Any connection failure shows a dialog whose only action closes the screen.
     */
    @Override
    public void connectDeviceFail(String failMsg) {
        /*连接失败*/
        showTipDialog(getString(R.string.video_play_init_fail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Creates rectF before any frame is drawn. manualWakeUp then chooses between the answer dialog
     * and starting at once, and mediaEco is bound to the session.
     */
    @Override
    public void initVideoPlaySuccessful() {
        Log.d(TAG, "initVideoPlaySuccessful: 初始化视频成功开始,开始获取视频数据" + session);
        /*初始化视频显示大小*/
        rectF = new RectF();
        /*开始播放视频*/
        if (!manualWakeUp) {
            showCallingLoading();
        } else {
            sendCommandCode();
        }
        mediaEco.initialization(session);
    }

    /**
     * Keeps the latest frame for recording and saves it once if a screenshot is pending, then
     * draws it scaled into rectF. In portrait the height is the width times 0.5625 when
     * DeviceHelperUtils reports new firmware, and 0.75 otherwise; a 1080 px width gives 607.5 or
     * 810 px. In landscape the frame fills the full display size.
     */
    @Override
    public void showVideoFrame(Bitmap bitmap) {
        videoBitmap = bitmap;
        /*截屏逻辑*/
        if (screenshots) {
            // Cleared before saving, so each photo click saves exactly one frame.
            screenshots = false;
            addSubscription(PlayHelpUtils.screenshots(GlobalApp.getAppContext(), "/lms/",
                    pushInfo.getDevId(), bitmap).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean result) throws Exception {
                    if (result) {
                        showToast(getString(R.string.save_image_success));
                    }
                }
            }));
        }
        lock.lock();
        if (isScreenOrientationPortrait()) {
            if (pushInfo == null) {
                return;
            }
            if (DeviceHelperUtils.isNewFirmwareVersion(pushInfo.getDevId())) {
                rectF.set(0, 0, startWidth, (float) (startWidth * 0.5625));
            } else {
                rectF.set(0, 0, startWidth, (float) (startWidth * 0.75));
            }

        } else {
            rectF.set(0, 0, startWidth, startHeight);
        }
        lock.unlock();
        /*显示视频*/
        if (bitmap == null || bitmap.isRecycled()) {
            // Null or recycled frames and an invalid surface are skipped without drawing.
            return;
        }
        if (!surfaceHolder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            try {
                synchronized (bitmap) {// BellFaceModel recycles the frame under this lock when the stream ends
                    canvas.drawBitmap(bitmap, null, rectF, null);
                }
                // The canvas is posted only when lockCanvas returned one.
                surfaceHolder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When the firmware supports reconnect, it releases audio, shows the spinner and starts the
     * link poll in startTimer. Otherwise a dialog ends the screen.
     */
    @Override
    public void initVideoPlayFail() {
        /*视频初始化失败，去重试*/
        Log.d(TAG, "initVideoPlayFail: " + reconnectionTimes);
        if (isAgainConnect) {
            if (mediaEco != null) {
                mediaEco.deInitialization();
            }
            progressBarVideo.setVisibility(View.VISIBLE);
            /*开启检测状态任务*/
            startTimer();
        } else {
            showTipDialog(getString(R.string.play_video_failed), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * A tick of the presenter's ring timer; it is only logged.
     */
    @Override
    public void countdownToTheInterval(long millisUntilFinished) {
        /*倒计时*/
        Log.d(TAG, "countdownToTheInterval: 时间间隔" + millisUntilFinished);
    }

    @Override
    public void countdownToTheEnd() {
        Log.d(TAG, "countdownToTheEnd: 倒计时结束");
        addSubscription(NativeCommands.instance().sendCommand('\u00a4', "0", session).subscribe());
        RingUtils.init().stopPlayingRings();
        finish();
    }


    /**
     * 创建恢复出厂密码对话框
     */
    private void createFactoryResetPwdDialog() {
        // Opens the lock password screen. Its result is handled under START_LOCK_PWD in
        // onActivityResult.
        startActivityForResult(new Intent(this, DeviceLockPwdActivity.class), START_LOCK_PWD);
    }

    /**
     * Called by the presenter during unlock; it only opens the password screen.
     */
    @Override
    public void showPopEnterPassword(String randomNumber) {
        createFactoryResetPwdDialog();
    }

    @Override
    public void unLockSuccessful() {
        showTipDialog(getString(R.string.unlock_successful));
    }

    @Override
    public void unLockFail() {
        showTipDialog(getString(R.string.unlock_fail));
    }

    /**
     * Marks the screen as in front for the home-key log, resets the reconnect counter, and clears
     * all notifications.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /*当前Activity*/
        isThisActivityFront = true;
        /*重连次数归零*/
        reconnectionTimes = 0;
        NotificationUtils.getInstance(this).cancelAllNotifi();
    }

    /**
     * Only the checkbox state changes here. Playback follows it the next time audioMuteState runs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isThisActivityFront = false;
        ibVolume.setChecked(true);
    }

    /**
     * Whenever the screen leaves view, it stops the recording timer, pauses the link poll, stops
     * the ringtone and the AVI recording, and unchecks both record boxes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        /*关闭录像*/
        doOnVideoRecordTimer(false);
        multiCountTimer.pause(1);
        /*停止播放铃声*/
        RingUtils.init().stopPlayingRings();
        Native.StopAviRecord();
        if (cbVideoBtm != null && cbHorizontalVideo != null) {
            cbVideoBtm.setChecked(false);
            cbHorizontalVideo.setChecked(false);
        }
    }

    /**
     * Releases what initView and the call set up: dialogs, timer tasks, the device session, the
     * ring timer, the receiver, the speed monitor, the phone listener, audio and the presenter's
     * view, and finally all subscriptions. The receiver registered in initView is unregistered
     * only here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        multiCountTimer.cancelAll();
        if (faceTimeDialog != null && faceTimeDialog.isShowing()) {
            faceTimeDialog.dismiss();
        }
        presenter.doOnDisConnectDevice(session);
        presenter.stopRingTimer();
        unregisterReceiver(networkConnectionChangeReceiver);
        RingUtils.init().stopPlayingRings();

        NetWorkSpeedUtils.getNetWorkSpeedUtils().closeNetWorkSpeedUtils();

        if (telephonyManager != null && phoneListener != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }
        /*关闭语音*/
        if (mediaEco != null) {
            mediaEco.deInitialization();
        }
        if (presenter != null) {
            presenter.detachView();
        }
        unDisposable();
        NotificationUtils.getInstance(this).cancelAllNotifi();
    }


}
