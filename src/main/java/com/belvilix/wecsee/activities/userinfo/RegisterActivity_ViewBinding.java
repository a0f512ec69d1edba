/*
 * Connects RegisterActivity's nine view fields to its layout. Taps on the OK button, the
 * verify-code label and the terms label all go to onViewClicked(View), which receives the tapped
 * view so its switch can tell them apart. Each of those three views is also kept here, so unbind
 * can remove its listener after nulling the activity's fields. unbind throws if the bindings were
 * already cleared.
 */
package com.belvilix.wecsee.activities.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;
import com.xw.repo.XEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Kept separately from the target's fields so their listeners can be removed once the target is
   * released.
   */
  private View btnOkView;
  private View tvGetVerifyCodeView;
  private View tvCheckView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity layout is
    // reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description names both the field and the method and appears in the error raised when the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_ok, "field 'btnSure'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view; its id selects the branch in onViewClicked.
        target.onViewClicked(p0);
      }
    });
    target.etPrintName = Utils.findRequiredViewAsType(source, R.id.et_print_name, "field 'etPrintName'", XEditText.class);
    target.etPrintIdentify = Utils.findRequiredViewAsType(source, R.id.et_print_identify, "field 'etPrintIdentify'", XEditText.class);
    target.etPrintPassword = Utils.findRequiredViewAsType(source, R.id.et_print_password, "field 'etPrintPassword'", XEditText.class);
    target.etPrintPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.et_print_password_confirm, "field 'etPrintPasswordConfirm'", XEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_getVerifyCode, "field 'tvGetVerifyCode' and method 'onViewClicked'");
    target.tvGetVerifyCode = Utils.castView(view, R.id.tv_getVerifyCode, "field 'tvGetVerifyCode'", TextView.class);
    tvGetVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The checkbox gets no listener; its state is read only when the form is submitted.
    target.checkBtn = Utils.findRequiredViewAsType(source, R.id.check_btn, "field 'checkBtn'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'tvCheck' and method 'onViewClicked'");
    target.tvCheck = Utils.castView(view, R.id.tv_check, "field 'tvCheck'", TextView.class);
    tvCheckView = view;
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
    RegisterActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnSure = null;
    target.etPrintName = null;
    target.etPrintIdentify = null;
    target.etPrintPassword = null;
    target.etPrintPasswordConfirm = null;
    target.tvGetVerifyCode = null;
    target.checkBtn = null;
    target.tvCheck = null;

    // Each anonymous listener holds the activity, so removing it keeps the views from reaching the
    // activity after unbind.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    tvGetVerifyCodeView.setOnClickListener(null);
    tvGetVerifyCodeView = null;
    tvCheckView.setOnClickListener(null);
    tvCheckView = null;
  }
}
