/*
 * Drives the login screen into two side screens and checks what they leave in AccountConfig: the
 * address typed on InitApiActivity becomes the one a later login on the same login screen reaches,
 * and the country picked from SelectCountryActivity's list is stored and shown by a newly started
 * launcher. Each test gets its own ApiServer, started in setUp and stopped in tearDown. The last
 * test sets the app language to Chinese and reads the first and last entries of the country list.
 */
package com.belvilix.wecsee.account;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.activities.userinfo.InitApiActivity;
import com.belvilix.wecsee.activities.userinfo.SelectCountryActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.sortlistview.SortModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.enterLogin;
import static com.belvilix.wecsee.TestSupport.next;
import static com.belvilix.wecsee.TestSupport.startLauncher;
import static com.belvilix.wecsee.TestSupport.type;
import static com.belvilix.wecsee.TestSupport.waitForHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: pointing the app at its server on InitApiActivity (dev mode, from the login screen's
 * logo) and choosing a country on SelectCountryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAndCountryTest {
    private ApiServer api;

    @Before
    public void setUp() {
        // A new server per test, so users added in one test never leak into another; its address
        // is always read back through baseUrl() rather than assumed.
        api = ApiServer.start(0);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no server outlives its test.
        api.stop();
    }

    @Test
    public void theAddressTypedOnInitApiIsTheServerTheLoginUses() throws Exception {
        api.addUser("dora@example.com", "secret12");
        Activity login = startLauncher();
        // The logo is the way into InitApiActivity.
        click(login, R.id.imageView);
        InitApiActivity init = next(InitApiActivity.class);
        type(init, R.id.et_init_api, api.baseUrl());
        click(init, R.id.btn_init_api);
        assertEquals(api.baseUrl(), AccountConfig.getUserSelectAddress());

        // The account exists only on this test's server, so reaching home proves the login used
        // the typed address.
        enterLogin(login, "dora@example.com", "secret12");
        waitForHome(login);
    }

    @Test
    public void theCountryChosenIsStoredAndShownOnTheLoginScreen() throws Exception {
        Activity login = startLauncher();
        click(login, R.id.tv_init_api);
        SelectCountryActivity select = next(SelectCountryActivity.class);
        ListView list = (ListView) select.findViewById(R.id.lv_country);
        // Stays -1 if no entry is named China; the loop keeps the last match.
        int china = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("China".equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
                china = i;
            }
        }
        // The view argument is just the first visible row; the position and id passed are what
        // select the China entry.
        list.performItemClick(list.getChildAt(0), china, china);
        assertTrue(select.isFinishing());
        // The stored value is the country code, while the login screen shows the name.
        assertEquals("CN", AccountConfig.getUseCheckCountry());

        Activity again = startLauncher();
        assertEquals("China", ((TextView) again.findViewById(R.id.tv_preferences)).getText().toString());
    }

    @Test
    public void inChineseTheCountriesKeepTheirOrder() throws Exception {
        AccountConfig.setAppLanguage("zh"); // no name starts with A-Z: all sort under "#"
        Activity login = startLauncher();
        click(login, R.id.tv_init_api);
        ListView list = (ListView) next(SelectCountryActivity.class).findViewById(R.id.lv_country);
        // With every name in one section, the first and last entries show that the order the list
        // was given in is unchanged.
        assertEquals("澳大利亚", ((SortModel) list.getAdapter().getItem(0)).getName());
        assertEquals("越南", ((SortModel) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getName());
    }
}
