package com.mivivio.mark.model.entity;

import java.io.Serializable;

/**
 * Holds a payout card record as string fields: card and bank data, holder identity, ID photo
 * references and a status. Every field starts null.
 */
public class PayCardInfo implements Serializable {
	public String bank_card;
	public String bank_area;
	public String holder;
	public String identity;
	public String branch_name;
	public String bank_name;
	public String holder_id_front_photo;
	public String holder_id_back_photo;
	public String status;
}
