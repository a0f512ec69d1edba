/*
 * Binds MsgFragment's refresh layout, list and toolbar by id and sends clicks on the message, date
 * and dynamic filter labels to target.onViewClicked. The label views are held here only so unbind
 * can remove their listeners; unbind also clears the three fragment fields and may run only once,
 * as a second call throws.
 */
package com.belvilix.wecsee.fragments;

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

/**
 * Binds the message page's list, refresh view and toolbar, and the three filter labels' clicks;
 * unbind undoes all of it.
 */
public class MsgFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and checked there to refuse a second call.
   */
  private MsgFragment target;

  private View ctvMsgView;
  private View ctvDateView;
  private View ctvDynamicView;

  @UiThread
  public MsgFragment_ViewBinding(final MsgFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the quoted field when the id is absent or the
    // view is of another type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The labels only get click handlers here; the fragment looks them up itself.
    view = Utils.findRequiredView(source, R.id.ctv_msg, "method 'onViewClicked'");
    ctvMsgView = view;
    // Each label gets its own debouncing listener, which ignores taps in quick succession; all
    // three call the same onViewClicked with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_date, "method 'onViewClicked'");
    ctvDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctv_dynamic, "method 'onViewClicked'");
    ctvDynamicView = view;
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
    MsgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields, so a failed unbind still can't be repeated.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.toolbar = null;

    // Taking the listeners off releases the fragment they capture.
    ctvMsgView.setOnClickListener(null);
    ctvMsgView = null;
    ctvDateView.setOnClickListener(null);
    ctvDateView = null;
    ctvDynamicView.setOnClickListener(null);
    ctvDynamicView = null;
  }
}
