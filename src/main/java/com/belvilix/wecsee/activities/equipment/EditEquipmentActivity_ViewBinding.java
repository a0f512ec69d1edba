/*
 * Connects EditEquipmentActivity's annotated fields and click handler to the views in its layout.
 * The constructor looks up the toolbar, text box and contact icon by id and stores them in the
 * activity's fields. It gives both the contact icon and the OK button a DebouncingOnClickListener
 * that forwards to onViewClicked, which tells them apart by view id. unbind reverses this by
 * clearing the activity fields and both listeners.
 */
package com.belvilix.wecsee.activities.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

public class EditEquipmentActivity_ViewBinding implements Unbinder {
  private EditEquipmentActivity target;

  private View viewBtnOk;

  private View viewSelectContact;

  @UiThread
  public EditEquipmentActivity_ViewBinding(EditEquipmentActivity target) {
    // The window's decor view is the root for every id lookup below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditEquipmentActivity_ViewBinding(final EditEquipmentActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_info, "field 'editText'", EditText.class);
    // findRequiredView throws when the id is missing, so the layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.iv_select_contact, "field 'ivSelectContact' and method 'onViewClicked'");
    target.ivSelectContact = Utils.castView(view, R.id.iv_select_contact, "field 'ivSelectContact'", ImageView.class);
    viewSelectContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    EditEquipmentActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.editText = null;
    target.ivSelectContact = null;

    viewSelectContact.setOnClickListener(null);
    viewSelectContact = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
