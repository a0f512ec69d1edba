/*
 * Pages through a fixed list of fragments in the given ViewPager and, as that pager's page
 * listener, calls onPause on the fragment it leaves and onResume on the one it shows. Pages are
 * never destroyed, so each fragment stays attached once created.
 */
package com.belvilix.wecsee.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private List<Fragment> fragmentList;
    /**
     * 当前选中Item的索引
     */
    private int mCurrentPageIndex;
    private ViewPager viewPager;
    public MainFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, ViewPager viewPager) {
        super(fm);
        this.fragmentList = fragmentList;
        this.viewPager = viewPager;
        // The tracked index starts at 0, so the pager should begin on its first page for the first
        // pause to reach the fragment that was shown.
        this.viewPager.addOnPageChangeListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList != null ? fragmentList.size() : 0;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.w("onPageSelected","onPageSelected: "+position);
        // Pauses the fragment being left before the index moves on. onResume is called only on an
        // added fragment, because a page not yet created has no attached fragment to resume.
        fragmentList.get(mCurrentPageIndex).onPause();
        if (fragmentList.get(position).isAdded()) {
            fragmentList.get(position).onResume();
        }
        mCurrentPageIndex = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Not calling super keeps the fragment attached and its view alive when the page scrolls out
     * of range, so returning to it needs no re-creation.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不销毁页面
    }
}
