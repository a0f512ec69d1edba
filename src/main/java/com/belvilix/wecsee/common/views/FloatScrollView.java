package com.belvilix.wecsee.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view around ShareEquipmentActivity's two lists (layout use only).
 */
public class FloatScrollView extends ScrollView {

    public FloatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
