package com.belvilix.wecsee.amazon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.belvilix.wecsee.base.BaseActivity;

import org.robolectric.Robolectric;

/**
 * A plain host screen (the app's BaseActivity, whose dialogs the fragment uses) for one of the
 * pages that the home screen shows, named by class in the extra "fragment".
 */
public class FragmentHostActivity extends BaseActivity {
    private static final int CONTAINER = 0x7f7f0001;
    private Fragment fragment;

    /** Starts a host with a new fragment of that class and brings it on screen. */
    public static FragmentHostActivity host(Class<? extends Fragment> type) {
        Intent intent = new Intent().putExtra("fragment", type.getName());
        return Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T fragment() {
        return (T) fragment;
    }

    @Override
    public void initParms(Bundle params) {
        fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"));
    }

    @Override
    public View bindView() {
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER);
        return container;
    }

    @Override
    public int bindLayout() {
        return 0;
    }

    @Override
    public void initView(View contentView) {
        getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
    }

    @Override
    public void doBusiness(Context mContext) {
    }
}
