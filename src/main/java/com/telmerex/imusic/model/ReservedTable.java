/*
 * Generic table row with four spare text fields, linked to another record through relateId and
 * labelled by tableType.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;

@Table
public class ReservedTable {
	@Column(autoincrement = true)
	public int id;
	@Column
	public int relateId;
	@Column
	public String reservedFieldA;
	@Column
	public String reservedFieldB;
	@Column
	public String reservedFieldC;
	@Column
	public String reservedFieldD;
	@Column
	public int tableType;

	/**
	 * The only tableType value defined here.
	 */
	public static int TABLE_TYPE_KSONG = 1;
}
