/*
 * id and name start empty rather than null, and selection starts false.
 */
package com.mivivio.mark.model.entity;

/**
 * 城市。selection 标记当前选中项。
 */
public class CityInfo {
    public String id = "";
    public String name = "";
    public boolean selection;
}
