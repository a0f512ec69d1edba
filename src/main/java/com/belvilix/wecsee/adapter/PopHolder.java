package com.belvilix.wecsee.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvilix.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Row of a drop-down list (PopAdapter, layout view_top_popup_item): one text.
 */
public class PopHolder extends BaseViewHolder {
    public TextView tvContent;

    public PopHolder(View view) {
        super(view);
        tvContent = view.findViewById(R.id.tv_pop_content);
    }
}
