/*
 * Holds a page of income entries, each made of string fields, plus a nextpage value. The list
 * starts empty.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class IncomeInfo implements Serializable {
	public class item implements Serializable {
		public String date_start;
		public String status;
		public String text;
		public String total;	
	}
	public int nextpage;
	public  ArrayList<item> items  = new ArrayList<item>();
		
}
