/*
 * Lets the user either enter a device serial or name an account to share a device with. The
 * integer passed under EDIT_TYPE picks the mode and is compared with DeviceInfoActivity's EDIT_ID
 * and SHAREACCOUNT. initParms reads the intent extras into fields, and initView and doBusiness set
 * the title, contact icon and text box from them. The OK button runs checkEditInfo, which
 * validates the text and sends either the serial to the equipment check endpoint or the account to
 * the add-partner endpoint. In share mode the contact icon opens a contacts pick under request
 * code 886, whose result fills the text box directly or through a list dialog.
 */
package com.belvilix.wecsee.activities.equipment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.callback.ListCallBack;
import com.belvilix.wecsee.common.dialog.ListDialog;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.belvilix.wecsee.utils.NoDoubleClickUtils;
import com.belvilix.wecsee.utils.NumberUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.equipment.AdminAddPartner;
import com.ralrilor.netlib.bean.equipment.AdminAddPartnerObtain;
import com.ralrilor.netlib.bean.equipment.EquipmentCheck;
import com.ralrilor.netlib.bean.equipment.EquipmentCheckObtain;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改设备信息
 */

public class EditEquipmentActivity extends BaseActivity {
    @BindView(R.id.et_info)
    EditText editText;
    /**
     * Mode read from EDIT_TYPE, 0 when the extra is absent; it is compared against
     * DeviceInfoActivity.EDIT_ID and SHAREACCOUNT.
     */
    private int enterType = 0;
    public static final String EDIT_TYPE = "edit_type";
    public static final String EDIT_INFO= "edit_info";
    public static final String EQUIPMENT_SN= "equipment_sn";
    /**
     * Text passed under EDIT_INFO, empty when absent: it prefills the box in EDIT_ID mode, is the
     * value checkEditInfo rejects as unchanged, and doOnShare sends it as the equipment serial.
     */
    private String editInfo = "";
    private String equipment_sn = "";
    @BindView(R.id.iv_select_contact)
    ImageView ivSelectContact;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Created only when a picked contact yields two or more numbers; mCallback dismisses it once a
     * number is chosen.
     */
    private ListDialog mDialog;

    @Override
    public int bindLayout() {
        return R.layout.activity_editequipment_layout;
    }
    @Override
    public void initParms(Bundle parms) {
        // The null checks below keep the string fields as empty strings rather than null, so the
        // later length and equals calls on editInfo cannot throw.
        enterType = getIntent().getIntExtra(EDIT_TYPE,0);
        if(getIntent().getStringExtra(EDIT_INFO)!=null){
            editInfo = getIntent().getStringExtra(EDIT_INFO);
        }
        if(getIntent().getStringExtra(EQUIPMENT_SN)!=null){
            equipment_sn = getIntent().getStringExtra(EQUIPMENT_SN);
        }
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
        // Only share mode shows the contact icon; every other mode, including unknown values, gets
        // the edit-id title.
        if(enterType==DeviceInfoActivity.SHAREACCOUNT){
            setTooBarTitle(getString(R.string.print_account));
            ivSelectContact.setVisibility(View.VISIBLE);
        }else {
            setTooBarTitle(getString(R.string.edit_equipment_id));
        }
    }

    @Override
    public void setbackClick() {
        // Hides any open keyboard after the base back handling when the toolbar back action is
        // used.
        super.setbackClick();
        hideSoftKeyboard();
    }


    @OnClick({R.id.btn_ok, R.id.iv_select_contact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                checkEditInfo();
                break;
            case R.id.iv_select_contact:
                // Skips the contact flow when NoDoubleClickUtils.isDoubleClick reports a repeat
                // tap.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    doOnContact();
                }
                break;
        }
    }
    @Override
    public void doBusiness(Context mContext) {
        // Relies on initParms having filled editInfo and puts the cursor after its last character;
        // in any mode other than EDIT_ID the prefill is cleared again, so the account box starts
        // empty with only the hint.
        editText.setText(editInfo);
        editText.setSelection(editInfo.length());

        if(enterType==DeviceInfoActivity.EDIT_ID){
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setHint(getString(R.string.edit_equipment_id));
        }else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setHint(getString(R.string.print_account));
            editText.setText("");
        }
    }

    //通讯录
    private void doOnContact() {
        // RxPermissions requests READ_CONTACTS and emits whether it was granted; the subscription
        // goes through addSubscription so it ends with the activity. On grant the system contact
        // picker opens under request code 886, which onActivityResult matches.
        addSubscription(new RxPermissions(this).request(Manifest.permission.READ_CONTACTS)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                                    startActivityForResult(intent, 886);
                                }else{
                                    showToast(getString(R.string.permission_need_contract));
                                }
                            }
                        }));
    }


    /**
     * Checks run in order (empty text, text unchanged from editInfo, no network), and each failure
     * shows a toast and stops. Then the keyboard is hidden and the mode decides which request is
     * sent; for example, in EDIT_ID mode " ABC " is trimmed to "ABC" before the comparison and the
     * serial check.
     */
    private void checkEditInfo(){
        String id = editText.getText().toString().trim();
        if(id.isEmpty()){
            showToast(getString(R.string.edit_isempty));
            return;
        }
        // The comparison uses the trimmed text, so adding or removing surrounding spaces alone
        // still counts as unchanged.
        if(id.equals(editInfo)){
            showToast(getString(R.string.edit_issame));
            return;
        }
        if (!NetworkUtil.isNetworkConnected(EditEquipmentActivity.this)) {
            showToast(getString(R.string.http_network_failed));
            return;
        }
        //edittext隐藏键盘
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // If the input method service is unavailable the method returns here, so nothing is
        // submitted.
        if(inputManager==null){
            return ;
        }
        // The keyboard is hidden only when a view has focus and that view has a window token.
        if (inputManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        //提交编辑内容
        if(enterType== DeviceInfoActivity.EDIT_ID){
            // The serial must pass NumberUtils.isValidSerial and be at most 99 characters long.
            if(NumberUtils.isValidSerial(id)&& id.length()<100){
                doOnCheckDevice(id);
            }else {
                showToast(getString(R.string.please_check_device_id));
            }
        }else if(enterType==DeviceInfoActivity.SHAREACCOUNT){
            // In share mode the account text is sent without the serial format or length checks.
            doOnShare(id);
        }
    }

    /**
     * 检测设备
     * @param Sn 设备序列号
     */
    private void doOnCheckDevice(final String Sn){
        // Both response callbacks call closeLoading first, so the indicator shown here is
        // dismissed whatever the outcome.
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        // The endpoint is the user's selected server address plus "equipment/check", with the
        // serial wrapped in an EquipmentCheck body.
        RequestManager.getInstance().equipmentCheck(AccountConfig.getUserSelectAddress()+ "equipment/check",
                new EquipmentCheck(Sn),
                new HttpResponseListener() {
                    @Override
                    public void onResponseSuccess(int tag, Object obj) {
                        closeLoading();
                        EquipmentCheckObtain obtain = (EquipmentCheckObtain) obj;
                        if(obtain!=null){
                            if(obtain.getData()!=null){
                                // A non-null device type means the serial was recognised: the
                                // serial and type go to WiFiSettingActivity and this screen
                                // finishes. Otherwise HttpCode turns the reply code into a message
                                // shown in a dialog; a null reply object only closes the loader.
                                if(obtain.getData().getType()!=null){
                                    Intent wifiConfig = new Intent(EditEquipmentActivity.this, WiFiSettingActivity.class);
                                    wifiConfig.putExtra(WiFiSettingActivity.SCAN_EQUIPMENT_NAME,Sn);
                                    wifiConfig.putExtra("DEVICE_TYPE",obtain.getData().getType());
                                    startActivity(wifiConfig);
                                    finish();
                                }else{
                                    showTipDialog(HttpCode.getInstance(EditEquipmentActivity.this).getCodeString(obtain.getCode()));
                                }
                            }else{
                                showTipDialog(HttpCode.getInstance(EditEquipmentActivity.this).getCodeString(obtain.getCode()));
                            }
                        }
                    }
                    @Override
                    public void onResponseError(Throwable ex) {
                        closeLoading();
                        // Every transport failure gets the same generic no-response toast, without
                        // the exception detail.
                        showToast(getString(R.string.server_has_no_response));
                    }
                });
    }



    /**
     * Posts an AdminAddPartner made from the entered account and editInfo as equipment serial to
     * "equipment-user/admin/addPartner". Any non-null data in the reply counts as success and
     * finishes the screen, null data shows the HttpCode message for the reply code, and a null
     * reply only closes the loader.
     */
    private void doOnShare(String id) {
        Log.i(TAG,editInfo+"设备分享"+"---------"+id);
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        AdminAddPartner partner = new AdminAddPartner();
        partner.setAccount(id);
        partner.setEquipment_sn(editInfo);
        RequestManager.getInstance().adminAddPartner(AccountConfig.getUserSelectAddress()+ "equipment-user/admin/addPartner",
                partner,
                new HttpResponseListener() {
                    @Override
                    public void onResponseSuccess(int tag, Object obj) {
                        closeLoading();
                        AdminAddPartnerObtain obtain = (AdminAddPartnerObtain) obj;
                        if(obtain!=null){
                            if(obtain.getData()!=null){
                                showToast(getString(R.string.add_device_success));
                                finish();
                            }else{
                                showTipDialog(HttpCode.getInstance(EditEquipmentActivity.this).getCodeString(obtain.getCode()));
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 886 from doOnContact is parsed; a cancelled
        // pick is ignored.
        if (requestCode == 886 && resultCode == Activity.RESULT_OK) {
            parseContact(data);
        }
    }

    /**
     * Reads the picked contact's id from the returned URI, then queries every phone row with that
     * contact id, stripping dashes and spaces so "12-34 56" becomes "123456". Two or more numbers
     * open a ListDialog; otherwise the last number read goes into the box, which is set to an
     * empty string when the contact has no phone rows.
     */
    @SuppressLint("SetTextI18n")
    private void parseContact(Intent data) {
        if (data == null){
            return;
        }
        ContentResolver contentResolver = getContentResolver();
        Uri dataUri = data.getData();
        String phoneNum = "";
        //1.contact中获取id
        Cursor cursor = managedQuery(dataUri, null, null, null, null);
        cursor.moveToFirst();
        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        //2.phone中通过id获取号码
        Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

        if (phone != null) {
            List<String> phoneNums = new ArrayList<>();
            while (phone.moveToNext()) {
                phoneNum = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                //获取到号码处理
                if (phoneNum != null) {
                    if (phoneNum.contains("-")) {
                        phoneNum = phoneNum.replace("-", "");
                    }
                    if (phoneNum.contains(" ")) {
                        phoneNum = phoneNum.replace(" ", "");
                    }
                    phoneNums.add(phoneNum);
                }
            }
            if (phoneNums.size() > 1) {
                mDialog = new ListDialog(this,phoneNums,mCallback,getString(R.string.select_account));
                mDialog.show();
            }else {
                editText.setText(phoneNum);
            }
            phone.close();
        }
    }

    /**
     * Receives the number chosen in the ListDialog, dismisses the dialog and puts the number in
     * the text box; it does nothing while no dialog has been created.
     */
    private ListCallBack mCallback = new ListCallBack() {
        @Override
        public void resultListStr(String data) {
            if(mDialog!=null){
                mDialog.dismiss();
                editText.setText(data);
            }
        }
    };

    /**
     * 隐藏输入键盘
     */
    private void hideSoftKeyboard(){
        // Uses the decor view's window token, so the keyboard hides whichever view holds focus;
        // peekDecorView gives null before the window content exists, and then nothing is done.
        InputMethodManager mMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getWindow().peekDecorView();
        if (focus != null) {
            mMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart to addSubscription in doOnContact.
        unDisposable();
    }
}
