/*
 * Lets the user change the name a lock shows for them. initParms reads the alias, lock name and
 * equipment serial from the intent, and doBusiness fills the text box with the alias or, when that
 * is missing or empty, the lock name. The OK button runs checkEditInfo, which requires non-empty
 * text, a network connection and fewer than 16 characters. modifyEquipmentUserAlias then posts the
 * serial, lock name, new alias and current process user id, and finishes the screen when the
 * server returns 1.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.equipment.EquipmentUserAlias;
import com.ralrilor.netlib.bean.equipment.EquipmentUserAliasObtain;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

public class EditLockUserActivity extends BaseActivity {
    @BindView(R.id.et_info)
    EditText editText;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Stays null when the ALIAS extra is missing, while the other two fields default to empty
     * strings; doBusiness handles both null and empty.
     */
    private String alias;
    private String lockName = "";
    private String equipment_sn = "";

    public static final String ALIAS = "ALIAS";
    public static final String LOCK_NAME= "LOCK_NAME";
    public static final String EQUIPMENT_SN= "EQUIPMENT_SN";

    @Override
    public void initParms(Bundle bundle) {
        if(getIntent().getStringExtra(ALIAS)!=null){
            alias = getIntent().getStringExtra(ALIAS);
        }
        if(getIntent().getStringExtra(LOCK_NAME)!=null){
            lockName = getIntent().getStringExtra(LOCK_NAME);
        }
        if(getIntent().getStringExtra(EQUIPMENT_SN)!=null){
            equipment_sn = getIntent().getStringExtra(EQUIPMENT_SN);
        }

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_editlockuser_layout;
    }
    @Override
    public View bindView() {
        return null;
    }
    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)//状态栏颜色
                .titleBar(toolbar)
                .statusBarDarkFont(true, 0.2f)//状态栏深色字体
                .init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.edit_lock_user));
    }

    @Override
    public void setbackClick() {
        // Hides any open keyboard after the base back handling when the toolbar back action is
        // used.
        super.setbackClick();
        hideSoftKeyboard();
    }

    @OnClick(R.id.btn_ok)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                checkEditInfo();
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        if(alias==null||alias.equals("")){
            editText.setText(lockName);
        }else {
            editText.setText(alias);
        }
    }


    /**
     * A name equal to the current one is still submitted, and the keyboard stays open during the
     * request.
     */
    private void checkEditInfo(){
        String newAlias = editText.getText().toString().trim();
        if(newAlias.isEmpty()){
            showToast(getString(R.string.edit_isempty));
            return;
        }
        if (!NetworkUtil.isNetworkConnected(EditLockUserActivity.this)) {
            showToast(getString(R.string.http_network_failed));
            return;
        }

        //提交编辑内容
        if(newAlias.length()>0&&newAlias.length()<16){
            modifyEquipmentUserAlias(newAlias);
        }else {
            showToast(getString(R.string.please_check_device_id));
        }
    }

    private void modifyEquipmentUserAlias(String newAlias) {
        // Both response callbacks call closeLoading first, so the indicator is dismissed whatever
        // the outcome.
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        RequestManager.getInstance().modifyEquipmentUserAlias(AccountConfig.getUserSelectAddress()+ "equipment/modifyEquipmentUserAlias",
                new EquipmentUserAlias(equipment_sn,lockName,newAlias,AccountConfig.getProcessUserID()),
                new HttpResponseListener() {
                    @Override
                    public void onResponseSuccess(int tag, Object obj) {
                        closeLoading();
                        EquipmentUserAliasObtain obtain = (EquipmentUserAliasObtain) obj;
                        if(obtain!=null){
                            // Only a data value of exactly 1 counts as success and finishes the
                            // screen; any other value asks the user to try again, and a null reply
                            // object only closes the loader.
                            if(obtain.getData()==1){
                                showToast(getString(R.string.modify_success));
                                finish();
                            }else{
                                showToast(getString(R.string.try_again));
                            }
                        }
                    }
                    @Override
                    public void onResponseError(Throwable ex) {
                        closeLoading();
                        showToast(getString(R.string.server_has_no_response));
                    }
                });
    }

    /**
     * 隐藏输入键盘
     */
    private void hideSoftKeyboard(){
        // Uses the decor view's window token so the keyboard hides whichever view has focus;
        // nothing happens before the window content exists.
        InputMethodManager mMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getWindow().peekDecorView();
        if (focus != null) {
            mMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unDisposable();
    }
}
