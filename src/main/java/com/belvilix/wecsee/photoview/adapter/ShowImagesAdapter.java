/*
 * Feeds a ViewPager with views made beforehand: instantiateItem adds the view for a position to
 * the container and returns it as the page key, isViewFromObject compares by identity, and
 * destroyItem removes it again.
 */
package com.belvilix.wecsee.photoview.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views, one per image, titled by the matching entry of titles.
 */
public class ShowImagesAdapter extends PagerAdapter {

    private List<View> views;
    private List<String> titles;

    public ShowImagesAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as views, or a page title lookup throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
