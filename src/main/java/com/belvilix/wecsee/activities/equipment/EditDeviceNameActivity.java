/*
 * Edit screen for one device's name. The intent supplies the current name and the serial; the
 * field starts with that name and the cursor at its end. OK rejects an empty, unchanged or
 * too-long entry with a toast. An accepted name is written through UserBindEquipmentDBUtils and,
 * on success, returned with the serial as the activity result. ButterKnife.bind in initView must
 * run before toolbar or editText is used.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Context;
import android.content.Intent;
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
import com.belvilix.wecsee.utils.db.UserBindEquipmentDBUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import io.reactivex.functions.Consumer;

/**
 * 修改设备名称: renames a bound device in the local database. Started from DeviceInfoActivity with
 * the current name (EditEquipmentActivity.EDIT_INFO) and the serial (EditEquipmentActivity.EQUIPMENT_SN);
 * gives the new name back under EDIT_INFO.
 */
public class EditDeviceNameActivity extends BaseActivity {

    /**
     * Longest name the device list shows on one line.
     */
    private static final int MAX_NAME_LENGTH = 20;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_info)
    EditText editText;

    /**
     * Empty rather than null when an extra is absent, so setSelection, equals and setSn get a
     * string.
     */
    private String editInfo = "";
    private String equipmentSn = "";

    @Override
    public void initParms(Bundle parms) {
        if (getIntent().getStringExtra(EditEquipmentActivity.EDIT_INFO) != null) {
            editInfo = getIntent().getStringExtra(EditEquipmentActivity.EDIT_INFO);
        }
        if (getIntent().getStringExtra(EditEquipmentActivity.EQUIPMENT_SN) != null) {
            equipmentSn = getIntent().getStringExtra(EditEquipmentActivity.EQUIPMENT_SN);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_device_name_layout;
    }

    @Override
    public View bindView() {
        return null;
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
        setTooBarTitle(getString(R.string.device_name_title));
    }

    @Override
    public void doBusiness(Context mContext) {
        editText.setText(editInfo);
        // Puts the cursor after the last character: a 6-character name sets selection 6.
        editText.setSelection(editInfo.length());
    }

    @Override
    public void setbackClick() {
        super.setbackClick();
        // Runs after the base handling, so the keyboard is hidden even when leaving by the
        // toolbar.
        hideSoftKeyboard();
    }

    @OnClick(R.id.btn_ok)
    public void onViewClicked() {
        // Trimmed first, so "  Door  " compares equal to an old name "Door" and counts 4
        // characters toward the limit.
        String name = editText.getText().toString().trim();
        if (name.isEmpty()) {
            showToast(getString(R.string.edit_isempty));
            return;
        }
        if (name.equals(editInfo)) {
            showToast(getString(R.string.edit_issame));
            return;
        }
        // A 21-character name is refused; exactly 20 passes.
        if (name.length() > MAX_NAME_LENGTH) {
            showToast(getString(R.string.device_name_too_long));
            return;
        }
        hideSoftKeyboard();
        doOnRename(name);
    }

    /**
     * The stored row of this serial gets the new name (saveAndUpgradeEquipment renames the row that
     * holds the old name).
     */
    private void doOnRename(final String name) {
        // The record carries the serial and the old name to find the stored row; the new name goes
        // as a separate argument.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setSn(equipmentSn);
        deviceInfo.setEquipment_name(editInfo);
        addSubscription(UserBindEquipmentDBUtils.saveAndUpgradeEquipment(deviceInfo, name)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Only success closes the screen; on failure the entry stays for another
                        // try.
                        if (aBoolean) {
                            showToast(getString(R.string.modify_success));
                            Intent data = new Intent();
                            data.putExtra(EditEquipmentActivity.EDIT_INFO, name);
                            data.putExtra(EditEquipmentActivity.EQUIPMENT_SN, equipmentSn);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            showToast(getString(R.string.try_again));
                        }
                    }
                }));
    }

    /**
     * 隐藏输入键盘
     */
    private void hideSoftKeyboard() {
        InputMethodManager mMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window's token covers whichever view has focus; before the decor exists
        // peekDecorView gives null and nothing is hidden.
        View focus = getWindow().peekDecorView();
        if (mMethodManager != null && focus != null) {
            mMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addSubscription call in doOnRename.
        unDisposable();
    }
}
