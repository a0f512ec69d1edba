/*
 * A popup with three text entries whose labels come from string resources, each wired to a
 * caller-supplied click listener. The constructor does all the setup: content view, width, height
 * and a transparent background.
 */
package com.belvilix.wecsee.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilix.R;

public class TopPopWindow extends PopupWindow {
    public TopPopWindow(Activity context, View.OnClickListener onClickScan, View.OnClickListener onClickSmartAdd, View.OnClickListener onClickAdd, int w, int h) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_popup_add, null);

        TextView tvScan = view.findViewById(R.id.tv_pop_scan);
        TextView tvSmartAdd = view.findViewById(R.id.tv_pop_smart_add);
        TextView tvAdd = view.findViewById(R.id.tv_pop_add);
        // Two spaces on each side pad every label, for example "  " + label + "  ".
        tvScan.setText("  "+context.getString(R.string.scan)+"  ");
        tvSmartAdd.setText("  "+context.getString(R.string.smart_add)+"  ");
        tvAdd.setText("  "+context.getString(R.string.ap_add)+"  ");

        // If any of the three listeners is null, the constructor returns early. The popup is then
        // left with no content view, size or background, and no listener is attached.
        if (onClickScan == null || onClickSmartAdd == null || onClickAdd == null) {
            return;
        }

        tvScan.setOnClickListener(onClickScan);
        tvSmartAdd.setOnClickListener(onClickSmartAdd);
        tvAdd.setOnClickListener(onClickAdd);


        setContentView(view);
        this.setWidth(w);
        this.setHeight(h);
        //设置非null才能点击外部消失
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
