/*
 * Holds three lists of currency, category and group records and renders the whole object as JSON
 * with Gson in toString. Each list starts empty, and the nested record classes carry only public
 * string fields filled by the caller or by deserialization.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;

import java.util.ArrayList;

public class GoodsConfigInfo  {
	private ArrayList<currencyInfo> currencyInfos = new ArrayList<currencyInfo>();
	private ArrayList<categoryInfo> categoryInfos = new ArrayList<categoryInfo>();
	private ArrayList<groupInfo> groupInfos = new ArrayList<groupInfo>();

	public GoodsConfigInfo() {
	}
	
	public void setCategoryInfos(ArrayList<categoryInfo> categoryInfos) {
		this.categoryInfos = categoryInfos;
	}

	/**
	 * Unlike setCategoryInfos and setGroupInfos, this ignores null and keeps the current list. The
	 * other two store null as given, so their getters can then return null.
	 */
	public void setCurrencyInfos(ArrayList<currencyInfo> currencyInfos) {
		if(currencyInfos != null)
			this.currencyInfos = currencyInfos;
	}

	public void setGroupInfos(ArrayList<groupInfo> groupInfos) {
		this.groupInfos = groupInfos;
	}

	public ArrayList<categoryInfo> getCategoryInfos() {
		return categoryInfos;
	}

	public ArrayList<currencyInfo> getCurrencyInfos() {
		return currencyInfos;
	}

	public ArrayList<groupInfo> getGroupInfos() {
		return groupInfos;
	}
	
	/**
	 * Serializes all three lists with a fresh Gson each call.
	 */
	@Override
	public String toString()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public class currencyInfo {
		public String currency_id;
		public String name;
	}

	public class categoryInfo {

		public String category_id;
		public String meta_keyword;
		public String meta_description;
		public String name;
		public String image;
		public String sort_order;
		public String update_time;
	}

	public class groupInfo {
		public String tier_id;
		public String shop_id;
		public String meta_keyword;
		public String meta_description;
		public String name;
		public String image;
		public String sort_order;
		public String update_time;
	}
}
