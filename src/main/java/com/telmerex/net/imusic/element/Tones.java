package com.telmerex.net.imusic.element;

/**
 * 歌曲彩铃实体类
 */
public class Tones  {
	/**
	 * 歌曲彩铃id
	 */
	public Long resId;
	/**
	 * 歌名
	 */
	public String songName;
	/**
	 * 歌手名
	 */
	public String singerName;
	/**
	 * mp3播放地址
	 */
	public String url;
}
