package com.mivivio.mark.model.entity;

import java.io.Serializable;

/**
 * Holds a shop's profile as string fields: ids, owner uid, name, description, location, images,
 * URL, registration date, status, theme and auth. No field has a default, so each stays null until
 * set or deserialized.
 */
public class ShopInfo implements Serializable {
	public String shop_id;
	public String uid;
	public String info;
	public String name;
	public String country;
	public String background;
	public String shoppic;
	public String shopurl;
	public String regdate;
	public String status;
	public String theme;
	public String font_photo;
	public String back_photo;
	public String auth;
	public String category_id;
	public String province_id;
	public String city_id;
	public String address;
	public String country_id;
}
