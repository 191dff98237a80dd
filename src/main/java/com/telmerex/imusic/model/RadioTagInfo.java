/*
 * Table row for a radio tag, with its resource id, picture, listen count, tag id, tag name and
 * save time.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;

@Table
public class RadioTagInfo {
	
	@Column(autoincrement=true)
	public int id;
	@Column
	public String resid;
	@Column
	public String pic_url; 
	@Column
	public String listen_count;
	@Column
	public String tag_id;
	@Column
	public String tag_name;
	@Column
	public long saveDate;
}
