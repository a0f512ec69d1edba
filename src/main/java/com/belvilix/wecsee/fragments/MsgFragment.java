/*
 * Shows a day's event records, fetched through AWSUtils, for the user's bound devices in a
 * pull-to-refresh list, filtered by device, event type and date. Bound devices come from the local
 * database in onRefreshData. Three selectors (a device popup, a type popup and a calendar) store
 * their choice in the pageCurrent fields, and each then calls one of two fetch methods. A
 * non-empty fetch is sorted newest first into awsRecordList, and the server is asked for user
 * aliases before the list reaches the adapter. isOnResume decides whether a fetch shows the big
 * loading dialog, and long presses delete single records remotely.
 */
package com.belvilix.wecsee.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvilix.R;
import com.belvilix.wecsee.activities.album.ImageViewMsgpagerActivity;
import com.belvilix.wecsee.adapter.MsgAdapter;
import com.belvilix.wecsee.amazon.bean.AWSRecord;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.base.BaseFragment;
import com.belvilix.wecsee.callback.DateCallback;
import com.belvilix.wecsee.common.CustPopUp;
import com.belvilix.wecsee.common.calendar.material.MaterialManager;
import com.belvilix.wecsee.common.views.CustDownTextView;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.DateUtils;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.belvilix.wecsee.utils.NoDoubleClickUtils;
import com.belvilix.wecsee.utils.ToastUtils;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.bean.account.EquipmentAliasSn;
import com.ralrilor.netlib.bean.equipment.EquipmentSn;
import com.ralrilor.netlib.bean.equipment.EquipmentSnObtain;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The pageCurrent fields hold the active filter, awsRecordList holds the records behind the rows,
 * and two boolean flags track whether a tap on each selector should open or close its popup.
 */
public class MsgFragment extends BaseFragment {
    private final String TAG = "MsgFragment";

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Adapter positions are used directly as indexes into this list, so it must keep the same
     * order as the adapter's data. Each successful fetch replaces the field with a new list rather
     * than refilling it.
     */
    private List<AWSRecord> awsRecordList = new ArrayList<>();
    private MaterialManager materialManager;
    private MsgAdapter msgAdapter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private LinearLayout llCtv;
    private CustDownTextView ctvMsg, ctvDynamic, ctvDate;

    /**
     * Bound devices from the local database. They feed the device popup entries, the all-device
     * fetch and the serial numbers sent for aliases. onRefreshData replaces this list wholesale,
     * or clears it when no devices are bound.
     */
    private List<DeviceInfo> deviceInfos;
    /**
     * True for fetches started by onRefreshData or the swipe gesture, which then skip the big
     * loading dialog and rely on the swipe spinner. The selectors set it false so that their
     * fetches show the dialog.
     */
    private boolean isOnResume = false;

    /**
     * The device filter is either the localized 'all' label or a serial number. The date is the
     * string passed to AWSUtils as the day to fetch.
     */
    private String pageCurrentEquipment, pageCurrentDate;
    /**
     * Event id sent with every fetch. 3 is what doOnSelectType assigns for the first entry of the
     * type list, so the default matches that entry.
     */
    private int pageCurrentType = 3;
    /**
     * Text of the chosen type entry, handed to CustPopUp as the current selection; null until a
     * type is picked.
     */
    private String pageCurrentTypeText;
    /**
     * The single popup in use; every opening of either selector replaces it with a new instance.
     */
    private CustPopUp mCustPopUp;

    // 屏幕的宽高
    public static int screenW, screenH;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_msg_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(getActivity(), toolbar);
        // Starting on the 'all' label routes the first fetch through
        // doOnGetAWSAllDeviceImageRecord.
        pageCurrentEquipment = getString(R.string.all);
        deviceInfos = new ArrayList<>();
        // The default date is today as yyyyMMdd, with the trailing space from the pattern;
        // resultDate replaces it once a day is picked.
        pageCurrentDate = new SimpleDateFormat("yyyyMMdd ", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        // ctvDate is only assigned in initView, so this line needs initView to have run first.
        ctvDate.setContent(DateUtils.converPickDate(pageCurrentDate));
    }

    @Override
    protected void onRefreshData() {
        // When devices are bound, they replace deviceInfos and a quiet fetch runs for the current
        // filters. With no devices, the adapter is emptied, which shows the empty view set in
        // initView, and no fetch is made.
        addSubscription(UserBindEquipmentDBUtils.queryEquipment(TAG).subscribe(new Consumer<List<DeviceInfo>>() {
            @Override
            public void accept(List<DeviceInfo> deviceInfoLst) throws Exception {
                if ((deviceInfoLst != null) && (deviceInfoLst.size() > 0)) {
                    deviceInfos = deviceInfoLst;
                    isOnResume = true;
                    doOnGetAWSRecordData();
                } else {
                    if (null != deviceInfos) {
                        deviceInfos.clear();
                    }
                    msgAdapter.setNewData(null);
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addSubscription calls made for every database and AWS request in this
        // class.
        unDisposable();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        super.initView();
        setToolBarUp(getRootView());
        setTooBarTitle(getString(R.string.message));
        setBackHint(true);
        // Fills the static screenW and screenH before any popup is built from them.
        getScreenPixels();

        llCtv = getRootView().findViewById(R.id.ll_ctv);
        ctvMsg = getRootView().findViewById(R.id.ctv_msg);
        ctvDynamic = getRootView().findViewById(R.id.ctv_dynamic);
        ctvDate = getRootView().findViewById(R.id.ctv_date);
        ctvDate.setContent(DateUtils.getMonthDayDate());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts on the initial, empty awsRecordList. Later fetches hand it new lists
        // through setNewData or replaceData rather than mutating this one.
        msgAdapter = new MsgAdapter(R.layout.item_msg_layout, awsRecordList);
        msgAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Shown whenever the adapter has no rows, including after setNewData(null).
        msgAdapter.setEmptyView(R.layout.item_list_no_data, (ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(msgAdapter);

        ArrayList<String> mCalendarViewTags = new ArrayList<>();
        // mCallBack is a field initializer, so although it is declared further down, it is already
        // set here; the chosen day reaches resultDate.
        materialManager = new MaterialManager(mContext, mCallBack, mCalendarViewTags, ctvDate);
        materialManager.setMCVdata();
        materialManager.setSelectData(DateUtils.getDateStr());

        setListener();

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.user_green));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refetches the current filters quietly, with the swipe spinner standing in
                // for the loading dialog.
                isOnResume = true;
                doOnGetAWSRecordData();
            }
        });
    }

    /**
     * Type 1 gives the 'all' label followed by each non-null device's serial number. Type 2 gives
     * four fixed type labels, and any other value gives an empty list. The order of the type 2
     * labels matters, because doOnSelectType maps entries to event ids by index.
     */
    private ArrayList<String> getItemsName(int type) {
        ArrayList<String> types = new ArrayList<>();
        if (type == 1) {
            types.add(getString(R.string.all));
            if (deviceInfos != null && deviceInfos.size() > 0) {
                for (DeviceInfo deviceInfo : deviceInfos) {
                    if (deviceInfo != null) {
                        types.add(deviceInfo.getSn());
                    }
                }
            }
        } else if (type == 2) {
            types.add(getString(R.string.dynamic));
            types.add(getString(R.string.doorbell_record));
            types.add(getString(R.string.unlock_record));
            types.add(getString(R.string.alarm_record));
        }
        return types;
    }

    /**
     * Reads the current display size into the static fields; this needs an attached activity,
     * since getActivity() is dereferenced.
     */
    public void getScreenPixels() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
    }

    /**
     * msgFlag and dynamicFlag record whether the next tap on that selector should try to open its
     * popup (true) or only close it (false). Trace for the device selector: the first tap finds
     * the flag true and no popup showing, so it builds and shows one and sets the flag false. The
     * second tap finds false, sets it back to true and dismisses. Picking an item resets both
     * flags to true.
     */
    @OnClick({R.id.ctv_msg, R.id.ctv_date, R.id.ctv_dynamic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ctv_msg:
                if (msgFlag) {
                    // If a popup opened by the other selector is showing, it is closed instead of
                    // this one being opened.
                    if (mCustPopUp != null && mCustPopUp.isShowing()) {
                        mCustPopUp.dismiss();
                        ctvDynamic.setDrawableUp(false);
                        ctvMsg.setDrawableUp(false);
                    } else {
                        // Entries are rebuilt on each opening so that they reflect the current
                        // deviceInfos.
                        final ArrayList<String> types = getItemsName(1);
                        mCustPopUp = new CustPopUp(getContext(), screenW, screenH,
                                types, 1, pageCurrentEquipment, new CustPopUp.CustDownTextViewItemListener() {
                            @Override
                            public void itemListener(String item) {
                                doOnSelectDevice(types, item);
                                ctvDynamic.setDrawableUp(false);
                                ctvMsg.setDrawableUp(false);
                                msgFlag = true;
                                dynamicFlag = true;
                            }
                        });
                        // Any dismissal, whether by an item pick or otherwise, lowers both arrows.
                        mCustPopUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                ctvMsg.setDrawableUp(false);
                                ctvDynamic.setDrawableUp(false);
                            }
                        });
                        mCustPopUp.show(llCtv, ctvMsg);
                        ctvMsg.setDrawableUp(true);
                        ctvDynamic.setDrawableUp(false);
                    }
                    msgFlag = false;
                } else {
                    msgFlag = true;
                    ctvMsg.setDrawableUp(false);
                    ctvDynamic.setDrawableUp(false);
                    // mCustPopUp is non-null here, because msgFlag only turns false after the
                    // branch above has either found or assigned a popup.
                    mCustPopUp.dismiss();
                }
                break;
            case R.id.ctv_dynamic:
                // Same flow as the device selector, but the entries are the fixed type labels and
                // the pick goes to doOnSelectType.
                if (dynamicFlag) {
                    if (mCustPopUp != null && mCustPopUp.isShowing()) {
                        mCustPopUp.dismiss();
                        ctvMsg.setDrawableUp(false);
                        ctvDynamic.setDrawableUp(false);
                    } else {
                        final ArrayList<String> types = getItemsName(2);
                        mCustPopUp = new CustPopUp(getContext(), screenW, screenH,
                                types, 2, pageCurrentTypeText, new CustPopUp.CustDownTextViewItemListener() {
                            @Override
                            public void itemListener(String item) {
                                doOnSelectType(types, item);
                                ctvDynamic.setDrawableUp(false);
                                ctvMsg.setDrawableUp(false);
                                msgFlag = true;
                                dynamicFlag = true;
                            }
                        });
                        mCustPopUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                ctvMsg.setDrawableUp(false);
                                ctvDynamic.setDrawableUp(false);
                            }
                        });
                        mCustPopUp.show(llCtv, ctvDynamic);
                        ctvMsg.setDrawableUp(false);
                        ctvDynamic.setDrawableUp(true);
                    }
                    dynamicFlag = false;
                } else {
                    dynamicFlag = true;
                    ctvMsg.setDrawableUp(false);
                    ctvDynamic.setDrawableUp(false);
                    mCustPopUp.dismiss();
                }
                break;
            case R.id.ctv_date:
                // The calendar reports its pick through mCallBack. Both popup arrows are lowered,
                // but the flags are left as they are.
                materialManager.show();
                ctvMsg.setDrawableUp(false);
                ctvDynamic.setDrawableUp(false);
                break;
        }
    }

    /**
     * Turns the picked day into the date label and the date filter, then fetches with the loading
     * dialog.
     */
    private DateCallback mCallBack = new DateCallback() {
        @Override
        public void resultDate(CalendarDay date) {
            // The additions run left to right, so the numbers are added before the string is made.
            // A month value of 2 and day 7 give "3" and "7", padded to "03" and "07"; the label
            // reads 03-07 and the filter becomes the year followed by 0307.
            String month = date.getMonth() + 1 + "";
            String day = date.getDay() + "";
            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }
            ctvDate.setContent(month + "-" + day);
            pageCurrentDate = date.getYear() + month + day;
            isOnResume = false;
            doOnGetAWSRecordData();
        }
    };

    private void setListener() {
        // The URL list is built for any child tap, but only a tap on the view_left_layout child
        // opens the viewer.
        msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rapid repeat taps are dropped before any work is done.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                if ((awsRecordList == null) || (awsRecordList.size() <= 0)) {
                    return;
                }
                // Flattens the non-empty URLs of every record, up to three per record, in list
                // order.
                ArrayList<String> recordList = new ArrayList<>();
                for (int i = 0; i < awsRecordList.size(); i++) {
                    AWSRecord record = awsRecordList.get(i);
                    String url01 = record.getUrl01();
                    String url02 = record.getUrl02();
                    String url03 = record.getUrl03();
                    if ((url01 != null) && !url01.equals("")) {
                        recordList.add(record.getUrl01());
                    }
                    if ((url02 != null) && !url02.equals("")) {
                        recordList.add(record.getUrl02());
                    }
                    if ((url03 != null) && !url03.equals("")) {
                        recordList.add(record.getUrl03());
                    }
                }
                if (R.id.view_left_layout == view.getId()) {
                    Intent intent = new Intent(getActivity(), ImageViewMsgpagerActivity.class);
                    intent.putExtra("file_path", recordList);
                    // img_position is the tapped row's adapter position.
                    intent.putExtra("img_position", position);
                    intent.putExtra("current_type", ImageViewMsgpagerActivity.TYPE_NET);
                    Bundle bundle = new Bundle();
                    // The cast requires the list's runtime class to be Serializable, as ArrayList
                    // is; the whole record list travels in the bundle.
                    bundle.putSerializable("current_aws_record", (Serializable) awsRecordList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Long-pressing a child view asks for confirmation and then deletes that record remotely.
        // When the bucket took the delete, the row is dropped by the position captured at press
        // time; else the row stays and the no-response toast shows. Returning true consumes the
        // long press.
        msgAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                if ((awsRecordList != null) && (awsRecordList.size() > 0)) {
                    showTipDialogCancelAndPositive(getString(R.string.delete_this_record_tip), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closes the confirm dialog and starts the loading progress, which
                            // closeLoading ends when the delete result arrives.
                            dismissDialog();
                            initDialog();
                            showBigLoadingProgress(getString(R.string.loading));

                            AWSRecord record = awsRecordList.get(position);
                            addSubscription(AWSUtils.getInstance()
                                    .deleteAWSImageSingle(record)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            closeLoading();
                                            if (!aBoolean) {
                                                showToast(getString(R.string.server_has_no_response));
                                                return;
                                            }
                                            awsRecordList.remove(position);
                                            // The adapter is refilled from the shortened list so
                                            // that rows and indexes stay aligned.
                                            msgAdapter.replaceData(awsRecordList);
                                            ToastUtils.showToast(getActivity(), getString(R.string.del_hint));
                                        }
                                    }));
                        }
                    });
                }
                return true;
            }
        });

        // Whole-row long press: the same confirm-and-delete flow as the child long press above,
        // except that a successful delete shows no del_hint toast.
        msgAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                if ((awsRecordList != null) && (awsRecordList.size() > 0)) {
                    showTipDialogCancelAndPositive(getString(R.string.delete_this_record_tip), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissDialog();
                            initDialog();
                            showBigLoadingProgress(getString(R.string.loading));

                            AWSRecord record = awsRecordList.get(position);
                            addSubscription(AWSUtils.getInstance()
                                    .deleteAWSImageSingle(record)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            closeLoading();
                                            if (!aBoolean) {
                                                showToast(getString(R.string.server_has_no_response));
                                                return;
                                            }
                                            awsRecordList.remove(position);
                                            msgAdapter.replaceData(awsRecordList);
                                        }
                                    }));
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Both flags start true, so the first tap on either selector opens its popup.
     */
    boolean dynamicFlag = true;
    boolean msgFlag = true;

    /**
     * Maps the chosen label to an event id by its index in the getItemsName(2) list: index 0 gives
     * 3, 1 gives 0, 2 gives 4 and 3 gives 6. Picking the third label therefore sends 4. A null or
     * unmatched text leaves pageCurrentType as it was, yet the text is still stored and a fetch
     * with the loading dialog still runs.
     */
    private void doOnSelectType(ArrayList<String> mDynamicTypes, String pageCurrentTypeText) {
        this.pageCurrentTypeText = pageCurrentTypeText;
        if (pageCurrentTypeText != null) {
            // The labels are trimmed before comparison, the picked text is not.
            if (pageCurrentTypeText.equals(mDynamicTypes.get(0).trim())) {
                pageCurrentType = 3;
            } else if (pageCurrentTypeText.equals(mDynamicTypes.get(1).trim())) {
                pageCurrentType = 0;
            } else if (pageCurrentTypeText.equals(mDynamicTypes.get(2).trim())) {
                pageCurrentType = 4;
            } else if (pageCurrentTypeText.equals(mDynamicTypes.get(3).trim())) {
                pageCurrentType = 6;
            }
        }
        isOnResume = false;
        doOnGetAWSRecordData();
    }

    /**
     * The 'all' label fetches for every bound device; any other value is treated as one serial
     * number. An exception, such as a NullPointerException while pageCurrentEquipment is still
     * null, is printed and no fetch happens.
     */
    private void doOnGetAWSRecordData() {
        try {

            if (pageCurrentEquipment.equals(getString(R.string.all))) {//ALL
                if (null != deviceInfos) {
                    doOnGetAWSAllDeviceImageRecord(deviceInfos, pageCurrentDate, pageCurrentType);
                }
            } else {// single
                getAWSImageRecord(pageCurrentEquipment, pageCurrentDate, pageCurrentType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as doOnGetAWSRecordData, but the 'all' test compares against the first popup
     * entry, which getItemsName(1) always makes the 'all' label. No exception is caught here.
     */
    private void doOnSelectDevice(ArrayList<String> items, String pageCurrentEquipment) {
        isOnResume = false;
        this.pageCurrentEquipment = pageCurrentEquipment;
        if (pageCurrentEquipment.equals(items.get(0))) {//ALL
            if (null != deviceInfos) {
                doOnGetAWSAllDeviceImageRecord(deviceInfos, pageCurrentDate, pageCurrentType);
            }
        } else {// single
            getAWSImageRecord(this.pageCurrentEquipment, pageCurrentDate, pageCurrentType);
        }
    }

    /**
     * Fetches one device's records for the given day and event id. When offline, it only stops the
     * spinner and returns, so the list keeps its old rows. Unlike the all-device fetch, it turns
     * the spinner on itself.
     */
    private void getAWSImageRecord(String deviceSn, String time, int eventId) {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (!isOnResume) {
            initDialog();
            showBigLoadingProgress(getString(R.string.loading));
        }

        swipeRefreshLayout.setRefreshing(true);
        addSubscription(AWSUtils.getInstance()
                .getImageRecord(deviceSn, time, eventId)
                .subscribe(new Consumer<List<AWSRecord>>() {
                    @Override
                    public void accept(List<AWSRecord> records) throws Exception {
                        // Sorting and the alias lookup happen in initMsgData.
                        swipeRefreshLayout.setRefreshing(false);
                        closeLoading();
                        initMsgData(records);
                    }
                }));
    }

    /**
     * All-device version of getAWSImageRecord, with the same offline and dialog rules. The spinner
     * is not switched on here, only off when results arrive.
     */
    private void doOnGetAWSAllDeviceImageRecord(List<DeviceInfo> deviceInfos, String time, int eventId) {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (!isOnResume) {
            initDialog();
            showBigLoadingProgress(getString(R.string.loading));
        }

        addSubscription(AWSUtils.getInstance()
                .getImageRecord(deviceInfos, time, eventId)
                .subscribe(new Consumer<List<AWSRecord>>() {
                    @Override
                    public void accept(List<AWSRecord> records) throws Exception {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        closeLoading();
                        initMsgData(records);
                    }
                }));
    }

    /**
     * A non-empty result is sorted newest first and adopted as awsRecordList. The adapter then
     * receives it only through equipmentUserAliasList's callbacks, and only when deviceInfos is
     * non-empty. A null or empty result clears the adapter and shows the empty view.
     */
    private void initMsgData(List<AWSRecord> records) {
        if (records != null && records.size() > 0) {
            Collections.sort(records, comparator);
            awsRecordList = records;
            if (deviceInfos != null && deviceInfos.size() > 0) {
                equipmentUserAliasList();
            }
        } else {
            msgAdapter.setNewData(null);
        }
    }

    // 更新别名
    private void equipmentUserAliasList() {
        // The loading dialog follows the same isOnResume rule as the fetches.
        if (!isOnResume) {
            initDialog();
            showBigLoadingProgress(getString(R.string.loading));
        }
        // Every bound device's serial number goes into one request, even when the records came
        // from a single device.
        List<String> snList = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfos) {
            snList.add(deviceInfo.getSn());
        }
        // Posts to the address from AccountConfig.getUserSelectAddress() with the equipment path
        // appended.
        RequestManager.getInstance().equipmentUserAliasList(AccountConfig.getUserSelectAddress() + "equipment/equipmentUserAlias", new EquipmentSn(snList), new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object obj) {
                closeLoading();
                EquipmentSnObtain response = (EquipmentSnObtain) obj;
                // A null response closes the loading but leaves the adapter unchanged.
                if (response != null) {
                    if ((response.getData() != null) && (response.getData().size() > 0)) {
                        // Aliases are applied only while the hosting activity is alive; a
                        // finishing activity gets no update.
                        if ((getActivity() != null) && !getActivity().isFinishing()) {
                            doUpdateDeviceAlias(response.getData());
                        }
                    } else {
                        // With no alias data, the sorted records are shown without aliases.
                        msgAdapter.setNewData(awsRecordList);
                    }
                }
            }

            @Override
            public void onResponseError(Throwable error) {
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
                // Without aliases the sorted records are shown as fetched.
                msgAdapter.setNewData(awsRecordList);
            }
        });
    }

    /**
     * Copies awsRecordList into a new list in the same order. Each record gets an alias when its
     * deviceId equals an entry's sn and its lockName equals that entry's userId; if several
     * entries match, the last one wins. Records are changed in place, so the same objects appear
     * in both lists.
     */
    private void doUpdateDeviceAlias(List<EquipmentAliasSn> equipmentAliasSnList) {
        List<AWSRecord> records = new ArrayList<>();
        for (AWSRecord awsRecord : awsRecordList) {
            String lockName = awsRecord.getLockName();
            // Records whose lockName is null or the value 00000 are passed through without an
            // alias lookup.
            if (lockName != null && !lockName.equals("00000")) {
                for (EquipmentAliasSn equipmentAliasSn : equipmentAliasSnList) {
                    if ((awsRecord.getDeviceId().equals(equipmentAliasSn.getSn())) && (awsRecord.getLockName().equals(equipmentAliasSn.getUserId()))) {
                        awsRecord.setAlias(equipmentAliasSn.getAlias());
                    }
                }
            }
            records.add(awsRecord);
        }
        awsRecordList = records;
        msgAdapter.replaceData(awsRecordList);
    }

    /**
     * Orders records by parsed time, newest first. For parsed times 2000 and 1000 it returns -1,
     * which puts the 2000 record ahead. Equal times return 0, and because Collections.sort is
     * stable, such records keep their fetched order.
     */
    Comparator<AWSRecord> comparator = new Comparator<AWSRecord>() {
        @Override
        public int compare(AWSRecord o1, AWSRecord o2) {
            long o1Time = DateUtils.getYMDSlashHMSDate(o1.getTime());
            long o2Time = DateUtils.getYMDSlashHMSDate(o2.getTime());

            if (o1Time > o2Time) {
                return -1;
            } else if (o1Time == o2Time) {
                return 0;
            } else {
                return 1;
            }
        }
    };
}
