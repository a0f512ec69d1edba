/*
 * Shows a list of image paths or URLs as a full-screen, swipeable pager inside a dialog. The
 * constructor builds everything in order: initView inflates the layout and wires the save button,
 * then initData makes one zoomable PhotoView per entry, starts a Glide load into it and hands the
 * views to ShowImagesAdapter. The type decides the extra actions: local entries are shared on long
 * press, while network entries get a visible save button that downloads the current page. A
 * one-based counter follows page changes, and any tap on a photo or around it closes the dialog.
 */
package com.belvilix.wecsee.photoview.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belvilix.R;
import com.belvilix.wecsee.common.CustomViewPager;
import com.belvilix.wecsee.photoview.adapter.ShowImagesAdapter;
import com.belvilix.wecsee.photoview.base.Config;
import com.belvilix.wecsee.share.ShareUtils;
import com.belvilix.wecsee.utils.AppUtils;
import com.belvilix.wecsee.utils.FileSdcardHelper;
import com.belvilix.wecsee.utils.ToastUtils;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ShowImagesDialog extends Dialog {

    private Context mContext;
    private View mView;
    private TextView mIndexText;

    private CustomViewPager mViewPager;
    private List<View> mViews;
    private List<String> mTitles;

    private String currentSn;

    private List<String> mImgUrls;

    /**
     * Public mutable statics compared by value against type; callers pass one of them as the
     * constructor's last argument.
     */
    public static int TYPE_LOCAL = 0;
    public static int TYPE_NET = 1;
    private int type;

    /**
     * sn is only passed on to FileSdcardHelper.downloadAWSImage, and index is the zero-based page
     * to open on. initView must run before initData, because initData fills mViews and mTitles and
     * uses the pager and counter views that initView looks up.
     */
    public ShowImagesDialog(@NonNull Context context, String sn, List<String> imgUrls, int index, int type) {
        super(context, R.style.showImageDialog);
        this.mContext = context;
        this.currentSn = sn;
        this.mImgUrls = imgUrls;
        this.type = type;
        initView(index);
        initData(index);
    }

    private void initView(final int index) {
        mView = View.inflate(mContext, R.layout.dialog_images_brower, null);
        mTitles = new ArrayList<>();
        mViews = new ArrayList<>();
        mViewPager = mView.findViewById(R.id.vp_images);
        mIndexText = mView.findViewById(R.id.tv_image_index);

        ImageButton ibSave = mView.findViewById(R.id.ib_detail_save_image);
        // Only network images get the button made visible here; for local ones it keeps the
        // visibility the layout gives it.
        if (type == TYPE_NET) {
            ibSave.setVisibility(View.VISIBLE);
        }

        ibSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCurrentItem matches the position in mImgUrls, since initData builds one page
                // per entry in list order.
                if (mImgUrls != null) {
                    // save the image currently shown
                    saveImageToSdcard(currentSn, mImgUrls.get(mViewPager.getCurrentItem()));
                }

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initData(final int index) {
        // With a null list no pages, adapter or counter are set up, and the pager stays empty.
        if (mImgUrls != null) {
            for (int i = 0; i < mImgUrls.size(); i++) {
                final PhotoView photoView = new PhotoView(mContext);
                // A final copy of i for each iteration lets each long-press listener read its own
                // entry, because the loop variable itself can't be captured.
                final int position = i;

                photoView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
                // Taps on the image and on the empty area around it both close the dialog, so any
                // single tap dismisses it.
                photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        dismiss();
                    }
                });

                photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                    @Override
                    public void onOutsidePhotoTap(ImageView imageView) {
                        dismiss();
                    }
                });

                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mImgUrls != null) {
                            String imageStr = mImgUrls.get(position);
                            if (imageStr != null && !imageStr.equals("")) {
                                Log.d("path", "onLongClick: "+imageStr);
                                // Local entries are handed as file paths to the system share
                                // sheet. Network entries are downloaded only when
                                // AppUtils.isApkInDebug reports a debug build; otherwise the long
                                // press just consumes the event.
                                if (type == TYPE_LOCAL) {
                                    ShareUtils.systemShare(mContext, imageStr);
                                } else {
                                    if (AppUtils.isApkInDebug(mContext))
                                        FileSdcardHelper.downloadAWSImage(currentSn, imageStr);
                                }
                            }
                        }
                        // Returning true marks the long press as handled, so no click follows it.
                        return true;
                    }
                });

                // Glide loads into a SimpleTarget rather than into the PhotoView directly, and
                // each callback copies the drawable it receives (placeholder, error image or
                // result) into the view. The same default_center drawable serves as both
                // placeholder and error image.
                Glide.with(mContext)
                        .load(mImgUrls.get(i))
                        .placeholder(R.drawable.default_center)
                        .error(R.drawable.default_center)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                photoView.setImageDrawable(placeholder);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                photoView.setImageDrawable(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                photoView.setImageDrawable(resource);
                            }
                        });

                mViews.add(photoView);
                // Titles are the zero-based indices as strings, e.g. "0", "1", "2" for three
                // images.
                mTitles.add(i + "");
            }

            ShowImagesAdapter adapter = new ShowImagesAdapter(mViews, mTitles);
            mViewPager.setAdapter(adapter);
            // setCurrentItem comes after setAdapter because the pager has no pages before that.
            // The counter is one-based: opening index 2 of five images shows "3/5".
            mViewPager.setCurrentItem(index);
            mIndexText.setText((index + 1) + "/" + mImgUrls.size());

            // Only onPageSelected does any work; it keeps the counter in step with swipes, using
            // the same one-based format.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mIndexText.setText((position + 1) + "/" + mImgUrls.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

    }

    /**
     * Returns early on a null url. Otherwise it hands sn and url to
     * FileSdcardHelper.downloadAWSImage and shows the save-success message as soon as that call
     * returns.
     */
    private void saveImageToSdcard(String sn, String url) {
        if (url == null) {
            return;
        }
        FileSdcardHelper.downloadAWSImage(sn, url);

        if (mContext != null) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.save_image_success));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView was inflated in the constructor, so the content exists before onCreate runs.
        setContentView(mView);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // The window takes its size from Config, whose fields start at 0. An x and y of 0 with
            // CENTER gravity place the window in the middle of the screen.
            lp.height = Config.EXACT_SCREEN_HEIGHT;
            lp.width = Config.EXACT_SCREEN_WIDTH;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }
}
