/*
 * Stores and reads per-user string values through a CacheDao chosen by the current user's userid.
 * An entry counts as valid only while its cacheTime lies within an age limit. get returns an empty
 * string for a missing, stale or untimed entry. Callers write an empty string through set to force
 * the next read to go back to the server.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.database.CacheDao;
import com.mivivio.mark.model.entity.UserInfo;

import java.util.HashMap;

/**
 * 缓存管理类
 */

public class CacheManager {

    /**
     * Default age limit in milliseconds: 60 * 1000, one minute. get uses it when given zero or a
     * negative limit.
     */
    private static long cacheKeeps = 60 * 1000;

    /**
     * 获取缓存数据
     *
     * @param key 缓存KEY
     * @param expired_time 超时时间
     * @return 缓存数据
     */
    public static String get(String key, long expired_time) {
        expired_time = expired_time <= 0 ? cacheKeeps : expired_time;
        UserInfo userInfo =  UserManager.getInstance().getUserInfo();
        CacheDao cacheDao = DBManager.getCacheDao(CommUtils.getContext(), userInfo.userid);
        HashMap<String, String> cacheInfo = cacheDao.getCache(key);
        if (cacheInfo != null && cacheInfo.containsKey("cacheTime")) {
            // cacheTime is read as epoch milliseconds and compared with
            // System.currentTimeMillis(). A non-numeric value throws NumberFormatException out of
            // get. Example: with a limit of 60000, a cacheTime 59000 ms before now returns data,
            // and one 61000 ms before now returns an empty string.
            long cacheTime = Long.parseLong(cacheInfo.get("cacheTime"));
            if ((System.currentTimeMillis() - cacheTime) < expired_time) {
                return cacheInfo.get("data");
            }
        }
        return "";
    }

    /**
     * 设置缓存
     *
     * @param key 缓存KEY
     * @param data 缓存内容
     * @param expired_time 过期时间
     */
    public static boolean set(String key, String data, String expired_time) {
        UserInfo userInfo =  UserManager.getInstance().getUserInfo();
        CacheDao cacheDao = DBManager.getCacheDao(CommUtils.getContext(), userInfo.userid);
        // Returns whatever updateCache reports; the callers in these files ignore the result.
        return cacheDao.updateCache(key, data);
    }
}
