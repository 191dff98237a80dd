package com.telmerex.net.imusic.element;

/**
 * Plain holder; size starts at 0 and every other int field also defaults to 0.
 */
public class SongModel {
	public String song_name;// 歌曲名称
	public String singer_name;// 歌手名称
	public String singer_pic_url;// 歌手头像
	public String mv_url;// mv路径
	public QQList zlListenURL;// 歌曲路径
	public int favorite_count;// 收藏数
	public int singer_id;// 歌手id
	public int mv_tag;// 是否有mv标示 1：有 0：没有
	public int hq_tag;// 是否有高清标示 1：有 0：没有
	public int song_id;// 歌曲id
	public int size = 0;
}
