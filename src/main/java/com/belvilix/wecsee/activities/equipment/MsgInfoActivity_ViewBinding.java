/*
 * Assigns MsgInfoActivity's toolbar, list and refresh layout from the views of its layout. The
 * lookups are required, so a missing or mistyped view fails at bind time. The one-argument
 * constructor searches the window decor view. No click listeners are set here, because the list's
 * clicks are handled through the adapter.
 */
package com.belvilix.wecsee.activities.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvilix.R;

public class MsgInfoActivity_ViewBinding implements Unbinder {
  private MsgInfoActivity target;

  @UiThread
  public MsgInfoActivity_ViewBinding(MsgInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgInfoActivity_ViewBinding(MsgInfoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgInfoActivity target = this.target;
    // unbind may run only once; a second call throws, and after the first the activity's view
    // fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
