/*
 * Full-screen pager over image file paths from the intent, opening at a given index with an
 * "n/total" counter. initParms reads the list, the start index and the type; initView binds the
 * counter and the share and delete buttons; doBusiness attaches ImgAdapter and a page listener
 * that keeps currentPosition in step with the pager. currentPosition and mImgUrls are shared by
 * the counter, the click handler and the delete callback. ImgAdapter holds the same list object,
 * so removing a path also shrinks the adapter's count. Deleting asks for confirmation, removes the
 * file through FileSdcardHelper, then drops the path and refreshes the pager.
 */
package com.belvilix.wecsee.activities.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.share.ShareUtils;
import com.belvilix.wecsee.utils.FileSdcardHelper;
import com.belvilix.wecsee.utils.NoDoubleClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the album's local snapshots (the paths of "file_path", starting at
 * "img_position"); a local picture can be shared or deleted. The album's counterpart of
 * ImageViewMsgpagerActivity, which shows the cloud pictures.
 */
@SuppressLint("SetTextI18n")
public class ImageViewpagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: FILEPATH_KEY a String ArrayList of paths, POSITION_KEY the index to open,
     * CURRENT_TYPE the mode compared with TYPE_LOCAL.
     */
    public static final String FILEPATH_KEY = "file_path";
    public static final String POSITION_KEY = "img_position";
    public static final String CURRENT_TYPE = "current_type";
    /**
     * Mode that makes share and delete visible; also the default when the intent gives no type.
     */
    public static int TYPE_LOCAL = 0;

    /**
     * Starts empty so the counter and getCount work without a list; initParms replaces it with the
     * intent's list object itself.
     */
    private ArrayList<String> mImgUrls = new ArrayList<>();
    private int currentPosition = 0;
    private int currentType;

    private ViewPager viewPager;
    private TextView tvNum;
    private ImageView ivShare;
    private ImageView ivDelete;
    private ImgAdapter imgAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_img_pager_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        ArrayList<String> paths = getIntent().getStringArrayListExtra(FILEPATH_KEY);
        if (paths != null) {
            mImgUrls = paths;
        }
        currentPosition = getIntent().getIntExtra(POSITION_KEY, 0);
        currentType = getIntent().getIntExtra(CURRENT_TYPE, TYPE_LOCAL);
    }

    @Override
    public void initView(View view) {
        viewPager = view.findViewById(R.id.view_img_pager);
        tvNum = view.findViewById(R.id.tv_img_num);
        ivShare = view.findViewById(R.id.iv_img_share);
        ivDelete = view.findViewById(R.id.iv_img_delete);
        // Only the local mode makes the buttons visible; otherwise they keep the layout's
        // visibility, while their listeners are set either way.
        if (currentType == TYPE_LOCAL) {
            ivShare.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
        }
        ivShare.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        // Runs before the adapter exists and reads only currentPosition and the list size: index 2
        // of 5 paths shows "3/5".
        showNumber();
    }

    @Override
    public void doBusiness(Context mContext) {
        // The adapter gets the same list object, not a copy, so list changes here are what it
        // counts.
        imgAdapter = new ImgAdapter(mImgUrls);
        viewPager.setAdapter(imgAdapter);
        // Set after the adapter so the pager has items; the listener is added later, so this first
        // move does not pass through onPageSelected.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                showNumber();
            }
        });
    }

    private void showNumber() {
        tvNum.setText((currentPosition + 1) + "/" + mImgUrls.size());
    }

    @Override
    public void onClick(View view) {
        // With no paths, get(currentPosition) would throw, so both buttons do nothing.
        if (mImgUrls.isEmpty()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_img_share:
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                ShareUtils.systemShare(this, mImgUrls.get(currentPosition));
                break;
            case R.id.iv_img_delete:
                doOnDeleteItemPage();
                break;
        }
    }

    /**
     * Deletes the shown picture from the storage after a confirmation; the last one closes the
     * viewer (the album reloads when it comes back).
     */
    private void doOnDeleteItemPage() {
        showTipDialogCancelAndPositive(getString(R.string.delete_photo_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // The path is read when the dialog's button is pressed, so it is the picture shown
                // at that moment.
                addSubscription(FileSdcardHelper.deleteImageFile(mImgUrls.get(currentPosition)).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isDelete) throws Exception {
                        // A failed delete leaves the list and the pager unchanged.
                        if (!isDelete) {
                            return;
                        }
                        // remove(int) drops by index; the adapter's count drops with it because
                        // the list is shared.
                        mImgUrls.remove(currentPosition);
                        if (mImgUrls.isEmpty()) {
                            finish();
                            return;
                        }
                        // Deleting the last page steps back one: with 4 paths at index 3, removal
                        // leaves 3 and the index becomes 2. From any other index, the next picture
                        // moves into the same slot.
                        if (currentPosition >= mImgUrls.size()) {
                            currentPosition = mImgUrls.size() - 1;
                        }
                        // The pager then asks getItemPosition, which returns POSITION_NONE, so
                        // every page is rebuilt instead of one still showing the deleted file.
                        imgAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(currentPosition);
                        showNumber();
                    }
                }));
            }
        });
    }

    /**
     * One PhotoView per picture; a tap on or beside the picture closes the viewer.
     */
    private class ImgAdapter extends PagerAdapter {
        private final List<String> fileList;

        ImgAdapter(List<String> fileList) {
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView image = new PhotoView(container.getContext());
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
            // A snapshot may be rewritten at the same path, so it is read from the file each time.
            Glide.with(mContext)
                    .load(fileList.get(position))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.default_center)
                    .error(R.drawable.default_center)
                    .into(image);
            // The view itself is returned as the page's key, which isViewFromObject matches by
            // identity.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView imageView = (PhotoView) object;
            // Cancels any pending Glide load into this view before it leaves the pager.
            Glide.clear(imageView);
            container.removeView(imageView);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addSubscription call in doOnDeleteItemPage.
        unDisposable();
    }
}
