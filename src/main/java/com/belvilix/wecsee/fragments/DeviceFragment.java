/*
 * Shows the signed-in user's bound devices in a pull-to-refresh list and routes each row's buttons
 * to playback, sharing, alarm history, settings, live view and alarm-image posting. Device data
 * comes from the server query in doOnRefreshingData, or from the local database through
 * initBindState when offline. Both paths feed doOnBindDeviceState or doOnNotBindDeviceState, which
 * switch between the list and an empty-state panel. The deviceInfos field holds the list last
 * handed to the adapter, and the click handlers index it by adapter position. Two of the
 * add-device paths ask for camera or location permission before starting the next screen. A
 * non-200 query reply or an HTTP 401/404 error offers logout, which wipes the stored devices and
 * account settings and returns to LoginActivity.
 */
package com.belvilix.wecsee.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.hubert.library.Controller;
import com.app.hubert.library.HighLight;
import com.app.hubert.library.NewbieGuide;
import com.app.hubert.library.OnGuideChangedListener;
import com.application.bean.PushInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvilix.R;
import com.belvilix.wecsee.GlobalApp;
import com.belvilix.wecsee.activities.equipment.AddEquipmentActivity;
import com.belvilix.wecsee.activities.equipment.DeviceInfoActivity;
import com.belvilix.wecsee.activities.equipment.MsgInfoActivity;
import com.belvilix.wecsee.activities.equipment.SelectShareTypeActivity;
import com.belvilix.wecsee.activities.equipment.SelectDevTypeActivity;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;
import com.belvilix.wecsee.activities.notify.DeviceRecordActivity;
import com.belvilix.wecsee.activities.userinfo.LoginActivity;
import com.belvilix.wecsee.adapter.DeviceAdapter;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.base.BaseFragment;
import com.belvilix.wecsee.common.TopPopWindow;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.permission.FloatWindowManager;
import com.belvilix.wecsee.permission.PermissionUtils;
import com.belvilix.wecsee.utils.AppUtils;
import com.belvilix.wecsee.utils.LocationUtils;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.belvilix.wecsee.utils.ToastUtils;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.belvilix.wecsee.utils.loginexpired.LoginExpiredConfig;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.account.PostAlarmImgCode;
import com.ralrilor.netlib.bean.account.UpdateAlarmInfoCodeObtain;
import com.ralrilor.netlib.bean.equipment.EquipmentQuery;
import com.ralrilor.netlib.bean.equipment.EquipmentQueryObtain;
import com.ralrilor.netlib.config.NetConfig;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 设备
 */

public class DeviceFragment extends BaseFragment {
    /**
     * Used both as the log tag and as the argument passed to
     * UserBindEquipmentDBUtils.queryEquipment in initBindState.
     */
    private final String TAG = "DeviceFragment";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView_dev)
    RecyclerView recyclerView;
    @BindView(R.id.ll_device_main)
    LinearLayout llDeviceMain;
    @BindView(R.id.iv_cancel_detail)
    ImageView ivCancelDetail;
    @BindView(R.id.tv_other_detail)
    TextView tvOtherDetail;
    @BindView(R.id.rl_other_detail)
    RelativeLayout rlOtherDetail;
    @BindView(R.id.rl_other_permission)
    RelativeLayout rlOtherPermission;

    /**
     * Created once in initView around the initially empty deviceInfos list. Later loads go through
     * replaceData rather than building a new adapter.
     */
    private DeviceAdapter mAdapter;
    /**
     * Built lazily on the first use of the top-right menu and then reused, so its three option
     * listeners and focus listener are attached only once.
     */
    private TopPopWindow topPopWindow;
    /**
     * Starts as an empty list in initView and is replaced by each list passed to
     * doOnBindDeviceState. The row click handlers look devices up here by position, so it has to
     * stay in step with what the adapter shows.
     */
    private List<DeviceInfo> deviceInfos;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_device_layout;
    }

    /**
     * Sets up the toolbar, swipe-to-refresh, list and login-detail banner, then wires the row
     * listeners. setListener has to run after mAdapter is created because it registers on it. The
     * spinner starts off; a pull gesture calls doOnRefreshingData, which turns the spinner on
     * itself.
     */
    @Override
    protected void initView() {
        super.initView();
        setToolBarUp(getRootView());
        setTooBarTitle(getString(R.string.my_device));
        setBackHint(true);
        setRightHint(false);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.user_green));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doOnRefreshingData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceInfos = new ArrayList<>();
        mAdapter = new DeviceAdapter(R.layout.item_device_layout, deviceInfos);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(mAdapter);
        // The login-detail banner is only made visible when the stored text is non-null and
        // non-empty. The user can hide it with iv_cancel_detail until initView runs again.
        String s = AccountConfig.getUserLoginDetail();
        if (s != null && !s.equals("")) {
            rlOtherDetail.setVisibility(View.VISIBLE);
            tvOtherDetail.setText(s);
        }
        setListener();
    }

    /**
     * Asks the server for the devices bound to the current process user ID. Offline, it only shows
     * a toast and stops the spinner, so the list keeps what it had. The spinner is switched on
     * before the request so that both a pull and onRefreshData show progress, and each callback
     * switches it off again.
     */
    private void doOnRefreshingData() {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            showToast(getString(R.string.http_network_failed));
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        swipeRefreshLayout.setRefreshing(true);
        EquipmentQuery query = new EquipmentQuery();
        query.setUserID(AccountConfig.getProcessUserID());
        // The URL is the selected address with "equipment-user/equipments" appended directly, so
        // the stored address has to end with its path separator.
        RequestManager.getInstance().equipmentQuery(AccountConfig.getUserSelectAddress() + "equipment-user/equipments", query, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int status, Object obj) {
                // The null check keeps a late response from touching the spinner when the field no
                // longer holds a view.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Log.i(TAG, "address---->>>" + AccountConfig.getUserSelectAddress());
                EquipmentQueryObtain obtain = (EquipmentQueryObtain) obj;
                // Only a parsed body with status 200 counts as success; anything else falls to the
                // re-login dialog below. Example: status 200 with three devices fills the list,
                // while status 200 with a null or empty data list switches to the empty-state
                // panel.
                if (obtain != null && status == 200) {
                    if (obtain.getData() != null && obtain.getData().size() > 0) {
                        // A non-empty result is dropped while the activity is finishing, so a
                        // reply arriving during close does not update the list.
                        if (getActivity()!=null&&!getActivity().isFinishing()){
                            Log.i(TAG, "obtain---->" + obtain.toString());
                            doOnBindDeviceState(obtain.getData());
                        }
                    } else {
                        doOnNotBindDeviceState();
                    }
                    //升级数据库里所有devlayout 从用户界面查询获取得到
                    addSubscription(UserBindEquipmentDBUtils.upgradeDeviceInfo(obtain.getData()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                        }
                    }));

                } else {
                    // Both buttons close the dialog; only the positive one goes on to doOnLogOut.
                    showTipDialogCancelAndPositivePText(getString(R.string.again_login), getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            doOnLogOut();
                        }
                    });
                }

            }

            @Override
            public void onResponseError(Throwable e) {
                // Unlike the success path, this checks the activity state as well before stopping
                // the spinner.
                if (getActivity()!=null&&!getActivity().isFinishing()&&!getActivity().isDestroyed()&&swipeRefreshLayout!=null){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Errors are told apart by their text. A message containing "HTTP 401" or "HTTP
                // 404" is treated like a rejected session and offers logout with the same dialog
                // as above; any other failure, or one with a null message, only shows the
                // no-response toast.
                if (e.getMessage() != null && (e.getMessage().contains("HTTP 401") || e.getMessage().contains("HTTP 404"))) {
                    showTipDialogCancelAndPositivePText(getString(R.string.again_login), getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            doOnLogOut();
                        }
                    });

                } else {
                    // getString needs the fragment to still be attached; the catch keeps a late
                    // error callback from crashing when it is not.
                    try {
                        showToast(getString(R.string.server_has_no_response));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rechecks the permission banner first, so it is refreshed whether or not there is a network.
     * Offline, the list is rebuilt from the local database instead of the server; online, the
     * server query runs and its result replaces the list.
     */
    @Override
    protected void onRefreshData() {
        //权限是否开启问题
        checkAndroidPermission();
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            Log.i(TAG, "刷新1");
            showToast(getString(R.string.http_network_failed));
            //需要把本地数据刷新一下 那个界面应该就都刷新了
            initBindState();
            return;
        }
        Log.i(TAG, "刷新2");
        doOnRefreshingData();

    }

    /**
     * 设备界面-检查app权限开启情况
     */

    private void checkAndroidPermission() {
        // Shows the permission banner unless both checks pass: the asynchronous float-window check
        // must emit true and AppUtils.requestBattery must return true. Example: float window
        // allowed but requestBattery false leaves the banner visible. The try/catch only covers
        // exceptions while setting up the subscription, not those raised later inside accept.
        try {
            addSubscription(FloatWindowManager.getInstance().isApplyOrShowFloatWindowAsync(getActivity()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // The result can arrive after the screen has started closing; the activity
                    // check keeps it from changing the banner then.
                    if (getActivity()!=null&&!getActivity().isFinishing()){
                        if (aBoolean && AppUtils.requestBattery(getActivity())) {
                            //权限都已开启
                            rlOtherPermission.setVisibility(View.GONE);
                        } else {
                            rlOtherPermission.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doOnRequestPermission() {
        addSubscription(new RxPermissions(getActivity())
                .requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.name.equals("android.permission.RECORD_AUDIO")) {
                            if (permission.granted) {
                                Log.i(TAG, "获取成功: 获取成功");
                                dismissDialog();
                            } else {
                                Log.i(TAG, "获取失败等处理: 获取失败等处理");

                                showTipDialogCancelAndPositivePText(getString(R.string.permission_need_audio), getString(R.string.next_step), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissDialog();
                                        doOnRequestPermission();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissDialog();
                                        doOnRequestPermission();
                                    }
                                });

                            }
                        }

                    }
                }));

        addSubscription(new RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {

                    }
                }));
    }

    /**
     * 初始化绑定设备状态
     */
    private void initBindState() {
        // Reads the locally stored devices and routes them like a server result: a non-empty list
        // goes to doOnBindDeviceState, a null or empty one to the empty-state panel.
        Log.i(TAG, "-->>initBindState");
        addSubscription(UserBindEquipmentDBUtils.queryEquipment(TAG).subscribe(
                new Consumer<List<DeviceInfo>>() {
                    @Override
                    public void accept(List<DeviceInfo> deviceInfos) throws Exception {
                        if (deviceInfos != null && deviceInfos.size() > 0) {
                            doOnBindDeviceState(deviceInfos);
                        } else {
                            doOnNotBindDeviceState();
                        }
                    }
                }
        ));
    }

    /**
     * Stores the list, hides the empty-state panel and shows the list. Once the activity is
     * destroyed it does nothing, so the field and adapter keep their previous contents.
     */
    private void doOnBindDeviceState(List<DeviceInfo> deviceInfos) {
        if (getActivity()!=null&&!getActivity().isDestroyed()){
            // This assignment has to go with replaceData, because the positions the adapter
            // reports on click are used as indexes into this field.
            this.deviceInfos = deviceInfos;
            llDeviceMain.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            Log.i("deviceInfos:", deviceInfos.size() + "来啦");
            mAdapter.replaceData(deviceInfos);
        }

    }

    /**
     * Every switch to the empty state asks the guide to show. alwaysShow(false) with the "main"
     * label leaves it to the guide library whether it appears again. As in doOnBindDeviceState, a
     * late result after the activity is gone is dropped.
     */
    private void doOnNotBindDeviceState() {
        if (getActivity()==null||getActivity().isDestroyed()){
            return;
        }
        // The guide is set up before the panel is shown; its highlight sits on ivRight, the same
        // view the add-device menu drops down from.
        setHUD();
        llDeviceMain.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Runs the base handling first, then opens the add-device drop-down.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        //顶部加号弹框
        showTopRightPopMenu();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * setTitleBar offsets the toolbar by the status bar height, after which initImmersionBar
     * applies the dark status-bar text on top of the base setup.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(getActivity(), toolbar);
        initImmersionBar();
    }


    /**
     * Handles the three fixed views bound by ButterKnife. The add button in the empty-state panel
     * takes the same Wi-Fi configuration path as the menu's second option.
     */
    @OnClick({R.id.iv_cancel_detail, R.id.iv_device_main, R.id.rl_other_permission})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel_detail:
                rlOtherDetail.setVisibility(View.GONE);
                break;
            case R.id.iv_device_main://添加设备
                doOnConfigWifi();
                break;
            case R.id.rl_other_permission://开启权限
                // Opens only the first setting still missing: the float-window request when that
                // check emits false, otherwise the battery optimization screen when requestBattery
                // returns false. If both already pass nothing opens. The banner is not changed
                // here; checkAndroidPermission does that.
                try {
                    addSubscription(FloatWindowManager.getInstance().isApplyOrShowFloatWindowAsync(getActivity()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (!aBoolean) {
                                FloatWindowManager.getInstance().applyOrShowFloatWindow(getActivity());
                            } else if (!AppUtils.requestBattery(getActivity())) {
                                AppUtils.batteryOptimizations(getActivity());
                            }
                        }
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    /**
     * Registers one child-click listener for every button in a device row. Each case reads the
     * device at the clicked position from deviceInfos and passes its fields as intent extras.
     * Playback and the live-view image taps check the network before starting; the alarm case
     * checks it only in doPostArramImg, after the image lookup.
     */
    private void setListener() {

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override

            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.atv_playback://视频回放
                        if (!NetworkUtil.isNetworkConnected(getActivity())) {
                            showToast(getString(R.string.http_network_failed));
                            return;
                        }
                        if (deviceInfos != null && deviceInfos.size() > 0) {
                            Intent intent = new Intent(getActivity(), DeviceRecordActivity.class);
                            // Playback is the only case that passes the init string, alongside the
                            // did and sn.
                            intent.putExtra("device_record_init_string", deviceInfos.get(position).getInitString());
                            intent.putExtra("device_record_did", deviceInfos.get(position).getDid());
                            intent.putExtra("device_record_sn", deviceInfos.get(position).getSn());
                            startActivity(intent);
                        }

                        break;
                    case R.id.atv_share://分享
                        if (deviceInfos != null && deviceInfos.size() > 0) {
                            Intent intent = new Intent(getActivity(), SelectShareTypeActivity.class);
                            // Share and alarm history get only the sn, under different keys:
                            // "device_info" here and MsgInfoActivity.DEVICE_NAME below.
                            intent.putExtra("device_info", deviceInfos.get(position).getSn());
                            startActivity(intent);
                        }
                        break;
                    case R.id.atv_record://报警记录
                        if (deviceInfos != null && deviceInfos.size() > 0) {
                            Intent intent = new Intent(getActivity(), MsgInfoActivity.class);
                            intent.putExtra(MsgInfoActivity.DEVICE_NAME, deviceInfos.get(position).getSn());
                            startActivity(intent);
                        }
                        break;

                    case R.id.atv_setting://配置
                        if (deviceInfos != null && deviceInfos.size() > 0) {
                            Log.i(TAG, "deviceInfos---->>>" + deviceInfos.get(position).toString());
                            // Settings gets the device record field by field. The key "device_id"
                            // carries the sn, and the language goes under the upper-case key
                            // "DEVICE_LANGUAGE".
                            Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
                            intent.putExtra("device_name", deviceInfos.get(position).getEquipment_name());
                            intent.putExtra("device_id", deviceInfos.get(position).getSn());
                            intent.putExtra("device_owner", deviceInfos.get(position).getOwn());
                            intent.putExtra("device_contacts", deviceInfos.get(position).getContacts());
                            intent.putExtra("device_address", deviceInfos.get(position).getAddress());
                            intent.putExtra("device_phone", deviceInfos.get(position).getPhone());
                            intent.putExtra("device_alarm_flag", deviceInfos.get(position).getFlag());
                            intent.putExtra("DEVICE_LANGUAGE", deviceInfos.get(position).getLanguage());
                            startActivity(intent);
                        }
                        break;

                    case R.id.iv_img://抓拍图
                    case R.id.iv_play_img:
                    case R.id.iv_photo:
                        if (!NetworkUtil.isNetworkConnected(getActivity())) {
                            showToast(getString(R.string.http_network_failed));
                            return;
                        }
                        // Rows whose devType is "4" or "04" do nothing on these image taps. Any
                        // other type, for example "03", opens BellFaceTalkActivity with a
                        // theft-event PushInfo built from the row's name, sn and did.
                        String devType =deviceInfos.get(position).getDevType();
                        if (!devType.equals("4")&&!devType.equals("04")){
                            PushInfo pushInfo = new PushInfo();
                            pushInfo.setDevName(deviceInfos.get(position).getEquipment_name());
                            pushInfo.setDevId(deviceInfos.get(position).getSn());
                            pushInfo.setEvent(PushInfo.EVENT_TYPE_THEFT);//盗窃
                            pushInfo.setDevDID(deviceInfos.get(position).getDid());
                            Intent pushIntent = new Intent(getActivity(), BellFaceTalkActivity.class);
                            // The flags start the screen with NEW_TASK and keep its task out of
                            // the recent-apps list.
                            pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            pushIntent.putExtra("pushInfo", pushInfo);
                            startActivity(pushIntent);

                        }
                        break;
                    //alarm
                    case R.id.atv_alarm:
                        //根据deviceInfo的key获取红外报警图片
                        if (deviceInfos != null && deviceInfos.size() > 0) {

                            // The sn is the key for the latest image record. A non-empty result is
                            // posted as the alarm's date, and a null or empty one shows the
                            // no-alarm toast. An error shows the no-response toast.
                            addSubscription(AWSUtils.getInstance().getLatestImageRecord(deviceInfos.get(position).getSn(), 6)
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                            if (s != null && !s.equals("")) {
                                                Log.e("返回红外报警",s);
                                                // deviceInfos is read again inside the callback, so
                                                // it uses whatever list the field holds when the
                                                // lookup finishes; the row's sn is passed as did.
                                                doPostArramImg(deviceInfos.get(position).getSn(), s);
                                            } else {
                                                ToastUtils.showToast(getContext(), getString(R.string.no_alram_info));
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            showToast(getString(R.string.server_has_no_response));
                                        }
                                    }));
                        }

                        break;
                }
            }
        });
    }

    /**
     * 扫描二维码添加设备
     */
    private void doOnScanAndBindDevice() {
        // Needs an attached activity, because both the permission request and the follow-up
        // startActivity use it. With CAMERA granted it opens AddEquipmentActivity. When denied, a
        // dialog explains the need, and its positive button calls
        // PermissionUtils.getAppDetailSettingIntent with the application context rather than the
        // activity.
        if (getActivity() != null) {
            addSubscription(new RxPermissions(getActivity())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                Log.i(TAG, "RxPermissions call: 同意权限");
                                Intent binderIntent = new Intent(getActivity(), AddEquipmentActivity.class);
                                getActivity().startActivity(binderIntent);
                            } else {
                                Log.i(TAG, "RxPermissions call: 拒绝权限");
                                showTipDialogCancelAndPositivePText(getString(R.string.permission_need_camera),
                                        getString(R.string.permission_settings), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismissDialog();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismissDialog();
                                                PermissionUtils.getAppDetailSettingIntent(GlobalApp.getAppContext());
                                            }
                                        });

                            }
                        }
                    }));
        }

    }

    /**
     * 首页-新手引导
     */
    private void setHUD() {
        // Builds a guide from view_hud_layout, passing iv_hud_right as the view id within that
        // layout, with a circular highlight over ivRight. setEveryWhereCancelable(false) stops a
        // tap anywhere from closing it. The listener only logs show and remove events.
        NewbieGuide.with(getActivity())
                .setLabel("main")
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        Log.i(TAG, "-->>onShowed");
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        Log.i(TAG, "-->>onRemoved");
                    }
                })
                .setEveryWhereCancelable(false)
                .setLayoutRes(R.layout.view_hud_layout, R.id.iv_hud_right)
                .alwaysShow(false)
                .addHighLight(ivRight, HighLight.Type.CIRCLE)//设置高亮点击区域，支持RectF跟View
                .build()
                .show();
    }


    /**
     * The float-window dialog is held by the FloatWindowManager instance, not by this fragment, so
     * it is dismissed here if it is still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭dialog
        if (FloatWindowManager.getInstance().dialog != null && FloatWindowManager.getInstance().dialog.isShowing()) {
            FloatWindowManager.getInstance().dialog.dismiss();
        }
        unDisposable();
    }


    /**
     * 返回时重新检查权限
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // Any result, whatever its request or result code, triggers the recheck; the intent and
        // codes are not read.
        checkAndroidPermission();
    }

    /*
     * 功   能：展示顶部弹框
     */
    private void showTopRightPopMenu() {
        // The three options are scan-to-add with the camera check, Wi-Fi configuration, and
        // SelectDevTypeActivity with type 1. Each dismisses the menu before acting. The second and
        // third both set the clear-message-history flag, the third without any permission request.
        // Losing focus on the content view also dismisses the menu.
        if (topPopWindow == null) {
            topPopWindow = new TopPopWindow(getActivity(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            topPopWindow.dismiss();
                            //扫码添加设备
                            doOnScanAndBindDevice();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            topPopWindow.dismiss();
                            //配置wifi
                            doOnConfigWifi();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            topPopWindow.dismiss();
                            AccountConfig.setClearMessageHistory(true);
                            Intent intent = new Intent(getActivity(), SelectDevTypeActivity.class).putExtra("type", 1);
                            startActivity(intent);

                        }
                    }, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topPopWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        topPopWindow.dismiss();
                    }
                }
            });
        }
        // Focusable is set on every show so the window takes focus. It drops below ivRight shifted
        // 20 pixels to the left, and update() then applies the focus state to the window already
        // showing.
        topPopWindow.setFocusable(true);
        topPopWindow.showAsDropDown(ivRight, -20, 0);
        topPopWindow.update();
    }

    /**
     * 配置wifi
     */
    private void doOnConfigWifi() {
        // Sets the clear-message-history flag before asking for ACCESS_FINE_LOCATION, so it stays
        // set even if the user cancels. Granted with location services off shows a dialog that
        // opens the system location settings, and nothing resumes the flow afterwards; granted
        // with location on opens SelectDevTypeActivity with type 0. When denied, the dialog's
        // positive button calls this method again, repeating the request until the user grants it
        // or cancels.
        AccountConfig.setClearMessageHistory(true);
        addSubscription(new RxPermissions(getActivity())
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            //去GPS定位服务界面
                            if (!LocationUtils.isLocationEnable(getActivity())) {
                                showTipDialogCancelAndPositive(getString(R.string.permission_gps_tip), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissDialog();
                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                });
                            } else {
                                Intent configIntent = new Intent(getActivity(), SelectDevTypeActivity.class).putExtra("type", 0);
                                startActivity(configIntent);
                            }
                        } else {
                            showTipDialogCancelAndPositivePText(getString(R.string.permission_need_local), getString(R.string.next_step), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissDialog();
                                    doOnConfigWifi();
                                }
                            });
                        }
                    }
                }));

    }


    /**
     * Posts one alarm record to the biosec/alarm endpoint with the device id, the date string from
     * the image lookup and the app user id from NetConfig. Offline it returns with a toast before
     * any dialog opens; otherwise a loading overlay is shown and closed in both callbacks.
     */
    private void doPostArramImg(String did, String date) {
        Log.i(TAG, "doUpdataArramData:开始执行报警");

        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            showToast(getString(R.string.http_network_failed));
            return;
        }
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));

        RequestManager.getInstance().postAlarmImg(AccountConfig.getUserSelectAddress() + "biosec/alarm", new PostAlarmImgCode(did, date, NetConfig.getHeaderAppUserId()), new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int status, Object obj) {

                UpdateAlarmInfoCodeObtain alarmInfoCodeObtain = (UpdateAlarmInfoCodeObtain) obj;
                closeLoading();
                Log.i("xxx", alarmInfoCodeObtain.getCode() + " -> " + alarmInfoCodeObtain.getMsg());
                //判断返回码
                if (alarmInfoCodeObtain.getCode() == 200) {
                    ToastUtils.showToast(getActivity(), getString(R.string.deviceSetting_alarm_info_upload_success));

                } else if (alarmInfoCodeObtain.getCode() == 501) {
                    ToastUtils.showToast(getActivity(), getString(R.string.deviceSetting_alarm_info_upload_success));

                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.deviceSetting_alarm_info_upload_fail));
                }
            }

            @Override
            public void onResponseError(Throwable e) {
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
            }
        });
    }

    /**
     * 登出
     */

    private void doOnLogOut() {
        // Logout only goes ahead online; offline the toast is the only effect and the stored data
        // stays.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            showToast(getString(R.string.http_network_failed));
            return;
        }

        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        deleteCacheData();
    }

    private void deleteCacheData() {
        // Once all stored equipment rows are deleted, the in-memory list is cleared and the
        // account state reset: login expiry 0, logout flag set, password, login detail and product
        // model emptied, and process user id 0. Only after that is LoginActivity started.
        addSubscription(UserBindEquipmentDBUtils.delAllEquipment().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (deviceInfos != null) {
                    deviceInfos.clear();
                }
                LoginExpiredConfig.setLoginExpire(0);
                AccountConfig.setLogout(true);
                AccountConfig.setUserLoginPassword("");//将登录密码置为空
                AccountConfig.setProcessUserID(0);
                AccountConfig.setUserLoginDetail("");
                AccountConfig.setUserProductModel("");
                // finish() only marks the activity to close, so getActivity() still returns it for
                // the startActivity call that follows.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
        }));

    }


}
