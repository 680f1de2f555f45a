/*
 * Manages a seller's goods: listing, adding, editing, deleting, importing, reading one item, goods
 * groups and share links, each through NetManager with the current user. Before an add or an edit,
 * GoodsWorker.processImage must succeed or nothing is sent. Listing and single reads turn stored
 * image names into display addresses. The goods config is cached for one hour under the key
 * goods_config. A group add with a non-null id, or a group update or delete returning true, clears
 * that entry so getGoodsConfig reloads it.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.exception.GoodsImportException;
import com.mivivio.mark.model.worker.GoodsWorker;
import com.mivivio.mark.model.worker.OssWorker;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 商品管理类
 */

public class GoodsManager {
    public static GoodsListInfo getGoodsListAll(int page, String status) throws IOException {
        // Page 0 is treated as page 1; other values, including negatives, are passed on unchanged.
        if (page == 0) {
            page = 1;
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        GoodsListInfo goodsListInfo = NetManager.goodsList(userInfo, page, status);
        if (goodsListInfo != null) {
            // A non-null list must have non-null items. Each item's image is set from its first
            // file only: an OSS object URL, or else its path and file name. An item with a null or
            // empty file list keeps its image.
            for (GoodsListInfo.item item : goodsListInfo.items) {
                ArrayList<FileInfo> filelist = item.getImageList();
                if (filelist != null) {
                    for (FileInfo file : filelist) {
                        if (file.isOssFile()) {
                            item.image = OssWorker.getObjectUrl(userInfo, file);
                        } else {
                            item.image = file.getPathFilename();
                        }
                        break;
                    }
                }
            }
        }
        return goodsListInfo;
    }

    public static boolean addGoods(GoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                // Image processing has to succeed before the goods is sent. A false result, a null
                // goods or a null user returns false without any network call.
                boolean result = GoodsWorker.processImage(userInfo, goodsInfo);
                if (result) {
                    return NetManager.goodsAdd(userInfo, goodsInfo);
                }
            }

        }
        return false;
    }

    public static boolean editGoods(GoodsInfo goodsInfo) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Same order of steps as addGoods, but with no null checks on goodsInfo or the user.
        boolean result = GoodsWorker.processImage(userInfo, goodsInfo);
        return result == false ? false : NetManager.goodsUpdate(userInfo, goodsInfo);
    }

    public static boolean delGoods(String goodsId) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.goodsDel(userInfo, goodsId);
    }

    public static String importGoods(String content) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.goodsImport(userInfo, content);
    }

    public static String importGoodsStatus(String cid) throws GoodsImportException {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.goodsImportStatus(userInfo, cid);
    }

    public static GoodsInfo getGoodsInfo(String shop_id, String goods_id) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        GoodsInfo goodsInfo = NetManager.goodsInfo(userInfo, shop_id, goods_id);
        GoodsWorker.processOssImage(userInfo, goodsInfo);
        return goodsInfo;
    }

    public static GoodsConfigInfo getGoodsConfig() {
        GoodsConfigInfo goodsConfigInfo = new GoodsConfigInfo();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String key = "goods_config";
        // 3600 * 1000 ms keeps the config for one hour. A miss fetches it from the server and
        // caches a non-null result as its toString, which is later parsed back with Gson.
        String cacheStr = CacheManager.get(key, 3600 * 1000);
        if (cacheStr == null || cacheStr.equals("")) {
            goodsConfigInfo = NetManager.goodsConfigInfo(userInfo);
            if (goodsConfigInfo != null) {
                CacheManager.set(key, goodsConfigInfo.toString(), null);
            }
        } else {
            try {
                Gson gson = new Gson();
                // If parsing throws, the empty GoodsConfigInfo made at the start is returned.
                goodsConfigInfo = gson.fromJson(cacheStr, GoodsConfigInfo.class);
            } catch (Exception e) {
            }

        }
        return goodsConfigInfo;
    }

    public static String goodsGroupAdd(String name) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String goods_group_id = NetManager.shopGroupAdd(userInfo, name);
        // Only a non-null group id clears the cached config, so the new group shows on the next
        // getGoodsConfig.
        if (goods_group_id != null) {
            String key = "goods_config";
            CacheManager.set(key, "", null);
        }
        return goods_group_id;
    }

    public static boolean goodsGroupUpdate(String group_id, String name) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean result = NetManager.shopGroupUpdate(userInfo, group_id, name);
        if (result) {
            String key = "goods_config";
            // Clears the cached config so the new name appears on the next getGoodsConfig.
            CacheManager.set(key, "", null);
        }
        return result;
    }

    public static boolean goodsGroupDel(String group_id) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean result = NetManager.shopGroupDel(userInfo, group_id);
        if (result) {
            String key = "goods_config";
            // Clears the cached config so the deleted group is gone on the next getGoodsConfig.
            CacheManager.set(key, "", null);
        }
        return result;
    }

    public static String getShareUrl(String shop_id, String goods_id) {
        // Both ids must be non-null. If either is empty, null is returned without any network
        // call.
        if (!shop_id.isEmpty() && !goods_id.isEmpty()) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            return NetManager.goodsShare(userInfo, shop_id, goods_id);
        }
        return null;
    }
}
