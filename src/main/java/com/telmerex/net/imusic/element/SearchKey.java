/*
 * Holds one hot-search keyword with its display colours and an action; the JUMP_TYPE_* constants
 * name the three jumpType codes described beside that field, which also decide how param is read.
 */
package com.telmerex.net.imusic.element;

public class SearchKey {
	public static final int JUMP_TYPE_SEARCH = 1;
	public static final int JUMP_TYPE_ONLINE_RES = 2;
	public static final int JUMP_TYPE_URL = 3;

	public Integer jumpType;//1表示动作为执行搜索，2表示动作为执行云资源ID的页面跳转，3表示跳转网页
	public String name;//名称、即是热搜词，也是渲染后展示的文本
	public String logo;//热搜词右上角的logo
	public String fontColor;//文字颜色（16进制）
	public String backgroundColor;//文本后面的背景色
	public String borderColor;//边框颜色
	public String href;
	public String param;//根据jumpType会有不同含义，jumpType=1时为待搜索词，jumpType=2时为云资源ID,jumpType=3时为网页URL

}
