package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/**
 * Holds a user's account and profile fields and converts between this object and JSON with Gson in
 * both directions.
 */
public class UserInfo implements Serializable{
	public String userid = "";
	public String username = "";
	public String password = "";
	public String secKey = "";
	public String email = "";
	public String errorMsg = "";
	public String phoneNumber = "";
	public String nickname = "";
	public String userpic = "";
	public String sex = "";
	public String info = "";
	public String token = "";
	/**
	 * Unlike the string fields above, the gesture fields have no default and start as null.
	 */
	public String gesture;
	public String gestureType;
	public int gestureError;
	public int registerType = 0;
	public String vipExpireDate = "";

	
	/**
	 * build json string
	 */
	public String buildJSONString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Returns null when the JSON is malformed. Gson also returns null for null or empty input, so
	 * callers must check the result.
	 */
	public static UserInfo init(String data) {
		Gson gson = new Gson(); 
		UserInfo info = null;
		try {
			 info  = gson.fromJson(data, UserInfo.class);    
		} catch (JsonSyntaxException e) {
			
		}  
		return info;
	}
}
