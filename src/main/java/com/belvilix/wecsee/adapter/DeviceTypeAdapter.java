/*
 * Shows each selectable device type with a picture and a name chosen by the bean's id, mapping 0
 * to 4 onto dev_type_0 to dev_type_4 and select_device_0 to select_device_4.
 */
package com.belvilix.wecsee.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvilix.R;
import com.belvilix.wecsee.bean.DeviceTypeBean;
import com.belvilix.wecsee.utils.FileSdcardHelper;

import java.util.List;

public class DeviceTypeAdapter extends BaseQuickAdapter<DeviceTypeBean, BaseViewHolder> {

    public DeviceTypeAdapter(int layoutResId, List<DeviceTypeBean> list) {
        super(layoutResId, list);
    }

    private final String indexImageFileName = "ZCN79DDDHIHYYIA.jpg";

    private FileSdcardHelper sdFileHelper = new FileSdcardHelper();

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final DeviceTypeBean equipment) {

        final ImageView iv_type = baseViewHolder.getView(R.id.iv_photo);
        TextView tv_type_name = baseViewHolder.getView(R.id.tv_device);
        // Ids outside 0 to 4 match no case and leave both views as they were, which in a recycled
        // row means the previous type's picture and name.
        switch (equipment.getId()){
            case 0:
                iv_type.setImageResource(R.drawable.dev_type_0);
                tv_type_name.setText(R.string.select_device_0);
                break;
            case 1:
                iv_type.setImageResource(R.drawable.dev_type_1);
                tv_type_name.setText(R.string.select_device_1);
                break;
            case 2:
                iv_type.setImageResource(R.drawable.dev_type_2);
                tv_type_name.setText(R.string.select_device_2);
                break;
            case 3:
                iv_type.setImageResource(R.drawable.dev_type_3);
                tv_type_name.setText(R.string.select_device_3);
                break;
            case 4:
                iv_type.setImageResource(R.drawable.dev_type_4);
                tv_type_name.setText(R.string.select_device_4);
                break;
        }

    }

}
