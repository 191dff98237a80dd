/*
 * Describes the "search" command: Request and Response convert themselves to and from org.json
 * objects, handling the inherited header before their own fields, and getMarkId turns the current
 * request into a string key. Every method first asks the Robust PatchProxy whether a patch
 * registered on its class's changeQuickRedirect handles the call, and returns that result if so.
 * SEARCH_TYPE_ values go into Request.type and RESPONSE_TYPE_ strings into Request.responseType.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Singer;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdSearch {
	public static final String cmdId = "search";
	
	public Request request;
	public Response response;
	
	public CmdSearch(){
		this.request = new Request();
		this.response = new Response();
	}

	public static final int SEARCH_TYPE_ALL = 0;
	public static final int SEARCH_TYPE_SONG = 1;
	public static final int SEARCH_TYPE_SINGGER = 2;
	public static final int SEARCH_TYPE_ALBUM = 3;
	public static final int SEARCH_TYPE_LYRIC = 4;
	public static final int SEARCH_TYPE_PLAYLIST = 5;
	public static final int SEARCH_TYPE_MV = 6;
    public static final int SEARCH_TYPE_RING = 7;
	
    public static final String RESPONSE_TYPE_SINGER = "Singer"; // 明星
    public static final String RESPONSE_TYPE_PLAYLIST = "Playlist"; // 歌单
    public static final String RESPONSE_TYPE_MV = "MV"; // 微视
    public static final String RESPONSE_TYPE_RING = "Ring"; // 铃音
	
	public static class Request extends RequestHeader implements JSONAble{
		public Integer type;    //搜索类型  0:所有 1:歌曲 2:歌手 3:专辑 4:歌词 5:歌单 6:mv搜索 7:铃音 @see CmdSearch.SEARCH_TYPE_XXX
		public String key;      //关键字
		public Integer pageNum; // 页数
		public Integer maxRows; // 每页数量
		public String parentPath; // 频道资源路径（传递需要搜索的频道比如首页）
        public String responseType; // 搜索范围过滤 @see CmdSearch.RESPONSE_TYPE_XXX
		public String uuid; // 客户端保存的Guid
		
		/**
		 * Fills jso, or a new object when jso is null, and returns it. JSONObject.put removes a
		 * key whose value is null, so only the boxed fields that were set appear; a JSONException
		 * is printed and the partly filled object is still returned.
		 */
		@Override
		public JSONObject toJSON(JSONObject jso) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jso}, this, changeQuickRedirect, false, 21501, new Class[]{JSONObject.class}, JSONObject.class);
			if(proxyResult.isSupported){
				return (JSONObject)proxyResult.result;
			}
			if(jso == null){
				jso = new JSONObject();
			}
			super.headerToJSON(jso);
			try {
				jso.put("type", type);
				jso.put("key", key);
				jso.put("pageNum", pageNum);
				jso.put("maxRows", maxRows);
				jso.put("parentPath", parentPath);
				jso.put("responseType", responseType);
				jso.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jso;
		}
		
		/**
		 * Null or empty text returns at once; otherwise it is parsed and handed to
		 * fromJSON(JSONObject), and malformed text only prints the exception, leaving every field
		 * unchanged.
		 */
		public void fromJSON(String strJSON) {
			if(PatchProxy.proxy(new Object[]{strJSON}, this, changeQuickRedirect, false, 21502, new Class[]{String.class}, Void.TYPE).isSupported){
				return;
			}
			if(strJSON == null || strJSON.length() == 0){
				return;
			}
			try {
				JSONObject jso = new JSONObject(strJSON);
				fromJSON(jso);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Reads the header, then each field through JSONUtil, passing 0 as the fallback for the
		 * numbers, "" for key and parentPath and null for responseType; uuid is not read. A null
		 * jso changes nothing.
		 */
		@Override
		public void fromJSON(JSONObject jso) {
			if(PatchProxy.proxy(new Object[]{jso}, this, changeQuickRedirect, false, 21503, new Class[]{JSONObject.class}, Void.TYPE).isSupported){
				return;
			}
			if(jso == null){
				return;
			}
			super.headerFromJSON(jso);
			type = JSONUtil.getInt(jso, "type", 0);
			key = JSONUtil.getString(jso, "key", "");
			pageNum = JSONUtil.getInt(jso, "pageNum", 0);
			maxRows = JSONUtil.getInt(jso, "maxRows", 0);
			parentPath = JSONUtil.getString(jso, "parentPath", "");
			responseType = JSONUtil.getString(jso, "responseType", null);
		}

		/**
		 * Static hook that PatchProxy consults for Request's methods, shared by every instance.
		 */
		public static ChangeQuickRedirect changeQuickRedirect;
	}
	
	public static class Response extends ResponseHeader implements JSONAble {
		public String parentPath; // 父资源路径
	    public Integer totalPage; // 总页数
	    public Integer pageNum; // 页号
	    public Integer totalRows; // 结果集总数
	    public List<ResBase> resList; // 结果
	    public Singer singer; // 歌手信息
		/**
		 * Writes header, paging fields and singer, then resList as a JSONArray of each item's own
		 * JSON; resList must not be null because the loop iterates it directly.
		 */
		@Override
		public JSONObject toJSON(JSONObject jso) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jso}, this, changeQuickRedirect, false, 21504, new Class[]{JSONObject.class}, JSONObject.class);
			if(proxyResult.isSupported){
				return (JSONObject)proxyResult.result;
			}
			if(jso == null){
				jso = new JSONObject();
			}
			headerToJSON(jso);
			try {
				jso.put("parentPath", parentPath);
				jso.put("totalPage", totalPage);
				jso.put("pageNum", pageNum);
				jso.put("totalRows", totalRows);
				// A null singer is put as null, which removes the key rather than writing a JSON
				// null.
				jso.put("singer", singer == null ? null : singer.toJSON(null));
				JSONArray jsa = new JSONArray();
				for (ResBase b : resList){
					jsa.put(b.toJSON(null));
				}
				jso.put("resList", jsa);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jso;
		}
		/**
		 * For a non-null jso, rebuilds the paging fields and resList from the reply and always
		 * replaces singer with a new Singer, filled only when a "singer" object is present, so
		 * singer is non-null afterwards.
		 */
		@Override
		public void fromJSON(JSONObject jso) {
			if(PatchProxy.proxy(new Object[]{jso}, this, changeQuickRedirect, false, 21505, new Class[]{JSONObject.class}, Void.TYPE).isSupported){
				return;
			}
			if(jso == null){
				return;
			}
			super.headerFromJSON(jso);
			parentPath = JSONUtil.getString(jso, "parentPath", "");
			this.resList = new ArrayList<ResBase>();
			this.totalPage = JSONUtil.getInt(jso, "totalPage", 0);
			this.totalRows = JSONUtil.getInt(jso, "totalRows", 0);
			this.pageNum = JSONUtil.getInt(jso, "pageNum", 0);
			this.resList = ResBase.getResListFormJSONArray(JSONUtil.getJSONArray(jso, "resList"));
			this.singer = new Singer();
			JSONObject socerJSON = JSONUtil.getJSONObject(jso, "singer");
			if(socerJSON != null){
				singer.fromJSON(socerJSON);
			}
		}

		public static ChangeQuickRedirect changeQuickRedirect;
	}



	/**
	 * Joins key, type, pageNum and responseType after "search_"; nulls print as "null", so key
	 * "love", type 1, page 2 and no responseType give "search_love_1_2_null".
	 */
	public String getMarkId(){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21500, new Class[0], String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		return "search_"+request.key+"_"+request.type+"_"+request.pageNum+"_"+request.responseType;
	}

	public static ChangeQuickRedirect changeQuickRedirect;
}
