package com.telmerex.net.imusic.element;

/**
 * Plain holder of three string fields.
 */
public class Tags {
	public String tag_id;// 标签ID
	public String tag_name;// 标签名
	public String tag_type;// 标签类型
}
