/*
 * Shows one device's event records for a single day, fetched through AWSUtils, with unlock-user
 * aliases merged in from the server. The device SN comes from the DEVICE_NAME extra. Every load
 * goes through getImageFromTime with a day string in yyyyMMdd form. It fetches the records, sorts
 * them newest first and stores them in awsRecordList, then calls equipmentUserAliasList, whose
 * response decides what the adapter finally shows. The day comes from today's date at start, from
 * the calendar callback after a pick, from selectDate on pull-to-refresh and from pageCurrentDate
 * on each resume. Row taps open the image viewer or the alias editor, and long presses delete a
 * record.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvilix.R;
import com.belvilix.wecsee.activities.album.ImageViewMsgpagerActivity;
import com.belvilix.wecsee.adapter.MsgInfoAdapter;
import com.belvilix.wecsee.amazon.bean.AWSRecord;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.callback.DateCallback;
import com.belvilix.wecsee.common.DividerItemDecoration;
import com.belvilix.wecsee.common.calendar.material.MaterialManager;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.DateUtils;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.belvilix.wecsee.utils.NoDoubleClickUtils;
import com.belvilix.wecsee.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.EquipmentAliasSn;
import com.ralrilor.netlib.bean.equipment.EquipmentSn;
import com.ralrilor.netlib.bean.equipment.EquipmentSnObtain;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import io.reactivex.disposables.Disposable;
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
 * 门铃事件记录列表
 */
public class MsgInfoActivity extends BaseActivity {

    /**
     * Intent extra key whose value is used as the device SN for every record and alias query.
     */
    public static String DEVICE_NAME = "device_name";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private MsgInfoAdapter mAdapter;
    /**
     * Holds the records currently shown. It is replaced, not appended to, on each successful load,
     * and adapter row positions index into it.
     */
    private List<AWSRecord> awsRecordList = new ArrayList<>();

    private String deviceSN;
    /**
     * Last day string requested, so that onResume reloads the day the user is viewing.
     */
    private String pageCurrentDate = null;

    SimpleDateFormat formatter;
    Date curDate;

    private MaterialManager materialManager;

    @Override
    public int bindLayout() {
        return R.layout.activity_msginfo_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // Only a non-null extra overwrites deviceSN.
        if (getIntent().getStringExtra(DEVICE_NAME) != null) {
            deviceSN = getIntent().getStringExtra(DEVICE_NAME);
        }
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();

        setToolBarUp();
        // The pattern ends with a space, so selectDate keeps a trailing space until a calendar day
        // is picked.
        selectDate = new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        setTooBarTitle(selectDate);

        setRightHint(false);
        setRightBackGround(R.drawable.calendar);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.gray_e7)));

        mAdapter = new MsgInfoAdapter(R.layout.item_msg_info_layout, awsRecordList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(mAdapter);
        // The empty view appears whenever the adapter has no rows, including after a load that
        // returns nothing.
        mAdapter.setEmptyView(R.layout.item_list_no_data, (ViewGroup) recyclerView.getParent());

        ArrayList<String> list = new ArrayList<>();
        // The calendar starts with an empty list and reports picks through mCallBack; it is
        // preselected to today and opened from the toolbar's right button.
        materialManager = new MaterialManager(mContext, mCallBack, list, null);
        materialManager.setMCVdata();
        materialManager.setSelectData(DateUtils.getDateStr());
        setListener();

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.user_green));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the dashes turns the title form into the yyyyMMdd form that
                // getImageFromTime expects, so a refresh reloads the day shown in the title.
                String ymdDate = selectDate.replaceAll("-", "");
                getImageFromTime(ymdDate);
            }
        });
    }

    private void setListener() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

            if (NoDoubleClickUtils.isDoubleClick())
                return; //过滤多次连点事件


            // There is nothing to preview or edit without records.
            if (awsRecordList == null || awsRecordList.size() <= 0)
                return;

            // Collects every non-empty image URL of every record, up to three per record and in
            // list order, so the viewer can page across the whole day.
            List<String> imgList = new ArrayList<>();
            for (int i = 0; i < awsRecordList.size(); i++) {

                AWSRecord awsRecord = awsRecordList.get(i);
                String imgUrl_01 = awsRecord.getUrl01();
                String imgUrl_02 = awsRecord.getUrl02();
                String imgUrl_03 = awsRecord.getUrl03();

                List<String> tmpList = new ArrayList<>();
                if (imgUrl_01 != null && !imgUrl_01.equals("")) {
                    tmpList.add(awsRecord.getUrl01());
                }

                if (imgUrl_02 != null && !imgUrl_02.equals("")) {
                    tmpList.add(awsRecord.getUrl02());
                }

                if (imgUrl_03 != null && !imgUrl_03.equals("")) {
                    tmpList.add(awsRecord.getUrl03());
                }


                imgList.addAll(tmpList);
            }

            switch (view.getId()) {
                case R.id.view_left_layout://预览
                    Intent intent = new Intent(MsgInfoActivity.this, ImageViewMsgpagerActivity.class);
                    // The flattened URL list and the whole record list travel as serializable
                    // extras together with the tapped row position.
                    intent.putExtra("file_path", (Serializable) imgList);
                    intent.putExtra("img_position", position);
                    intent.putExtra("current_type", ImageViewMsgpagerActivity.TYPE_NET);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("current_aws_record", (Serializable) awsRecordList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.iv_edit://开锁用户命名
                    Intent editIntent = new Intent(MsgInfoActivity.this, EditLockUserActivity.class);
                    // The editor receives the record's alias, lock name and device id; because
                    // this screen reloads in onResume, an edited alias shows up when the user
                    // returns.
                    editIntent.putExtra(EditLockUserActivity.ALIAS, awsRecordList.get(position).getAlias());
                    editIntent.putExtra(EditLockUserActivity.LOCK_NAME, awsRecordList.get(position).getLockName());
                    editIntent.putExtra(EditLockUserActivity.EQUIPMENT_SN, awsRecordList.get(position).getDeviceId());
                    startActivity(editIntent);
                    break;
            }
            }
        });

        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, final int position) {
                if (awsRecordList == null || awsRecordList.size() <= 0)
                    return true;

                // Deletion only starts after the user confirms in the dialog.
                showTipDialogCancelAndPositive(getString(R.string.delete_this_record_tip), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        initDialog();
                        showBigLoadingProgress(getString(R.string.loading));

                        // The record is read when the user confirms, using the position captured
                        // at long-press time.
                        AWSRecord awsRecord = awsRecordList.get(position);
                        Disposable disposable = AWSUtils.getInstance().deleteAWSImageSingle(awsRecord).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // Only a delete that the bucket took removes the row locally.
                                closeLoading();
                                if (!aBoolean) {
                                    ToastUtils.showToast(MsgInfoActivity.this, getString(R.string.fail));
                                    return;
                                }
                                // The row is removed from the backing list, and the adapter is
                                // refilled from that list.
                                awsRecordList.remove(position);
                                mAdapter.replaceData(awsRecordList);
                                ToastUtils.showToast(MsgInfoActivity.this, getString(R.string.del_hint));
                            }
                        });
                        addSubscription(disposable);
                    }
                });


                return true;
            }
        });

        // Long press on the whole row; same delete flow as above but without the success toast.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, final int position) {
                if (awsRecordList == null || awsRecordList.size() <= 0)
                    return true;

                showTipDialogCancelAndPositive(getString(R.string.delete_this_record_tip), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        initDialog();
                        showBigLoadingProgress(getString(R.string.loading));

                        AWSRecord awsRecord = awsRecordList.get(position);
                        Disposable disposable = AWSUtils.getInstance().deleteAWSImageSingle(awsRecord).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                closeLoading();
                                if (!aBoolean) {
                                    ToastUtils.showToast(MsgInfoActivity.this, getString(R.string.fail));
                                    return;
                                }
                                awsRecordList.remove(position);
                                mAdapter.replaceData(awsRecordList);
                            }
                        });
                        addSubscription(disposable);
                    }
                });


                return true;
            }
        });


    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The toolbar's right button, given a calendar icon in initView, opens the date picker.
        materialManager.show();
    }


    /**
     * 处理日历选择日期
     */
    String selectDate;
    /**
     * Turns a picked calendar day into the dashed title form and the undashed query form,
     * remembers the query form for onResume and loads it.
     */
    private DateCallback mCallBack = new DateCallback() {
        @Override
        public void resultDate(CalendarDay calendarDay) {
            // One is added to the month that CalendarDay reports, and single digits are
            // zero-padded, so a reported month 2 and day 7 become 03 and 07.
            String month = (calendarDay.getMonth() + 1) + "";
            String day = calendarDay.getDay() + "";
            if (month.length() == 1) {
                month = "0" + month;
            }

            if (day.length() == 1) {
                day = "0" + day;
            }

            // Unlike the title set in initView, this form has no trailing space.
            selectDate = calendarDay.getYear() + "-" + month + "-" + day;
            setTooBarTitle(calendarDay.getYear() + "-" + month + "-" + day);

            String ymDate = calendarDay.getYear() + month + day;
            pageCurrentDate = ymDate;
            getImageFromTime(ymDate);
        }
    };


    @Override
    public void doBusiness(Context mContext) {
        //获取当前系统年月
        formatter = new SimpleDateFormat("yyyyMMdd ", Locale.getDefault());
        curDate = new Date(System.currentTimeMillis()); //获取当前时间
        // The formatter's pattern ends with a space, so the first request's day string carries a
        // trailing space.
        String time = formatter.format(curDate);
        pageCurrentDate = time;
        getImageFromTime(time);
    }


    private void getImageFromTime(final String date) {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.http_network_failed));
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The refresh indicator and loading dialog are cleared when the record query emits.
        swipeRefreshLayout.setRefreshing(true);
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));

        addSubscription(AWSUtils.getInstance().getImageRecord(deviceSN, date, 3).subscribe(new Consumer<List<AWSRecord>>() {
            @Override
            public void accept(List<AWSRecord> recordList) throws Exception {
                closeLoading();
                swipeRefreshLayout.setRefreshing(false);
                // Only a non-empty result replaces awsRecordList; an empty or null result clears
                // the adapter and leaves awsRecordList as it was.
                if (recordList != null && recordList.size() > 0) {
                    // Sorting happens before the aliases are merged, so the rows shown are newest
                    // first.
                    Collections.sort(recordList, comparator);
                    awsRecordList = recordList;
                    equipmentUserAliasList();
                } else mAdapter.setNewData(null);
            }
        }));
    }

    //判断两时间大小
    Comparator<AWSRecord> comparator = new Comparator<AWSRecord>() {
        @Override
        public int compare(AWSRecord record, AWSRecord otherRecord) {
            // Compares parsed record times so that a later time sorts earlier; equal times keep
            // their relative order because Collections.sort is stable.
            if (DateUtils.getYMDSlashHMSDate(record.getTime()) > DateUtils.getYMDSlashHMSDate(otherRecord.getTime()))
                return -1;
            else if (DateUtils.getYMDSlashHMSDate(record.getTime()) == DateUtils.getYMDSlashHMSDate(otherRecord.getTime()))
                return 0;
            return 1;
        }

    };


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity returns to the foreground, including after the alias
        // editor or image viewer closes.
        getImageFromTime(pageCurrentDate);
    }

    /**
     * 获取别名列表
     */
    private void equipmentUserAliasList() {
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));


        // The request carries a single-element SN list holding this screen's device.
        List<String> sns = new ArrayList<>();
        sns.add(deviceSN);
        EquipmentSn equipmentSnReq = new EquipmentSn(sns);

        RequestManager.getInstance().equipmentUserAliasList(AccountConfig.getUserSelectAddress() + "equipment/equipmentUserAlias", equipmentSnReq, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int what, Object result) {
                closeLoading();
                EquipmentSnObtain equipmentSnObtain = (EquipmentSnObtain) result;
                // A null result returns without refreshing the adapter, so it keeps whatever it
                // showed before.
                if (equipmentSnObtain == null)
                    return;

                // An empty alias list still shows the freshly loaded records, only without
                // aliases.
                if (equipmentSnObtain.getData() != null && equipmentSnObtain.getData().size() > 0) {
                    // Once the activity is finishing, the merge and the adapter refresh are
                    // skipped.
                    if (MsgInfoActivity.this != null && !MsgInfoActivity.this.isFinishing())
                        doUpdateDeviceAlias(equipmentSnObtain.getData());
                } else mAdapter.setNewData(awsRecordList);
            }

            @Override
            public void onResponseError(Throwable e) {
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
                // The records are shown without aliases.
                mAdapter.setNewData(awsRecordList);
            }
        });

    }

    /**
     * Sets each record's alias from the alias entry whose SN equals the record's device id and
     * whose user id equals its lock name; when several entries match, the last one wins. Records
     * are changed in place and copied into a new list, which becomes awsRecordList.
     */
    private void doUpdateDeviceAlias(List<EquipmentAliasSn> aliasList) {
        List<AWSRecord> tmpList = new ArrayList<>();

        for (AWSRecord record : awsRecordList) {
            String lockId = record.getLockName();
            // Records with no lock name, or with the lock name 00000, are passed through without
            // an alias lookup.
            if (lockId != null && !lockId.equals("00000")) {
                for (EquipmentAliasSn equipmentAliasSn : aliasList) {
                    if (record.getDeviceId().equals(equipmentAliasSn.getSn()) && record.getLockName().equals(equipmentAliasSn.getUserId())) {
                        record.setAlias(equipmentAliasSn.getAlias());
                    }
                }
            }

            tmpList.add(record);
        }

        awsRecordList = tmpList;
        mAdapter.replaceData(awsRecordList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unDisposable();
    }
}
