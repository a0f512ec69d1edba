/*
 * Home screen: a pager holds DeviceFragment and MsgFragment, and the two bottom tab labels switch
 * between them. The tab click handlers and onTabSelected share one index, so the shown page and
 * the highlighted tab stay matched. doBusiness registers push handling and an update check whose
 * callback offers an upgrade dialog; onDestroy unregisters that check. A finished password change
 * leads back to the login screen through the activity result.
 */
package com.belvilix.wecsee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.AppUpgrade;
import com.PushHelper;
import com.belvilix.R;
import com.belvilix.wecsee.adapter.MainFragmentAdapter;
import com.belvilix.wecsee.activities.other.SelectLanguageActivity;
import com.belvilix.wecsee.activities.userinfo.LoginActivity;
import com.belvilix.wecsee.activities.userinfo.ModifyPasswordActivity;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.common.CustomViewPager;
import com.belvilix.wecsee.common.OnTabChangedListner;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.fragments.DeviceFragment;
import com.belvilix.wecsee.fragments.MsgFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the device list and the message feed in a pager, switched by the bottom tabs.
 */
public class MainActivity extends BaseActivity implements OnTabChangedListner {

    /**
     * ModifyPasswordActivity's result after a password change: the user logs in again.
     */
    private static final int MODIFY_PASSWORD_CODE = 901;

    private CustomViewPager viewPager;
    private TextView[] tabs;

    @Override
    public void initParms(Bundle params) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main_layout;
    }

    @Override
    public void initView(View contentView) {
        // Pages change only through onTabSelected, which the tab labels call.
        viewPager = $(R.id.view_pager);
        viewPager.setScroll(false);
        tabs = new TextView[]{$(R.id.tv_tab_device), $(R.id.tv_tab_msg)};
        for (int i = 0; i < tabs.length; i++) {
            // The index is copied into a final local because an anonymous listener can only
            // capture effectively final values.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabSelected(index);
                }
            });
        }
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new DeviceFragment());
        fragmentList.add(new MsgFragment());
        viewPager.setAdapter(new MainFragmentAdapter(getSupportFragmentManager(), fragmentList, viewPager));
        // A limit of tabs.length, here 2, keeps both fragments alive, so switching tabs does not
        // rebuild the device list or the message feed.
        viewPager.setOffscreenPageLimit(tabs.length);
        // This selects the device page at start and marks its tab, since no tab starts out
        // selected.
        onTabSelected(0);
        $(R.id.tv_modify_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ModifyPasswordActivity.class, null, MODIFY_PASSWORD_CODE);
            }
        });
        $(R.id.tv_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SelectLanguageActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The test is on the result code, so ModifyPasswordActivity must return 901 itself. The
        // stored password is then cleared and logout is flagged before login opens, and finish()
        // takes the home screen off the back stack.
        if (resultCode == MODIFY_PASSWORD_CODE) {
            AccountConfig.setLogout(true);
            AccountConfig.setUserLoginPassword("");
            startActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        PushHelper.register(this);
        // The callback acts only when an update exists: its confirm button closes the dialog and
        // starts the upgrade for this package.
        AppUpgrade.register(this, new AppUpgrade.UpdateAvailable() {
            @Override
            public void onUpdateAvailable(String result) {
                showTipDialogCancelAndPositive(getString(R.string.app_update_has_new_version), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        AppUpgrade.startUpgrade(MainActivity.this, getPackageName(), null);
                    }
                });
            }

            @Override
            public void onNoUpdateAvailable() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUpgrade.unregister();
    }

    @Override
    public void onTabSelected(int nIndex) {
        viewPager.setCurrentItem(nIndex);
        // Every tab is set, not only the new one, so the previously selected tab loses its
        // highlight.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == nIndex);
        }
    }
}
