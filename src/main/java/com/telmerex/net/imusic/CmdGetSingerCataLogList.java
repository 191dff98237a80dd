/*
 * Pairs the get_singer_catalog_list command with a Request holding a catalogId and two flags, and
 * a Response returning CatalogBean entries with their parentPath. The flags are primitive ints, so
 * an unset selfType or accompany holds 0, which their notes give as the default.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.CatalogBean;

import java.util.List;

/**
 * Description:根据分类获取歌手列表
 */
public class CmdGetSingerCataLogList {

	public static final String cmdId = "get_singer_catalog_list";
	public Request request;
	public Response response;

	public CmdGetSingerCataLogList() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {
		public int catalogId;// 分类编号
		public int selfType;// 是否有该属性默认为0，1为是 0为否
		public int accompany;// 是否包含伴奏 默认0 1为包含 0为不包含
	}

	public static class Response extends ResponseHeader {

		public String parentPath;
		public List<CatalogBean> catalogBeanList;
	}

}
