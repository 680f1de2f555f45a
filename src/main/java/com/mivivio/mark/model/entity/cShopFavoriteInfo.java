package com.mivivio.mark.model.entity;

import java.util.ArrayList;

/**
 * 一页关注的店铺，nextpage 为 1 表示还有下一页。items starts as an empty list rather than null.
 */
public class cShopFavoriteInfo {
    public static class item {
        public String shop_id;
        public String name;
        public String shoppic;
        public String shopurl;
        public String buynum;
    }

    public int nextpage;
    public ArrayList<item> items = new ArrayList<item>();
}
