/*
 * Three text fields with no defaults, so each is null until filled.
 */
package com.mivivio.mark.model.entity;

/**
 * 提现添加页的数据(shopadmin/addcash)：可提现金额、手续费和微信绑定状态。
 */
public class CashAddInfo {
    public String total;
    public String servicecharge;
    public String wxbind;
}
