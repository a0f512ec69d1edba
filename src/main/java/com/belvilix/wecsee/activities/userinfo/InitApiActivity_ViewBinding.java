/*
 * Binds InitApiActivity's fields by id to a bar view, two buttons and two input fields, and routes
 * clicks on both buttons to onViewClicked. Each lookup throws if its id is absent. The buttons are
 * kept so that unbind can drop their listeners after clearing the activity's fields; unbind can
 * succeed only once.
 */
package com.belvilix.wecsee.activities.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;
import com.xw.repo.XEditText;

public class InitApiActivity_ViewBinding implements Unbinder {
  private InitApiActivity target;

  private View viewBtnInitTms;

  private View viewBtnInitApi;

  @UiThread
  public InitApiActivity_ViewBinding(InitApiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InitApiActivity_ViewBinding(final InitApiActivity target, View source) {
    this.target = target;

    View view;
    // The bar is bound as a plain View, so no cast or type check is made.
    target.barView = Utils.findRequiredView(source, R.id.view_bar, "field 'barView'");
    // Found once, then cast to Button for the field and given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_init_tms, "field 'btnInitTMS' and method 'onViewClicked'");
    target.btnInitTMS = Utils.castView(view, R.id.btn_init_tms, "field 'btnInitTMS'", Button.class);
    viewBtnInitTms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_init_api, "field 'btnInitAPI' and method 'onViewClicked'");
    target.btnInitAPI = Utils.castView(view, R.id.btn_init_api, "field 'btnInitAPI'", Button.class);
    viewBtnInitApi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInitApi = Utils.findRequiredViewAsType(source, R.id.et_init_api, "field 'etInitApi'", XEditText.class);
    target.etInitTMS = Utils.findRequiredViewAsType(source, R.id.et_init_tms, "field 'etInitTMS'", XEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InitApiActivity target = this.target;
    // Clearing target first makes any second unbind fail here instead of touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barView = null;
    target.btnInitTMS = null;
    target.btnInitAPI = null;
    target.etInitApi = null;
    target.etInitTMS = null;

    // Removing the listeners stops a later click from reaching an activity whose fields are null.
    viewBtnInitTms.setOnClickListener(null);
    viewBtnInitTms = null;
    viewBtnInitApi.setOnClickListener(null);
    viewBtnInitApi = null;
  }
}
