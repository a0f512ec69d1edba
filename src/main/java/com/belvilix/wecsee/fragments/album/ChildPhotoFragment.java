/*
 * Shows locally stored album photos in a sticky-header grid, newest first, and lets the user check
 * and delete them. Loading is driven by EventBus events: type 2 requeries the bound devices and
 * reloads, type 0 switches to one device's photos, and type 1 switches edit mode on or off.
 * Results arrive through Rx subscriptions registered with addSubscription. Each successful load
 * replaces imageBeanList, sorts it, hands it to the adapter and rebuilds imgFileList, the path
 * list given to the full-screen viewer. The one shared messages object is reposted to announce
 * edit mode, selection changes and an emptied album.
 */
package com.belvilix.wecsee.fragments.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.belvilix.wecsee.activities.album.ImageViewpagerActivity;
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

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildPhotoFragment extends BaseFragment {
    /**
     * Also passed as the argument of queryEquipment.
     */
    private final String TAG = "ChildPhotoFragment";

    @BindView(R.id.gv_image)
    StickyGridHeadersGridView gridView;
    private AlbumPhotoAdapter albumPhotoAdapter;
    @BindView(R.id.ll_status)
    LinearLayout llStatus;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;

    /**
     * A single instance is reused for every post this fragment makes, so a type or edit flag set
     * earlier stays on it for later posts; after a deletion sets type 3, later selection posts
     * still carry type 3.
     */
    private EventBusMessages messages;
    private boolean isEditMode;
    private List<DeviceInfo> deviceInfos;
    private List<ImageBean> imageBeanList = new ArrayList<>();
    /**
     * Kept in the same sorted order as the adapter's list, so a grid position also indexes the
     * matching file for the viewer.
     */
    private ArrayList<String> imgFileList = new ArrayList<>();//文件路径
    /**
     * Null means no device has been chosen; a type 2 reload then falls back to the "all" label.
     */
    private String currentSn = null;

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped are not received here.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessages messages) {
        if (messages == null) {
            return;
        }

        // Only a non-empty device list replaces deviceInfos and triggers a reload; an empty or
        // null result leaves the grid as it was.
        if (messages.getMessageType() == 2) {
            addSubscription(UserBindEquipmentDBUtils.queryEquipment(TAG).subscribe(new Consumer<List<DeviceInfo>>() {
                @Override
                public void accept(List<DeviceInfo> deviceInfos) throws Exception {
                    if (deviceInfos != null && deviceInfos.size() > 0) {
                        ChildPhotoFragment.this.deviceInfos = deviceInfos;
                        if (currentSn == null) {
                            loadImageData(getString(R.string.all));
                        } else {
                            loadImageData(currentSn);
                        }
                    } else {
                        Log.e("albumPhotoAdapter 1 ", "--------");
                    }
                }
            }));
        } else if (messages.getMessageType() == 0) {
            // The device is kept, so a later type 2 reload and the viewer use it too.
            currentSn = messages.getAlbumCheckEquipmentSn();
            loadImageData(messages.getAlbumCheckEquipmentSn());
        } else if (messages.getMessageType() == 1) {
            isEditMode = messages.getEdit();
            doOnSelect();
        }
        // Runs after every non-null event, whatever its type, including types no branch handles.
        repaintSelectAllBut();//改变全选按钮
    }


    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.frg_childphoto_layout;
    }

    @Override
    protected void initView() {
        super.initView();

        // Stays empty until a type 2 event fills it, so an "all" load before that passes an empty
        // device list.
        deviceInfos = new ArrayList<>();
        messages = new EventBusMessages();

        // Must run before anything that reaches doOnSelect or upgradeData, since both dereference
        // albumPhotoAdapter.
        setupAdapter();//设置adater
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only remembers the serial; no photos load here, the first load waits for an event.
            currentSn = bundle.getString("equipment_sn");
        }
        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In edit mode a tap flips the item's check; otherwise it opens the viewer.
                if (isEditMode) {
                    if(imageBeanList!=null) {
                        ImageBean imageBean = imageBeanList.get(i);
                        if (!imageBean.getCheckStatus()) {
                            imageBean.setCheckStatus(true);
                        } else {
                            imageBean.setCheckStatus(false);
                        }
                        albumPhotoAdapter.notifyDataSetChanged();
                        // This fragment is itself a subscriber, so the post also reaches
                        // onMessageEvent, which ends in repaintSelectAllBut and updates the
                        // select-all label.
                        EventBus.getDefault().post(messages);
                    }
                }else {
                    //跳转到查看大图的界面
                    Intent intent = new Intent(getActivity(), ImageViewpagerActivity.class);
                    // The whole path list plus the tapped index lets the viewer page through every
                    // photo starting at the tapped one.
                    intent.putExtra("file_path", imgFileList);
                    intent.putExtra("img_position", i);
                    intent.putExtra("current_sn", currentSn);
                    intent.putExtra("current_type", ImageViewpagerActivity.TYPE_LOCAL);
                    startActivity((intent));
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press enters edit mode from any state and tells subscribers; returning
                // true consumes the press so no click follows.
                messages.setEdit(true);
                EventBus.getDefault().post(messages);
                isEditMode = true;
                doOnSelect();
                return true;
            }
        });
    }



    /**
     * @Description:配置adapter
     */
    private void setupAdapter() {
        //emptyView 控件
        TextView empty = new TextView(getActivity());
        // 设置空view的布局参数
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 设置空view的提示信息
        empty.setText(getString(R.string.media_no_data));
        // 提示信息对齐方式
        empty.setGravity(Gravity.CENTER);
        // 提示信息大小
        empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 设置空view不可见
        empty.setVisibility(View.GONE);

        // 把空View添加到布局中
        ((ViewGroup) gridView.getParent()).addView(empty);
        // 设置GridView的空View
        gridView.setEmptyView(empty);
        // The same 5 dp is given to the adapter as its spacing.
        gridView.setHorizontalSpacing(SystemUtils.dip2px(mContext, 5));
        albumPhotoAdapter = new AlbumPhotoAdapter(mContext, imageBeanList, SystemUtils.dip2px(mContext, 5), 1);
        gridView.setAdapter(albumPhotoAdapter);

        //数据更新
        upgradeData(imageBeanList);
    }

    /**
     * @param list
     * @Description: 数据更新
     */
    private void upgradeData(List<ImageBean> list) {
        // A null list leaves the adapter and path list untouched.
        if(list==null){
            return;
        }
        // An empty list forces edit mode off, which hides the bottom bar and clears checks.
        if(list!=null&&list.size()==0){//没有数据的情况
            isEditMode = false;
            doOnSelect();
        }
        // Sorts in place, so the caller's list itself is reordered before the paths are rebuilt
        // from it.
        Collections.sort(list, comparator);
        albumPhotoAdapter.notifyAdapter(list, false);
        // Rebuilt after the sort so imgFileList index i matches grid position i.
        imgFileList.clear();
        for (ImageBean imageBean : list) {
            imgFileList.add(imageBean.getFilePath());
        }
    }

    /**
     * @Description:加载所有图片
     */
    private void loadImageData(final String currentSn) {
        // A null serial loads nothing.
        if (currentSn != null) {
            // The localized "all" label acts as the marker for loading photos from every bound
            // device.
            if (currentSn.equals(getString(R.string.all))) {
                //查询手机存储中的图片文件
                addSubscription(FileSdcardHelper.loadStorageImage(deviceInfos).subscribe(new Consumer<List<ImageBean>>() {
                    @Override
                    public void accept(List<ImageBean> imageBeans) throws Exception {
                        if (imageBeans != null && imageBeans.size() > 0) {
                            Log.e("loadImageData", imageBeans.get(0).getFileName() + " " + imageBeans.get(0).getFilePath());
                            imageBeanList = imageBeans;
                            upgradeData(imageBeanList);
                        } else {
                            Log.e("albumPhotoAdapter 2 ", "--------");
                            // On an empty result only the adapter is cleared; imageBeanList and
                            // imgFileList keep their previous contents.
                            albumPhotoAdapter.setData(null);//没有数据的情况
                        }
                    }
                }));
            } else {//查询某个设备里面图片
                addSubscription(FileSdcardHelper.loadStorageImage(currentSn).subscribe(new Consumer<List<ImageBean>>() {
                    @Override
                    public void accept(List<ImageBean> imageBeans) throws Exception {
                        Log.e("imageBeans2 size==", "" + imageBeans.size());
                        for (int i = 0; i < imageBeans.size(); i++) {
                            Log.e("loadImageData2", imageBeans.get(i).getFileName() + " " + imageBeans.get(i).getFilePath());
                        }
                        if (imageBeans != null && imageBeans.size() > 0) {
                            imageBeanList = imageBeans;
                            upgradeData(imageBeanList);
                        } else {
                            Log.e("albumPhotoAdapter 3 ", "--------");
                            albumPhotoAdapter.setData(null);
                        }
                    }
                }));
            }
        }
    }
    /**
     * 排序
     */
    Comparator<ImageBean> comparator = new Comparator<ImageBean>() {
        @Override
        public int compare(ImageBean imageBean1, ImageBean imageBean2) {
            // Sorts descending by parsed time: the later photo returns -1 and goes first, e.g. a
            // 10:05 photo before a 09:30 one; equal times keep no set order.
            if (DateUtils.getYMDHMSDate(imageBean1.getStrTime()) > DateUtils.getYMDHMSDate(imageBean2.getStrTime())) {
                return -1;
            } else if (DateUtils.getYMDHMSDate(imageBean1.getStrTime()) == DateUtils.getYMDHMSDate(imageBean2.getStrTime())) {
                return 0;
            } else {
                return 1;
            }
        }
    };
    @OnClick({R.id.tv_select_all, R.id.rl_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_select_all:
                doOnSelectAll();
                break;
            case R.id.rl_delete:
                // Counts checked items in the adapter's list; with none checked a toast replaces
                // the confirm dialog.
                int seleceTotal = 0;
                int size = albumPhotoAdapter.getImageBeanList().size();

                for (int i = size; i > 0; i--) {
                    ImageBean imageBean = albumPhotoAdapter.getImageBeanList().get(i - 1);
                    if (imageBean.getCheckStatus()) {
                        seleceTotal++;
                    }
                }
                if (seleceTotal != 0) {
                    doOnDeleteItem();
                } else {
                    showToast(getString(R.string.no_select_tip));
                }
                break;
        }
    }

    @Override
    protected void onRefreshData() {

    }
    /**
     * True while the select-all label reads as "unselect all".
     */
    private boolean isSelectAll = false;

    /**
     * 决定图片的是编辑状态还是不编辑的状态
     */
    private void doOnSelect() {
        // Entering edit mode keeps existing checks but resets the label to "select all"; leaving
        // it clears every check.
        albumPhotoAdapter.setEditMode(isEditMode);
        if (isEditMode) {
            tvSelectAll.setText(getString(R.string.select_all));
            llStatus.setVisibility(View.VISIBLE);
        } else {
            llStatus.setVisibility(View.GONE);
            for (int i = 0; i < albumPhotoAdapter.getImageBeanList().size(); i++) {
                ImageBean imageBean = albumPhotoAdapter.getImageBeanList().get(i);
                imageBean.setCheckStatus(false);
            }
            isSelectAll = false;
            tvSelectAll.setText(getString(R.string.select_all));
        }
    }

    //改变全选的状态
    private void repaintSelectAllBut() {
        // An empty list counts as not all selected.
        boolean allSelected = albumPhotoAdapter.getImageBeanList().size() > 0;
        // Any unchecked item makes the result false; for example three items with two checked
        // gives false and the "select all" label.
        for (int i = 0; i < albumPhotoAdapter.getImageBeanList().size(); i++) {
            ImageBean imageBean = albumPhotoAdapter.getImageBeanList().get(i);
            if (!imageBean.getCheckStatus()) {
                allSelected = false;
            }
        }

        if (!allSelected) {
            isSelectAll = false;
            tvSelectAll.setText(getString(R.string.select_all));
        } else {
            isSelectAll = true;
            tvSelectAll.setText(getString(R.string.un_select_all));
        }
    }

    /**
     * 全选和全不选
     */
    private void doOnSelectAll() {
        if (albumPhotoAdapter == null) {
            return;
        }
        // Chooses the action from isSelectAll, not from the actual checks; repaintSelectAllBut
        // keeps the flag in step after events.
        if (!isSelectAll) {//置为全选状态
            for (int i = 0; i < albumPhotoAdapter.getImageBeanList().size(); i++) {
                ImageBean imageBean = albumPhotoAdapter.getImageBeanList().get(i);
                imageBean.setCheckStatus(true);
            }
            isSelectAll = true;
            tvSelectAll.setText(getString(R.string.un_select_all));
        } else {//置为全不选状态
            for (int i = 0; i < albumPhotoAdapter.getImageBeanList().size(); i++) {
                ImageBean imageBean = albumPhotoAdapter.getImageBeanList().get(i);
                imageBean.setCheckStatus(false);
            }
            isSelectAll = false;
            tvSelectAll.setText(getString(R.string.select_all));
        }
        albumPhotoAdapter.notifyDataSetChanged();
    }


    /**
     * 删除选中的图片
     */
    private void doOnDeleteItem() {
        //弹出dialog框
        showTipDialogCancelAndPositive(getString(R.string.delete_photo_tip), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                List<String> fileList = new ArrayList<String>();//记录所有需要删除的图片的路径
                int size = albumPhotoAdapter.getImageBeanList().size();
                // Walks backward so removing index i-1 does not shift the indices still to be
                // visited; with items 1 and 3 of 4 checked, index 3 is removed before index 1.
                for (int i = size; i > 0; i--) {
                    if (albumPhotoAdapter.getImageBeanList().get(i - 1).getCheckStatus()) {
                        fileList.add(imageBeanList.get(i - 1).getFilePath());
                        imageBeanList.remove(i - 1);
                    }
                }
                // Nothing checked means the dialog just closes and no file is touched.
                if (fileList.size() == 0) {
                    return;//删除的数量是0个
                }
                // Entries are already removed from memory; the callback ignores the Boolean result
                // and refreshes either way.
                addSubscription(FileSdcardHelper.deleteImageFileList(fileList).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        tvSelectAll.setText(getString(R.string.select_all));//把全部选择按钮置位全选的状态
                        // Re-sorts and rebuilds the paths; an emptied list also leaves edit mode
                        // through upgradeData.
                        upgradeData(imageBeanList);
                        if(imageBeanList.size()==0){//没有数据了,发送消息
                            // Type 3 on the shared object announces an empty album to other
                            // subscribers.
                            messages.setMessageType(3);
                            EventBus.getDefault().post(messages);
                        }
                    }
                }));
            }
        });
    }
}
