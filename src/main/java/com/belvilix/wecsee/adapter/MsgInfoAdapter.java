/*
 * Binds AWSRecord event records to list rows, each showing a time, a type-specific description,
 * colour and icon, a device name delivered asynchronously and an image from the record's first
 * URL. convert branches on getType(). Lock records (type 3) get their text from getLockType, which
 * picks a string resource by lock-type code from a "zh" set or an _en set depending on the app
 * language. Lock rows whose name is not "00000" also route iv_edit clicks to the item-child click
 * listener, in addition to the view_left_layout click and long click that every row registers.
 */
package com.belvilix.wecsee.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvilix.R;
import com.belvilix.wecsee.amazon.bean.AWSRecord;
import com.belvilix.wecsee.utils.AppUtils;
import com.belvilix.wecsee.utils.DateUtils;
import com.belvilix.wecsee.utils.DeviceHelperUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class MsgInfoAdapter extends BaseQuickAdapter<AWSRecord, BaseViewHolder> {

    /**
     * The layout must hold every id used in convert, including iv_edit for the lock rows.
     */
    public MsgInfoAdapter(@LayoutRes int layoutResId, @Nullable List<AWSRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, AWSRecord record) {
        // A null context or record skips all content binding; only the listener registration after
        // this block still runs.
        if (mContext != null && record != null) {
            // iv_edit is hidden for every bound record but a named lock user's, which it renames.
            helper.setVisible(R.id.iv_edit, false);
            // Lock records: blue time and the message_blue icon, with text from getLockType
            // prefixed by alias or lock name.
            if (record.getType() == 3) {
                helper.setText(R.id.tv_time, DateUtils.converTime(record.getTime()));
                // An exact "00000" lock name gives the bare lock-type text and keeps iv_edit
                // hidden. For example, lock type 0 with a "zh" language shows only the
                // notification_status_2 string.
                if (record.getLockName().equals("00000")) {
                    helper.setText(R.id.tv_info, getLockType(record.getLockType()));
                } else {
                    // A non-null alias replaces the lock name before the colon. Example: alias
                    // "Front" with lock type 2 on a non-"zh" language gives "Front:" plus the
                    // notification_event_62_2_en text.
                    if (record.getAlias()==null) {
                        helper.setText(R.id.tv_info,record.getLockName()+":"+getLockType(record.getLockType()));
                    } else {
                        helper.setText(R.id.tv_info,record.getAlias()+":"+getLockType(record.getLockType()));
                    }
                    // setVisible returns the holder, so the click registration chains onto it. A
                    // tap on iv_edit then reaches the item-child click listener with this row's
                    // position.
                    helper.setVisible(R.id.iv_edit, true).addOnClickListener(R.id.iv_edit);
                }
                // Every non-doorbell branch hides tv_info_status so that a reused holder does not
                // keep a doorbell row's status label.
                helper.setVisible(R.id.tv_info_status, false);
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.blue));
                helper.setBackgroundRes(R.id.iv_type, R.drawable.message_blue);
            } else if (record.getType() == 2) {
                // Type 2 shows the tamper text with a yellow time and the message_yellow icon.
                helper.setText(R.id.tv_time, DateUtils.converTime(record.getTime()));
                helper.setText(R.id.tv_info, mContext.getString(R.string.tamper_record));
                helper.setVisible(R.id.tv_info_status, false);
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.yellow));
                helper.setBackgroundRes(R.id.iv_type, R.drawable.message_yellow);
            } else if (record.getType() == 1) {
                // Type 1 shows the infrared text with a red time and the message_red icon.
                helper.setText(R.id.tv_time, DateUtils.converTime(record.getTime()));
                helper.setText(R.id.tv_info, mContext.getString(R.string.infrared_record));
                helper.setVisible(R.id.tv_info_status, false);
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.red));
                helper.setBackgroundRes(R.id.iv_type, R.drawable.message_red);
            } else if (record.getType() == 4) {
                // Type 4 shows the notification_status_7 text, the same resource as lock type 33
                // on a "zh" language, with the low_power icon.
                helper.setText(R.id.tv_time, DateUtils.converTime(record.getTime()));
                helper.setText(R.id.tv_info, mContext.getString(R.string.notification_status_7));
                helper.setVisible(R.id.tv_info_status, false);
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.red));
                helper.setBackgroundRes(R.id.iv_type, R.drawable.low_power);
            } else {
                // Every unmatched type, 0 included, is treated as a doorbell record and is the
                // only case that shows tv_info_status.
                helper.setText(R.id.tv_time, DateUtils.converTime(record.getTime()));
                helper.setText(R.id.tv_info, mContext.getString(R.string.doorbell_record));
                helper.setVisible(R.id.tv_info_status, true);
                // Status 1 gives the green incoming label, and any other value gives the red
                // rejected label.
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
            // The name reaches tv_local through the subscriber callback when the source emits for
            // this device id, not as a return value.
            DeviceHelperUtils.getDeviceName(record.getDeviceId()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    helper.setText(R.id.tv_local, s);
                }
            });

            // The image at getUrl01() is centre-cropped into iv_msg, with the gray_e7 colour as a
            // placeholder while it loads.
            Glide.with(mContext)
                    .load(record.getUrl01())
                    .centerCrop()
                    .placeholder(R.color.gray_e7)
                    .into((ImageView) helper.getView(R.id.iv_msg));
        }
        // Registered for every row, whether or not a record was bound, so view_left_layout taps
        // and long presses reach the adapter's item-child listeners.
        helper.addOnClickListener(R.id.view_left_layout);
        helper.addOnLongClickListener(R.id.view_left_layout);
    }

    /**
     * Translates a lock type code into text. Codes 0 to 8 and 33 to 36 have dedicated strings;
     * anything else, for example 10, gives unknown. It depends on mContext, already checked in
     * convert.
     */
    private String getLockType(int lockType) {
        String typeStr;
        String langue = AppUtils.getAppLocaleLanguage();
        // A language string containing "zh" anywhere selects the plain resources, and every other
        // language gets the _en ones.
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
                    // unknown is shared by both branches, so an unmatched code reads the same in
                    // either language.
                    typeStr = mContext.getResources().getString(R.string.unknown);
                    break;
            }
        } else {
            // The case list must stay in step with the switch above, or a code would fall to
            // unknown in one language only.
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
