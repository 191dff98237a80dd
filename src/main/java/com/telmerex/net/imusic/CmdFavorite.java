/*
 * Describes the favorite exchange that adds a resource to favourites, with hand-written JSON
 * mapping on both sides. In every method, a patch check through PatchProxy comes first, and when a
 * patch handles the call it replaces the body. The request serialises resId, parentId and resType
 * after the header, and the response nests resObject under "resObject". Unlike del_favorite, the
 * request carries no parentPath.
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
 * 收藏
 * 
 	$cmd	favorite
 	$resId	资源ID
 	$parentId	父资源ID
 	$resType	资源类型
 	resObject	JSON:ResBase的子类
 	
 	status	返回状态 ok/其他
 	msg	详细信息
 */
public class CmdFavorite {
	public static final String cmdId = "favorite";
	public Request request = new Request();
	public Response response = new Response();

	public static class Response extends ResponseHeader implements JSONAble {
		
		public static ChangeQuickRedirect changeQuickRedirect;
		public ResBase resObject;
		
		@Override
		public JSONObject toJSON(JSONObject json) {
			// A patched implementation, when present, returns its own JSON and skips the body.
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json},this,changeQuickRedirect,false,21438,new Class[]{JSONObject.class},JSONObject.class);
			if(proxyResult.isSupported){
				return (JSONObject)proxyResult.result;
			}
			if(json==null) json=new JSONObject();
			super.headerToJSON(json);
			// The nested object is added only when resObject is set; a JSONException is printed
			// and swallowed, leaving the header-only JSON.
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
			// Runs only without a patch and with non-null json; the header is read first, then
			// resObject is rebuilt as the matching ResBase subclass.
			if(!PatchProxy.proxy(new Object[]{json},this,changeQuickRedirect,false,21439,new Class[]{JSONObject.class},void.class).isSupported && json!=null){
				super.headerFromJSON(json);
				resObject = ResBase.getResFromJSON(JSONUtil.getJSONObject(json, "resObject"));
			}
		}
	}

	/**
	 * The request also implements JSONAble, so its three ID fields are written explicitly instead
	 * of relying on the header alone.
	 */
	public static class Request extends RequestHeader implements JSONAble {
		
		public static ChangeQuickRedirect changeQuickRedirect;
		public long resId;
		public long parentId;
		public int resType;
		
		@Override
		public JSONObject toJSON(JSONObject json) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json},this,changeQuickRedirect,false,21436,new Class[]{JSONObject.class},JSONObject.class);
			if(proxyResult.isSupported){
				return (JSONObject)proxyResult.result;
			}
			// A null argument creates a new object; the header is written before the request
			// fields.
			if(json==null) json=new JSONObject();
			super.headerToJSON(json);
			// All three puts share one try, so if one fails, the fields after it are not written
			// and the partial JSON is still returned.
			try {
				json.put("resId", resId);
				json.put("parentId", parentId);
				json.put("resType", resType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}	
		
		@Override
		public void fromJSON(JSONObject json) {
			// Missing keys fall back to 0, the value passed as the default; here the fields are
			// read before the header, the reverse of the response's order.
			if(!PatchProxy.proxy(new Object[]{json},this,changeQuickRedirect,false,21437,new Class[]{JSONObject.class},void.class).isSupported && json!=null){
				resId = JSONUtil.getLong(json,"resId",0L);
				parentId=JSONUtil.getLong(json,"parentId",0L);
				resType=JSONUtil.getInt(json,"resType",0);
				super.headerFromJSON(json);
			}
		}
	}
}
