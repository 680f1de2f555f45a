package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds withdrawal totals, fees, account fields and a nextpage value as strings, plus a list of
 * dated amounts. The list starts empty while the other fields start null.
 */
public class WithdrawInfo implements Serializable{
	public class detail implements Serializable {
		public String date;
		public String total;
	}
	public String real_total;
	public String total;
	public int nextpage;
	public String servicemoney;
	public String totaling;
	public String servicecharge;
	public String url;
	public String username;
	public String wxbind;

	public  ArrayList<detail> items  = new ArrayList<detail>();
}
