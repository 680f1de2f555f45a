/*
 * Holds one page of goods list items and a nextpage value. Each item keeps its images as a JSON
 * string array, which getImageList turns into FileInfo objects split into path, name and type.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GoodsListInfo  {

	public class item {
		public String goods_id;
		public String stock;
		public String isOnSale;
		public String sale_count;
		public String price;
		public String name;
		public String shop_id;
		public String date_added;
		public String image;
		private ArrayList<FileInfo> imageList;
		
		/**
		 * Re-parses image on every call. A null image makes Gson return null, and any exception is
		 * swallowed. In both cases the list from an earlier successful parse, or null, is
		 * returned.
		 */
		public ArrayList<FileInfo> getImageList() {
			try{
			Gson gson = new Gson();  
			ArrayList<String> imageStrList = gson.fromJson(image, 
					new TypeToken<ArrayList<String>>(){}.getType()); 
			if(imageStrList!=null){
				imageList = new ArrayList<FileInfo>();
				for(String str : imageStrList) {
					imageList.add(new FileInfo(str));
				}
			}
			}catch(Exception e){
				
			}
			
			return imageList;
		}
	}

	public int nextpage;
	public ArrayList<item> items;
}
