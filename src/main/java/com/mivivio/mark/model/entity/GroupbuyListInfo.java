/*
 * A page of items with public fields only; items starts empty, while each item's text fields stay
 * null until set.
 */
package com.mivivio.mark.model.entity;

import java.util.ArrayList;

/**
 * 一页团购商品(groupbuy/getlist)；删除时用 item 的 id。
 */
public class GroupbuyListInfo {
    public static class item {
        public String id;
        public String goods_id;
        public String name;
        public String image;
        public String price;
    }

    public int nextpage;
    public ArrayList<item> items = new ArrayList<item>();
}
