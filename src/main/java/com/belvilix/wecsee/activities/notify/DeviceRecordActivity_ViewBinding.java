/*
 * Finds DeviceRecordActivity's toolbar, play icon, container, video surface, list, seek bar and
 * text in a root view. Clicks on the play icon and on the surface go to onViewClicked with the
 * clicked view. Only those two views are kept here, so unbind can remove their listeners after
 * nulling all seven activity fields; unbind may run once.
 */
package com.belvilix.wecsee.activities.notify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

/**
 * Binds DeviceRecordActivity's views; the play icon and the video surface both go to
 * target.onViewClicked, which tells them apart by view id.
 */
public class DeviceRecordActivity_ViewBinding implements Unbinder {
  private DeviceRecordActivity target;

  private View view2131296864;

  private View view2131296863;

  @UiThread
  public DeviceRecordActivity_ViewBinding(DeviceRecordActivity target) {
    // The decor view serves as root, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceRecordActivity_ViewBinding(final DeviceRecordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.device_record_play_iv, "field 'deviceRecordPlayIv' and method 'onViewClicked'");
    target.deviceRecordPlayIv = Utils.castView(view, R.id.device_record_play_iv, "field 'deviceRecordPlayIv'", ImageView.class);
    view2131296864 = view;
    // Debounced: a click arriving before the main thread runs the re-enable posted by the previous
    // click is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.device_record_rl = Utils.findRequiredViewAsType(source, R.id.device_record_rl, "field 'device_record_rl'", RelativeLayout.class);
    // Because the surface itself takes clicks, a tap anywhere on the video reaches onViewClicked
    // with the surface as its argument, alongside taps on the play icon.
    view = Utils.findRequiredView(source, R.id.device_record_sv, "field 'surfaceView' and method 'onViewClicked'");
    target.surfaceView = Utils.castView(view, R.id.device_record_sv, "field 'surfaceView'", SurfaceView.class);
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A missing id throws IllegalStateException from the lookup and leaves the earlier fields
    // assigned.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_record_rv, "field 'recyclerView'", RecyclerView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.device_record_sb, "field 'seekBar'", SeekBar.class);
    target.deviceRecordTv = Utils.findRequiredViewAsType(source, R.id.device_record_tv, "field 'deviceRecordTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceRecordActivity target = this.target;
    // Throws on a second call, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.deviceRecordPlayIv = null;
    target.device_record_rl = null;
    target.surfaceView = null;
    target.recyclerView = null;
    target.seekBar = null;
    target.deviceRecordTv = null;

    // Detaching the listeners drops their captured reference to the activity.
    view2131296864.setOnClickListener(null);
    view2131296864 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
  }
}
