package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 店铺的商品列表。items starts as an empty list rather than null.
 */
public class cShopGoodsInfo {
    public static class item {
        public String name;
        /**
         * JSON array text of image paths as sent by the server, e.g. ["https://a/b.jpg"].
         * CustomerManager replaces it with the first image's URL.
         */
        public String image;
        public String shareurl;

        /**
         * Parses image into FileInfo objects. Never null: a missing or malformed image gives an
         * empty list.
         */
        public ArrayList<FileInfo> getImageList() {
            ArrayList<FileInfo> imageList = new ArrayList<FileInfo>();
            try {
                ArrayList<String> imageStrList = new Gson().fromJson(image,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());
                if (imageStrList != null) {
                    for (String str : imageStrList) {
                        imageList.add(new FileInfo(str));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageList;
        }
    }

    public ArrayList<item> items = new ArrayList<item>();
}
