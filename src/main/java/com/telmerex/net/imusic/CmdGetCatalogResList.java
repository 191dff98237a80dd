/*
 * Defines the get_catalog_res_list command: a Request with singer IDs and an accompany flag, and a
 * Response that turns the reply JSON into SingerCatalog entries. The caller fills request, sends
 * it, then passes the reply object to response.fromJSON, which reads the header first and then the
 * catalog.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.SingerCatalog;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetCatalogResList {
	public static final String cmdId = "get_catalog_res_list";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
		public String ids ; // 歌手ID列表
		public int accompany; // 是否伴奏歌手 
	}
	
	public static class Response extends ResponseHeader implements JSONAble{
		public static ChangeQuickRedirect changeQuickRedirect;
		public String parentPath;
		public String message;
		public List<SingerCatalog> singerList;
	
		@Override
		public JSONObject toJSON(JSONObject json) {
			return null;
		}
	
		@Override
		public void fromJSON(JSONObject json) {
			// When a redirect is installed in changeQuickRedirect and PatchProxy reports the call
			// handled, the whole parse is skipped and the fields keep their earlier values.
			if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21454,
					new Class[]{JSONObject.class}, void.class).isSupported)
				return;
			if (json == null)return;
			super.headerFromJSON(json);
			// singerList is reset before any early return, so after a non-null reply it is never
			// null, and a reply without catalogResList leaves it empty.
			singerList = new ArrayList<SingerCatalog>();
			parentPath = JSONUtil.getString(json,"parentPath","0");
			JSONArray resArray = JSONUtil.getJSONArray(json,"catalogResList");
			if (resArray == null) return;
			//只取第一个元素
			JSONArray originalArray = null;
			try {
				// For {"catalogResList":[[{"singer_id":7}],[{"singer_id":9}]]} only singer 7 is
				// kept. A missing or non-array first element throws, is logged, and leaves the
				// list empty.
				originalArray = resArray.getJSONArray(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (originalArray !=null) {
				for (int i = 0; i < originalArray.length(); i++) {
					JSONObject object = null;
					try {
						object = originalArray.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (object != null) {
						SingerCatalog singerItem = new SingerCatalog();
						singerItem.singer_id =JSONUtil.getInt(object,"singer_id",0);
						singerItem.singer_name =JSONUtil.getString(object,"singer_name","");
						singerItem.singer_pic =JSONUtil.getString(object,"singer_pic","");
						singerItem.singer_desc =JSONUtil.getString(object,"singer_desc","");
						singerItem.count =JSONUtil.getInt(object,"count",0);
						singerList.add(singerItem);
					}
				}
			}
		}
	}
}
