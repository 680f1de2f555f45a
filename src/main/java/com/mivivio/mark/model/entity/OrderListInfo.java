package com.mivivio.mark.model.entity;

/**
 * 卖家端的一页订单(orderadmin/listitems)，与买家端 cOrderListInfo 同样的分页结构。
 */
public class OrderListInfo extends cOrderListInfo {
}
