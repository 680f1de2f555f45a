/*
 * Builds the home-page icon list locally and forwards group-buy and limited-time list and delete
 * requests to NetManager. Each request attaches whatever user UserManager holds at that moment.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.model.entity.GroupbuyListInfo;
import com.mivivio.mark.model.entity.SpecialOffListInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.entity.WidgetInfo;

import java.util.ArrayList;

public class WidgetManager {

    // 获取首页功能图标list
    public static ArrayList<WidgetInfo> getGridViewList() {
        // Eight fixed labels, kept in this order in the grid; each entry gets an empty image
        // string.
        String[] iconName = {"优惠券", "秒杀", "团购", "宣传", "满减满送", "我要送礼", "大减价", "限时活动"};
        ArrayList<WidgetInfo> dataList = new ArrayList<WidgetInfo>();
        for(int i=0;i<iconName.length;i++){
            WidgetInfo widgetInfo = new WidgetInfo();
            widgetInfo.image = "";
            widgetInfo.name = iconName[i];
            dataList.add(widgetInfo);
        }
        return dataList;
    }

    // 获取首页团购列表信息
    public static GroupbuyListInfo groupbuyList(String page){
        // If no one is logged in this is null, and it is passed to NetManager unchanged; the other
        // three methods do the same.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.groupbuyList(userInfo, page);
    }

    // 删除团购商品
    public static boolean groupbuyDel(String goodsId){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.groupbuyDel(userInfo, goodsId);
    }

    // 获取首页限时活动列表信息
    public static SpecialOffListInfo specialOffList(String page){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.specialoffList(userInfo, page);
    }

    // 删除限时活动商品
    public static boolean specialOffDel(String offId){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return NetManager.specialoffDel(userInfo, offId);
    }

}
