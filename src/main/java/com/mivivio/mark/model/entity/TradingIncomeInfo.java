/*
 * A page of entries with public fields only; items starts empty, while each entry's text fields
 * stay null until set.
 */
package com.mivivio.mark.model.entity;

import java.util.ArrayList;

/**
 * 一页交易中的收益(shopadmin/cashdetail, detail=cashing)，与 IncomeInfo 同样的结构。
 */
public class TradingIncomeInfo {
    public static class item {
        public String date_start;
        public String status;
        public String text;
        public String total;
    }

    public int nextpage;
    public ArrayList<item> items = new ArrayList<item>();
}
