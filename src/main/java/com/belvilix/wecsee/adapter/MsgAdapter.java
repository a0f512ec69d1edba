/*
 * Binds AWSRecord event records to list rows. Each row gets a formatted time, an event
 * description, and a colour and icon chosen by record type, plus a device name that arrives
 * asynchronously and a centre-cropped image from the record's first URL. convert picks one of five
 * branches on getType(). The lock branch (type 3) builds its text through getLockType, which maps
 * a numeric lock type to a string resource from one of two sets chosen by the app language. Every
 * row registers click and long-click forwarding on view_left_layout.
 */
package com.belvilix.wecsee.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvilix.R;
import com.belvilix.wecsee.amazon.bean.AWSRecord;
import com.belvilix.wecsee.utils.AppUtils;
import com.belvilix.wecsee.utils.DateUtils;
import com.belvilix.wecsee.utils.DeviceHelperUtils;

import io.reactivex.functions.Consumer;
import io.vov.vitamio.utils.Log;

import java.util.List;

public class MsgAdapter extends BaseQuickAdapter<AWSRecord, BaseViewHolder> {
    private RelativeLayout view_left_layout;
    private ImageView iv_msg;

    /**
     * The layout passed here must contain every id convert touches: iv_edit, tv_time, tv_info,
     * tv_info_status, iv_type, tv_local, iv_msg and view_left_layout.
     */
    public MsgAdapter(@LayoutRes int layoutResId, @Nullable List<AWSRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, AWSRecord record) {
        // This runs before the null check, so a null record is logged as "recordnull" through
        // ordinary string concatenation.
        Log.i("record" + record);
        // Without a context or a record nothing is bound, apart from the click listeners
        // registered at the end.
        if (mContext != null && record != null) {
            // This adapter never shows iv_edit, so it is hidden on every bind whatever the record
            // type.
            helper.setVisible(R.id.iv_edit, false);
            // Type 3 is the lock branch: blue time, the message_blue icon and a description built
            // by getLockType.
            if (record.getType() == 3) {
                helper.setText(R.id.tv_time, DateUtils.converTime(record.getTime()));
                // Only a lock name of exactly "00000" shows the lock-type text alone; any other
                // name becomes a prefix. Example: alias null, lock name "L2" and lock type 1 on a
                // non-"zh" language give "L2:" followed by the notification_status_1_en text.
                if (record.getLockName().equals("00000")) {
                    helper.setText(R.id.tv_info, getLockType(record.getLockType()));
                } else {
                    // A non-null alias takes priority over the lock name as the prefix.
                    if (record.getAlias()==null) {
                        helper.setText(R.id.tv_info,record.getLockName()+":"+getLockType(record.getLockType()));
                    } else {
                        helper.setText(R.id.tv_info,record.getAlias()+":"+getLockType(record.getLockType()));
                    }
                }
                // Only the doorbell branch uses tv_info_status, so every other branch hides it
                // again. Without this, a holder reused from a doorbell row would keep its incoming
                // or rejected label.
                helper.setVisible(R.id.tv_info_status, false);
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.blue));
                helper.setBackgroundRes(R.id.iv_type, R.drawable.message_blue);
            } else if (record.getType() == 2) {
                // Type 2 is shown as a tamper record, with a yellow time and the message_yellow
                // icon.
                helper.setText(R.id.tv_time, DateUtils.converTime(record.getTime()));
                helper.setText(R.id.tv_info, mContext.getString(R.string.tamper_record));
                helper.setVisible(R.id.tv_info_status, false);
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.yellow));
                helper.setBackgroundRes(R.id.iv_type, R.drawable.message_yellow);
            } else if (record.getType() == 1) {
                // Type 1 is shown as an infrared record, with a red time and the message_red icon.
                helper.setText(R.id.tv_time, DateUtils.converTime(record.getTime()));
                helper.setText(R.id.tv_info, mContext.getString(R.string.infrared_record));
                helper.setVisible(R.id.tv_info_status, false);
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.red));
                helper.setBackgroundRes(R.id.iv_type, R.drawable.message_red);
            } else if (record.getType() == 4) {
                // Type 4 reuses the notification_status_7 string, the same resource getLockType
                // returns for lock type 33 on a "zh" language, and shows it with the low_power
                // icon.
                helper.setText(R.id.tv_time, DateUtils.converTime(record.getTime()));
                helper.setText(R.id.tv_info, mContext.getString(R.string.notification_status_7));
                helper.setVisible(R.id.tv_info_status, false);
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.red));
                helper.setBackgroundRes(R.id.iv_type, R.drawable.low_power);
            } else {
                // Any type not matched above, including 0 and negative values, falls here as a
                // doorbell record. This is the only branch that makes tv_info_status visible.
                helper.setText(R.id.tv_time, DateUtils.converTime(record.getTime()));
                helper.setText(R.id.tv_info, mContext.getString(R.string.doorbell_record));
                helper.setVisible(R.id.tv_info_status, true);
                // Only status 1 reads as incoming in green; every other status value reads as
                // rejected in red.
                if (record.getStatus() == 1) {
                    helper.setText(R.id.tv_info_status, mContext.getResources().getString(R.string.incoming));
                    helper.setTextColor(R.id.tv_info_status, mContext.getResources().getColor(R.color.user_green));
                } else {
                    helper.setText(R.id.tv_info_status, mContext.getResources().getString(R.string.rejected));
                    helper.setTextColor(R.id.tv_info_status, mContext.getResources().getColor(R.color.red));
                }
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.user_green));
                helper.setBackgroundRes(R.id.iv_type, R.drawable.message_green1);
            }

            // The device name is delivered to the callback, not returned. tv_local is written
            // whenever the source emits for this record's device id.
            DeviceHelperUtils.getDeviceName(record.getDeviceId()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    helper.setText(R.id.tv_local, s);
                }
            });

            // Glide loads getUrl01() into iv_msg, cropping to fill the view and showing the
            // gray_e7 colour until the image is ready. Loading into a reused ImageView replaces
            // the earlier request for that view.
            Glide.with(mContext)
                    .load(record.getUrl01())
                    .centerCrop()
                    .placeholder(R.color.gray_e7)
                    .into((ImageView) helper.getView(R.id.iv_msg));
        }
        // These lines sit outside the null check, so every row, even one with a null record,
        // forwards view_left_layout clicks and long clicks to the adapter's item-child listeners.
        helper.addOnClickListener(R.id.view_left_layout);
        helper.addOnLongClickListener(R.id.view_left_layout);
    }

    /**
     * This only delegates to BaseQuickAdapter; the listener given here receives the
     * view_left_layout clicks registered in convert.
     */
    @Override
    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        super.setOnItemChildClickListener(listener);
    }

    /**
     * Maps a lock type code to display text. Codes 0 to 8 and 33 to 36 have their own strings,
     * while any other code, such as 9 or -1, gives the unknown string. It relies on mContext,
     * which convert has already checked for null.
     */
    private String getLockType(int lockType) {
        String typeStr;
        // The language is read on every call, so a change to the app language takes effect on the
        // next bind.
        String langue = AppUtils.getAppLocaleLanguage();
        // The check uses contains, not equals, so any language string with "zh" anywhere in it
        // selects the plain resources.
        if (langue.contains("zh")) {
            switch (lockType) {
                case 0:
                    typeStr = mContext.getResources().getString(R.string.notification_status_2);
                    break;
                case 1:
                    typeStr = mContext.getResources().getString(R.string.notification_status_1);
                    break;
                case 2:
                    typeStr = mContext.getResources().getString(R.string.notification_event_62_2);
                    break;
                case 3:
                    typeStr = mContext.getResources().getString(R.string.notification_status_4);
                    break;
                case 4:
                    typeStr = mContext.getResources().getString(R.string.notification_status_3);
                    break;
                case 5:
                    typeStr = mContext.getResources().getString(R.string.notification_status_22);
                    break;
                case 6:
                    typeStr = mContext.getResources().getString(R.string.notification_status_23);
                    break;
                case 7:
                    typeStr = mContext.getResources().getString(R.string.notification_status_5);
                    break;
                case 8:
                    typeStr = mContext.getResources().getString(R.string.notification_status_6);
                    break;
                case 33:
                    typeStr = mContext.getResources().getString(R.string.notification_status_7);
                    break;
                case 34:
                    typeStr = mContext.getResources().getString(R.string.notification_status_12);
                    break;
                case 35:
                    typeStr = mContext.getResources().getString(R.string.notification_status_14);
                    break;
                case 36:
                    typeStr = mContext.getResources().getString(R.string.notification_status_15);
                    break;
                default:
                    // An unmatched code yields unknown in both language branches, since that
                    // resource has no _en twin.
                    typeStr = mContext.getResources().getString(R.string.unknown);
                    break;
            }
        } else {
            // These cases mirror the first switch one to one. A new code must be added to both
            // switches to show its own text in both languages.
            switch (lockType) {
                case 0:
                    typeStr = mContext.getResources().getString(R.string.notification_status_2_en);
                    break;
                case 1:
                    typeStr = mContext.getResources().getString(R.string.notification_status_1_en);
                    break;
                case 2:
                    typeStr = mContext.getResources().getString(R.string.notification_event_62_2_en);
                    break;
                case 3:
                    typeStr = mContext.getResources().getString(R.string.notification_status_4_en);
                    break;
                case 4:
                    typeStr = mContext.getResources().getString(R.string.notification_status_3_en);
                    break;
                case 5:
                    typeStr = mContext.getResources().getString(R.string.notification_status_22_en);
                    break;
                case 6:
                    typeStr = mContext.getResources().getString(R.string.notification_status_23_en);
                    break;
                case 7:
                    typeStr = mContext.getResources().getString(R.string.notification_status_5_en);
                    break;
                case 8:
                    typeStr = mContext.getResources().getString(R.string.notification_status_6_en);
                    break;
                case 33:
                    typeStr = mContext.getResources().getString(R.string.notification_status_7_en);
                    break;
                case 34:
                    typeStr = mContext.getResources().getString(R.string.notification_status_12_en);
                    break;
                case 35:
                    typeStr = mContext.getResources().getString(R.string.notification_status_14_en);
                    break;
                case 36:
                    typeStr = mContext.getResources().getString(R.string.notification_status_15_en);
                    break;
                default:
                    typeStr = mContext.getResources().getString(R.string.unknown);
                    break;
            }
        }
        return typeStr;
    }
}
