/*
 * Binds each LockUser's name to a row and registers the delete icon, so a tap on it reaches the
 * adapter's child-click listener with the row position.
 */
package com.belvilix.wecsee.adapter;

import android.support.annotation.Nullable;

import com.application.bean.LockUser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvilix.R;

import java.util.List;

public class LockUserAdapter extends BaseQuickAdapter<LockUser,BaseViewHolder> {

    public LockUserAdapter(int layoutResId, @Nullable List<LockUser> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LockUser item) {
        if(item != null) {
            helper.setText(R.id.tv_user_name,item.getName());
            helper.addOnClickListener(R.id.iv_delete);
        }
    }

}
