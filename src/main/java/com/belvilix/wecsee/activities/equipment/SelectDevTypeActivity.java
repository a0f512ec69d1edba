/*
 * Lets the user pick one of two device types and, once fine location permission is granted and
 * location services are on, opens a Wi-Fi setup screen for that type and closes itself. initView
 * builds the list, reads the "type" extra and routes item clicks to doOnConfigWifi with the tapped
 * position. doOnConfigWifi asks for the permission through RxPermissions, checks location
 * services, then picks the next screen from the "type" extra. The subscription is handed to
 * addSubscription, and onDestroy calls unDisposable after dismissing any open dialog.
 */
package com.belvilix.wecsee.activities.equipment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvilix.R;
import com.belvilix.wecsee.adapter.DeviceTypeAdapter;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.bean.DeviceTypeBean;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.LocationUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SelectDevTypeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView_dev_type)
    RecyclerView recyclerView;
    /**
     * Built once in initView over the fixed two-item list; click positions index into that list.
     */
    private DeviceTypeAdapter dtAdapter;

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_device_layout;
    }

    @Override
    public void initView(View view) {
        // Must run before toolbar or recyclerView is touched: the binding class fills both fields
        // from the inflated layout.
        ButterKnife.bind(this);
        // White status bar with dark icons; the 0.2 value is the darkening alpha ImmersionBar
        // applies where dark status bar text is not supported.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .titleBar(toolbar)
                .statusBarDarkFont(true ,0.2f)
                .init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.select_device));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Order matters: the click handler forwards the position, not the bean id. Tapping the
        // second row (id 4) forwards devType 1.
        ArrayList<DeviceTypeBean> datas = new ArrayList<>();
        DeviceTypeBean type = new DeviceTypeBean();
        type.setId(1);
        type.setName(getString(R.string.select_device_1));
        datas.add(type);
        DeviceTypeBean type2 = new DeviceTypeBean();
        type2.setId(4);
        type2.setName(getString(R.string.select_device_4));
        datas.add(type2);

        dtAdapter = new DeviceTypeAdapter(R.layout.item_device_type_layout, datas);
        dtAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(dtAdapter);
        // Defaults to 0 when the extra is absent, which selects WiFiInputActivity below; read once
        // here and captured by the listener.
        int configType = getIntent().getIntExtra("type", 0);
        dtAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                doOnConfigWifi(position, configType);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    private void doOnConfigWifi(int dev_type, int type) {
        // Set before the permission prompt, so it stays set even if the user then denies.
        AccountConfig.setClearMessageHistory(true);
        addSubscription(new RxPermissions(SelectDevTypeActivity.this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        // isSuccess is true only when the user granted ACCESS_FINE_LOCATION.
                        if(isSuccess){
                            boolean isLocationEnable = LocationUtils.isLocationEnable(SelectDevTypeActivity.this);
                            // Granted but location services off: only a dialog is shown, this
                            // screen stays open, and the user must tap a type again after enabling
                            // location.
                            if(!isLocationEnable){
                                showTipDialogCancelAndPositive(getString(R.string.permission_gps_tip), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismissDialog();
                                        //引导用户去打开定位
                                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                });
                            }else {
                                // type 0 leads to WiFiInputActivity; any other value leads to
                                // WiFiSettingActivity. Both receive the list position as
                                // "devType".
                                if(type == 0) {
                                    Intent intent = new Intent(SelectDevTypeActivity.this, WiFiInputActivity.class);
                                    intent.putExtra("devType", dev_type);
                                    startActivity(intent);
                                }else{
                                    AccountConfig.setClearMessageHistory(true);
                                    Intent intent = new Intent(SelectDevTypeActivity.this, WiFiSettingActivity.class);
                                    intent.putExtra("devType", dev_type);
                                    startActivity(intent);
                                }
                                // Runs only on the path that started a Wi-Fi screen, so Back from
                                // there skips this list.
                                finish();
                            }
                        }else{
                            // On denial both buttons just close the dialog; the permission is
                            // asked again only on the next tap.
                            showTipDialogCancelAndPositivePText(getString(R.string.permission_need_local), getString(R.string.next_step), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismissDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismissDialog();
                                }
                            });
                        }
                    }
                }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so no tip dialog outlives the activity and the permission
        // subscription is released through unDisposable.
        dismissDialog();
        unDisposable();
    }

}
