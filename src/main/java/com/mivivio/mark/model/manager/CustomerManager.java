/*
 * Serves the customer side: followed shops, shop goods, shipping addresses and orders, each
 * fetched or changed through NetManager with the current user from UserManager. For followed
 * shops, shop goods and order details, image names from the server become display addresses, using
 * OssWorker.getObjectUrl for OSS files. Order details are cached per order and buyer for one
 * minute through CacheManager. Cancelling or confirming an order writes an empty string to that
 * cache entry, so the next cOrderDetail call goes back to the server.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.entity.cAddressInfo;
import com.mivivio.mark.model.entity.cOrderListInfo;
import com.mivivio.mark.model.entity.cShopFavoriteInfo;
import com.mivivio.mark.model.entity.cShopGoodsInfo;
import com.mivivio.mark.model.worker.OssWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *	客户相关
 *
 */

public class CustomerManager {
    /**
     * 获取关注的店铺
     *
     * @param page 页码
     * @return 关注店铺信息
     */
    public static cShopFavoriteInfo shopFavorite(String page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        cShopFavoriteInfo info = NetManager.cShopFavorite(userInfo, page);
        // A non-null result must carry a non-null items list. Only non-empty shoppic values naming
        // an OSS file are replaced with an object URL; others are kept as returned.
        if (info != null && !info.items.isEmpty()) {
            for (cShopFavoriteInfo.item item : info.items) {
                if (item.shoppic != null && !item.shoppic.isEmpty()) {
                    FileInfo file = new FileInfo(item.shoppic);
                    if (file.isOssFile()) {
                        item.shoppic = OssWorker.getObjectUrl(userInfo, file);
                    }
                }
            }
        }
        return info;
    }

    /**
     * 获取店铺商品列表
     *
     * @param shop_id 店铺ID
     * @param page 页码
     * @return 商品列表
     */
    public static cShopGoodsInfo shopGoods(String shop_id, String page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        cShopGoodsInfo info = NetManager.shopGoods(userInfo, shop_id, page);
        if (info != null && !info.items.isEmpty()) {
            for (cShopGoodsInfo.item item : info.items) {
                ArrayList<FileInfo> fileList = item.getImageList();
                // Only the first image of each item is used, as the loop breaks after one pass. An
                // item with no images keeps its image field unchanged.
                for (FileInfo file : fileList) {
                    if (file.isOssFile()) {
                        item.image = OssWorker.getObjectUrl(userInfo, file);
                    } else {
                        item.image = file.getPathFilename();
                    }
                    break;
                }
            }
        }
        return info;
    }

    /**
     * 收货地址列表
     *
     * @return 收货地址列表
     */
    public static ArrayList<cAddressInfo> addressList() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.cAddressList(userInfo);
    }

    /**
     * 获取收货地址详情
     *
     * @param address_id  收货地址Id
     * @return 收货地址详情
     */
    public static cAddressInfo addressInfo(String address_id) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.cAddressInfo(userInfo, address_id);
    }

    /**
     * 添加收货地址
     *
     * @param addressInfo 收货地址信息
     * @return 是否成功
     */
    public static boolean addressAdd(cAddressInfo addressInfo) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.cAddressAdd(userInfo, addressInfo);
    }

    /**
     * 更新收货地址
     *
     * @param addressInfo 收货地址信息
     * @return 是否成功
     */
    public static boolean addressUpdate(cAddressInfo addressInfo) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A null or empty address_id returns false without any network call.
        return addressInfo.address_id == null || addressInfo.address_id.equals("") ? false : NetManager.cAddressUpdate(userInfo, addressInfo);
    }

    /**
     * 删除收货地址
     *
     * @param address_id 收货地址ID
     * @return 是否成功
     */
    public static boolean addressDel(String address_id) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.cAddressDelete(userInfo, address_id);
    }

    /**
     * 获取订单列表
     *
     * @param order_status_id 订单状态Id 0为全部
     * @param page            页码
     * @return 订单列表信息
     */
    public static cOrderListInfo orderList(String order_status_id, String page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.cOrderList(userInfo, order_status_id, page);
    }

    /**
     * 获取订单详情
     *
     * @param order_num_alias 订单编号
     * @param buyerId         用户ID
     * @return 订单详情
     */
    public static OrderDetailInfo cOrderDetail(String order_num_alias, String buyerId) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        OrderDetailInfo orderDetailInfo = new OrderDetailInfo();
        // The key joins the order alias and the buyer id; for example, alias A1 and buyer 7 give
        // "cOrderdetail_A1_7". orderCancel and orderOk build the same key to clear it.
        String key = "cOrderdetail_" + order_num_alias + "_" + buyerId;
        // 60 * 1000 ms keeps a cached detail for one minute. An empty string means a miss, a stale
        // entry or a cleared one.
        String cacheStr = CacheManager.get(key, 60 * 1000);
        if (cacheStr == null || cacheStr.equals("")) {
            // On a miss the server result is used. If it is null, null is returned and nothing is
            // cached.
            orderDetailInfo = NetManager.cOrderDetail(userInfo, order_num_alias, buyerId);
            if (orderDetailInfo != null) {
                if (orderDetailInfo.goods != null && !orderDetailInfo.goods.isEmpty()) {
                    for (OrderDetailInfo.goodsDetail item : orderDetailInfo.goods) {
                        if (item.image != null && !item.image.isEmpty()) {
                            try {
                                Gson gson = new Gson();
                                // Each goods image field holds a JSON array of file names, and
                                // only its first name sets thumb_img. The order's thumb_img is
                                // overwritten for each goods item, so it ends up as the last
                                // item's first image. A parse failure is printed and leaves that
                                // item unchanged.
                                ArrayList<String> fileNameList = gson.fromJson(item.image, new TypeToken<ArrayList<String>>() {
                                }.getType());
                                for (String filename : fileNameList) {
                                    FileInfo fileInfo = new FileInfo(filename);
                                    if (fileInfo.isOssFile()) {
                                        item.thumb_img = OssWorker.getObjectUrl(userInfo, fileInfo);
                                        orderDetailInfo.order.thumb_img = item.thumb_img;
                                    } else {
                                        item.thumb_img = filename;
                                        orderDetailInfo.order.thumb_img = filename;
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The next call parses this toString output with Gson as an OrderDetailInfo, so it
                // has to be JSON of that shape.
                CacheManager.set(key, orderDetailInfo.toString(), null);
            }
        } else {
            try {
                Gson gson = new Gson();
                // If parsing throws, the empty OrderDetailInfo created before the cache read is
                // returned.
                orderDetailInfo = gson.fromJson(cacheStr, OrderDetailInfo.class);
            } catch (Exception e) {
            }
        }
        return orderDetailInfo;
    }

    /**
     * 取消订单
     *
     * @param order_num_alias 订单编号
     * @param buyerId         用户ID
     * @return 是否成功
     */
    public static boolean orderCancel(String order_num_alias, String buyerId) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean result = NetManager.cOrderCancel(userInfo, order_num_alias, buyerId);
        if (result) {
            String key = "cOrderdetail_" + order_num_alias + "_" + buyerId;
            // Writing an empty string makes CacheManager.get return "" for this key. The next
            // cOrderDetail call then refetches the changed order instead of showing the cached
            // status.
            CacheManager.set(key, "", null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 订单收货
     *
     * @param order_num_alias 订单编号
     * @param buyerId         用户ID
     * @return 是否成功
     */
    public static boolean orderOk(String order_num_alias, String buyerId) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean result = NetManager.cOrderOk(userInfo, order_num_alias, buyerId);
        if (result) {
            String key = "cOrderdetail_" + order_num_alias + "_" + buyerId;
            // Same cache clearing as orderCancel, so the received order is reloaded from the
            // server.
            CacheManager.set(key, "", null);
            return true;
        } else {
            return false;
        }
    }
}
