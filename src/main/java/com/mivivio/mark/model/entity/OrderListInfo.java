package com.mivivio.mark.model.entity;

import java.util.ArrayList;

/**
 * 卖家端的一页订单(orderadmin/listitems)，与买家端 cOrderListInfo 同样的分页结构。
 */
public class OrderListInfo {
    public static class item {
        public String order_status_id;
        public String shipping_method;
        public String total;
        public String shipping_name;
        public String goods_id;
        public String comment;
        public String price;
        public String uid;
        public String shipping_tel;
        public String nickname;
        public String payment_code;
        public String order_num_alias;
        public String date_added;
    }

    public String page;
    public int nextpage;
    public ArrayList<item> items = new ArrayList<item>();
}
