/*
 * Connects ConfigureWiFiActivity's six annotated fields and its click handler to views under a
 * root view, which defaults to the window's decor view. Each required view is looked up by id and
 * cast to its field type, and the quoted field name is used in the error if the lookup fails.
 * btn_next, tv_wifi_help and iv_select_network each serve as both a field and a click source. A
 * single lookup covers both roles, and a DebouncingOnClickListener forwards each click to
 * onViewClicked.
 */
package com.belvilix.wecsee.activities.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;
import com.xw.repo.XEditText;

public class ConfigureWiFiActivity_ViewBinding implements Unbinder {
    private ConfigureWiFiActivity target;
    private View view2131296321;
    private View view2131296544;
    private View view2131296852;

    @UiThread
    public ConfigureWiFiActivity_ViewBinding(ConfigureWiFiActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfigureWiFiActivity_ViewBinding(final ConfigureWiFiActivity target, View source) {
        this.target = target;

        View view;
        // toolbar, tvWifi and etPassword are found without click wiring; only the views listed in
        // the activity's @OnClick set get listeners.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        // The listened views are kept in fields only so that unbind can later remove their
        // listeners.
        view2131296321 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvWifi = Utils.findRequiredViewAsType(source, R.id.tv_select_wifi, "field 'tvWifi'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_wifi_help, "field 'tvHelp' and method 'onViewClicked'");
        target.tvHelp = Utils.castView(view, R.id.tv_wifi_help, "field 'tvHelp'", TextView.class);
        view2131296852 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", XEditText.class);
        view = Utils.findRequiredView(source, R.id.iv_select_network, "field 'ivSelect' and method 'onViewClicked'");
        target.ivSelect = Utils.castView(view, R.id.iv_select_network, "field 'ivSelect'", ImageView.class);
        view2131296544 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Works only once: target is cleared first, so a second call throws IllegalStateException.
     * Afterwards the activity's six bound fields are null and must not be used.
     */
    @Override
    @CallSuper
    public void unbind() {
        ConfigureWiFiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.btnNext = null;
        target.tvWifi = null;
        target.tvHelp = null;
        target.etPassword = null;
        target.ivSelect = null;

        // Removing each listener drops its reference to the activity, since every listener
        // captures target.
        view2131296321.setOnClickListener(null);
        view2131296321 = null;
        view2131296544.setOnClickListener(null);
        view2131296544 = null;
        view2131296852.setOnClickListener(null);
        view2131296852 = null;
    }
}
