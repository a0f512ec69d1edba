package com.belvilix.wecsee;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.adapter.MainFragmentAdapter;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.common.CustomViewPager;
import com.belvilix.wecsee.common.OnTabChangedListner;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the device list and the message feed in a pager, switched by the bottom tabs.
 */
public class MainActivity extends BaseActivity implements OnTabChangedListner {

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
        viewPager = $(R.id.view_pager);
        viewPager.setScroll(false);
        tabs = new TextView[]{$(R.id.tv_tab_device), $(R.id.tv_tab_msg)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabSelected(index);
                }
            });
        }
        List<Fragment> fragmentList = new ArrayList<>();
        viewPager.setAdapter(new MainFragmentAdapter(getSupportFragmentManager(), fragmentList, viewPager));
        viewPager.setOffscreenPageLimit(tabs.length);
        onTabSelected(0);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onTabSelected(int nIndex) {
        viewPager.setCurrentItem(nIndex);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == nIndex);
        }
    }
}
