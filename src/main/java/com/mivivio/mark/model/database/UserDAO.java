/*
 * Keeps one user record in the user table and a separate profile record in the profile table. No
 * query, update or delete here has a where clause, so reads take the first row the cursor returns
 * and writes and deletes touch every row. In effect the code treats each table as holding a single
 * record. Each method opens the inherited database, runs its statement, and closes it before
 * returning. The gesture, gesture error count and key live as extra columns on that same user row.
 */
package com.mivivio.mark.model.database;

import android.content.ContentValues;
import android.content.Context;

import com.mivivio.mark.common.database.BaseDao;
import com.mivivio.mark.common.database.MarkDBHelper;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.model.entity.UserInfo;

public class UserDAO extends BaseDao {
	public UserDAO(Context context, String databaseName) {
		super.baseDbHelper = new MarkDBHelper(context, databaseName);
	}

	/**
	 * Inserts a new row with the identity and contact fields, and leaves gesture, gesture_error
	 * and intro unset. Calling it again adds another row unless the schema rejects one, and the
	 * getters below read only the first row.
	 */
	public long addUser(UserInfo user) {
		super.open();
		ContentValues values = new ContentValues();
		values.put("userid", user.userid);
		values.put("username", user.username);
		values.put("nickname", user.nickname);
		values.put("token", user.token);
		// The column names seckey and regType differ from the field names secKey and registerType,
		// and getUserInfo reads back the same column names.
		values.put("seckey", user.secKey);
		values.put("email", user.email);
		values.put("phoneNumber", user.phoneNumber);
		values.put("regType", user.registerType);
		// Logs only the column names, so the token and key values never reach the log.
		CommLog.d("addData:" + values.keySet());
		database.insert(MarkDBHelper.TB_USER, null, values);
		super.close();

		return 0L;
	}

    /**
     * Returns null when the table is empty. It also returns null when a named column is absent,
     * because getColumnIndexOrThrow throws, the catch prints the error, and the finally still
     * calls close().
     */
    public UserInfo getUserInfo(){
        UserInfo userInfo = null;
        try{
            super.open();
            cursor = database.query(MarkDBHelper.TB_USER, null, null, null,						null, null, null, null);
            if(cursor.moveToNext()){
                userInfo = new UserInfo();
                userInfo.userid = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
                userInfo.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
                userInfo.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                userInfo.token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
                userInfo.secKey = cursor.getString(cursor.getColumnIndexOrThrow("seckey"));
                userInfo.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                // The intro column fills the info field.
                userInfo.info = cursor.getString(cursor.getColumnIndexOrThrow("intro"));
                userInfo.phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("phoneNumber"));
                userInfo.registerType = cursor.getInt(cursor.getColumnIndexOrThrow("regType"));
                CommLog.d("username " + userInfo.username + " email " + userInfo.email);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            super.close();
        }
        return userInfo;
    }

	/**
	 * A null where clause makes the delete remove every row in the user table.
	 */
	public void deleteUser() {
		super.open();
		database.delete(MarkDBHelper.TB_USER, null, null);
		super.close();
	}

	/**
	 * Returns true as soon as the query yields at least one row, and reads none of its columns.
	 */
	public boolean existUser() {
		boolean userHave = false;
		super.open();
		cursor = database.query(MarkDBHelper.TB_USER, null, null, null,					null, null, null, null);

		if (cursor.moveToNext()) {
			userHave = true;
		}
		super.close();
		return userHave;
	}

    /**
     * Writes only the fields that hold a value, so blank strings and a registerType of 0 keep what
     * is already stored. For example, a user with only username "a" set updates the username
     * column alone. If every field is blank the values are empty, and SQLiteDatabase.update
     * rejects that with an exception.
     */
    public long loginUpdateUser(UserInfo user) {
        super.open();
        ContentValues values_update = new ContentValues();
        if(user.username != null && !user.username.equals("")){
            values_update.put("username", user.username);
        }
        if(user.nickname != null && !user.nickname.equals("")){
            values_update.put("nickname", user.nickname);
        }
        if(user.token != null && !user.token.equals("")){
            values_update.put("token", user.token);
        }
        if(user.secKey != null && !user.secKey.equals("")){
            values_update.put("seckey", user.secKey);
        }
        if(user.phoneNumber != null && !user.phoneNumber.equals("")){
            values_update.put("phoneNumber", user.phoneNumber);
        }
        if(user.registerType != 0){
            values_update.put("regType", user.registerType);
        }
        if(user.email != null && !user.email.equals("")){
            values_update.put("email", user.email);
        }

        CommLog.d("loginUpdateUser:" + values_update.keySet());
        // The null where clause applies the update to every row, and nothing is written when the
        // table is empty.
        database.update(MarkDBHelper.TB_USER, values_update, null, null);
        super.close();
        return 0L;
    }
    /**
     * Reads the first row of the profile table, whose column names are spelled userName and
     * nickName. Returns null when no row exists or a column is missing, and the email field stays
     * unset.
     */
    public UserInfo getProfile(){
        UserInfo userInfo = null;
        try{
            super.open();
            cursor = database.query(MarkDBHelper.TB_Profile, null, null, null,                        null, null, null, null);
            if(cursor.moveToNext()){
                userInfo = new UserInfo();
                userInfo.username = cursor.getString(cursor.getColumnIndexOrThrow("userName"));
                userInfo.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickName"));
                userInfo.userpic = cursor.getString(cursor.getColumnIndexOrThrow("userpic"));
                userInfo.sex = cursor.getString(cursor.getColumnIndexOrThrow("gender"));
                userInfo.info = cursor.getString(cursor.getColumnIndexOrThrow("intro"));
                CommLog.d("username " + userInfo.username + " email " + userInfo.email);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            super.close();
        }
        return userInfo;
    }

    /**
     * Returns true when the replace yields a positive row id, and false on -1 or a caught
     * exception. Blank fields are left out of the row, as in loginUpdateUser. Under SQLite's
     * REPLACE, a row that conflicts with an existing one replaces it whole, so any column left out
     * takes its default rather than its old value.
     */
    public boolean updateProfile(UserInfo user) {
        long id = 0;
        super.open();
        ContentValues values = new ContentValues();
        if(user.username != null && !user.username.equals("")){
            values.put("userName", user.username);
        }
        if(user.email != null && !user.email.equals("")){
            values.put("email", user.email);
        }
        if(user.phoneNumber != null && !user.phoneNumber.equals("")){
            values.put("phoneNumber", user.phoneNumber);
        }
        if(user.nickname != null && !user.nickname.equals("")){
            values.put("nickName", user.nickname);
        }
        if(user.sex != null && !user.sex.equals("")){
            values.put("gender", user.sex);
        }
        if(user.info != null && !user.info.equals("")){
            values.put("intro", user.info);
        }
        if(user.userpic != null && !user.userpic.equals("")){
            values.put("userpic", user.userpic);
        }
        CommLog.d("updateProfile:" + values.keySet());
        try {
            id = database.replace(MarkDBHelper.TB_Profile, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return id > 0;
    }

    /**
     * Returns "" when there is no user row. If the row exists but the column is NULL it returns
     * null, unlike getSecKey.
     */
    public String getGesture(){
        String gesture = "";
        super.open();
        cursor = database.query(MarkDBHelper.TB_USER, new String[]{"gesture"}, null, null,                        null, null, null, null);

        if (cursor.moveToNext()) {
            gesture = cursor.getString(cursor.getColumnIndexOrThrow("gesture"));
        }
        super.close();
        return gesture;
    }

    /**
     * Overwrites the gesture on every user row, and stores nothing when no row exists yet.
     */
    public void setGesture(String gesture){
        super.open();
        ContentValues values = new ContentValues();
        values.put("gesture", gesture);
        database.update(MarkDBHelper.TB_USER, values, null, null);
        super.close();
    }

    /**
     * Replaces the stored count with the value given; it does not add to it.
     */
    public void setGestureError(int error){
        super.open();
        ContentValues values = new ContentValues();
        values.put("gesture_error", error);
        database.update(MarkDBHelper.TB_USER, values, null, null);
        super.close();
    }

    /**
     * Returns 0 when no user row exists.
     */
    public int getGestureError(){
        int error = 0;
        super.open();
        cursor = database.query(MarkDBHelper.TB_USER, new String[]{"gesture_error"}, null, null,                        null, null, null, null);
        if (cursor.moveToNext()) {
            error = cursor.getInt(cursor.getColumnIndexOrThrow("gesture_error"));
        }
        super.close();
        return error;
    }

    /**
     * Clears the gesture and zeroes the error count in one update, so the two values are never
     * left half reset.
     */
    public void resetGestureAndError(){
        super.open();
        ContentValues values = new ContentValues();
        values.put("gesture", "");
        values.put("gesture_error", 0);
        database.update(MarkDBHelper.TB_USER, values, null, null);
        super.close();
    }

    public String getSecKey(){
        String seckey = "";
        super.open();
        cursor = database.query(MarkDBHelper.TB_USER, new String[]{"seckey"}, null, null,                        null, null, null, null);

        if (cursor.moveToNext()) {
            seckey = cursor.getString(cursor.getColumnIndexOrThrow("seckey"));
        }
        super.close();
        // A NULL key column is mapped to "", so callers get "" both for a missing row and for a
        // missing key.
        seckey = (seckey != null)?seckey:"";
        return seckey;
    }

    public void setSecKey(String seckey){
        super.open();
        ContentValues values = new ContentValues();
        values.put("seckey", seckey);
        database.update(MarkDBHelper.TB_USER, values, null, null);
        super.close();
    }

    /**
     * Fills the caller's object in place and returns false, leaving it unchanged, when the
     * argument is null or the table is empty. Unlike getUserInfo it has no catch, so a missing
     * column throws to the caller. It also reads gesture but not userid, token, phoneNumber or
     * regType.
     */
    public Boolean initUserInfo(UserInfo userInfo){
        if(userInfo == null){
            return false;
        }
        super.open();
        cursor = database.query(MarkDBHelper.TB_USER, null, null, null, null, null, null, null);

        if (cursor.moveToNext()) {
            userInfo.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
            userInfo.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            userInfo.secKey = cursor.getString(cursor.getColumnIndexOrThrow("seckey"));
            userInfo.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
            userInfo.info = cursor.getString(cursor.getColumnIndexOrThrow("intro"));
            userInfo.gesture = cursor.getString(cursor.getColumnIndexOrThrow("gesture"));
            super.close();
            return true;
        }
        else {
            super.close();
            return false;
        }
    }
}
