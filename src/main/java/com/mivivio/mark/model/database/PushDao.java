/*
 * Stores push messages in the push table and reads them back as a list, newest row first. Each
 * method opens the inherited database through open(), runs one statement on the inherited database
 * handle, and calls close() before it returns.
 */
package com.mivivio.mark.model.database;

import android.content.ContentValues;
import android.content.Context;

import com.mivivio.mark.common.database.BaseDao;
import com.mivivio.mark.common.database.MarkDBHelper;
import com.mivivio.mark.model.entity.PushInfo;

import java.util.ArrayList;

public class PushDao extends BaseDao {
    public PushDao(Context context, String databaseName) {
        super.baseDbHelper = new MarkDBHelper(context, databaseName);
    }

    /**
     * Returns true only when the insert yields a positive row id. SQLiteDatabase.insert returns -1
     * on failure, and any exception is printed and leaves the result false. The close() in finally
     * runs on both paths, but open() is outside the try, so a failure there reaches the caller.
     */
    public boolean addPushInfo(PushInfo pushinfo) {
        boolean result = false;
        long id = -1;
        ContentValues values;
        super.open();
        values = new ContentValues();
        values.put("push_logo", pushinfo.push_logo);
        values.put("push_title", pushinfo.push_title);
        values.put("push_content", pushinfo.push_content);
        values.put("push_time", pushinfo.push_time);
        values.put("push_url", pushinfo.push_url);
        // The order number is stored here but is not read back by getPushInfoList.
        values.put("push_order_num", pushinfo.push_order_num);
        try {

            id = database.insert(MarkDBHelper.TB_PUSH, null, values);
            if (id > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return result;
    }

    public ArrayList<PushInfo> getPushInfoList() {
        ArrayList<PushInfo> pushInfoList = new ArrayList<PushInfo>();
        PushInfo pushinfo;
        super.open();
        // Sorting on _id descending puts the rows with the highest ids first, so for ids 1, 2 and
        // 3 the list comes back as 3, 2, 1.
        String orderBy = "_id" + " desc";
        cursor = database.query(MarkDBHelper.TB_PUSH, null, null, null, null, null, orderBy, null);
        // Produces one PushInfo per row, and an empty list when the table has no rows.
        while (cursor.moveToNext()) {
            pushinfo = new PushInfo();
            pushinfo.push_logo = cursor.getString(cursor.getColumnIndexOrThrow("push_logo"));
            pushinfo.push_title = cursor.getString(cursor.getColumnIndexOrThrow("push_title"));
            pushinfo.push_content = cursor.getString(cursor.getColumnIndexOrThrow("push_content"));
            pushinfo.push_time = cursor.getString(cursor.getColumnIndexOrThrow("push_time"));
            pushinfo.push_url = cursor.getString(cursor.getColumnIndex("push_url"));
            pushInfoList.add(pushinfo);
        }
        super.close();
        return pushInfoList;
    }



}
