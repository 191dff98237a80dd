/*
 * Pairs a display name with an integer catalog type, where the named codes run from 1 to 10.
 */
package com.telmerex.iting.musiclib.model;

public class CatelogOrderBy {
	/**
	 * The constructors store any int in catelogType without checking it against these codes.
	 */
	public final static int CATELOG_TYPE_RECOMMENG_PLAYLIST = 1;
	public final static int CATELOG_TYPE_NEW_SINGLE_SONG = 2;
	public final static int CATELOG_TYPE_CUSTOMIZE_PLAYLIST = 3;
	public final static int CATELOG_TYPE_RADIO = 4;
	public final static int CATELOG_TYPE_NEW_CD = 5;
	public final static int CATELOG_TYPE_COLOR_RING = 6;
	public final static int CATELOG_TYPE_H5 = 7;
	public final static int CATELOG_TYPE_ZHIRAN_VIDEO = 8;
	public final static int CATELOG_TYPE_ITING_PLUS = 9;
	/**MV**/
	public final static int CATELOG_TYPE_MV = 10;
	public String catelogName;//名称
	public int catelogType;//类型
	/**
	 * Leaves catelogName null and catelogType 0, which matches none of the codes.
	 */
	public CatelogOrderBy() {
		
	}
	public CatelogOrderBy(String catelogName,int catelogType) {
		this.catelogName=catelogName;
		this.catelogType=catelogType;
	}
	

}
