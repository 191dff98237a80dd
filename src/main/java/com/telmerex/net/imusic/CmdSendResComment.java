/*
 * Under "send_res_comment", holds a comment on a resource; its Response converts to and from JSON
 * and carries one ResBase built from the reply. Each Response method first lets a Robust patch
 * registered on changeQuickRedirect answer instead.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class CmdSendResComment{
	public static final String cmdId = "send_res_comment";
	
	public Request request;
	public Response response;
	
	public CmdSendResComment(){
		this.request = new Request();
		this.response = new Response();
	}
	public static class Request extends RequestHeader{
		public Long resId;// 资源ID
		public long parentId;// 父资源ID
		public Integer resType;
		public String content;// 评论内容
	}
	
	public static class Response extends ResponseHeader implements JSONAble{
		public ResBase resObject;//附带数据
		/**
		 * Writes only the inherited header, into jso or a new object, and returns what
		 * headerToJSON returns; resObject is not written.
		 */
		@Override
		public JSONObject toJSON(JSONObject jso) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jso}, this, changeQuickRedirect, false, 21510, new Class[]{JSONObject.class}, JSONObject.class);
			if(proxyResult.isSupported){
				return (JSONObject)proxyResult.result;
			}
			if(jso == null){
				jso = new JSONObject();
			}
			return super.headerToJSON(jso);
		}
		/**
		 * Reads the header, then builds resObject from the "resObject" key through
		 * ResBase.getResFromJSON; a null jso leaves everything unchanged.
		 */
		@Override
		public void fromJSON(JSONObject jso) {
			if(PatchProxy.proxy(new Object[]{jso}, this, changeQuickRedirect, false, 21511, new Class[]{JSONObject.class}, Void.TYPE).isSupported){
				return;
			}
			if(jso == null){
				return;
			}
			super.headerFromJSON(jso);
			JSONObject resObjectJSO = JSONUtil.getJSONObject(jso, "resObject");
			resObject = ResBase.getResFromJSON(resObjectJSO);
		}

		public static ChangeQuickRedirect changeQuickRedirect;
	}
}
