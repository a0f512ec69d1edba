/*
 * Connects DeviceFragment's fields to views found in the fragment's layout and routes clicks on
 * three views to target.onViewClicked. The constructor looks up each view by id, casting it where
 * a field needs a type, and keeps the clicked views in its own fields; unbind later nulls the
 * fragment's fields and removes those listeners. Unbind may run only once: a second call throws.
 */
package com.belvilix.wecsee.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

/**
 * Binds the device list's views and click handlers; unbind undoes all of it.
 */
public class DeviceFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks it to refuse a second call.
   */
  private DeviceFragment target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View ivCancelDetailView;
  private View rlOtherPermissionView;
  private View ivDeviceMainView;

  @UiThread
  public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the quoted field when the id is absent from
    // source or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_dev, "field 'recyclerView'", RecyclerView.class);
    target.llDeviceMain = Utils.findRequiredViewAsType(source, R.id.ll_device_main, "field 'llDeviceMain'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_cancel_detail, "field 'ivCancelDetail' and method 'onViewClicked'");
    target.ivCancelDetail = Utils.castView(view, R.id.iv_cancel_detail, "field 'ivCancelDetail'", ImageView.class);
    ivCancelDetailView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so rapid taps reach
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views pass themselves to the same onViewClicked.
        target.onViewClicked(p0);
      }
    });
    target.tvOtherDetail = Utils.findRequiredViewAsType(source, R.id.tv_other_detail, "field 'tvOtherDetail'", TextView.class);
    target.rlOtherDetail = Utils.findRequiredViewAsType(source, R.id.rl_other_detail, "field 'rlOtherDetail'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_other_permission, "field 'rlOtherPermission' and method 'onViewClicked'");
    target.rlOtherPermission = Utils.castView(view, R.id.rl_other_permission, "field 'rlOtherPermission'", RelativeLayout.class);
    rlOtherPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_device_main only gets a click handler; no field holds it.
    view = Utils.findRequiredView(source, R.id.iv_device_main, "method 'onViewClicked'");
    ivDeviceMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the binding counts as released even if a later step throws.
    this.target = null;

    target.toolbar = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.llDeviceMain = null;
    target.ivCancelDetail = null;
    target.tvOtherDetail = null;
    target.rlOtherDetail = null;
    target.rlOtherPermission = null;

    // Removing the listeners drops their references to the fragment, so the views no longer hold
    // it.
    ivCancelDetailView.setOnClickListener(null);
    ivCancelDetailView = null;
    rlOtherPermissionView.setOnClickListener(null);
    rlOtherPermissionView = null;
    ivDeviceMainView.setOnClickListener(null);
    ivDeviceMainView = null;
  }
}
