/*
 * Builds a list of country name and code pairs from two string arrays and sorts it with
 * PinyinComparator. An inner adapter reads the same list, so a row's position is also its index in
 * countries. Tapping a row writes that entry's code and name to AccountConfig, returns RESULT_OK
 * and finishes.
 */
package com.belvilix.wecsee.activities.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.sortlistview.PinyinComparator;
import com.belvilix.wecsee.sortlistview.SortModel;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择国家或地区: the countries sorted by letter; a tap stores the country's code and name in
 * AccountConfig (the code goes to the server as a new device's language) and closes the screen.
 */
public class SelectCountryActivity extends BaseActivity {

    /**
     * Filled once in initView and only read afterwards; both the adapter and the click handler
     * index it by position.
     */
    private final List<SortModel> countries = new ArrayList<>();

    @Override
    public void initParms(Bundle params) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_country_layout;
    }

    @Override
    public void initView(View view) {
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(findViewById(R.id.toolbar)).statusBarDarkFont(true, 0.2f).init();
        setToolBarUp();
        setTooBarTitle(getString(R.string.country_region));
        String[] names = getResources().getStringArray(R.array.country_names);
        String[] codes = getResources().getStringArray(R.array.country_codes);
        // Names and codes pair by index. codes must be at least as long as names, or codes[i]
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            countries.add(new SortModel(names[i], codes[i]));
        }
        // Sorting happens before the adapter is set, so the list never shows the unsorted order.
        Collections.sort(countries, new PinyinComparator());

        ListView listView = findViewById(R.id.lv_country);
        listView.setAdapter(new CountryAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortModel country = countries.get(position);
                AccountConfig.setUseCheckCountry(country.getCode());
                AccountConfig.setUseCheckCountryName(country.getName());
                // The caller gets only RESULT_OK with no data and reads the choice back from
                // AccountConfig.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    private class CountryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, because entries have no other numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is. Visibility and both texts are set on every call
            // below, so nothing from the row's last position remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectCountryActivity.this).inflate(R.layout.item_country_layout, parent, false);
            }
            SortModel country = countries.get(position);
            TextView tvLetter = convertView.findViewById(R.id.tv_letter);
            TextView tvName = convertView.findViewById(R.id.tv_country_name);
            // The letter shows above the first country of each letter.
            boolean first = position == 0 || !countries.get(position - 1).getSortLetters().equals(country.getSortLetters());
            tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
            tvLetter.setText(country.getSortLetters());
            tvName.setText(country.getName());
            return convertView;
        }
    }
}
