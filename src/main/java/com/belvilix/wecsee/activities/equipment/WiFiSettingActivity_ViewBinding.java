/*
 * Connects a WiFiSettingActivity to its layout. The constructor looks up six views under a root
 * view and stores five of them in the activity's fields. It routes clicks on five of them to the
 * activity's onViewClicked(View), which gets the clicked view so it can tell them apart. The
 * clickable views are also kept in this object's own fields so that unbind can detach their
 * listeners. unbind may run only once, and afterwards the activity's view fields are null.
 */
package com.belvilix.wecsee.activities.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

public class WiFiSettingActivity_ViewBinding implements Unbinder {
  private WiFiSettingActivity target;

  private View view2131296316;

  private View view2131296321;

  private View view2131296820;

  private View view2131296802;

  private View view2131296782;

  @UiThread
  public WiFiSettingActivity_ViewBinding(WiFiSettingActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // and must contain every id looked up below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WiFiSettingActivity_ViewBinding(final WiFiSettingActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredView throws when the id is absent, and the description string names the field
    // and the click method that depend on it in that error.
    view = Utils.findRequiredView(source, R.id.btn_go, "field 'btnGo' and method 'onViewClicked'");
    target.btnGo = Utils.castView(view, R.id.btn_go, "field 'btnGo'", Button.class);
    // Held here as well as in the activity so unbind can still reach the view after it nulls the
    // activity field.
    view2131296316 = view;
    // The debouncing listener ignores repeat clicks posted in quick succession, so a fast double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_need, "field 'tvNeed' and method 'onViewClicked'");
    target.tvNeed = Utils.castView(view, R.id.tv_need, "field 'tvNeed'", TextView.class);
    view2131296820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_failed, "field 'tvFailed' and method 'onViewClicked'");
    target.tvFailed = Utils.castView(view, R.id.tv_failed, "field 'tvFailed'", TextView.class);
    view2131296802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view is only a click target: no activity field holds it, so this object's own field is
    // the only way to reach it.
    view = Utils.findRequiredView(source, R.id.tv_cant_click, "method 'onViewClicked'");
    view2131296782 = view;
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
    WiFiSettingActivity target = this.target;
    // A second unbind stops here instead of calling methods on the view fields already set to null
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnGo = null;
    target.btnNext = null;
    target.tvNeed = null;
    target.tvFailed = null;

    // Detaching the listeners drops the anonymous classes that capture the activity, so the views
    // no longer hold it.
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
    view2131296820.setOnClickListener(null);
    view2131296820 = null;
    view2131296802.setOnClickListener(null);
    view2131296802 = null;
    view2131296782.setOnClickListener(null);
    view2131296782 = null;
  }
}
