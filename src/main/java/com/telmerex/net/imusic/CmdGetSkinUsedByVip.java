/*
 * Pairs the get_skin_used_by_vip command with a Request naming a skin by boxed resId and a
 * Response carrying the skin download URL and a DialogElement result. The constructor builds both.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

/**
 * Description:VIP皮肤下载，开通VIP时下载皮肤
 */
public class CmdGetSkinUsedByVip {

	public static final String cmdId = "get_skin_used_by_vip";
	public Request request;
	public Response response;

	public CmdGetSkinUsedByVip() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {

		public Integer resId;

	}

	public static class Response extends ResponseHeader {

		public String vipSkinUrl; // 皮肤下载地址
		public DialogElement result;
	}

}
