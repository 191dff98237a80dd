package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

/**
 * 
 *
 *        赠送铃音/彩铃奖励
 *        
             $cmd	cr_present_local
             $resId			资源ID
             $message		留言信息
             $parentId		父亲ID
             $parentPath    父亲path
             $nickName		昵称
             $phone			电话
             
             result				返回结果
             result.flag		是否成功 OK/其他
             result.message		返回错误信息
             status				返回状态 ok/其他
 *
 */

public class CmdCrPresentLocal {
	
	/**
	 * Command id for presenting a ring as a gift.
	 */
	public static final String cmdId = "cr_present_local";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long resId;
		public String message;
		public long parentId;
		public String parentPath;
		public String nickName;
		public String phone;
		/**
		 * source is sent along with the documented fields.
		 */
		public String source;

	}

	public static class Response extends ResponseHeader {
		/**
		 * flag and message are carried inside result.
		 */
		public DialogElement result;
	}

}
