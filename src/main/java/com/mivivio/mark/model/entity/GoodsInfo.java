/*
 * Describes one goods record whose detail entries and images are each kept twice: as a JSON string
 * and as a parsed list. Setters store the list and re-serialize the string at once. Getters
 * rebuild one form from the other, so which form is current depends on call order. getDetailList
 * always re-parses detail and discards the cached list. getDetail re-serializes from the list
 * whenever one exists. The image getters likewise rewrite image from imageList.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsInfo implements Serializable {
	public String name = "";
	public String shop_id = "";
	public String goods_id = "";
	public String createTime = "";
	public String editTime = "";
	public String sale_count = "";
	public String favoriteCount = "";
	public String currency_id = "";
	public String currencyName = "";
	public String categoryId = "";
	public String categoryName = "";
	public String classification = "";
	public int isOnSale = 1;
	public String shareurl = "";
	
	private String detail = ""; // json array of goodsDetail
	private ArrayList<goodsDetail> detailList;

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	/**
	 * Edits to a list returned here survive only if getDetail or setDetailList runs before the
	 * next call, because this call replaces detailList from detail. A null parse result, as for an
	 * empty detail, or a syntax error gives a new empty list, so the result is never null.
	 */
	public ArrayList<goodsDetail> getDetailList() {
		try {
			Gson gson = new Gson(); 
			detailList = gson.fromJson(detail,
					new TypeToken<ArrayList<goodsDetail>>() {
					}.getType());
			if(detailList == null)
				detailList = new ArrayList<GoodsInfo.goodsDetail>();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			detailList = new ArrayList<GoodsInfo.goodsDetail>();
		} 
		
		return detailList;
	}

	/**
	 * Passing null sets detailList to null and detail to the JSON text null.
	 */
	public void setDetailList(ArrayList<goodsDetail> detailList) {
		this.detailList = detailList;
		Gson gson = new Gson(); 
		detail = gson.toJson(this.detailList);
	}
	

	/**
	 * Static, so Gson can create entries without an enclosing GoodsInfo.
	 */
	public static class goodsDetail implements Serializable {
		public String type = "";
		public String value = "";
	}

	/**
	 * Overwrites detail from detailList, so detailList must be current before this is called. A
	 * null detailList leaves detail as it was.
	 */
	public String getDetail() {
		if (detailList != null) {
			Gson gson = new Gson(); 
			detail = gson.toJson(detailList);
		}
		return detail;
	}

	public String payment = "1";

	private String image = ""; // json array String
	private ArrayList<FileInfo> imageList;

	


	/**
	 * Each FileInfo contributes its full path, with Const.FILE_HEAD removed by getPathFilename, to
	 * a JSON string array. With no imageList, the stored string is returned unchanged.
	 */
	public String getImage() {
		if (imageList != null) {
			ArrayList<String> imgStringList = new ArrayList<String>();
			for (FileInfo info : imageList) {
				imgStringList.add(info.getPathFilename());
			}
			Gson gson = new Gson();
			image = gson.toJson(imgStringList);
		}
		return image;
	}

	/**
	 * When imageList has at least one entry, this replaces image with the first path as plain text
	 * instead of a JSON array. A later getImageList then parses that text rather than an array.
	 */
	public String getImageUrl() {
		if (imageList != null) {
			ArrayList<String> imgStringList = new ArrayList<String>();
			for (FileInfo info : imageList) {
				imgStringList.add(info.getPathFilename());
			}
			if (!imgStringList.isEmpty())
				image = imgStringList.get(0);
		}
		return image;
	}

	/**
	 * A null list clears imageList but leaves image as it was.
	 */
	public void setImageList(ArrayList<FileInfo> imageList) {
		this.imageList = imageList;
		if (this.imageList != null) {
			ArrayList<String> imgStringList = new ArrayList<String>();
			for (FileInfo info : this.imageList) {
				imgStringList.add(info.getPathFilename());
			}
			Gson gson = new Gson();
			image = gson.toJson(imgStringList);
		}
	}

	/**
	 * Rebuilds imageList from image when image is non-empty. On a parse failure the error is
	 * logged and the previous list is returned, null if none was set or parsed.
	 */
	public ArrayList<FileInfo> getImageList() {
		// An empty image skips parsing and returns whatever imageList already holds.
		if (!image.equals("")) {
			try {
				Gson gson = new Gson();
				ArrayList<String> imageStrList = gson.fromJson(image,
						new TypeToken<ArrayList<String>>() {
						}.getType());
				if (imageStrList != null) {
					imageList = new ArrayList<FileInfo>();
					for (String str : imageStrList) {
						imageList.add(new FileInfo(str));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imageList;
	}

	

	/**
	 * The defaults give a new option a price of 1.00 and a stock of 1.
	 */
	public static class goodsOption implements Serializable {
		public String typeName = "";
		public String option_id = "";
		public String price = "1.00";
		public String stock = "1";
	}

	public ArrayList<goodsOption> typeList = new ArrayList<goodsOption>();

	/**
	 * Serializes typeList. If typeList was set to null, this gives the JSON text null.
	 */
	public String getTypeListJson() {
		Gson gson = new Gson();
		return gson.toJson(typeList);
	}
}
