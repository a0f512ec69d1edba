/*
 * Connects SelectDevTypeActivity's toolbar and recyclerView fields to views looked up under a
 * source view, the window's decor view by default. The lookup fails if an id is missing or of the
 * wrong type, and unbind clears both fields.
 */
package com.belvilix.wecsee.activities.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvilix.R;

public class SelectDevTypeActivity_ViewBinding implements Unbinder {
  private SelectDevTypeActivity target;

  @UiThread
  public SelectDevTypeActivity_ViewBinding(SelectDevTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectDevTypeActivity_ViewBinding(SelectDevTypeActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_dev_type, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDevTypeActivity target = this.target;
    // target is nulled first, so a second unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}
