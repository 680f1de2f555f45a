/*
 * Holds one order's header fields and its list of goods lines, all as strings, plus a cacheTime
 * string. toString turns the whole object into JSON with Gson.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailInfo implements Serializable {
	/**
	 * Inner, not static, so each instance is bound to an enclosing OrderDetailInfo.
	 */
	public class orderDetail implements Serializable {
		public String comment;
		public String date_added;
		public String goods_id;
		public String order_status_id;
		public String price;
		public String savingmoney;
		public String shipping_method;
		public String shipping_tel;
		public String total;
		public String uid;
		public String shipping_name;
		public String payment_code;
		public String nickname;
		public String order_num_alias;
		public String pay_subject;
		public String thumb_img;

	}

	public class goodsDetail implements Serializable {
		public String quantity;
		public String name;
		public String price;
		public String oldprice;
		public String image;
		public String shop_name;
		public String pay_subject;
		public String shareurl;
		public String thumb_img;
	}

	public orderDetail order;
	/**
	 * Has no initializer, so it stays null until assigned or filled by deserialization.
	 */
	public ArrayList<goodsDetail> goods;

	public String cacheTime;

	/**
	 * Includes cacheTime along with order and goods, since all three are plain fields.
	 */
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
