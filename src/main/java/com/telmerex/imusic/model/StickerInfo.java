/*
 * Table row for a downloadable sticker, combining server metadata with local download progress,
 * state and the saved file path.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;

/**
 * 贴纸数据表
 * 
 */
@Table
public class StickerInfo {
	/**
	 * Values for the state column, covering a download that has started, paused, ended or failed.
	 */
	public static final int STATE_START = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_END = 3;
	public static final int STATE_ERROR = 4;
	/** 描述 */
	@Column
	public String desc;
	/** 下载地址 */
	@Column
	public String fileUrl;
	/** 贴纸名字 */
	@Column
	public String name;
	/** 版本号 */
	@Column
	public String version;
	/** 预览图异地 */
	@Column
	public String previewPic;
	/** 贴纸文件大小 */
	@Column
	public int fileSize;
	/** 贴纸服务端id */
	@Column
	public int stickerId;
	/** 下载进度 */
	@Column
	public int percent;
	/**
	 * Amount downloaded so far, kept together with percent so an interrupted download's progress
	 * is stored.
	 */
	@Column
	public long downloadSize;
	/** 下载状态 */
	@Column
	public int state;
	/** 资源类型 */
	@Column
	public int resType;
	/** 贴纸文件保存地址 */
	@Column
	public String savePath;
	/**
	 * Row key assigned by the database on insert, separate from the server-side stickerId.
	 */
	@Column(autoincrement = true)
	public int id;
	/**
	 * Leaves out percent, downloadSize, state, resType and savePath.
	 */
	@Override
	public java.lang.String toString() {
		return "SkinInfo [desc=" + desc + ", fileUrl=" + fileUrl + ", name=" + name + ", version=" + version + ", previewPic=" + previewPic + ", fileSize=" + fileSize + ", stickerId=" + stickerId + ", id=" + id
				+ "]";
	}
}
