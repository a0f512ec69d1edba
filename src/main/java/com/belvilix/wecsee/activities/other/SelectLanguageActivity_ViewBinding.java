/*
 * Connects SelectLanguageActivity's annotated fields to views in its layout and routes clicks on
 * the three language check boxes to onViewClicked. The constructor looks up each view by id under
 * the source view and throws if one is absent. It keeps the clickable views so that unbind can
 * detach their listeners and null every field on the activity. After that the binding cannot be
 * unbound again.
 */
package com.belvilix.wecsee.activities.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

public class SelectLanguageActivity_ViewBinding implements Unbinder {
  private SelectLanguageActivity target;

  private View viewCbLanguageLocal;

  private View viewCbLanguageChina;

  private View viewCbLanguageEnglish;

  @UiThread
  public SelectLanguageActivity_ViewBinding(SelectLanguageActivity target) {
    // The one-argument form roots the lookup at the window's decor view, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectLanguageActivity_ViewBinding(final SelectLanguageActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredView throws when the id is missing; the description string names the field and
    // the method for that error message.
    view = Utils.findRequiredView(source, R.id.cb_language_local, "field 'cbLanguageLocal' and method 'onViewClicked'");
    target.cbLanguageLocal = Utils.castView(view, R.id.cb_language_local, "field 'cbLanguageLocal'", CheckBox.class);
    viewCbLanguageLocal = view;
    // DebouncingOnClickListener filters rapid repeat clicks before they reach onViewClicked, on
    // top of the activity's own double-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_language_china, "field 'cbLanguageChina' and method 'onViewClicked'");
    target.cbLanguageChina = Utils.castView(view, R.id.cb_language_china, "field 'cbLanguageChina'", CheckBox.class);
    viewCbLanguageChina = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_language_english, "field 'cbLanguageEnglish' and method 'onViewClicked'");
    target.cbLanguageEnglish = Utils.castView(view, R.id.cb_language_english, "field 'cbLanguageEnglish'", CheckBox.class);
    viewCbLanguageEnglish = view;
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
    SelectLanguageActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbLanguageLocal = null;
    target.cbLanguageChina = null;
    target.cbLanguageEnglish = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // classes.
    viewCbLanguageLocal.setOnClickListener(null);
    viewCbLanguageLocal = null;
    viewCbLanguageChina.setOnClickListener(null);
    viewCbLanguageChina = null;
    viewCbLanguageEnglish.setOnClickListener(null);
    viewCbLanguageEnglish = null;
  }
}
