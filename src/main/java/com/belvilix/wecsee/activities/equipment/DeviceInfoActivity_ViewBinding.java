/*
 * Looks up each required view under source, stores the typed ones in the activity's fields, and
 * gives each click source a DebouncingOnClickListener. That listener forwards to
 * target.onViewClicked with the clicked view, so that method must tell the sources apart by id.
 * Each clicked view is also kept in a field of its own, which unbind reads to detach the listener.
 * unbind clears target first, so a second call throws IllegalStateException; it then nulls the
 * activity's fields and the kept views.
 */
package com.belvilix.wecsee.activities.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

/**
 * Binds DeviceInfoActivity's fields and routes every row and the delete button to onViewClicked.
 * Clicked views are kept so unbind can remove their listeners.
 */
public class DeviceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the binding as already released.
   */
  private DeviceInfoActivity target;

  /**
   * This field and the ten like it each hold one clicked view, assigned in the constructor, so
   * that unbind can remove its listener.
   */
  private View view2131296343;

  private View view2131296411;

  private View view2131296722;

  private View view2131296490;

  private View view2131296489;

  private View view2131296484;

  private View view2131296485;

  private View view2131296481;

  private View view2131296488;

  private View view2131296487;

  private View view2131296482;

  @UiThread
  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    // The decor view is the root searched, so every id must be present in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or of another type; the quoted text names the field in that
    // error.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    // btnDelete is both a field and a click source, so the view is found once, cast for the field
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", TextView.class);
    view2131296343 = view;
    // The debouncing listener lets only the first of near-simultaneous clicks reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llQueryUser = Utils.findRequiredViewAsType(source, R.id.ll_query_user, "field 'llQueryUser'", LinearLayout.class);
    target.llShareUser = Utils.findRequiredViewAsType(source, R.id.ll_share_user, "field 'llShareUser'", LinearLayout.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dev_language_layout, "field 'devLanguage' and method 'onViewClicked'");
    target.devLanguage = Utils.castView(view, R.id.dev_language_layout, "field 'devLanguage'", LinearLayout.class);
    view2131296411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llWifiConfig = Utils.findRequiredViewAsType(source, R.id.ll_wifi_config, "field 'llWifiConfig'", LinearLayout.class);
    target.llConvenientAlarm = Utils.findRequiredViewAsType(source, R.id.ll_convenient_alarm, "field 'llConvenientAlarm'", LinearLayout.class);
    // rl_device and the icv_ views have no activity field, only a listener; the kept reference is
    // this binding's only handle on them.
    view = Utils.findRequiredView(source, R.id.rl_device, "method 'onViewClicked'");
    view2131296722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icv_wifi, "method 'onViewClicked'");
    view2131296490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icv_video, "method 'onViewClicked'");
    view2131296489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icv_img, "method 'onViewClicked'");
    view2131296484 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icv_modify, "method 'onViewClicked'");
    view2131296485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icv_check_user, "method 'onViewClicked'");
    view2131296481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icv_smart_wifi, "method 'onViewClicked'");
    view2131296488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icv_share_device, "method 'onViewClicked'");
    view2131296487 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icv_convenient_alarm, "method 'onViewClicked'");
    view2131296482 = view;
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
    DeviceInfoActivity target = this.target;
    // Reading target into a local lets the check and the clearing act on one value.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceName = null;
    target.btnDelete = null;
    target.toolbar = null;
    target.llQueryUser = null;
    target.llShareUser = null;
    target.tvDeviceId = null;
    target.devLanguage = null;
    target.llWifiConfig = null;
    target.llConvenientAlarm = null;

    // Listeners are removed before the references are dropped; the views themselves stay in the
    // layout.
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296722.setOnClickListener(null);
    view2131296722 = null;
    view2131296490.setOnClickListener(null);
    view2131296490 = null;
    view2131296489.setOnClickListener(null);
    view2131296489 = null;
    view2131296484.setOnClickListener(null);
    view2131296484 = null;
    view2131296485.setOnClickListener(null);
    view2131296485 = null;
    view2131296481.setOnClickListener(null);
    view2131296481 = null;
    view2131296488.setOnClickListener(null);
    view2131296488 = null;
    view2131296487.setOnClickListener(null);
    view2131296487 = null;
    view2131296482.setOnClickListener(null);
    view2131296482 = null;
  }
}
