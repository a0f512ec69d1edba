/*
 * Connects EditLockUserActivity's toolbar and text box fields to views in its layout by id. It
 * routes OK button clicks through a DebouncingOnClickListener to onViewClicked. unbind clears
 * those fields and the listener, and throws if called a second time.
 */
package com.belvilix.wecsee.activities.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

public class EditLockUserActivity_ViewBinding implements Unbinder {
  private EditLockUserActivity target;

  private View viewBtnOk;

  @UiThread
  public EditLockUserActivity_ViewBinding(EditLockUserActivity target) {
    // The window's decor view is the root for every id lookup below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditLockUserActivity_ViewBinding(final EditLockUserActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_info, "field 'editText'", EditText.class);
    // findRequiredView throws when the layout has no view with the OK button id.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onViewClicked'");
    viewBtnOk = view;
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
    EditLockUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.editText = null;

    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
