/*
 * Lists the accounts a device is shared with and lets its admin share or revoke access. initParms
 * reads the device id, doBusiness sets up the list, its empty view, tap-to-delete and
 * pull-to-refresh, and onResume reloads the partners on every return. The QR icon asks the server
 * to enable sharing and then shows a QR dialog; the other icon opens EditEquipmentActivity to
 * share with an account. Each request checks the network first, shows a loading indicator, posts
 * to a path under AccountConfig.getUserSelectAddress(), and shows a toast if the call fails.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvilix.R;
import com.belvilix.wecsee.adapter.ShareUserAdapter;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.common.DividerItemDecoration;
import com.belvilix.wecsee.common.dialog.QrCodeDialog;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.equipment.AdminDelPartners;
import com.ralrilor.netlib.bean.equipment.AdminDelPartnersObtain;
import com.ralrilor.netlib.bean.equipment.AdminQueryPartners;
import com.ralrilor.netlib.bean.equipment.AdminQueryPartnersObtain;
import com.ralrilor.netlib.bean.equipment.Owner;
import com.ralrilor.netlib.bean.equipment.RequestShared;
import com.ralrilor.netlib.bean.equipment.RequestSharedObtain;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

import java.util.ArrayList;
import java.util.List;

public class SelectShareTypeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swp_share)
    SwipeRefreshLayout swpShare;
    @BindView(R.id.share_user_recyclerView)
    RecyclerView shareUserRecycleView;
    /**
     * Created on the first successful share request, then shown again on later ones.
     */
    QrCodeDialog mDialog;
    private ShareUserAdapter shareUserAdapter;
    /**
     * Rows behind the adapter; click positions index into it. It is replaced only when a query
     * returns rows, and removals edit it in place.
     */
    private List<Owner> userList = new ArrayList<>();
    /**
     * Stays null if DEVICE_INFO is absent; then the QR icon does nothing.
     */
    private String deviceId;
    public static final String DEVICE_INFO = "device_info";

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_share_type_layout;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true ,0.2f)
                .init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.select_share_title));
    }

    @Override
    public void initParms(Bundle parms) {
        if (getIntent().getStringExtra(DEVICE_INFO) != null) {
            deviceId = getIntent().getStringExtra(DEVICE_INFO);
        }
    }

    @OnClick({R.id.iv_qr_code, R.id.iv_share_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_qr_code:
                // Requesting a share needs a device id, so without one the tap is ignored.
                if (deviceId != null) {
                    doOnRequestShared();
                }
                break;
            case R.id.iv_share_user: {
                Intent intent = new Intent(SelectShareTypeActivity.this, EditEquipmentActivity.class);
                // Hands the device id and SHAREACCOUNT mode to the edit screen; the list picks up
                // changes through the onResume reload.
                intent.putExtra("edit_info", deviceId);
                intent.putExtra("edit_type", DeviceInfoActivity.SHAREACCOUNT);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Starts idle; doOnAdminQueryPartners turns the spinner on when it loads.
        swpShare.setRefreshing(false);
        shareUserRecycleView.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        shareUserRecycleView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.gray_e7)));
        shareUserAdapter = new ShareUserAdapter(R.layout.item_share_layout, userList);
        shareUserAdapter.openLoadAnimation();
        shareUserRecycleView.setAdapter(shareUserAdapter);
        // Shown by the adapter whenever it has no rows, including after setNewData(null).
        shareUserAdapter.setEmptyView(R.layout.item_list_share_no_data, (ViewGroup) shareUserRecycleView.getParent());
        shareUserRecycleView.setNestedScrollingEnabled(false);
        shareUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Guards taps when no rows are loaded, so get(position) is not reached on an empty
                // list.
                if (userList != null && userList.size() > 0) {
                    showTipDialogCancelAndPositive(getString(R.string.delete_share_tip), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissDialog();
                            // position is the one captured at tap time; the row is removed only
                            // after the server confirms.
                            doOnAdminDelPartners(userList.get(position).getAccount(), position);
                        }
                    });
                }
            }
        });
        swpShare.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doOnAdminQueryPartners();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one and any return from EditEquipmentActivity.
        doOnAdminQueryPartners();
    }

    private void doOnRequestShared() {
        // With no connection, the toast is shown and no request or loading indicator starts.
        if(!NetworkUtil.isNetworkConnected(SelectShareTypeActivity.this)){
            showToast(getString(R.string.http_network_failed));
            return;
        }
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        RequestShared sh = new RequestShared();
        sh.setDevId(deviceId);
        RequestManager.getInstance().requestShared(AccountConfig.getUserSelectAddress() +
                "equipment-user/partner/requestShared", sh, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object arg) {
                closeLoading();
                RequestSharedObtain obtain = (RequestSharedObtain)arg;
                if(arg != null){
                    // Non-null data counts as success; otherwise the server's code is turned into
                    // a message by HttpCode.
                    if(obtain.getData() != null){
                        // The dialog is built once and reused. Its QR content is device id plus
                        // "SHARE", fixed from deviceId at first creation.
                        if(mDialog == null) {
                            mDialog = new QrCodeDialog(SelectShareTypeActivity.this, deviceId + "SHARE");
                            mDialog.setQRTitle(getString(R.string.my_qr_code));
                        }
                        mDialog.show();
                    }else{
                        showTipDialog(HttpCode.getInstance(SelectShareTypeActivity.this).getCodeString(obtain.getCode()));
                    }
                }
            }

            @Override
            public void onResponseError(Throwable e) {
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
            }
        });
    }

    private void doOnAdminQueryPartners() {
        if(!NetworkUtil.isNetworkConnected(SelectShareTypeActivity.this)){
            showToast(getString(R.string.http_network_failed));
            return;
        }
        // Turns the pull spinner on for both pull-to-refresh and resume loads; both callbacks turn
        // it off.
        swpShare.setRefreshing(true);
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        AdminQueryPartners au = new AdminQueryPartners(deviceId, AccountConfig.getUserLoginAddress());
        RequestManager.getInstance().adminQueryPartners(AccountConfig.getUserSelectAddress() +
                "equipment-user/admin/queryPartner", au, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object arg) {
                // swpShare is null once the binding's unbind has cleared it, so the callback
                // checks before using it.
                if(swpShare != null){
                    swpShare.setRefreshing(false);
                }
                closeLoading();
                Log.i(TAG, "onResponseSuccess-->>");
                AdminQueryPartnersObtain obtain = (AdminQueryPartnersObtain)arg;
                if(arg != null){
                    // Non-empty result: userList becomes the server's list and the same object
                    // goes to the adapter, keeping later removals by position in step.
                    if (obtain.getData() != null && obtain.getData().size() > 0) {
                        Log.i(TAG, "onResponseSuccess-->>" + obtain.getData().get(0).getEquipment_sn());
                        userList = obtain.getData();
                        shareUserAdapter.setNewData(userList);
                    } else {
                        // An empty result clears the list only when the code is SUCCESS; any other
                        // code leaves the current rows shown.
                        if (code == HttpCode.SUCCESS) {
                            shareUserAdapter.setNewData(null);
                        }
                    }
                }
            }

            @Override
            public void onResponseError(Throwable e) {
                if(swpShare != null){
                    swpShare.setRefreshing(false);
                }
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
            }
        });
    }

    private void doOnAdminDelPartners(String account, final int position) {
        if(!NetworkUtil.isNetworkConnected(SelectShareTypeActivity.this)){
            showToast(getString(R.string.http_network_failed));
            return;
        }
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        AdminDelPartners dp = new AdminDelPartners();
        dp.setAccount(account);
        dp.setEquipment_sn(deviceId);
        RequestManager.getInstance().adminDelPartners(AccountConfig.getUserSelectAddress() +
                "equipment-user/admin/delPartner", dp, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object arg) {
                closeLoading();
                AdminDelPartnersObtain obtain = (AdminDelPartnersObtain)arg;
                if(arg != null){
                    if(obtain.getData() != null){
                        // Example: deleting position 1 of three rows removes that entry from
                        // userList and rebinds the two that remain.
                        if (userList != null && userList.size() > 0 && position >= 0) {
                            userList.remove(position);
                            shareUserAdapter.setNewData(userList);
                        }
                    }else{
                        showTipDialog(HttpCode.getInstance(SelectShareTypeActivity.this).getCodeString(obtain.getCode()));
                    }
                }
            }

            @Override
            public void onResponseError(Throwable e) {
                closeLoading();
                showToast(getString(R.string.server_has_no_response));
            }
        });
    }

}
