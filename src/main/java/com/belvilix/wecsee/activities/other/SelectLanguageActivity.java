/*
 * Lets the user pick the app language from three check boxes: local, "zh" or "en". On start,
 * doBusiness reads the stored tag from AccountConfig and ticks the matching box. A click ticks
 * that box, saves the new tag, applies the matching Locale to the resource configuration and
 * restarts MainActivity in a fresh task. selectLanguage only updates the boxes, while
 * changeAppLanguage saves and applies the choice, so each click calls both in that order.
 */
package com.belvilix.wecsee.activities.other;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvilix.R;
import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.AppUtils;
import com.belvilix.wecsee.utils.NoDoubleClickUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.Locale;

public class SelectLanguageActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_language_local)
    CheckBox cbLanguageLocal;
    @BindView(R.id.cb_language_china)
    CheckBox cbLanguageChina;
    @BindView(R.id.cb_language_english)
    CheckBox cbLanguageEnglish;

    @Override
    public int bindLayout() {
        return R.layout.activity_select_language_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        // Binding must run before anything touches toolbar or the check boxes, because those
        // fields stay null until ButterKnife fills them.
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.setup_language));
    }

    @Override
    public void doBusiness(Context mContext) {
        // Ticks the box for the saved tag; any tag other than "" or "zh" ends up ticking English.
        selectLanguage(AccountConfig.getAppLanguage());
    }


    @OnClick({R.id.cb_language_china, R.id.cb_language_english, R.id.cb_language_local})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_language_local:    //local
                // Each case is gated by isDoubleClick, so a fast repeat tap neither saves the
                // language again nor starts MainActivity a second time.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    selectLanguage("");
                    changeAppLanguage("");
                }

                break;
            case R.id.cb_language_china:    //china
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    selectLanguage("zh");
                    changeAppLanguage("zh");
                }
                break;
            case R.id.cb_language_english:  //english
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    selectLanguage("en");
                    changeAppLanguage("en");
                }
                break;
        }
    }

    /**
     * 設置存檔的語言
     *
     * @param tag 語言  “zh” ”en“ "" 。
     */
    private void selectLanguage(String tag) {
        // tag.equals throws on null, so callers must pass a non-null tag; changeAppLanguage, by
        // contrast, treats null like "".
        if (tag.equals("")) {
            cbLanguageLocal.setChecked(true);
            cbLanguageChina.setChecked(false);
            cbLanguageEnglish.setChecked(false);
        } else if (tag.equals("zh")) {
            cbLanguageLocal.setChecked(false);
            cbLanguageChina.setChecked(true);
            cbLanguageEnglish.setChecked(false);
        } else {
            cbLanguageLocal.setChecked(false);
            cbLanguageChina.setChecked(false);
            cbLanguageEnglish.setChecked(true);
        }
    }

    /**
     * 切換語言
     *
     * @param language 語言  “zh” ”en“ "" .
     */
    private void changeAppLanguage(String language) {
        // Saved before it is applied, so that doBusiness ticks this same box the next time the
        // screen opens.
        AccountConfig.setAppLanguage(language);
        Locale locale;
        // Null or empty follows the language AppUtils reports, giving new
        // Locale(AppUtils.getAppLocaleLanguage()), while "zh" gives new Locale("zh").
        if (language == null || "".equals(language)) {
            locale = new Locale(AppUtils.getAppLocaleLanguage());
        } else {
            locale = new Locale(language);
        }
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // updateConfiguration changes the shared Resources in place, so strings loaded afterwards
        // use the new locale; views already on screen keep their old text, which is why the
        // activity stack is restarted below.
        resources.updateConfiguration(configuration, metrics);
        Intent intent = new Intent(SelectLanguageActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // so MainActivity starts alone and builds its views under the new locale.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
