/*
 * Shows two check boxes for the device's prompt language and keeps them matching devLanguage, the
 * value the server last confirmed or the fallback read in initParms. A click resets the boxes, and
 * if the chosen code differs, it posts the code and serial number to the server. On a reply with
 * data, the new code is saved in AccountConfig and the screen closes. doBusiness needs the views
 * that initView binds.
 */
package com.belvilix.wecsee.activities.other;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.NetworkUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrilor.netlib.bean.equipment.AdminEditDeviceLanguage;
import com.ralrilor.netlib.bean.equipment.AdminEditDeviceLanguageObtain;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

/**
 * 设备语言: the language of the device's voice prompts, set on the server by the device's owner.
 * Started from DeviceInfoActivity with EQUIPMENT_SN and the current EQUIPMENT_LANGUAGE.
 */
public class SelectDevLanguageActivity extends BaseActivity {

    /**
     * Intent extra keys under which the caller puts the serial number and the current language
     * code.
     */
    public static final String EQUIPMENT_SN = "EQUIPMENT_SN";
    public static final String EQUIPMENT_LANGUAGE = "EQUIPMENT_LANGUAGE";
    /**
     * Language codes the device has prompts for.
     */
    private static final String LANGUAGE_CN = "cn";
    private static final String LANGUAGE_EN = "en";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_dev_language_cn)
    CheckBox cbLanguageCn;
    @BindView(R.id.cb_dev_language_en)
    CheckBox cbLanguageEn;

    private String equipmentSn;
    private String devLanguage;

    @Override
    public void initParms(Bundle parms) {
        // A missing serial extra leaves equipmentSn null, and it is sent that way in the request.
        equipmentSn = getIntent().getStringExtra(EQUIPMENT_SN);
        devLanguage = getIntent().getStringExtra(EQUIPMENT_LANGUAGE);
        // A device the server knows no language of shows the last language set from this app.
        if (devLanguage == null || devLanguage.isEmpty()) {
            devLanguage = AccountConfig.getDevLanguage();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_dev_language_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        // Binding must come first: the toolbar field is null until ButterKnife fills it, and
        // ImmersionBar uses it on the next line.
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.dev_language_title));
    }

    @Override
    public void doBusiness(Context mContext) {
        selectLanguage(devLanguage);
    }

    @OnClick({R.id.cb_dev_language_cn, R.id.cb_dev_language_en})
    public void onViewClicked(View view) {
        // Any id other than the Chinese box maps to "en".
        String language = view.getId() == R.id.cb_dev_language_cn ? LANGUAGE_CN : LANGUAGE_EN;
        // A click toggles the box; the boxes show the device's language until the server took
        // the new one.
        selectLanguage(devLanguage);
        // Example: with devLanguage "cn", tapping the en box checks it, selectLanguage("cn")
        // unchecks it again, and "en" is sent. Tapping the cn box sends nothing; the comparison
        // ignores case, so "CN" matches too.
        if (!language.equalsIgnoreCase(devLanguage)) {
            doOnEditDeviceLanguage(language);
        }
    }

    private void selectLanguage(String language) {
        // A code that is neither "cn" nor "en", or null, leaves both boxes unchecked.
        cbLanguageCn.setChecked(LANGUAGE_CN.equalsIgnoreCase(language));
        cbLanguageEn.setChecked(LANGUAGE_EN.equalsIgnoreCase(language));
    }

    private void doOnEditDeviceLanguage(final String language) {
        // When offline, only a toast is shown: no request is made and devLanguage stays unchanged.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.http_network_failed));
            return;
        }
        initDialog();
        showBigLoadingProgress(getString(R.string.loading));
        RequestManager.getInstance().adminEditDeviceLanguage(AccountConfig.getUserSelectAddress() + "equipment-user/admin/language",
                new AdminEditDeviceLanguage(language, equipmentSn), new HttpResponseListener() {
                    @Override
                    public void onResponseSuccess(int code, Object data) {
                        closeLoading();
                        AdminEditDeviceLanguageObtain obtain = (AdminEditDeviceLanguageObtain) data;
                        if (obtain != null && obtain.getData() != null) {
                            // The server's code wins; if the reply carries none, the requested
                            // code is kept.
                            devLanguage = obtain.getData().getLanguage() != null ? obtain.getData().getLanguage() : language;
                            AccountConfig.setDevLanguage(devLanguage);
                            selectLanguage(devLanguage);
                            showToast(getString(R.string.modify_success));
                            finish();
                        } else if (obtain != null) {
                            showTipDialog(HttpCode.getInstance(SelectDevLanguageActivity.this).getCodeString(obtain.getCode()));
                        }
                    }

                    @Override
                    public void onResponseError(Throwable e) {
                        closeLoading();
                        // devLanguage is left as it was, so the boxes still show the old language.
                        showToast(getString(R.string.server_has_no_response));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        unDisposable();
    }
}
