/*
 * Connects WiFiShowCodeActivity to its layout. It looks up the toolbar, two image views, a text
 * view and btnNext under the given root and stores them in the activity's fields. Clicks on
 * btnNext go to the activity's no-argument onViewClicked. unbind nulls those fields, detaches the
 * listener and may run only once.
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

public class WiFiShowCodeActivity_ViewBinding implements Unbinder {
  private WiFiShowCodeActivity target;

  private View view2131296321;

  @UiThread
  public WiFiShowCodeActivity_ViewBinding(WiFiShowCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WiFiShowCodeActivity_ViewBinding(final WiFiShowCodeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", ImageView.class);
    target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    // Held here as well as in the activity so unbind can detach the listener after it nulls the
    // activity field.
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because only this one button calls the activity's
        // handler.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WiFiShowCodeActivity target = this.target;
    // A second call throws here before it can touch the view field already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivCode = null;
    target.ivTip = null;
    target.tvText = null;
    target.btnNext = null;

    view2131296321.setOnClickListener(null);
    view2131296321 = null;
  }
}
