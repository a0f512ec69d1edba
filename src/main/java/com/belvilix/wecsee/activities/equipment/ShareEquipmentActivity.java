/*
 * Shows two vertical lists inside a scroll view for one device serial taken from the launching
 * intent: partners returned by the server, and share messages that can be removed after a confirm
 * dialog. initParms stores the serial, and doBusiness later sends it, so it must be read first.
 * initView binds the views and gives each adapter its backing list. doBusiness then fetches the
 * partners and swaps them into the user adapter. Tapping a message row's right-hand control stores
 * its position in msgPosition, and the dialog's OK listener removes that row.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvilix.R;
import com.belvilix.wecsee.adapter.ShareMsgAdapter;
import com.belvilix.wecsee.adapter.ShareUserAdapter;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.bean.ShareUserBean;
import com.belvilix.wecsee.common.DividerItemDecoration;
import com.belvilix.wecsee.common.FullyLinearLayoutManager;
import com.belvilix.wecsee.common.dialog.CommonDialog;
import com.belvilix.wecsee.common.views.FloatScrollView;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.equipment.AdminQueryPartners;
import com.ralrilor.netlib.bean.equipment.AdminQueryPartnersObtain;
import com.ralrilor.netlib.bean.equipment.Owner;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

import java.util.ArrayList;
import java.util.List;

public class ShareEquipmentActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller passes the device serial that initParms reads into
     * equipment_sn.
     */
    public static final String EQUIPMENT_SN = "EQUIPMENT_SN";

    private String equipment_sn;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.scroll_view)
    FloatScrollView mScrollView;
    @BindView(R.id.share_recyclerview)
    RecyclerView userRyView;
    @BindView(R.id.msg_recyclerview)
    RecyclerView msgRyView;

    private ShareUserAdapter userAdapter;
    private ShareMsgAdapter msgAdapter;

    private CommonDialog mDialog;

    /**
     * Backing list of the partner adapter. doBusiness replaces this reference with the server's
     * list and hands the same list to the adapter, so the two stay in step.
     */
    private List<Owner> userList = new ArrayList<>();
    /**
     * Backing list of the message adapter. The child-click listener reads rows from it by adapter
     * position, so it must hold the rows the adapter shows.
     */
    private List<ShareUserBean> msgList = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_share_equipment;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        equipment_sn = getIntent().getStringExtra(EQUIPMENT_SN);
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .titleBar(toolbar)
                .statusBarDarkFont(true, 0.2f)
                .init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.share_device_title));

        userRyView.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        userRyView.addItemDecoration(new DividerItemDecoration(this, 0,
                1, getResources().getColor(R.color.gray_e7)));
        userAdapter = new ShareUserAdapter(R.layout.item_share_layout, userList);
        userAdapter.openLoadAnimation();
        userRyView.setAdapter(userAdapter);
        // The empty-state layout is inflated against the RecyclerView's parent, which must be a
        // ViewGroup. It shows while the list has no rows, including before the request answers.
        userAdapter.setEmptyView(R.layout.item_list_share_no_data, (ViewGroup) userRyView.getParent());
        // With nested scrolling off, the enclosing FloatScrollView scrolls both lists as one page.
        userRyView.setNestedScrollingEnabled(false);

        msgRyView.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        msgRyView.addItemDecoration(new DividerItemDecoration(this, 0,
                1, getResources().getColor(R.color.gray_e7)));
        msgAdapter = new ShareMsgAdapter(R.layout.item_share_msg_layout, msgList);
        msgAdapter.openLoadAnimation();
        msgRyView.setAdapter(msgAdapter);
        msgAdapter.setEmptyView(R.layout.item_list_share_no_data, (ViewGroup) msgRyView.getParent());
        msgRyView.setNestedScrollingEnabled(false);

        // One dialog instance is reused for every confirmation; its texts and listeners are set
        // again on each click.
        mDialog = new CommonDialog(mContext);
        setListener();
    }

    private void setListener() {
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showToast("u clicked the " + (position + 1 ) + "item");
            }
        });

        msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the row child with id tv_right opens the dialog; clicks on other children
                // are ignored.
                if (view.getId() == R.id.tv_right){
                    msgPosition = position;
                    // The message joins user_name and date_time with nothing between them, so
                    // "Tom" and "10:00" show as "Tom10:00".
                    mDialog.setStrData(getString(R.string.dialog_title), msgList.get(position).user_name + msgList.get(position).date_time, getString(R.string.cancel), getString(R.string.ok));
                    mDialog.setUnderListener(cancelListener, okListener);
                    mDialog.show();
                }
            }
        });

    }

    /**
     * Position of the message row waiting for confirmation. While it is -1, no row has been chosen
     * and OK only closes the dialog.
     */
    int msgPosition = -1;
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialog.dismiss();
        }
    };
    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (msgPosition != -1)
                msgAdapter.remove(msgPosition);
            mDialog.dismiss();
        }
    };

    @Override
    public void doBusiness(Context mContext) {
        // Without a connection no request is sent and only a toast appears, so the partner list
        // keeps its empty view.
        if (!NetworkUtil.isNetworkConnected(this)){
            showToast(getString(R.string.http_network_failed));
            return;
        }
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));

        AdminQueryPartners adminQueryPartners = new AdminQueryPartners(equipment_sn, AccountConfig.getUserLoginAddress());
        // The URL is the user-selected server address with "equipment-user/admin/queryPartner"
        // appended. The body carries the serial and the login address.
        RequestManager.getInstance().adminQueryPartners(AccountConfig.getUserSelectAddress() + "equipment-user/admin/queryPartner", adminQueryPartners, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object data) {
                closeLoading();
                Log.i(TAG, "onResponseSuccess-->>");
                AdminQueryPartnersObtain adminQueryPartnersObtain = (AdminQueryPartnersObtain) data;
                // A null response leaves the list as it was. Any non-null response replaces the
                // list with whatever getData returns.
                if (adminQueryPartnersObtain != null) {
                    if (adminQueryPartnersObtain.getData() != null && !adminQueryPartnersObtain.getData().isEmpty()) {
                        // The emptiness check guards get(0), so the first serial is logged only
                        // when at least one partner came back.
                        Log.i(TAG, "onResponseSuccess-->>" + adminQueryPartnersObtain.getData().get(0).getEquipment_sn());
                    }
                    userList = adminQueryPartnersObtain.getData();
                    userAdapter.setNewData(userList);
                }
            }

            @Override
            public void onResponseError(Throwable error) {
                // On failure only the loading indicator closes; the list is unchanged and the user
                // sees no message.
                closeLoading();
                Log.i(TAG, "onResponseError-->>");
            }
        });
    }
}
