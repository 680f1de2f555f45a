/*
 * A Parcelable entry of the country list, parsed with Gson from an asset bundled with the app,
 * plus helpers that mark entries selected by code and find the selected one. Parcel reading and
 * writing must keep the same field order: code, name, dialing code, then the selection flag as a
 * byte.
 */
package com.mivivio.app.unit.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivivio.mark.common.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家/地区信息：countryCode 是地区代码（如 CN，与系统语言环境的国家代码一致），
 * iTACode 是国际电话区号（如 +86）。列表来自 assets/country/country.json。
 */
public class CountryInfo implements Parcelable {

    private static final String COUNTRY_ASSET = "country/country.json";

    /**
     * Gson uses the no-arg constructor, so these empty-string defaults survive for fields the JSON
     * leaves out.
     */
    public String countryCode = "";
    public String countryName = "";
    public String iTACode = "";
    public boolean isSelect = false;

    public CountryInfo() {
    }

    protected CountryInfo(Parcel in) {
        countryCode = in.readString();
        countryName = in.readString();
        iTACode = in.readString();
        isSelect = in.readByte() != 0;
    }

    /**
     * 读取随应用发布的国家列表
     */
    public static ArrayList<CountryInfo> parseDataJson(Context context) {
        String json = FileUtils.getJsonStrFromAssets(context, COUNTRY_ASSET);
        // The anonymous TypeToken subclass keeps the generic ArrayList<CountryInfo> type for Gson.
        return new Gson().fromJson(json, new TypeToken<ArrayList<CountryInfo>>() {}.getType());
    }

    /**
     * 选中代码相同的一项，其余取消选中
     */
    public static void setDataListSelect(List<CountryInfo> list, String countryCode) {
        for (CountryInfo info : list) {
            // Matching ignores case, so "cn" selects CN. Every other entry is cleared, and a code
            // that matches several entries selects all of them.
            info.isSelect = info.countryCode.equalsIgnoreCase(countryCode);
        }
    }

    /**
     * 当前选中的一项；没有选中时取列表第一项
     */
    public static CountryInfo getCurrentSelectCountryInfo(List<CountryInfo> list) {
        for (CountryInfo info : list) {
            if (info.isSelect) {
                return info;
            }
        }
        // An empty list makes get(0) throw, so callers need at least one entry.
        return list.get(0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(iTACode);
        // The boolean goes as one byte, 1 or 0, which the Parcel constructor reads back as
        // non-zero for true.
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CountryInfo> CREATOR = new Creator<CountryInfo>() {
        @Override
        public CountryInfo createFromParcel(Parcel in) {
            return new CountryInfo(in);
        }

        @Override
        public CountryInfo[] newArray(int size) {
            return new CountryInfo[size];
        }
    };
}
