/*
 * A ViewPager whose swipe paging can be turned off with setScroll, and whose page changes through
 * setCurrentItem always jump without animation.
 */
package com.belvilix.wecsee.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean isScroll =true;
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setScroll(boolean isScroll){
        this.isScroll=isScroll;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When scrolling is off, super is never called and false is returned, so the pager neither
        // handles nor intercepts touches, and its children still receive them.
        return isScroll && super.onTouchEvent(event);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isScroll && super.onInterceptTouchEvent(event);
    }
    @Override
    public void setCurrentItem(int item) {
        // Forces smoothScroll to false for every single-argument call.
        super.setCurrentItem(item,false);
    }
}
