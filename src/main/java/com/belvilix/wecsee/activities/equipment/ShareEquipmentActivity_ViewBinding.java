/*
 * Looks up the activity's toolbar, scroll view and two RecyclerViews by id in a source view and
 * assigns them to its fields; a missing view or one of another type makes the lookup fail. unbind
 * nulls those fields again and may run only once.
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
import com.belvilix.wecsee.common.views.FloatScrollView;

public class ShareEquipmentActivity_ViewBinding implements Unbinder {
  private ShareEquipmentActivity target;

  @UiThread
  public ShareEquipmentActivity_ViewBinding(ShareEquipmentActivity target) {
    // The default source is the window's decor view, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareEquipmentActivity_ViewBinding(ShareEquipmentActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", FloatScrollView.class);
    target.userRyView = Utils.findRequiredViewAsType(source, R.id.share_recyclerview, "field 'userRyView'", RecyclerView.class);
    target.msgRyView = Utils.findRequiredViewAsType(source, R.id.msg_recyclerview, "field 'msgRyView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareEquipmentActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what marks these bindings as released.
    this.target = null;

    target.toolbar = null;
    target.mScrollView = null;
    target.userRyView = null;
    target.msgRyView = null;
  }
}
