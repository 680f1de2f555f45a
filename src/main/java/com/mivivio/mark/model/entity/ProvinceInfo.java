/*
 * id and name start empty, but city has no initializer and stays null until set.
 */
package com.mivivio.mark.model.entity;

import java.util.ArrayList;

/**
 * 省份，含其下的城市列表(assets 的 city/province.json)。selection 标记当前选中项。
 */
public class ProvinceInfo {
    public String id = "";
    public String name = "";
    public ArrayList<CityInfo> city;
    public boolean selection;
}
