package com.telmerex.net.imusic.element;

/**
 * Counts here are strings, so no numeric range is enforced on them.
 */
public class SoundTagClassily {
	public String tag_id;//标签ID
	
	public String tag_name;//标签名称
	
	public String pic_url;//标签小图标
	
	public String shareUrl;//分享地址    256
	
	public String listen_count;//收听次数    16
	
	public int resid;//收藏数目    点赞次数  10
	
	public String quantity;//标签下音频数量   16
	
	public String playlist_time;//上次音频更新时间   32
	
	public String playlist_note;//标签下主播说  256
}
