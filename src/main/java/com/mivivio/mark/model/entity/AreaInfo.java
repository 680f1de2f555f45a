package com.mivivio.mark.model.entity;

/**
 * 区/县(assets 的 city/area.json)，pid 是所属城市的 id。
 */
public class AreaInfo {
    public String id = "";
    public String name = "";
    public String pid = "";
}
