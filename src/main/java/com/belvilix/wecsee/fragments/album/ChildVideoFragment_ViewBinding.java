/*
 * Connects ChildVideoFragment's grid, status layout and select-all text from a source view,
 * failing if any required view is missing. Clicks on the select-all text and the delete area go to
 * onViewClicked through debouncing listeners. unbind reverses all of this once.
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

public class ChildVideoFragment_ViewBinding implements Unbinder {
  private ChildVideoFragment target;

  /**
   * Kept so unbind can detach the select-all listener.
   */
  private View view2131296841;

  /**
   * Kept so unbind can detach the delete-area listener.
   */
  private View view2131296668;

  @UiThread
  public ChildVideoFragment_ViewBinding(final ChildVideoFragment target, View source) {
    this.target = target;

    View view;
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gv_image, "field 'gridView'", StickyGridHeadersGridView.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'llStatus'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    view2131296841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_delete, "method 'onViewClicked'");
    view2131296668 = view;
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
    ChildVideoFragment target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.llStatus = null;
    target.tvSelectAll = null;

    // Listeners are removed so the views no longer call into the fragment.
    view2131296841.setOnClickListener(null);
    view2131296841 = null;
    view2131296668.setOnClickListener(null);
    view2131296668 = null;
  }
}
