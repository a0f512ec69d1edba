/*
 * Shows stored videos in a sticky-header grid, for all bound devices or for one device serial, and
 * lets the user open, multi-select and delete them. Messages on the default EventBus drive it:
 * type 2 re-queries the bound devices and reloads, type 0 switches to a device, and type 1 sets
 * edit mode. After each message the select-all label is recomputed. Each load replaces
 * imageBeanList, which is sorted newest first and handed to AlbumPhotoAdapter. Selection lives in
 * each ImageBean's check status and is read back through the adapter's list. Rx results are kept
 * with addSubscription, and the EventBus registration lasts from onStart to onStop.
 */
package com.belvilix.wecsee.fragments.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.activities.album.VideoActivity;
import com.belvilix.wecsee.adapter.AlbumPhotoAdapter;
import com.belvilix.wecsee.base.BaseFragment;
import com.belvilix.wecsee.bean.ImageBean;
import com.belvilix.wecsee.eventbus.EventBusMessages;
import com.belvilix.wecsee.utils.DateUtils;
import com.belvilix.wecsee.utils.FileSdcardHelper;
import com.belvilix.wecsee.utils.SystemUtils;
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：视频的Fragment
 */

public class ChildVideoFragment extends BaseFragment {
    /**
     * Passed as the tag to UserBindEquipmentDBUtils.queryEquipment.
     */
    private final String TAG = ChildVideoFragment.class.getSimpleName();
    @BindView(R.id.gv_image)
    StickyGridHeadersGridView gridView;
    @BindView(R.id.ll_status)
    LinearLayout llStatus;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;

    /**
     * Current videos, replaced wholesale by each successful load; grid click positions index into
     * this list.
     */
    private List<ImageBean> imageBeanList = new ArrayList<>();
    /**
     * Device list used by the "all" load; it is only replaced when a type 2 query returns a
     * non-empty list.
     */
    private List<DeviceInfo> deviceInfos;
    private AlbumPhotoAdapter albumPhotoAdapter;
    private boolean isEditMode;
    /**
     * Serial of the device being shown; null means all devices. It comes from the "equipment_sn"
     * argument or from a type 0 message.
     */
    private String currentSn = null;

    /**
     * True when every item is checked, which decides whether the select-all button checks or
     * clears everything.
     */
    private boolean isSelectAll = false;

    /**
     * One message object is reused for every post, so fields set earlier persist. After a long
     * press sets edit to true, later item-click posts still carry it, and once type 3 is set it
     * stays for later posts.
     */
    private EventBusMessages messages;

    @Override
    public void onStart() {
        super.onStart();
        // Messages posted while the fragment is stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unDisposable();
    }

    /**
     * Delivered on the main thread because the handler touches views. A null message is ignored,
     * and types other than 0, 1 and 2 only repaint the label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessages messages) {
        if (messages != null) {
            if (messages.getMessageType() == 2) {
                Disposable disposable = UserBindEquipmentDBUtils.queryEquipment(TAG)
                        .subscribe(new Consumer<List<DeviceInfo>>() {
                            @Override
                            public void accept(List<DeviceInfo> deviceInfoList) {
                                // An empty or null device list keeps both the old devices and the
                                // shown videos.
                                if (deviceInfoList != null && deviceInfoList.size() > 0) {
                                    deviceInfos = deviceInfoList;
                                    // The localized "all" string is what loadVideoData treats as
                                    // the all-devices case.
                                    if (currentSn == null)
                                        loadVideoData(getString(R.string.all));
                                    else
                                        loadVideoData(currentSn);
                                }
                            }
                        });
                addSubscription(disposable);
            } else if (messages.getMessageType() == 0) {
                // The device is kept, so a later type 2 reload uses it too.
                currentSn = messages.getAlbumCheckEquipmentSn();
                loadVideoData(messages.getAlbumCheckEquipmentSn());
            } else if (messages.getMessageType() == 1) {
                isEditMode = messages.getEdit();
                doOnSelect();
            }
            // Runs for every non-null message, so the label tracks the current check states.
            repaintSelectAllBut();
        }
    }

    // ******************************
    // ***********下拉刷新************
    // ******************************
    @Override
    protected void onRefreshData() {
    }


    /**
     * Orders newest first: a later o1 returns -1 and equal times return 0. For example, parsed
     * times 2000 and 1000 give -1, so the 2000 item comes first.
     */
    Comparator<ImageBean> comparator = new Comparator<ImageBean>() {
        @Override
        public int compare(ImageBean o1, ImageBean o2) {
            return DateUtils.getYMDHMSDate(o1.getStrTime()) > DateUtils.getYMDHMSDate(o2.getStrTime()) ?
                    -1 : (DateUtils.getYMDHMSDate(o1.getStrTime()) == DateUtils.getYMDHMSDate(o2.getStrTime()) ? 0 : 1);
        }
    };


    @Override
    protected int setLayoutId() {
        return R.layout.frg_childphoto_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        // Starts empty so an "all" load before any device query passes an empty list rather than
        // null.
        deviceInfos = new ArrayList<>();
        messages = new EventBusMessages();
        // Runs before the arguments are read; its upgradeData call sees an empty list and leaves
        // edit mode off.
        setupAdapter();
        Bundle bundle = getArguments();
        if (bundle != null)
            currentSn = bundle.getString("equipment_sn");
        setListener();
    }

    private void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles the item's check; otherwise it opens VideoActivity
                // with the file path under "video_path".
                if (isEditMode) {
                    if (imageBeanList != null) {
                        ImageBean imageBean = imageBeanList.get(position);
                        if (imageBean.getCheckStatus() == false)
                            imageBean.setCheckStatus(true);
                        else
                            imageBean.setCheckStatus(false);
                        albumPhotoAdapter.notifyDataSetChanged();
                        // This fragment is registered too, so its own onMessageEvent receives the
                        // post and at least repaints the select-all label.
                        EventBus.getDefault().post(messages);
                    }
                } else {
                    if (imageBeanList != null) {
                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("video_path", imageBeanList.get(position).getFilePath());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The edit flag is set on the shared message before posting so receivers, this
                // fragment included, see edit as true.
                messages.setEdit(true);
                EventBus.getDefault().post(messages);
                isEditMode = true;
                doOnSelect();
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
    }

    //适配器设置
    private void setupAdapter() {
        // The grid shows this view whenever the adapter is empty; it is added to the grid's parent
        // because it needs a place in the layout.
        TextView emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText(getString(R.string.media_no_data));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) gridView.getParent()).addView(emptyView);
        gridView.setEmptyView(emptyView);
        gridView.setHorizontalSpacing(SystemUtils.dip2px(mContext, 5));
        // The adapter starts with the initial list reference; later lists reach it through
        // notifyAdapter.
        albumPhotoAdapter = new AlbumPhotoAdapter(mContext, imageBeanList,
                SystemUtils.dip2px(mContext, 5), 2);
        gridView.setAdapter(albumPhotoAdapter);
        upgradeData();
    }

    /**
     * 功能：本地数据更新更新
     */
    private void upgradeData() {
        // 非空检测
        if (null == imageBeanList) {
            // Nothing to sort or show when the list is null.
            return;
        }
        // 无数据检测
        if (imageBeanList.size() == 0) {
            // An empty list leaves edit mode so the status bar hides and no checks remain.
            isEditMode = false;
            doOnSelect();
        }
        // Sorts in place before the adapter is refreshed.
        Collections.sort(imageBeanList, comparator);
        albumPhotoAdapter.notifyAdapter(imageBeanList, false);
    }


    /**
     * 加载设备视频数据
     */
    private void loadVideoData(String sn) {
        // A null serial loads nothing.
        if (sn != null) {
            if (sn.equals(getString(R.string.all))) {// 加载全部视频
                Disposable disposable = FileSdcardHelper.loadStorageVideo(deviceInfos)
                        .subscribe(new Consumer<List<ImageBean>>() {
                            @Override
                            public void accept(List<ImageBean> imageBeen) throws Exception {
                                // A null or empty result clears the adapter through setData(null).
                                if (imageBeen != null && imageBeen.size() > 0) {
                                    imageBeanList = imageBeen;
                                    upgradeData();
                                } else {
                                    albumPhotoAdapter.setData(null);
                                }
                            }
                        });
                addSubscription(disposable);
            } else {// 加载单个设备的视频
                Disposable disposable = FileSdcardHelper.loadStorageVideo(sn)
                        .subscribe(new Consumer<List<ImageBean>>() {
                            @Override
                            public void accept(List<ImageBean> imageBeen) throws Exception {
                                if (imageBeen != null && imageBeen.size() > 0) {
                                    imageBeanList = imageBeen;
                                    upgradeData();
                                } else {
                                    albumPhotoAdapter.setData(null);
                                }
                            }
                        });
                addSubscription(disposable);
            }
        }
    }


    /**
     * 功能：是否进入选择模式
     */
    private void doOnSelect() {
        // The adapter learns the mode first so the grid draws selection state.
        albumPhotoAdapter.setEditMode(isEditMode);
        if (isEditMode) {
            llStatus.setVisibility(View.VISIBLE);
        } else {
            // Leaving edit mode clears every check and resets the select-all state, so the next
            // entry starts with nothing selected.
            llStatus.setVisibility(View.GONE);
            for (int i = 0; i < albumPhotoAdapter.getImageBeanList().size(); i++) {
                albumPhotoAdapter.getImageBeanList().get(i).setCheckStatus(false);
            }
            isSelectAll = false;
            tvSelectAll.setText(getString(R.string.select_all));
        }
    }


    /**
     * 功能：刷新全选按钮的状态
     */
    private void repaintSelectAllBut() {
        // An empty list counts as not all selected.
        boolean select = albumPhotoAdapter.getImageBeanList().size() > 0;
        // Any unchecked item makes the result false; with three items and one unchecked, the label
        // reads "select all".
        for (int i = 0; i < (albumPhotoAdapter.getImageBeanList().size()); i++) {
            if (!albumPhotoAdapter.getImageBeanList().get(i).getCheckStatus())
                select = false;
        }
        if (!select) {
            isSelectAll = false;
            tvSelectAll.setText(getString(R.string.select_all));
        } else {
            isSelectAll = true;
            tvSelectAll.setText(getString(R.string.un_select_all));
        }
    }

    /**
     * 功能：当前全选是否按钮
     */
    private void doOnSelectAll() {
        // Guards against a click arriving before the adapter exists.
        if (albumPhotoAdapter == null) return;
        // Toggles: when not all are selected, every item is checked; otherwise every item is
        // cleared.
        if (!isSelectAll) {
            for (int i = 0; i < albumPhotoAdapter.getImageBeanList().size(); i++) {
                albumPhotoAdapter.getImageBeanList().get(i).setCheckStatus(true);
            }
            isSelectAll = true;
            tvSelectAll.setText(getString(R.string.un_select_all));
        } else {
            for (int i = 0; i < albumPhotoAdapter.getImageBeanList().size(); i++) {
                albumPhotoAdapter.getImageBeanList().get(i).setCheckStatus(false);
            }
            isSelectAll = false;
            tvSelectAll.setText(getString(R.string.select_all));
        }
        // One refresh after all check states change.
        albumPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 功能：删除选择的数据
     */
    private void doOnDeleteItem() {
        showTipDialogCancelAndPositive(getString(R.string.delete_video_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the list is changed.
                dismissDialog();
                List<String> deleteList = new ArrayList<>();
                // Walks backward so removing index i-1 does not shift entries not yet visited. For
                // example, with size 3 and items 0 and 2 checked, index 2 is removed first and
                // then index 0.
                for (int i = albumPhotoAdapter.getImageBeanList().size(); i > 0; i--) {
                    if (albumPhotoAdapter.getImageBeanList().get(i - 1).getCheckStatus()) {
                        deleteList.add(imageBeanList.get(i - 1).getFilePath());
                        imageBeanList.remove(i - 1);
                    }
                }
                // With nothing checked, no delete request is made.
                if (deleteList.size() == 0) return;
                Disposable disposable = FileSdcardHelper.deleteImageFileList(deleteList)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                tvSelectAll.setText(getString(R.string.select_all));
                                // Re-sorts and refreshes; an emptied list also turns edit mode off
                                // in upgradeData.
                                upgradeData();
                                if (imageBeanList.size() == 0) {
                                    //发送当前数据被删除完成的消息
                                    messages.setMessageType(3);
                                    EventBus.getDefault().post(messages);
                                }
                            }
                        });
                addSubscription(disposable);
            }
        });
    }


    /**
     * 功能：删除指定位置的视频
     *
     * @param position
     */
    private void doOnDeletePhoto(final int position) {
        showTipDialogCancelAndPositive(getString(R.string.delete_video_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the dialog is shown and read only after
                // confirmation.
                Disposable disposable = FileSdcardHelper.deleteImageFile(imageBeanList.get(position).getFilePath())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // The dialog closes when the delete result arrives, and the item
                                // is removed only if the result is true.
                                dismissDialog();
                                if (aBoolean) {
                                    imageBeanList.remove(position);
                                    upgradeData();
                                }
                            }
                        });
                addSubscription(disposable);
            }
        });
    }


    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Handles clicks on the select-all text and the delete area.
     */
    @OnClick({R.id.tv_select_all, R.id.rl_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_select_all:
                doOnSelectAll();
                break;
            case R.id.rl_delete:
                // Counts checked items; with zero, a toast is shown instead of the confirm dialog.
                int size = 0;
                for (int i = albumPhotoAdapter.getImageBeanList().size(); i > 0; i--) {
                    if (albumPhotoAdapter.getImageBeanList().get(i - 1).getCheckStatus()) {
                        size++;
                    }
                }
                if (size != 0) {
                    doOnDeleteItem();
                } else {
                    showToast(getString(R.string.no_select_tip));
                }
                break;
        }
    }
}
