/*
 * Base for DAOs that hold one helper, one open database and one cursor per instance. close
 * releases the cursor before the database and nulls both, so calling it twice is harmless.
 */
package com.mivivio.mark.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据访问基类。子类在构造时给 baseDbHelper 赋值，每次操作前 open()，操作后 close()。
 */
public class BaseDao {
    protected MarkDBHelper baseDbHelper;
    protected SQLiteDatabase database;
    protected Cursor cursor;

    /**
     * 打开可写数据库
     */
    public void open() {
        // Gets a fresh handle on each call; open must come before any query on database.
        database = baseDbHelper.getWritableDatabase();
    }

    /**
     * 关闭上次查询的游标和数据库
     */
    public void close() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
