// Stand-in for NewbieGuide (com.app.hubert.library), written for this project: only the members
// that the app calls.
package com.app.hubert.library;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of one guide; {@link #build()} makes its {@link Controller}.
 */
public class Builder {

    final Activity activity;
    String label;
    boolean alwaysShow;
    boolean everywhereCancelable = true;
    int layoutResId;
    int[] dismissViewIds = new int[0];
    OnGuideChangedListener onGuideChangedListener;
    final List<HighLight> highLights = new ArrayList<>();

    Builder(Activity activity) {
        this.activity = activity;
    }

    /** Name under which "already shown" is remembered. */
    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    /** true: show on every show() call; false: only the first time for this label. */
    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /** true: a tap anywhere on the overlay removes it. */
    public Builder setEveryWhereCancelable(boolean cancelable) {
        this.everywhereCancelable = cancelable;
        return this;
    }

    /** Layout drawn on the overlay; a tap on any of the given views removes the guide. */
    public Builder setLayoutRes(@LayoutRes int resId, @IdRes int... dismissIds) {
        this.layoutResId = resId;
        this.dismissViewIds = dismissIds != null ? dismissIds : new int[0];
        return this;
    }

    public Builder addHighLight(View view, HighLight.Type type) {
        highLights.add(new HighLight(view, type));
        return this;
    }

    public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
        this.onGuideChangedListener = listener;
        return this;
    }

    public Controller build() {
        if (label == null || label.isEmpty()) {
            throw new IllegalArgumentException("a guide needs a label");
        }
        return new Controller(this);
    }
}
