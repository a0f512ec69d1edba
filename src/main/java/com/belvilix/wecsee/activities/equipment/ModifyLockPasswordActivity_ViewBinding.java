/*
 * Connects ModifyLockPasswordActivity's fields to the views of its layout and routes taps on the
 * OK button to onViewClicked. The one-argument constructor searches the activity's window decor
 * view. The lookups are required, so a missing view fails at bind time. unbind clears the fields
 * and the button's listener and may be called only once.
 */
package com.belvilix.wecsee.activities.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

public class ModifyLockPasswordActivity_ViewBinding implements Unbinder {
  private ModifyLockPasswordActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same button.
   */
  private View view2131296322;

  @UiThread
  public ModifyLockPasswordActivity_ViewBinding(ModifyLockPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyLockPasswordActivity_ViewBinding(final ModifyLockPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_info, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    view2131296322 = view;
    // The debouncing listener collapses rapid repeated taps into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyLockPasswordActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.editText = null;
    target.btnOk = null;

    view2131296322.setOnClickListener(null);
    view2131296322 = null;
  }
}
