/*
 * Plain upload-task record stored as a table row: every field is a column and there are no
 * methods, so whoever creates or updates the row sets each value directly.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;

/**
 * 音乐上传的任务类
 *
 */
@Table
public class MusicUpLoadTask {

	@Column
	public double progress;
	
	/**
	 * Assigned by the database because it is autoincrement.
	 */
	@Column(autoincrement = true)
    public int id;
	@Column
	public String uploadId;
	@Column
	public int statues;
	@Column
	public String md5;
	@Column
	public String fileName;
	@Column
	public String title;
	@Column
	public String resId;
	@Column
	public String errorCompleteTask;
	@Column
	public String encryptedStr;
	@Column 
	public String picUrl;
	@Column
	public String songName;
	//本地预留字段
	@Column
	public String reservedFieldA; 
	@Column
	public String reservedFieldB;
	
	@Column
	public String swiftFilename;
	@Column
	public String etagseq;
	
	@Column
	public String filePath;
	
}
