/*
 * One stream variant of a song; MySong.getUrl compares its type with the chosen quality.
 */
package com.telmerex.iting.musiclib.model;

public class QQlist{
	
	public int bitrate; 
	public int type;
	public String size;
	public String type_des;
	public String url;
}
