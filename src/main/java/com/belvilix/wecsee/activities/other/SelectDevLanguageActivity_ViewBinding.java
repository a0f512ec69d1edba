/*
 * Finds SelectDevLanguageActivity's toolbar and both language boxes in a root view and stores them
 * in its fields. Clicks on either box go to onViewClicked with the clicked view. Both boxes are
 * also kept here so unbind can detach their listeners, and unbind may run once.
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

/**
 * Wires SelectDevLanguageActivity's toolbar and the two language boxes, both sent to onViewClicked.
 */
public class SelectDevLanguageActivity_ViewBinding implements Unbinder {
  private SelectDevLanguageActivity target;

  private View viewCbDevLanguageCn;

  private View viewCbDevLanguageEn;

  @UiThread
  public SelectDevLanguageActivity_ViewBinding(SelectDevLanguageActivity target) {
    // Uses the decor view as root, so the activity's layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectDevLanguageActivity_ViewBinding(final SelectDevLanguageActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.cb_dev_language_cn, "field 'cbLanguageCn' and method 'onViewClicked'");
    target.cbLanguageCn = Utils.castView(view, R.id.cb_dev_language_cn, "field 'cbLanguageCn'", CheckBox.class);
    viewCbDevLanguageCn = view;
    // The box has already toggled when this runs, and onViewClicked re-applies devLanguage over
    // that. Clicks are debounced, so a second tap arriving before the posted re-enable is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_dev_language_en, "field 'cbLanguageEn' and method 'onViewClicked'");
    target.cbLanguageEn = Utils.castView(view, R.id.cb_dev_language_en, "field 'cbLanguageEn'", CheckBox.class);
    viewCbDevLanguageEn = view;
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
    SelectDevLanguageActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbLanguageCn = null;
    target.cbLanguageEn = null;

    // Clearing the listeners drops their captured reference to the activity.
    viewCbDevLanguageCn.setOnClickListener(null);
    viewCbDevLanguageCn = null;
    viewCbDevLanguageEn.setOnClickListener(null);
    viewCbDevLanguageEn = null;
  }
}
