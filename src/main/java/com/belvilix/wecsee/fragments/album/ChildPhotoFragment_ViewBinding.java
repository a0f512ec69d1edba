/*
 * Connects ChildPhotoFragment's fields and click handler to its layout: the constructor looks up
 * the grid, status bar and select-all label in the given root view and routes clicks on the
 * select-all label and delete area to onViewClicked. unbind undoes all of it and may be called
 * once.
 */
package com.belvilix.wecsee.fragments.album;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class ChildPhotoFragment_ViewBinding implements Unbinder {
  private ChildPhotoFragment target;

  private View tvSelectAllView;
  private View rlDeleteView;

  @UiThread
  public ChildPhotoFragment_ViewBinding(final ChildPhotoFragment target, View source) {
    this.target = target;

    View view;
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gv_image, "field 'gridView'", StickyGridHeadersGridView.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'llStatus'", LinearLayout.class);
    // Required lookup: a missing id throws, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    tvSelectAllView = view;
    // Debouncing drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delete area is bound to no field; only its listener is kept so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.rl_delete, "method 'onViewClicked'");
    rlDeleteView = view;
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
    ChildPhotoFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.llStatus = null;
    target.tvSelectAll = null;

    // Detaching the listeners stops these views from calling back into the fragment after
    // unbinding.
    tvSelectAllView.setOnClickListener(null);
    tvSelectAllView = null;
    rlDeleteView.setOnClickListener(null);
    rlDeleteView = null;
  }
}
