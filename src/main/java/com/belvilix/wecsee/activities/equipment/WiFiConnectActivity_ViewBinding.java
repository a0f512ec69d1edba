/*
 * Connects the views of a WiFiConnectActivity to its fields and sends taps on btn_go to its
 * onViewClicked. The constructor does all lookups in one pass, and unbind reverses them. Each id
 * must be found in the layout, or the constructor throws before the activity can use the fields.
 * The btn_go view is also kept here, so that unbind can detach its listener after the target's
 * fields have been cleared.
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

public class WiFiConnectActivity_ViewBinding implements Unbinder {
  private WiFiConnectActivity target;

  /**
   * Kept apart from target.btnGo because unbind nulls that field first and still needs this view
   * to remove the click listener.
   */
  private View btnGoView;

  @UiThread
  public WiFiConnectActivity_ViewBinding(WiFiConnectActivity target) {
    // Searches the whole window from its decor view, so every id in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WiFiConnectActivity_ViewBinding(final WiFiConnectActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description string is only used in the exception message when R.id.btn_go is missing
    // from the layout or has the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_go, "field 'btnGo' and method 'onViewClicked'");
    target.btnGo = Utils.castView(view, R.id.btn_go, "field 'btnGo'", Button.class);
    btnGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.ivWiFiStatus = Utils.findRequiredViewAsType(source, R.id.iv_wifi_status, "field 'ivWiFiStatus'", ImageView.class);
    target.tvConfigWifiTip = Utils.findRequiredViewAsType(source, R.id.tv_config_wifi_tip, "field 'tvConfigWifiTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WiFiConnectActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnGo = null;
    target.ivWiFiStatus = null;
    target.tvConfigWifiTip = null;

    btnGoView.setOnClickListener(null);
    btnGoView = null;
  }
}
