/*
 * Table row for a stored track: its name, play address, singer, resource id, resource type and a
 * database-assigned id.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;

@Table
public class Ring {
	
	@Column
	public String musicName;// 音乐名称
	@Column
	public String path;// 音乐播放地址
	@Column
	public String songerName;// 音乐演唱者的名字
	@Column(autoincrement = true)
	public int id;
	@Column
	public long resID;// 相应音乐的资源ID
	@Column
	public int type;// 相应音乐的资源类型
	/**
	 * Prints every column, for logging.
	 */
	@Override
	public java.lang.String toString() {
		return "Ring [musicName=" + musicName + ", path=" + path + ", songerName=" + songerName + ", resID=" + resID + ", type=" + type + ", id=" + id + "]";
	}
	
	
}
