/*
 * Binds ForgotPasswordActivity's annotated fields to the toolbar, the OK button, the code text
 * view and three input fields found by id. Clicks on the button and on the code text view are
 * routed to onViewClicked. Each lookup throws when its id is absent from the layout. The two
 * clickable views are kept in fields so that unbind can remove their listeners; unbind also nulls
 * every bound field on the activity and can succeed only once.
 */
package com.belvilix.wecsee.activities.userinfo;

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
import com.xw.repo.XEditText;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View viewBtnOk;

  private View viewTvGetVerifyCode;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Roots the lookup at the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A view that needs both a field and a click handler is looked up once and then cast, rather
    // than found twice.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_ok, "field 'btnSure'", Button.class);
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_getVerifyCode, "field 'tvGetVerifyCode' and method 'onViewClicked'");
    target.tvGetVerifyCode = Utils.castView(view, R.id.tv_getVerifyCode, "field 'tvGetVerifyCode'", TextView.class);
    viewTvGetVerifyCode = view;
    // Both listeners call the same onViewClicked, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPrintName = Utils.findRequiredViewAsType(source, R.id.et_print_name, "field 'etPrintName'", XEditText.class);
    target.etPrintIdentify = Utils.findRequiredViewAsType(source, R.id.et_print_identify, "field 'etPrintIdentify'", XEditText.class);
    target.etPrintPassword = Utils.findRequiredViewAsType(source, R.id.et_print_password, "field 'etPrintPassword'", XEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // After the first unbind, target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnSure = null;
    target.tvGetVerifyCode = null;
    target.etPrintName = null;
    target.etPrintIdentify = null;
    target.etPrintPassword = null;

    // Detaching the listeners stops the views from calling into an activity whose fields are now
    // null.
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewTvGetVerifyCode.setOnClickListener(null);
    viewTvGetVerifyCode = null;
  }
}
