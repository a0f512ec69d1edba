/*
 * Links LockUserManagerDeleteActivity's toolbar, refresh layout and list fields to views found by
 * id, and clears them later. The one-argument constructor searches the window's decor view. Each
 * lookup throws if the id is missing or the view has the wrong type. unbind can run only once per
 * binding.
 */
package com.belvilix.wecsee.activities.notify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvilix.R;

public class LockUserManagerDeleteActivity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind, so a second unbind call can be detected.
     */
    private LockUserManagerDeleteActivity target;

    @UiThread
    public LockUserManagerDeleteActivity_ViewBinding(LockUserManagerDeleteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LockUserManagerDeleteActivity_ViewBinding(LockUserManagerDeleteActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.swpLockUserDelete = Utils.findRequiredViewAsType(source, R.id.swp_lock_user_delete, "field 'swpLockUserDelete'", SwipeRefreshLayout.class);
        target.rvLockUserDelete = Utils.findRequiredViewAsType(source, R.id.rv_lock_user_delete, "field 'rvLockUserDelete'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockUserManagerDeleteActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding on to its views after unbinding.
        target.toolbar = null;
        target.swpLockUserDelete = null;
        target.rvLockUserDelete = null;
    }
}
