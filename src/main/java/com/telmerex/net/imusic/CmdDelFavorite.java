/*
 * Describes the del_favorite exchange that removes a resource from favourites and carries its own
 * JSON mapping for the response. A patch hook in PatchProxy is consulted first in each response
 * method and, when a patch handles the call, replaces the body entirely. Otherwise header fields
 * are written or read through the inherited header helpers, and resObject is nested under the
 * "resObject" key.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消收藏
 * 
    $cmd		del_favorite
    $resId		资源ID
    $parentId	父资源ID
    $resType	资源类型
  	$parentPath	父资源路径
 
    resObject	JSON:ResBase的子类
    
    status      					返回状态 ok/其他
    msg         					详细信息
 */

public class CmdDelFavorite {
	public static final String cmdId = "del_favorite";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		
		public Long resId;
		public long parentId;
		public int resType;
		public String parentPath;
		
	}
	
	public static class Response extends ResponseHeader implements JSONAble {
		
		/**
		 * Set by the patching library; each proxied method passes it to PatchProxy to decide
		 * whether a patch takes over.
		 */
		public static ChangeQuickRedirect changeQuickRedirect;
		public ResBase resObject;
		
		@Override
		public JSONObject toJSON(JSONObject json) {
			// If a patch handles this call, its result is returned and none of the code below
			// runs.
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json},this,changeQuickRedirect,false,21434,new Class[]{JSONObject.class},JSONObject.class);
			if(proxyResult.isSupported){
				return (JSONObject)proxyResult.result;
			}
			// A null argument yields a fresh object, so callers may pass null to get a new JSON.
			if(json==null) json=new JSONObject();
			super.headerToJSON(json);
			// resObject is written only when present; a JSONException is printed and swallowed, so
			// the returned JSON then lacks the key but keeps the header.
			if(resObject!=null){
				try {
					json.put("resObject", resObject.toJSON(null));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return json;
		}
		
		@Override
		public void fromJSON(JSONObject json) {
			// The body runs only when no patch handles the call and json is non-null; a null json
			// leaves every field unchanged.
			if(!PatchProxy.proxy(new Object[]{json},this,changeQuickRedirect,false,21435,new Class[]{JSONObject.class},void.class).isSupported && json!=null){
				super.headerFromJSON(json);
				// Builds the concrete ResBase subclass from the nested "resObject" object.
				resObject = ResBase.getResFromJSON(JSONUtil.getJSONObject(json, "resObject"));
			}
		}
		
	}

}
