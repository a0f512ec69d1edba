/*
 * Connects ModifyPasswordActivity to its layout: it looks up the toolbar, the OK button and the
 * three password fields by id, stores them in the activity's fields, and sends OK taps to
 * onViewClicked. The one-argument constructor searches the window's decor view. The two-argument
 * constructor accepts any root view, and each lookup fails if the id is missing or has another
 * type. unbind clears all of this and may run only once.
 */
package com.belvilix.wecsee.activities.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;
import com.xw.repo.XEditText;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  /**
   * Holds the OK button so unbind can still remove its listener after the target's fields are
   * nulled.
   */
  private View btnOkView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    // The decor view holds the whole window content, so every id in the activity layout, toolbar
    // included, is reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_ok, "field 'btnSure'", Button.class);
    btnOkView = view;
    // The debouncing listener keeps quick repeated taps from calling onViewClicked again before
    // the previous tap has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.etPrintOld = Utils.findRequiredViewAsType(source, R.id.et_print_old, "field 'etPrintOld'", XEditText.class);
    target.etPrintPassword = Utils.findRequiredViewAsType(source, R.id.et_print_password, "field 'etPrintPassword'", XEditText.class);
    target.etSurePassword = Utils.findRequiredViewAsType(source, R.id.et_sure_password, "field 'etSurePassword'", XEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    // A null target marks bindings that are already released, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so a re-entrant or repeated unbind cannot run twice.
    this.target = null;

    target.toolbar = null;
    target.btnSure = null;
    target.etPrintOld = null;
    target.etPrintPassword = null;
    target.etSurePassword = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
