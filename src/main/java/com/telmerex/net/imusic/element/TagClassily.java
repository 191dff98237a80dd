/*
 * Serializable tag entry with id, name, counts, image and resid. The two constants hold the tag
 * IDs that mark the private FM tags.
 */
package com.telmerex.net.imusic.element;

import java.io.Serializable;

public class TagClassily  implements Serializable {
	/**
	 * 私人云FM的标签ID
	 */
	public static final String PRIVATE_FM_TAG_ID_ITING = "90023004";
	
	/**
	 * imusic私人云FM的标签ID
	 */
	public static final String PRIVATE_FM_TAG_ID_IMUSIC = "63915148";
	
	public String tag_id;//标签ID
	public String tag_name;//标签名称
	public String listen_count;//收听次数    16
	public String quantity;     //标签下音频数量   16
	public String pic_url;
	public String resid;// 16
	
	/**
	 * Starts false and is only set by code outside this class.
	 */
	public boolean isplaying=false;
}
