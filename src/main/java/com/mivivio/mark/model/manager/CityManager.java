/*
 * Loads province and area lists from JSON asset files with Gson and answers lookups on them. It
 * finds a province, city or area by id, lists a province's cities or a city's areas, and marks the
 * chosen province or city through its selection flag. Cities are nested inside each province's
 * city list, while areas are a separate flat list linked to a city by pid. getAddress builds one
 * address string from three ids and re-reads both asset files on every call.
 */
package com.mivivio.mark.model.manager;

import android.content.Context;

import com.mivivio.mark.common.utils.FileUtils;
import com.mivivio.mark.model.entity.AreaInfo;
import com.mivivio.mark.model.entity.CityInfo;
import com.mivivio.mark.model.entity.ProvinceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *	城市管理类
 *
 */

public class CityManager {

    //获取完整省市区数据
    public static ArrayList<ProvinceInfo> getProvinceList(Context context) {
        ArrayList<ProvinceInfo> provinceList = new ArrayList<ProvinceInfo>();
        // An empty asset string leaves the empty list in place; otherwise the parsed list is
        // sorted by id with SortByName.
        String provinceStr = FileUtils.getJsonStrFromAssets(context, "city/province.json");
        if (!provinceStr.isEmpty()) {
            provinceList = new Gson().fromJson(provinceStr, new TypeToken<List<ProvinceInfo>>() {
            }.getType());
            Collections.sort(provinceList, new SortByName());
        }
        return provinceList;
    }

    public static ArrayList<AreaInfo> getAreaList(Context context) {
        ArrayList<AreaInfo> areaList = new ArrayList<AreaInfo>();
        String areaStr = FileUtils.getJsonStrFromAssets(context, "city/area.json");
        if (!areaStr.equals("")) {
            areaList = new Gson().fromJson(areaStr, new TypeToken<List<AreaInfo>>() {
            }.getType());
        }
        return areaList;
    }

    /**
     * Linear search that returns the first province whose id equals provinceId, or null if none
     * matches. provinceId must not be null, since equals is called on it.
     */
    public static ProvinceInfo getProvinceByProvinceId(ArrayList<ProvinceInfo> provinceInfoArrayList, String provinceId) {
        for (int i = 0; i < provinceInfoArrayList.size(); i++) {
            if (provinceId.equals(provinceInfoArrayList.get(i).id)) {
                return provinceInfoArrayList.get(i);
            }
        }
        return null;
    }

    public static CityInfo getCityByCityId(ArrayList<CityInfo> cityInfoArrayList, String cityId) {
        for (int i = 0; i < cityInfoArrayList.size(); i++) {
            if (cityId.equals(cityInfoArrayList.get(i).id)) {
                return cityInfoArrayList.get(i);
            }
        }
        return null;
    }

    /**
     * A null list gives a new, empty AreaInfo rather than null, while a list with no match gives
     * null, so callers must handle both.
     */
    public static AreaInfo getAreaByAreaId(ArrayList<AreaInfo> areaInfoArrayList, String areaId) {
        if (areaInfoArrayList != null) {
            for (int i = 0; i < areaInfoArrayList.size(); i++) {
                if (areaId.equals(areaInfoArrayList.get(i).id)) {
                    return areaInfoArrayList.get(i);
                }
            }
        } else {
            return new AreaInfo();
        }

        return null;
    }
    /**
     * Returns the matching province's own city list, not a copy, and marks its first city as
     * selected, so the change is seen through the province. The matching province must have at
     * least one city, because get(0) is read. With no match the result is a new empty list.
     */
    public static ArrayList<CityInfo> getCityListByProvinceId(ArrayList<ProvinceInfo> provinceInfoArrayList, String provinceId) {
        ArrayList<CityInfo> cityInfoArrayList = new ArrayList<CityInfo>();
        for (int i = 0; i < provinceInfoArrayList.size(); i++) {
            if (provinceId.equals(provinceInfoArrayList.get(i).id)) {
                cityInfoArrayList = provinceInfoArrayList.get(i).city;
                cityInfoArrayList.get(0).selection = true;
                break;
            }
        }
        return cityInfoArrayList;
    }

    public static ArrayList<AreaInfo> getAreaListByCityId(ArrayList<AreaInfo> areaInfoArrayList, String cityId) {
        ArrayList<AreaInfo> cityAreaList = new ArrayList<AreaInfo>();
        for (int i = 0; i < areaInfoArrayList.size(); i++) {
            // Every area whose pid equals cityId is kept, in list order. Each area needs a
            // non-null pid, since equals is called on it.
            if (areaInfoArrayList.get(i).pid.equals(cityId)) {
                cityAreaList.add(areaInfoArrayList.get(i));
            }
        }
        return cityAreaList;
    }

    public static void setProvinceSelection(ArrayList<ProvinceInfo> provinceInfoArrayList, String provinceId) {
        // Every flag is cleared before any is set, so after the loop only provinces whose id
        // equals provinceId are selected, and none are if nothing matches.
        for (int i = 0; i < provinceInfoArrayList.size(); i++) {
            provinceInfoArrayList.get(i).selection = false;
            if (provinceId.equals(provinceInfoArrayList.get(i).id)) {
                provinceInfoArrayList.get(i).selection = true;
            }
        }
    }

    public static void setCitySelection(ArrayList<CityInfo> cityInfoArrayList, String cityId) {
        for (int i = 0; i < cityInfoArrayList.size(); i++) {
            cityInfoArrayList.get(i).selection = false;
            if (cityId.equals(cityInfoArrayList.get(i).id)) {
                cityInfoArrayList.get(i).selection = true;
            }
        }
    }

    /*
     * 按照ID排序
     * */
    static class SortByName implements Comparator {
        /**
         * Orders by comparing id strings, which is lexicographic: "110000" sorts before "120000",
         * and "9" would sort after "10".
         */
        public int compare(Object o1, Object o2) {
            ProvinceInfo s1 = (ProvinceInfo) o1;
            ProvinceInfo s2 = (ProvinceInfo) o2;
            return s1.id.compareTo(s2.id);
        }
    }

    static class SortAreaByName implements Comparator {

        public int compare(Object o1, Object o2) {

            AreaInfo s1 = (AreaInfo) o1;

            AreaInfo s2 = (AreaInfo) o2;

            return s1.id.compareTo(s2.id);
        }
    }

    /**
     * 获取完整省市区信息
     *
     * @param context 上下文
     * @param provinceId 省份Id
     * @param cityId 城市Id
     * @param areaId 区域Id
     * @return 完整地址
     */
    public static String getAddress(Context context, String provinceId, String cityId, String areaId) {
        ArrayList<ProvinceInfo> provinceList = CityManager.getProvinceList(context);
        ProvinceInfo provinceInfo = CityManager.getProvinceByProvinceId(provinceList, provinceId);
        // The city is searched only within the found province. The area is searched across the
        // whole area list, so it is not checked against the city.
        CityInfo cityInfo = provinceInfo == null ? null : CityManager.getCityByCityId(provinceInfo.city, cityId);
        ArrayList<AreaInfo> areaList = CityManager.getAreaList(context);
        AreaInfo areaInfo = CityManager.getAreaByAreaId(areaList, areaId);
        // Names are joined with no separator. For example, "A", "B" and "C" give "ABC". An id with
        // no match adds no name.
        return (provinceInfo == null ? "" : provinceInfo.name) + (cityInfo == null ? "" : cityInfo.name)
                + (areaInfo == null ? "" : areaInfo.name);
    }
}
