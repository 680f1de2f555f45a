package com.mivivio.mark.model.entity;

import java.io.Serializable;

/**
 * Carries the shop id, goods id, text, link and image URL used for sharing, all defaulting to
 * empty strings.
 */
public class ShareInfo implements Serializable {

	public String shopId = "";
	public String goodsId = "";
	public String title = "";
	public String content = "";
	public String shareUrl = "";
	public String imgUrl = "";
}
