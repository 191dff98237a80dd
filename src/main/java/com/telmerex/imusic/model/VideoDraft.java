/*
 * Table row for a saved video draft; each text field starts as an empty string and each flag as 0.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;

/**
 * 视频草稿
 * 
 */
@Table
public class VideoDraft {

	/**
	 * Row key assigned by the database on insert.
	 */
	@Column(autoincrement = true)
	public int id;
	@Column
	public String resId = "";// 视频id
	@Column
	public String picPath = "";// 缩略图
	@Column
	public String tittle = "";
	@Column
	public String classify = "";
	@Column
	public int isPublic = 0;// 是否公开
	@Column
	public String filePath = "";// 文件路径，不是地址
	/**
	 * Flag stored as an int, 0 by default.
	 */
	@Column
	public int isReadProtocol = 0;
	@Column
	public String fileMD5 = "";
	@Column
	public String songName = "";
	@Column
	public String loginAccountId = "";// 账号id
	@Column
	public String editIime = "";// 编辑时间
	@Column
	public String fileSign = "";// loginAccountId+filePath，确保唯一标示
}
