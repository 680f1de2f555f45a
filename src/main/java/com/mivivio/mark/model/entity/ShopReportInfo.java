/*
 * Both values are kept as text and are null until filled; amounts are not parsed here.
 */
package com.mivivio.mark.model.entity;

/**
 * 店铺日/月报表的一行(report/day、report/month)：日期和金额。
 */
public class ShopReportInfo {
    public String date;
    public String total;
}
