package com.mivivio.mark.model.entity;

import java.io.Serializable;

/**
 * Holds one push message's logo, title, content, time, URL and order number, each defaulting to an
 * empty string.
 */
public class PushInfo implements Serializable{

	public String push_logo = "";
	public String push_title = "";
	public String push_content = "";
	public String push_time = "";
	public String push_url = "";
	public String push_order_num = "";
	

}
