package com.mivivio.mark.model.database;

import android.content.ContentValues;
import android.content.Context;

import com.mivivio.mark.common.database.BaseDao;
import com.mivivio.mark.common.database.MarkDBHelper;

import java.util.HashMap;

/**
 * Data access for the cache table: one row per key, holding the text and the time it was
 * written (add_time, in milliseconds). Freshness is decided by CacheManager.
 */
public class CacheDao extends BaseDao {
    public CacheDao(Context context, String databaseName) {
        super.baseDbHelper = new MarkDBHelper(context, databaseName);
    }

    /**
     * Returns a map with "data" (the stored text) and "cacheTime" (add_time in milliseconds, as
     * text), or null when the key has no row.
     */
    public HashMap<String, String> getCache(String key) {
        HashMap<String, String> cacheInfo = null;
        try {
            super.open();
            cursor = database.query(MarkDBHelper.TB_CACHE, new String[]{"value", "add_time"}, "key = ?",
                    new String[]{key}, null, null, null, "1");
            if (cursor.moveToNext()) {
                cacheInfo = new HashMap<String, String>();
                cacheInfo.put("data", cursor.getString(cursor.getColumnIndexOrThrow("value")));
                cacheInfo.put("cacheTime", cursor.getString(cursor.getColumnIndexOrThrow("add_time")));
            }
        } finally {
            super.close();
        }
        return cacheInfo;
    }

    /**
     * Stores data under key with the current time, replacing the key's row if there is one.
     * Returns true when a row was updated or inserted.
     */
    public boolean updateCache(String key, String data) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", data);
        values.put("add_time", String.valueOf(System.currentTimeMillis()));
        try {
            super.open();
            int rows = database.update(MarkDBHelper.TB_CACHE, values, "key = ?", new String[]{key});
            if (rows > 0) {
                result = true;
            } else {
                result = database.insert(MarkDBHelper.TB_CACHE, null, values) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return result;
    }
}
