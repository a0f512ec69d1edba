/*
 * Offers a pick list of Wi-Fi SSID names for a callback. The names are read once, in the
 * constructor through WifiConnect.getWifiListSSIDName, so showing the same dialog again does not
 * refresh them. Tapping a row passes that name to resultSSID and dismisses the dialog. The title
 * is set separately through setDialogTitle.
 */
package com.belvilix.wecsee.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvilix.R;
import com.belvilix.wecsee.callback.WiFiCallBack;
import com.belvilix.wecsee.common.DividerItemDecoration;
import com.belvilix.wecsee.utils.WifiConnect;

import java.util.ArrayList;
import java.util.List;

public class WifiDialog extends Dialog {
    private Context mContext;
    private TextView tvTitle;
    private RecyclerView mRecycler;
    private WifiAdapter wifiAdapter;
    private List<String> wifiNames;
    private WiFiCallBack mCallBack;

    public WifiDialog(@NonNull Context context, WiFiCallBack mCallBack) {
        super(context, R.style.LoadingDialog);
        this.mContext = context;
        this.mCallBack = mCallBack;
        setContentView(R.layout.view_list_dialog_layout);
        init(context);
    }

    private void init(Context context) {
        tvTitle = findViewById(R.id.tv_dialog_title);
        mRecycler = findViewById(R.id.recyclerView_list);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mRecycler.addItemDecoration(new DividerItemDecoration(context, 0, 1, context.getResources().getColor(R.color.gray_e7)));
        // This empty list is replaced straight away by the scan result on the next line.
        wifiNames = new ArrayList<>();
        wifiNames = new WifiConnect(mContext).getWifiListSSIDName();
        // The adapter and the click handler both use wifiNames, so row positions match the names
        // returned by WifiConnect.
        wifiAdapter = new WifiAdapter(R.layout.item_list_wifi_layout, wifiNames);
        mRecycler.setAdapter(wifiAdapter);
        wifiAdapter.openLoadAnimation();
        wifiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mCallBack is called without a null check, so a null callback passed to the
                // constructor throws on the first tap.
                mCallBack.resultSSID(wifiNames.get(position));
                dismiss();
            }
        });
    }

    /**
     * Until this is called, the title shows whatever the shared list layout defines.
     */
    public void setDialogTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    class WifiAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public WifiAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_wifi, item);
        }
    }
}
