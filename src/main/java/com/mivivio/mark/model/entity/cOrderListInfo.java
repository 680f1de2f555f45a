package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one page of orders, each a set of string fields, together with the page, a pay URL and a
 * nextpage value.
 */
public class cOrderListInfo implements Serializable {
	public class item implements Serializable {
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
	public String payurl;
	/**
	 * Has no initializer, so it stays null until assigned or deserialized.
	 */
	public ArrayList<item> items;
	public int nextpage;

}
