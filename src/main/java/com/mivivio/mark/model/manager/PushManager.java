/*
 * Saves and lists push messages in a per-user store: each call takes the current user from
 * UserManager and opens that user's PushDao through DBManager, so records are kept apart by
 * userid.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.database.PushDao;
import com.mivivio.mark.model.entity.PushInfo;
import com.mivivio.mark.model.entity.UserInfo;

import java.util.ArrayList;

public class PushManager {

    public static boolean addPushInfo(PushInfo pushInfo) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        PushDao pushDao = DBManager.getPushDao(CommUtils.getContext(), userInfo.userid);
        return  pushDao.addPushInfo(pushInfo);
    }
    public static  ArrayList<PushInfo > getPushInfoList(){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        PushDao pushDao = DBManager.getPushDao(CommUtils.getContext(), userInfo.userid);
        return pushDao.getPushInfoList();
    }



}
