/*
 * Binds each DeviceRecord to a message row whose text, time colour and type icon depend on the
 * record's type: 2 is tamper in yellow, 1 is infrared in red, and 4 is low power in red with the
 * status text hidden. Any other value is doorbell in green. The time is formatted by
 * DateUtils.converSdcardTime in every case, and the play icon reflects whether the record is
 * playing.
 */
package com.belvilix.wecsee.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.application.bean.DeviceRecord;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvilix.R;
import com.belvilix.wecsee.utils.DateUtils;

import java.util.List;

public class DeviceRecordSimpleAdapter extends BaseQuickAdapter<DeviceRecord,BaseViewHolder> {

    public DeviceRecordSimpleAdapter(@LayoutRes int layoutResId, @Nullable List<DeviceRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceRecord item) {
        if(item != null) {
            // Reset on every bind because the type-4 branch hides this view and rows are recycled;
            // without it, a row that once showed a low-power record would keep the status hidden.
            helper.setVisible(R.id.tv_info_status,true);
            if(item.getType() == 2){//篡改
                helper.setText(R.id.tv_time,DateUtils.converSdcardTime(item.getDateTime()));
                helper.setText(R.id.tv_info, mContext.getString(R.string.tamper_record));
                helper.setTextColor(R.id.tv_time,mContext.getResources().getColor(R.color.yellow));
                helper.setBackgroundRes(R.id.iv_type,R.drawable.message_yellow);

            }else if(item.getType() == 1){
                helper.setText(R.id.tv_time,DateUtils.converSdcardTime(item.getDateTime()));
                helper.setText(R.id.tv_info, mContext.getString(R.string.infrared_record));
                helper.setTextColor(R.id.tv_time,mContext.getResources().getColor(R.color.red));
                helper.setBackgroundRes(R.id.iv_type,R.drawable.message_red);
            }else if (item.getType() == 4){
                // Only the low-power record hides the status text.
                helper.setText(R.id.tv_time,DateUtils.converSdcardTime(item.getDateTime()));
                helper.setText(R.id.tv_info,mContext.getString(R.string.notification_status_7));
                helper.setVisible(R.id.tv_info_status,false);
                helper.setTextColor(R.id.tv_time,mContext.getResources().getColor(R.color.red));
                helper.setBackgroundRes(R.id.iv_type,R.drawable.low_power);
            }else{
                // Any type other than 1, 2 or 4, including 0 and 3, is shown as a doorbell record.
                helper.setText(R.id.tv_time,DateUtils.converSdcardTime(item.getDateTime()));
                helper.setText(R.id.tv_info, mContext.getString(R.string.doorbell_record));
                helper.setTextColor(R.id.tv_time,mContext.getResources().getColor(R.color.user_green));
                helper.setBackgroundRes(R.id.iv_type,R.drawable.message_green1);
            }
            // The playing record gets the replay icon and the others the normal play icon, so
            // changing a record's playing flag and redrawing moves that icon.
            if(item.getPlaying()){
                helper.setBackgroundRes(R.id.iv_msg,R.drawable.video_replay_play);
            }else{
                helper.setBackgroundRes(R.id.iv_msg,R.drawable.video_play_normal);

            }
        }
    }

}
