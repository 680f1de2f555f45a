/*
 * A plain pair of text fields, both null until filled.
 */
package com.mivivio.mark.model.entity;

/**
 * 订单状态：id 和服务器给出的状态名。
 */
public class OrderStatusInfo {
    public String order_status_id;
    public String name;
}
