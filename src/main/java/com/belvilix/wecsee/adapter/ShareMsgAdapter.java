/*
 * Binds share-invitation entries to rows that show the user name and a status message formatted
 * around the entry's date_time, and forwards taps on tv_right.
 */
package com.belvilix.wecsee.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvilix.R;
import com.belvilix.wecsee.bean.ShareUserBean;

import java.util.List;

public class ShareMsgAdapter extends BaseQuickAdapter<ShareUserBean, BaseViewHolder> {

    private  String date=null;
    public ShareMsgAdapter(@LayoutRes int layoutResId, @Nullable List<ShareUserBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareUserBean item) {
        helper.setText(R.id.tv_user_name,item.user_name);
        // Status 0, 1 and 2 select the waiting, refused and accepted message resources, each given
        // date_time as its format argument.
        switch (item.status){
            case 0:
                date = String.format(mContext.getString(R.string.wait_accept_msg,item.date_time));
                break;
            case 1:
                date = String.format(mContext.getString(R.string.refused_msg,item.date_time));
                break;
            case 2:
                date = String.format(mContext.getString(R.string.already_accept_msg,item.date_time));
                break;
        }
        helper.setText(R.id.tv_date_time,date);
        // Taps on tv_right reach the adapter's item-child click listener with the row position.
        helper.addOnClickListener(R.id.tv_right);
    }
}
