/*
 * Finds the toolbar and name field of an EditDeviceNameActivity inside a root view and stores them
 * in the activity's fields. It also forwards OK-button clicks to the activity's no-argument
 * onViewClicked. unbind undoes all three and may run only once.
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

/**
 * Wires EditDeviceNameActivity's toolbar, name field and OK button.
 */
public class EditDeviceNameActivity_ViewBinding implements Unbinder {
  private EditDeviceNameActivity target;

  private View viewBtnOk;

  @UiThread
  public EditDeviceNameActivity_ViewBinding(EditDeviceNameActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditDeviceNameActivity_ViewBinding(final EditDeviceNameActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_info, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onViewClicked'");
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDeviceNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.editText = null;

    // The listener captures the activity, so detaching it here stops the button from holding the
    // activity after unbinding.
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
