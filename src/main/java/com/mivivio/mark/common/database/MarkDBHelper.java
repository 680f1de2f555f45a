/*
 * Opens a SQLite database for one user, with the file named from the user id, and on first
 * creation builds five tables: users, profiles, settings, cache and push messages. Other code
 * reads the public table-name fields so that its queries match these CREATE statements. onUpgrade
 * is empty, so raising versionCode changes no existing tables.
 */
package com.mivivio.mark.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库控制
 * 
 */
public class MarkDBHelper extends SQLiteOpenHelper {

    private static int versionCode = 1;// 版本号
    private static String DB_NAME = "mivivio_";
    public static String TB_CACHE = "Cache";// 缓存表
    public static String TB_USER = "User";
    public static String TB_Profile = "Profile";
    public static String TB_SETTING_NEW = "NewSetting";
    public static String TB_PUSH = "Push";

    public MarkDBHelper(Context context, String userId) {
        super(context, DB_NAME.concat(userId.replace("@", "._")).concat(".db"), null, versionCode);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is the primary key, so a second row with the same username is rejected unless
        // the insert asks to replace; the INT columns have no default and stay null when omitted.
        String sql = "CREATE TABLE  if not exists " + TB_USER
                + " (userid TEXT NOT NULL DEFAULT '',username TEXT NOT NULL DEFAULT '',"
                + "nickname TEXT NOT NULL DEFAULT '',pwd TEXT NOT NULL DEFAULT '',"
                + "token TEXT NOT NULL DEFAULT '',seckey TEXT NOT NULL DEFAULT '',icon TEXT NOT NULL DEFAULT '',"
                + "intro TEXT NOT NULL DEFAULT '',email TEXT NOT NULL DEFAULT '',"
                + "gesture TEXT NOT NULL DEFAULT '',gesture_error INT," + "phoneNumber TEXT NOT NULL DEFAULT '',"
                + "useremail TEXT NOT NULL DEFAULT '',userwx TEXT NOT NULL DEFAULT '',regType INT,"
                + "primary key (username))";
        db.execSQL(sql);
        sql = "CREATE TABLE if not exists " + TB_Profile
                + " (userName TEXT,nickName TEXT NOT NULL DEFAULT '',intro TEXT NOT NULL DEFAULT '',email TEXT NOT NULL DEFAULT '',userpic TEXT NOT NULL DEFAULT '',"
                + "phoneNumber TEXT NOT NULL DEFAULT '',gender TEXT NOT NULL DEFAULT '',profession TEXT NOT NULL DEFAULT '',extData TEXT NOT NULL DEFAULT '',"
                + "primary key (userName))";
        db.execSQL(sql);
        // No primary key here or in Cache, so the same key may be stored more than once and
        // readers must pick among the rows.
        sql = "CREATE TABLE if not exists " + TB_SETTING_NEW
                + " (key TEXT,value TEXT NOT NULL DEFAULT '',status TEXT NOT NULL DEFAULT '',themeId TEXT NOT NULL DEFAULT ''"
                + ",modify_time INT ," + "create_time INT " + ")";
        db.execSQL(sql);
        sql = "CREATE TABLE if not exists " + TB_CACHE
                + " (key TEXT NOT NULL DEFAULT '',value TEXT NOT NULL DEFAULT '',add_time TEXT,expired_time TEXT)";
        db.execSQL(sql);
        // AUTOINCREMENT gives each push a new _id that is not reused after rows are deleted.
        sql = "CREATE TABLE if not exists " + TB_PUSH
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,push_logo TEXT NOT NULL DEFAULT ''"
                + ",push_title TEXT NOT NULL DEFAULT ''," + "push_content TEXT NOT NULL DEFAULT ''"
                + ",push_time TEXT NOT NULL DEFAULT ''," + "push_url TEXT NOT NULL DEFAULT ''"
                + ",push_order_num TEXT NOT NULL DEFAULT ''" + ")";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
