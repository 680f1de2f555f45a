/*
 * Static factories that build a fresh DAO for the given context and user id on every call;
 * DBManager keeps no reference, so each caller holds its own object.
 */
package com.mivivio.mark.model.manager;

import android.content.Context;

import com.mivivio.mark.model.database.CacheDao;
import com.mivivio.mark.model.database.PushDao;
import com.mivivio.mark.model.database.UserDAO;

/**
 * 数据访问对象的入口。每个用户有自己的数据库文件(MarkDBHelper 以用户 id 命名)，
 * 每次调用都返回一个打开该用户数据库的新对象。
 */
public class DBManager {

    public static UserDAO getUserDAO(Context context, String userid) {
        return new UserDAO(context, userid);
    }

    public static PushDao getPushDao(Context context, String userid) {
        return new PushDao(context, userid);
    }

    public static CacheDao getCacheDao(Context context, String userid) {
        return new CacheDao(context, userid);
    }
}
