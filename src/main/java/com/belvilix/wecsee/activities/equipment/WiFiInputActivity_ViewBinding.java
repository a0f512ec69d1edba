/*
 * Connects the views of a WiFiInputActivity to its fields and gives clicks on three of them a
 * listener. The constructor finds each id in the layout and throws if one is missing. The three
 * listeners all call the same onViewClicked with the tapped view, so the activity tells them apart
 * by view id. unbind clears the six fields and detaches the three listeners, and it may be called
 * only once.
 */
package com.belvilix.wecsee.activities.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;
import com.xw.repo.XEditText;

public class WiFiInputActivity_ViewBinding implements Unbinder {
  private WiFiInputActivity target;

  /**
   * The three clickable views are kept separately so unbind can remove their listeners after the
   * target's fields are nulled.
   */
  private View btnNextView;

  private View tvWifiHelpView;

  private View ivSelectNetworkView;

  @UiThread
  public WiFiInputActivity_ViewBinding(WiFiInputActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WiFiInputActivity_ViewBinding(final WiFiInputActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on, so WiFiInputActivity's switch on getId() picks the action.
        target.onViewClicked(p0);
      }
    });
    target.tvWifi = Utils.findRequiredViewAsType(source, R.id.tv_select_wifi, "field 'tvWifi'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_wifi_help, "field 'tvHelp' and method 'onViewClicked'");
    target.tvHelp = Utils.castView(view, R.id.tv_wifi_help, "field 'tvHelp'", TextView.class);
    tvWifiHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up as XEditText because the activity field has that type; no listener is attached.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", XEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_select_network, "field 'ivSelect' and method 'onViewClicked'");
    target.ivSelect = Utils.castView(view, R.id.iv_select_network, "field 'ivSelect'", ImageView.class);
    ivSelectNetworkView = view;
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
    WiFiInputActivity target = this.target;
    // Throws on a second call, since target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnNext = null;
    target.tvWifi = null;
    target.tvHelp = null;
    target.etPassword = null;
    target.ivSelect = null;

    // Removing the listeners means a later tap on a view that is still alive no longer reaches the
    // activity that has been released.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvWifiHelpView.setOnClickListener(null);
    tvWifiHelpView = null;
    ivSelectNetworkView.setOnClickListener(null);
    ivSelectNetworkView = null;
  }
}
