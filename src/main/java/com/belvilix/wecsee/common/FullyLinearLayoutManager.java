package com.belvilix.wecsee.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear layout manager for a list inside a scroll view: the list takes the height of all its
 * rows (LinearLayoutManager measures a wrap_content list through every row) and the outer view does
 * the scrolling.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
