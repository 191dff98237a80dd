package com.telmerex.net.imusic.element;

/**
 * Plain holder for a song list together with its owner.
 */
public class SongForm {
	public String pic_url;//图片	 	
 	public String songlistname;//歌单名称	2
 	public String songlistdes;//歌单简介	使用描述说明
 	public int favorite_count;//收藏	16
 	public int resid;//歌单id 			16
 	public int listen_count;//收听数	16
 	
 	public User user;
 	/**
 	 * Inner (non-static) class, so a User can only be created through an existing SongForm.
 	 */
 	public class User{
 		public int userid;//9 用户id
		public String nick_name;//用户昵称
		public String pic_url;//用户头像
 	}
 	
 	public String tagDesc;//标签描述

}
