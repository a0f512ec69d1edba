/*
 * Connects ImageViewMsgpagerActivity's annotated fields to the views of its layout and sends
 * clicks on the share, save and delete icons to onViewClicked. The constructor looks up each view
 * by id under the given root and fails with the quoted field description when one is missing;
 * unbind clears every field and click listener and may run only once.
 */
package com.belvilix.wecsee.activities.album;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

public class ImageViewMsgpagerActivity_ViewBinding implements Unbinder {
  private ImageViewMsgpagerActivity target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View ivShareClickView;
  private View ivSaveImageClickView;
  private View ivDeleteImageClickView;

  @UiThread
  public ImageViewMsgpagerActivity_ViewBinding(ImageViewMsgpagerActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageViewMsgpagerActivity_ViewBinding(final ImageViewMsgpagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_msg_num, "field 'tvNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_msg_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_msg_share, "field 'ivShare'", ImageView.class);
    ivShareClickView = view;
    // The debouncing listener drops clicks that follow too closely on the previous one, then
    // forwards the view to onViewClicked, which tells the three icons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_msg_save_image, "field 'ivSaveImage' and method 'onViewClicked'");
    target.ivSaveImage = Utils.castView(view, R.id.iv_msg_save_image, "field 'ivSaveImage'", ImageView.class);
    ivSaveImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_msg_delete_image, "field 'ivDeleteImage' and method 'onViewClicked'");
    target.ivDeleteImage = Utils.castView(view, R.id.iv_msg_delete_image, "field 'ivDeleteImage'", ImageView.class);
    ivDeleteImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.customViewPager = Utils.findRequiredViewAsType(source, R.id.view_msg_pager, "field 'customViewPager'", ViewPager.class);
    target.msgTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_time, "field 'msgTime'", TextView.class);
    target.msgInfo = Utils.findRequiredViewAsType(source, R.id.tv_msg_info, "field 'msgInfo'", TextView.class);
    target.msgInfoStatus = Utils.findRequiredViewAsType(source, R.id.tv_msg_info_status, "field 'msgInfoStatus'", TextView.class);
    target.msgLocal = Utils.findRequiredViewAsType(source, R.id.tv_msg_local, "field 'msgLocal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageViewMsgpagerActivity target = this.target;
    // A second call throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvNum = null;
    target.ivShare = null;
    target.ivSaveImage = null;
    target.ivDeleteImage = null;
    target.customViewPager = null;
    target.msgTime = null;
    target.msgInfo = null;
    target.msgInfoStatus = null;
    target.msgLocal = null;

    // Removing the listeners drops their reference to the activity.
    ivShareClickView.setOnClickListener(null);
    ivShareClickView = null;
    ivSaveImageClickView.setOnClickListener(null);
    ivSaveImageClickView = null;
    ivDeleteImageClickView.setOnClickListener(null);
    ivDeleteImageClickView = null;
  }
}
