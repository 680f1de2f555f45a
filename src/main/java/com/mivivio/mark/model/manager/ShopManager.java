/*
 * Handles shop operations for the signed-in user. Category config uses the same cache-or-fetch
 * pattern as the order config. Shop detail turns an OSS picture reference into a URL. Updates
 * upload local images to OSS before saving, and verification uploads two photos to the
 * "mivivio-security" bucket. Reports are fetched by month or by day.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.ShopCategoryInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.ShopReportInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.worker.OssWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ShopManager {
    public static ArrayList<ShopCategoryInfo> shopCategoryConfig() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        ArrayList<ShopCategoryInfo> shopCategoryList = new ArrayList<>();
        String key = "shop_category_config";
        // A miss is null or ""; a null NetManager result is returned uncached, and unparsable
        // cached JSON yields the empty list.
        String value = CacheManager.get(key, 1000 * 60 * 60);
        if (value == null || value.equals("")) {
            shopCategoryList = NetManager.shopCategoryConfig(userInfo);
            if(shopCategoryList != null) {
                Gson gson = new Gson();
                value = gson.toJson(shopCategoryList);
                CacheManager.set(key, value, null);
            }
        } else {
            try {
                Gson gson = new Gson();
                shopCategoryList = gson.fromJson(value, new TypeToken<ArrayList<ShopCategoryInfo>>() {
                }.getType());
            } catch (Exception e) {

            }
        }
        return shopCategoryList;
    }

    public static ShopInfo shopDetail() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        ShopInfo shopInfo = NetManager.shopDetail(userInfo);
        // Only OSS references are turned into URLs; if that throws, shoppic keeps the stored
        // reference.
        if(shopInfo != null && shopInfo.shoppic != null && !shopInfo.shoppic.equals("")){
            FileInfo fileInfo = new FileInfo(shopInfo.shoppic);
            if(fileInfo.isOssFile()) {
                try {
                    shopInfo.shoppic = OssWorker.getObjectUrl(userInfo, fileInfo);
                }catch(Exception e){

                }
            }
        }
        return shopInfo;
    }

    public static boolean shopUpdate(final ShopInfo shopInfo) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Local files that exist are uploaded to the default bucket, and the caller's object gets
        // the returned reference. If an upload fails, the method returns before
        // NetManager.shopUpdate, but a shoppic set earlier stays changed.
        if (shopInfo.shoppic != null && !shopInfo.shoppic.isEmpty()) {
            FileInfo inFileInfo = new FileInfo(shopInfo.shoppic);
            if (!inFileInfo.isOssFile() && inFileInfo.isExist()) {
                String url = OssWorker.uploadFile(userInfo,Const.OSS_BUCKET_NAME_DEFAULT,inFileInfo);
                if(url != null) {
                    shopInfo.shoppic = url;
                }else{
                    return false;
                }
            }
        }
        if (shopInfo.background != null && !shopInfo.background.isEmpty()) {
            FileInfo inFileInfo = new FileInfo(shopInfo.background);
            if (!inFileInfo.isOssFile() && inFileInfo.isExist()) {
                String url = OssWorker.uploadFile(userInfo,Const.OSS_BUCKET_NAME_DEFAULT,inFileInfo);
                if (url != null) {
                    shopInfo.background = url;
                }else{
                    return false;
                }
            }
        }
        return NetManager.shopUpdate(userInfo,shopInfo);
    }

    public static boolean shopAuth(ShopInfo shopInfo) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Both uploads run even if the first one fails; the photos are replaced and submitted only
        // when both return non-null.
        String  fontPhoto = OssWorker.uploadFile(userInfo,"mivivio-security",
                new FileInfo(shopInfo.font_photo));
        String  backPhoto = OssWorker.uploadFile(userInfo,"mivivio-security",
                new FileInfo(shopInfo.back_photo));
        if(fontPhoto != null && backPhoto != null){
            shopInfo.font_photo = fontPhoto;
            shopInfo.back_photo = backPhoto;
            return NetManager.shopAuth(userInfo,shopInfo.font_photo,shopInfo.back_photo);
        }
        return false;
    }

    public static ArrayList<ShopReportInfo> shopReport(String shop_id,String dateType) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Only the exact value "month" picks the monthly report; null or any other value gets the
        // daily one.
        if(dateType != null && "month".equals(dateType)){
            return NetManager.shopReportMonth(userInfo,shop_id);
        }
        return NetManager.shopReportDay(userInfo,shop_id);
    }
}
