/*
 * Shows a list of device ids as their resolved device names, aligning the text by a mode fixed at
 * construction. The row whose raw item equals the selected item is highlighted in grey. The
 * alignment and selection apply to every row alike.
 */
package com.belvilix.wecsee.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.Gravity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvilix.R;
import com.belvilix.wecsee.utils.DeviceHelperUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PopAdapter extends BaseQuickAdapter<String, PopHolder> {

    /**
     * 1 aligns tvContent left, 2 centres it and 3 aligns it right. Any other value leaves the
     * gravity as the layout defines it.
     */
    private int type;
    /**
     * This is compared with the raw item string, not the resolved name. It stays null with the
     * three-argument constructor, so no row is highlighted.
     */
    private String selectItem;

    public PopAdapter(@LayoutRes int layoutResId, @Nullable List<String> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    public PopAdapter(@LayoutRes int layoutResId, @Nullable List<String> data, int type, String selectItem) {
        super(layoutResId, data);
        this.type = type;
        this.selectItem = selectItem;
    }

    @Override
    protected void convert(final PopHolder helper, String item) {
        if (type == 1)
            helper.tvContent.setGravity(Gravity.LEFT);
        if (type == 2)
            helper.tvContent.setGravity(Gravity.CENTER);
        if (type == 3)
            helper.tvContent.setGravity(Gravity.RIGHT);
        // The item is passed as a device id, and tvContent shows whatever name the source emits
        // for it.
        DeviceHelperUtils.getDeviceName(item).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                helper.tvContent.setText(s);
            }
        });
        if(selectItem != null && selectItem.equals(item)){
            helper.setBackgroundColor(R.id.rl_view_top_item,mContext.getResources().getColor(R.color.gray_cc));
        }else {
            helper.setBackgroundColor(R.id.rl_view_top_item,mContext.getResources().getColor(R.color.white));
        }
    }
}
