/*
 * Binds Owner entries to rows, showing each owner's account name.
 */
package com.belvilix.wecsee.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvilix.R;
import com.ralrilor.netlib.bean.equipment.Owner;

import java.util.List;

public class ShareUserAdapter extends BaseQuickAdapter<Owner, BaseViewHolder> {

    public ShareUserAdapter(@LayoutRes int layoutResId, @Nullable List<Owner> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Owner item) {
        // A null item, or a null or empty account, skips setText, so tv_user_name keeps the text
        // it already had.
        if (item != null){
            String name = item.getAccount();
            if (name != null && !name.equals("")){
                helper.setText(R.id.tv_user_name,name);
            }
        }
    }
}
