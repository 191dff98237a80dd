/*
 * Fetches only the IDs of a user's favourited DIY works; the request adds nothing beyond the
 * header, and the response returns them in diyIdList.
 */
package com.telmerex.net.imusic;

import java.util.List;

/**
 * 获取用户收藏的DIYId列表
 *
 *      cmdId	                    cr_diy_get_fav_diyIdList   
 */
public class CmdCrDiyGetFavIdList {
	
	public static final String cmdId = "cr_diy_get_fav_diyIdList";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {}

	public static class Response extends ResponseHeader {
		public List<Long> diyIdList;
	}

}
