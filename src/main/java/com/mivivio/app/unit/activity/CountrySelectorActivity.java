/*
 * Country or region picker. The caller passes a Parcelable list of CountryInfo in the intent, and
 * the list is shown in a ListView. Tapping a row returns that entry under Const.COUNTRY_INFO and
 * closes the screen. The adapter and the click handler index the same list field, so a tapped
 * position always refers to the row that was shown.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.entity.CountryInfo;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.Const;

import java.util.ArrayList;

/**
 * 国家/地区选择：列出传入的国家列表，点击一项后把它作为结果返回。
 */
public class CountrySelectorActivity extends BaseActivity {

    /**
     * Set once from the intent in onCreate and not reassigned afterwards. The adapter and the
     * click listener both index into it by position.
     */
    private ArrayList<CountryInfo> mCountryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_country_selector);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getString(R.string.country_selector_title));

        // The caller must put the list under Const.COUNTRY_PARCELABLE_LIST. Without it the field
        // is null and getCount throws once the list asks for its size.
        mCountryList = getIntent().getParcelableArrayListExtra(Const.COUNTRY_PARCELABLE_LIST);
        ListView lv_country = findViewById(R.id.lv_country);
        lv_country.setAdapter(new CountryAdapter());
        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(Const.COUNTRY_INFO, mCountryList.get(position));
                // A custom result code is used instead of RESULT_OK, so the caller's
                // onActivityResult has to compare against RES_CODE_RET_COUNTRY_CODE.
                setResult(Const.RES_CODE_RET_COUNTRY_CODE, data);
                finish();
            }
        });
    }

    private class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCountryList.size();
        }

        @Override
        public CountryInfo getItem(int position) {
            return mCountryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled and a view is inflated only when none is offered. Text and both
            // colours are set on every call, so nothing from a previous row is left behind.
            if (convertView == null) {
                convertView = LayoutInflater.from(CountrySelectorActivity.this)
                        .inflate(R.layout.item_country, parent, false);
            }
            TextView tv_name = convertView.findViewById(R.id.tv_country_item_name);
            TextView tv_code = convertView.findViewById(R.id.tv_country_item_code);
            CountryInfo info = getItem(position);
            tv_name.setText(info.countryName);
            tv_code.setText(info.iTACode);
            // 当前选中的国家用高亮色显示
            int color = ContextCompat.getColor(CountrySelectorActivity.this,
                    info.isSelect ? R.color.country_item_selected : R.color.country_item_normal);
            tv_name.setTextColor(color);
            tv_code.setTextColor(color);
            return convertView;
        }
    }
}
