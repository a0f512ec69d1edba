/*
 * Wires SelectShareTypeActivity's views under a source view, the decor view by default. The
 * constructor fills the toolbar, swipe layout and list fields and gives the QR and share-user
 * icons listeners that forward taps to onViewClicked. DebouncingOnClickListener drops taps that
 * arrive before it re-enables, so a rapid double tap starts one action. unbind clears the fields
 * and detaches both listeners so the icons no longer reach the activity.
 */
package com.belvilix.wecsee.activities.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

public class SelectShareTypeActivity_ViewBinding implements Unbinder {
  private SelectShareTypeActivity target;

  /**
   * Kept only so unbind can detach the QR icon's listener.
   */
  private View view2131296538;

  /**
   * Kept only so unbind can detach the share-user icon's listener.
   */
  private View view2131296546;

  @UiThread
  public SelectShareTypeActivity_ViewBinding(SelectShareTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectShareTypeActivity_ViewBinding(final SelectShareTypeActivity target, View source) {
    this.target = target;

    // Reused for both icon lookups; each result is also copied into its own field before the
    // listener is set.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swpShare = Utils.findRequiredViewAsType(source, R.id.swp_share, "field 'swpShare'", SwipeRefreshLayout.class);
    target.shareUserRecycleView = Utils.findRequiredViewAsType(source, R.id.share_user_recyclerView, "field 'shareUserRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_qr_code, "method 'onViewClicked'");
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_user, "method 'onViewClicked'");
    view2131296546 = view;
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
    SelectShareTypeActivity target = this.target;
    // target is nulled first, so a second unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.swpShare = null;
    target.shareUserRecycleView = null;

    // Both listeners hold the activity, so they are removed before the view references are
    // dropped.
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296546.setOnClickListener(null);
    view2131296546 = null;
  }
}
