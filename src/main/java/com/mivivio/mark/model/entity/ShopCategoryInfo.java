/*
 * A plain pair of text fields with no defaults, both null until filled.
 */
package com.mivivio.mark.model.entity;

/**
 * 店铺分类(shopadmin/config)，category_id 即店铺资料里的 category_id。
 */
public class ShopCategoryInfo {
    public String category_id;
    public String name;
}
