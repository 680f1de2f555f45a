/*
 * Loads order data for the signed-in user from NetManager and uses CacheManager as a string cache
 * keyed by name. The order status config is cached with an age argument of 1000 * 60 * 60, and
 * each order detail with 1000 * 60. Delivering an order writes "" over its cached detail, which
 * the readers treat as a miss. The courier list starts from built-in names, and expressAdd stores
 * an extended copy under "expressList".
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.OrderListInfo;
import com.mivivio.mark.model.entity.OrderStatusInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.worker.OssWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class OrderManager {

    /**
     * A miss is null or "". On a miss the list comes from NetManager and is cached only when
     * non-null, so a null result is returned and asked for again next time. Cached JSON that fails
     * to parse leaves the empty list created above.
     */
    public static ArrayList<OrderStatusInfo> orderConfig() {
        ArrayList<OrderStatusInfo> orderConfigList = new ArrayList<OrderStatusInfo>();
        String key = "order_config";
        String value = CacheManager.get(key, 1000 * 60 * 60);
        if (value == null || value.equals("")) {
            orderConfigList = NetManager.orderConfig();
            if(orderConfigList != null) {
                Gson gson = new Gson();
                value = gson.toJson(orderConfigList);
                CacheManager.set(key, value, null);
            }
        } else {
            try {
                Gson gson = new Gson();
                orderConfigList = gson.fromJson(value, new TypeToken<ArrayList<OrderStatusInfo>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return orderConfigList;
    }

    /**
     * No caching here; every call goes to NetManager.
     */
    public static OrderListInfo orderList(String order_status_id, String page){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.orderList(userInfo,order_status_id,page);
    }

    public static OrderDetailInfo orderDetail(String order_num_alias, String buyersId){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        OrderDetailInfo orderDetailInfo = new OrderDetailInfo();
        // Buyer-specific key, e.g. alias "A1" and buyer "7" give "orderdetail_A1_7"; orderDeliver
        // clears the same key.
        String key = "orderdetail_" +order_num_alias+"_"+buyersId;
        String value = CacheManager.get(key, 1000 * 60);
        if (value == null || value.equals("")) {
            orderDetailInfo = NetManager.orderDetail(userInfo,order_num_alias,buyersId);   //更新缓存
            if(orderDetailInfo != null){
                if(orderDetailInfo.goods != null && !orderDetailInfo.goods.isEmpty()){
                    // Each goods entry with an image overwrites order.thumb_img, so the order ends
                    // up with the thumbnail of the last such entry.
                    for(OrderDetailInfo.goodsDetail goods: orderDetailInfo.goods){
                        if(goods.image != null && !goods.image.isEmpty()){
                            try{
                                Gson gson = new Gson();
                                // goods.image holds a JSON array of strings; OSS references are
                                // turned into URLs through OssWorker, and other strings are used
                                // as they are.
                                ArrayList<String> images = gson.fromJson(goods.image,new TypeToken<ArrayList<String>>(){}.getType());
                                // only the first image is used as thumbnail
                                for(String image: images){
                                    FileInfo fileInfo = new FileInfo(image);
                                    if(fileInfo.isOssFile()){
                                        String url = OssWorker.getObjectUrl(userInfo,fileInfo);
                                        orderDetailInfo.order.thumb_img = goods.thumb_img = url;
                                    }else{
                                        orderDetailInfo.order.thumb_img = goods.thumb_img = image;
                                    }
                                    break;
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Stored with toString() but read back with Gson below, so the cache hit path
                // depends on toString() producing JSON that Gson can parse.
                CacheManager.set(key, orderDetailInfo.toString(), null);
            }
        } else {
            try {
                Gson gson = new Gson();
                // If parsing fails, the empty OrderDetailInfo created above is returned.
                orderDetailInfo = gson.fromJson(value, OrderDetailInfo.class);
            }catch(Exception e){

            }
        }
        return orderDetailInfo;
    }

    public static String orderDeliver(String order_num_alias, String buyerId,
                                String shipping_info, String shipping_code){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // NetManager takes buyerId before the order alias; a non-null status id counts as success
        // and clears the cached detail so the next orderDetail call fetches fresh data.
        String order_status_id =  NetManager.orderDeliver(userInfo,buyerId, order_num_alias, shipping_info,shipping_code);
        if(order_status_id != null){
            String key = "orderdetail_" +order_num_alias+"_"+buyerId;
            CacheManager.set(key,"",null);
        }
        return order_status_id;
    }

    public static boolean orderClose(String order_num_alias, String buyersId){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.orderClose(userInfo,order_num_alias,buyersId);
    }

    /**
     * Appends to the current list and stores the whole list. With nothing cached, the first call
     * stores the six built-in names plus the new one. Duplicates are not checked, and the result
     * of CacheManager.set is returned.
     */
    public static boolean expressAdd(String express){
        String key = "expressList";
        ArrayList<String> sourceExpress = expressList();
        try{
            if(sourceExpress != null){
                sourceExpress.add(express);
            }
            Gson gson = new Gson();
            return CacheManager.set(key,gson.toJson(sourceExpress),null);
        }catch(Exception e){

        }
        return false;
    }

    public static ArrayList<String> expressList(){
        ArrayList<String> expressList = new ArrayList<>();
        expressList.add("顺丰快递");
        expressList.add("申通快递");
        expressList.add("中通快递");
        expressList.add("圆通快递");
        expressList.add("天天快递");
        expressList.add("韵达快递");
        String key = "expressList";
        // A cached list, read with an age argument of 24 * 1000 * 60 * 60 = 86,400,000, replaces
        // the built-in names entirely; a parse failure falls back to them.
        String value = CacheManager.get(key,24 * 1000 * 60 * 60);
        if(value != null && !value.isEmpty()){
            try{
                Gson gson = new Gson();
                return gson.fromJson(value,new TypeToken<ArrayList<String>>(){}.getType());
            }catch(Exception e){

            }
        }
        return expressList;


    }
}
