/*
 * Connects AddEquipmentActivity's annotated fields and click handler to views found under a root
 * view, by default the window's decor view. The toolbar and the checkbox are looked up as required
 * views and cast to their field types. The checkbox and tv_print_id each get a
 * DebouncingOnClickListener that forwards to onViewClicked. Both click views are kept in fields so
 * that unbind can detach their listeners.
 */
package com.belvilix.wecsee.activities.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

public class AddEquipmentActivity_ViewBinding implements Unbinder {
    private AddEquipmentActivity target;
    private View view2131296330;
    private View view2131296835;

    @UiThread
    public AddEquipmentActivity_ViewBinding(AddEquipmentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddEquipmentActivity_ViewBinding(final AddEquipmentActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.cb_hand_light, "field 'cbHandLight' and method 'onViewClicked'");
        target.cbHandLight = Utils.castView(view, R.id.cb_hand_light, "field 'cbHandLight'", CheckBox.class);
        view2131296330 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_print_id, "method 'onViewClicked'");
        view2131296835 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Works only once: target is cleared first, so a second call throws IllegalStateException.
     * Afterwards the activity's bound fields are null and the listeners no longer reference it.
     */
    @Override
    @CallSuper
    public void unbind() {
        AddEquipmentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.cbHandLight = null;

        view2131296330.setOnClickListener(null);
        view2131296330 = null;
        view2131296835.setOnClickListener(null);
        view2131296835 = null;
    }
}
