/*
 * Shows a swipeable full-screen gallery of record pictures, with each page's time, event text and
 * device name, plus share, save or delete buttons chosen by whether the pictures are local or
 * network ones. initParms expands the record list so that it runs parallel to the URL list, one
 * entry per picture, and turns the starting record index into a page index. initView and
 * doBusiness then show that page, and each page change calls showInfo and moves currentPosition.
 * Share, save and delete all act on the entry at currentPosition, and delete removes it from both
 * lists at once so that they stay aligned.
 */
package com.belvilix.wecsee.activities.album;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belvilix.R;
import com.belvilix.wecsee.GlobalApp;
import com.belvilix.wecsee.amazon.bean.AWSRecord;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.share.ShareUtils;
import com.belvilix.wecsee.utils.AppUtils;
import com.belvilix.wecsee.utils.DateUtils;
import com.belvilix.wecsee.utils.DeviceHelperUtils;
import com.belvilix.wecsee.utils.FileSdcardHelper;
import com.belvilix.wecsee.utils.NoDoubleClickUtils;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages are the callers' URL list, every picture of the records in record order; each page
 * shows the record its picture belongs to, so a record of two or three pictures fills as many pages.
 */
@SuppressLint("SetTextI18n")
public class ImageViewMsgpagerActivity extends BaseActivity {
    /**
     * Intent extra keys: the record list (as a Serializable), the picture list, the tapped
     * record's index and the picture source type.
     */
    public static final String CURRENT_AWS_RECORD = "current_aws_record";
    public static final String FILEPATH_KEY = "file_path";
    public static final String POSITION_KEY = "img_position";
    public static final String CURRENT_TYPE = "current_type";
    /**
     * Values of the CURRENT_TYPE extra: under TYPE_LOCAL entries go straight to sharing and file
     * deletion, while under TYPE_NET they are downloaded first.
     */
    public static int TYPE_LOCAL = 0;
    public static int TYPE_NET = 1;
    /**
     * One entry per page, in page order; after initParms, index i here and index i of
     * awsRecordList belong to the same page.
     */
    private ArrayList<String> mImgUrls = new ArrayList<>();
    /**
     * Index of the shown page; the POSITION_KEY extra read into it is a record index until
     * initParms converts it.
     */
    private int currentPosition = 0;
    private List<AWSRecord> awsRecordList = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_img_msg_pager_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        awsRecordList = (List<AWSRecord>) getIntent().getExtras().getSerializable(CURRENT_AWS_RECORD);
        mImgUrls = getIntent().getStringArrayListExtra(FILEPATH_KEY);
        // Defaults to 0 when the extra is absent.
        currentPosition = getIntent().getIntExtra(POSITION_KEY, 0);
        currentType = getIntent().getIntExtra(CURRENT_TYPE, 0);
        // One record per page, as the pictures are listed; the start is the tapped record's first
        // picture.
        List<AWSRecord> pageRecords = new ArrayList<>();
        // Checks url01 to url03 in that order and skips null or empty ones, so each record appears
        // once per picture. Example: records A (2 pictures), B (1) and C (3) give [A, A, B, C, C,
        // C].
        for (AWSRecord record : awsRecordList) {
            for (String url : new String[]{record.getUrl01(), record.getUrl02(), record.getUrl03()}) {
                if (url != null && !url.equals("")) pageRecords.add(record);
            }
        }
        // indexOf finds the first page of the tapped record: in the example a tapped index of 1
        // (B) gives currentPosition 2. This relies on mImgUrls listing the pictures in this same
        // order.
        currentPosition = pageRecords.indexOf(awsRecordList.get(currentPosition));
        // From here on awsRecordList is indexed by page, not by record.
        awsRecordList = pageRecords;
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_msg_num)
    TextView tvNum;
    @BindView(R.id.iv_msg_share)
    ImageView ivShare;
    @BindView(R.id.iv_msg_save_image)
    ImageView ivSaveImage;
    @BindView(R.id.iv_msg_delete_image)
    ImageView ivDeleteImage;
    @BindView(R.id.view_msg_pager)
    ViewPager customViewPager;
    @BindView(R.id.tv_msg_time)
    TextView msgTime;
    @BindView(R.id.tv_msg_info)
    TextView msgInfo;
    @BindView(R.id.tv_msg_info_status)
    TextView msgInfoStatus;
    @BindView(R.id.tv_msg_local)
    TextView msgLocal;
    private ImgAdapter imgAdapter;
    /**
     * Set in initParms from the CURRENT_TYPE extra before initView reads it.
     */
    private int currentType;
    private FileSdcardHelper sdFileHelper;
    /**
     * Device id of the record on the shown page, set by showInfo and read by the share and save
     * callbacks at the moment they run.
     */
    private String currentSn;

    @Override
    public void initView(View inflaterView) {
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
        setToolBarUp();
        toolbar.setVisibility(View.GONE);
        // The counter is one-based: page index 2 of 6 shows 3/6.
        tvNum.setText((currentPosition + 1) + "/" + mImgUrls.size());
        showInfo(currentPosition);
        sdFileHelper = new FileSdcardHelper();
        // Local pictures get share and delete, network pictures get share and save; for any other
        // type neither branch changes the icons' visibility.
        if (currentType == TYPE_LOCAL) {
            ivShare.setVisibility(View.VISIBLE);
            ivDeleteImage.setVisibility(View.VISIBLE);
        } else if (currentType == TYPE_NET) {
            ivShare.setVisibility(View.VISIBLE);
            ivSaveImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the caption for the given page (the parameter shadows the field) by its record's type:
     * 3 is a lock event with its lock-type text, 2 tamper, 1 infrared, 4 a fixed notification
     * text, and any other value a doorbell record with its status. Every branch sets the time
     * text.
     */
    private void showInfo(int currentPosition) {
        // Shared and saved files are filed under the shown record's device.
        currentSn = awsRecordList.get(currentPosition).getDeviceId();
        if (awsRecordList.get(currentPosition).getType() == 3) {
            msgTime.setText(DateUtils.converTime(awsRecordList.get(currentPosition).getTime()));
            // A lock name equal to this fixed value shows only the lock-type text; otherwise the
            // alias, or the lock name when the alias is null, is put in front of it.
            if (awsRecordList.get(currentPosition).getLockName().equals("00000")) {
                msgInfo.setText(getLockType(awsRecordList.get(currentPosition).getLockType()));
            } else {
                if (awsRecordList.get(currentPosition).getAlias() == null) {
                    msgInfo.setText(awsRecordList.get(currentPosition).getLockName() + ":" + getLockType(awsRecordList.get(currentPosition).getLockType()));
                } else {
                    msgInfo.setText(awsRecordList.get(currentPosition).getAlias() + ":" + getLockType(awsRecordList.get(currentPosition).getLockType()));
                }
            }
            // msgInfoStatus is shown only for doorbell records, so each other branch hides it.
            msgInfoStatus.setVisibility(View.GONE);
        } else if (awsRecordList.get(currentPosition).getType() == 2) {
            msgTime.setText(DateUtils.converTime(awsRecordList.get(currentPosition).getTime()));
            msgInfo.setText(getString(R.string.tamper_record));
            msgInfoStatus.setVisibility(View.GONE);
        } else if (awsRecordList.get(currentPosition).getType() == 1) {
            msgTime.setText(DateUtils.converTime(awsRecordList.get(currentPosition).getTime()));
            msgInfo.setText(getString(R.string.infrared_record));
            msgInfoStatus.setVisibility(View.GONE);
        } else if (awsRecordList.get(currentPosition).getType() == 4) {
            msgTime.setText(DateUtils.converTime(awsRecordList.get(currentPosition).getTime()));
            msgInfo.setText(getString(R.string.notification_status_7));
            msgInfoStatus.setVisibility(View.GONE);
        } else {
            msgTime.setText(DateUtils.converTime(awsRecordList.get(currentPosition).getTime()));
            msgInfo.setText(getString(R.string.doorbell_record));
            msgInfoStatus.setVisibility(View.VISIBLE);
            // Status 1 shows the incoming text in green; any other value shows the rejected text
            // in red.
            if (awsRecordList.get(currentPosition).getStatus() == 1) {
                msgInfoStatus.setText(getResources().getString(R.string.incoming));
                msgInfoStatus.setTextColor(getResources().getColor(R.color.user_green));
            } else {
                msgInfoStatus.setText(getResources().getString(R.string.rejected));
                msgInfoStatus.setTextColor(getResources().getColor(R.color.red));
            }
        }
        // The device name arrives asynchronously and is written to msgLocal when the observable
        // emits.
        DeviceHelperUtils.getDeviceName(awsRecordList.get(currentPosition).getDeviceId()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String alias) throws Exception {
                msgLocal.setText(alias);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The adapter holds the same list object as mImgUrls, so entries removed in
        // doOnDeleteItemPage change its count too.
        imgAdapter = new ImgAdapter(mImgUrls);
        customViewPager.setAdapter(imgAdapter);
        customViewPager.setCurrentItem(currentPosition);
        customViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps caption, currentPosition and counter in step with the page swiped to;
                // share, save and delete all read currentPosition.
                showInfo(position);
                currentPosition = position;
                tvNum.setText((position + 1) + "/" + mImgUrls.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    @OnClick({R.id.iv_msg_save_image, R.id.iv_msg_share, R.id.iv_msg_delete_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_msg_share:
                // Repeated share taps are dropped by this check; save and delete have no such
                // check here.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    break;
                }
                if (null == mImgUrls) {
                    return;
                }
                // Local entries are shared as they stand; a type that is neither value does
                // nothing.
                if (currentType == TYPE_LOCAL) {
                    ShareUtils.systemShare(this, mImgUrls.get(currentPosition));
                } else if (currentType == TYPE_NET) {
                    // Download the image, store it locally, then share the stored file
                    SimpleTarget simpleTarget = new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation glideAnimation) {
                            // The bytes are stored under the fixed name SHARE.jpg for the shown
                            // device, then the stored path is looked up and shared only when
                            // non-empty. currentSn is read when the bytes arrive, so it names the
                            // device of the page shown at that moment.
                            addSubscription(sdFileHelper.saveStorageEquipmentLatestImage(
                                    currentSn,
                                    resource,
                                    "SHARE.jpg").subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean isSuccess) throws Exception {
                                    // A failed save ends the chain without any message.
                                    if (isSuccess) {
                                        addSubscription(sdFileHelper.loadStorageEquipmentLatestImage(currentSn, "SHARE.jpg").subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String path) throws Exception {
                                                if(path!=null &&!path.equals("")){
                                                    ShareUtils.systemShare(ImageViewMsgpagerActivity.this, path);
                                                }
                                            }
                                        }));
                                    }
                                }
                            }));
                        }
                    };
                    // The app context ties this request to the application rather than to this
                    // activity; asBitmap().toBytes() hands the target the image as an encoded byte
                    // array.
                    Glide.with(GlobalApp.getAppContext())
                            .load(mImgUrls.get(currentPosition))
                            .asBitmap().toBytes()
                            .into(simpleTarget);
                }
                break;
            case R.id.iv_msg_save_image:
                if (null == mImgUrls) {
                    return;
                }
                // Saving waits for the storage write permission; the URL and device are read only
                // when the permission result arrives.
                doOnRequestPermission();
                break;
            case R.id.iv_msg_delete_image:
                doOnDeleteItemPage();
                break;
        }
    }

    /**
     * The success toast follows the download call directly, without checking any result from it.
     */
    private void saveImageToSdcard(String sn, String fileUrl) {
        if (fileUrl == null) return;
        FileSdcardHelper.downloadAWSImage(sn, fileUrl);
        showToast(getString(R.string.save_image_success));
    }

    private void doOnRequestPermission() {
        addSubscription(new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Log.i(TAG, "获取成功: " + "获取成功");
                            saveImageToSdcard(currentSn, mImgUrls.get(currentPosition));
                        } else {
                            // On denial the first button only closes the dialog, while the second
                            // closes it and asks again, which can repeat for as long as the user
                            // keeps choosing it.
                            showTipDialogCancelAndPositivePText(getString(R.string.permission_need_sdcard),
                                    getString(R.string.next_step), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissDialog();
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
                }));
    }

    /**
     * Asks for confirmation, then deletes the file of the shown page and drops that page.
     */
    private void doOnDeleteItemPage() {
        if (null == mImgUrls)
            return;
        if (mImgUrls.size() <= 0)
            return;
        showTipDialogCancelAndPositive(getString(R.string.delete_this_record_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                addSubscription(FileSdcardHelper.deleteImageFile(mImgUrls.get(currentPosition)).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isDelete) throws Exception {
                        // Both lists lose the same index whatever the delete result is, keeping
                        // pages and records aligned. Example: with 6 pages at index 2, 5 remain,
                        // the counter reads 3/5 and the record that was at index 3 is shown.
                        mImgUrls.remove(currentPosition);
                        awsRecordList.remove(currentPosition);

                        // Deleting the last remaining image closes the viewer. Otherwise
                        // currentPosition is left unchanged, the adapter is refreshed (after the
                        // last page the pager selects the new last one) and the record now at
                        // currentPosition is shown.
                        if (mImgUrls.size() == 0) {
                            finish();
                        } else {
                            tvNum.setText((currentPosition + 1) + "/" + mImgUrls.size());
                            imgAdapter.setFileList(mImgUrls);
                            showInfo(currentPosition);
                        }

                    }
                }));
            }
        });
    }

    /**
     * Builds one zoomable PhotoView per page and loads its picture with Glide; getCount follows
     * fileList while instantiateItem reads mImgUrls, which doBusiness and doOnDeleteItemPage keep
     * as the same list object.
     */
    private class ImgAdapter extends PagerAdapter {

        private List<String> fileList;

        ImgAdapter(List<String> filelist) {
            this.fileList = filelist;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        public void setFileList(List<String> fileList) {
            this.fileList = fileList;
            // Notifying makes the pager read getCount and getItemPosition again for the pages it
            // holds.
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final PhotoView image = new PhotoView(container.getContext());
            // A tap on the picture or outside it closes the viewer.
            image.setOnPhotoTapListener(new OnPhotoTapListener() {

                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    finish();
                }
            });
            image.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                @Override
                public void onOutsidePhotoTap(ImageView view) {
                    finish();
                }
            });
            // The drawable is set by this target instead of Glide's own ImageView target; the
            // placeholder image shows while loading and again on failure.
            SimpleTarget target = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    image.setImageDrawable(resource);
                }
            };
            Glide.with(mContext)
                    .load(mImgUrls.get(position))
                    .placeholder(R.drawable.default_center)
                    .error(R.drawable.default_center)
                    .into(target);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView imageView = (PhotoView) object;
            if (imageView == null) return;
            Glide.clear(imageView);
            container.removeView(imageView);

        }

        // Forces every page to be recreated when the list changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unDisposable();
    }

    /**
     * Maps a lock type code to its label, taking the plain strings when the app locale language
     * contains zh and the _en strings otherwise; both sets cover 0 to 8 and 33 to 36, and any
     * other code gives the unknown text. Example: 5 gives notification_status_22, or
     * notification_status_22_en outside zh.
     */
    private String getLockType(int lockType) {
        String status;
        if (AppUtils.getAppLocaleLanguage().contains("zh")) {
            switch (lockType) {
                case 0:
                    status = mContext.getResources().getString(R.string.notification_status_2);
                    break;
                case 1:
                    status = mContext.getResources().getString(R.string.notification_status_1);
                    break;
                case 2:
                    status = mContext.getResources().getString(R.string.notification_event_62_2);
                    break;
                case 3:
                    status = mContext.getResources().getString(R.string.notification_status_4);
                    break;
                case 4:
                    status = mContext.getResources().getString(R.string.notification_status_3);
                    break;
                case 5:
                    status = mContext.getResources().getString(R.string.notification_status_22);
                    break;
                case 6:
                    status = mContext.getResources().getString(R.string.notification_status_23);
                    break;
                case 7:
                    status = mContext.getResources().getString(R.string.notification_status_5);
                    break;
                case 8:
                    status = mContext.getResources().getString(R.string.notification_status_6);
                    break;
                case 33:
                    status = mContext.getResources().getString(R.string.notification_status_7);
                    break;
                case 34:
                    status = mContext.getResources().getString(R.string.notification_status_12);
                    break;
                case 35:
                    status = mContext.getResources().getString(R.string.notification_status_14);
                    break;
                case 36:
                    status = mContext.getResources().getString(R.string.notification_status_15);
                    break;
                default:
                    status = mContext.getResources().getString(R.string.unknown);
                    break;
            }
        } else {
            // Same codes in the same order as the zh branch, each mapped to the matching _en
            // string.
            switch (lockType) {
                case 0:
                    status = mContext.getResources().getString(R.string.notification_status_2_en);
                    break;
                case 1:
                    status = mContext.getResources().getString(R.string.notification_status_1_en);
                    break;
                case 2:
                    status = mContext.getResources().getString(R.string.notification_event_62_2_en);
                    break;
                case 3:
                    status = mContext.getResources().getString(R.string.notification_status_4_en);
                    break;
                case 4:
                    status = mContext.getResources().getString(R.string.notification_status_3_en);
                    break;
                case 5:
                    status = mContext.getResources().getString(R.string.notification_status_22_en);
                    break;
                case 6:
                    status = mContext.getResources().getString(R.string.notification_status_23_en);
                    break;
                case 7:
                    status = mContext.getResources().getString(R.string.notification_status_5_en);
                    break;
                case 8:
                    status = mContext.getResources().getString(R.string.notification_status_6_en);
                    break;
                case 33:
                    status = mContext.getResources().getString(R.string.notification_status_7_en);
                    break;
                case 34:
                    status = mContext.getResources().getString(R.string.notification_status_12_en);
                    break;
                case 35:
                    status = mContext.getResources().getString(R.string.notification_status_14_en);
                    break;
                case 36:
                    status = mContext.getResources().getString(R.string.notification_status_15_en);
                    break;
                default:
                    status = mContext.getResources().getString(R.string.unknown);
                    break;
            }
        }
        return status;
    }
}
