/*
 * Describes the "search_new" command, whose Request converts to and from org.json like CmdSearch's
 * but with only searchType, key, pageNum and maxRows, and whose Response holds separate song,
 * singer and lyric matches without JSON methods. Each method first lets a Robust patch registered
 * on changeQuickRedirect answer instead.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.SearchResult;
import com.telmerex.net.imusic.element.SearchSinger;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdSearchNew {
	public static final String cmdId = "search_new";
	
	public Request request;
	public Response response;
	
	public CmdSearchNew(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static final int SEARCH_TYPE_ALL = 0;
	public static final int SEARCH_TYPE_SONG = 1;
	public static final int SEARCH_TYPE_SINGGER = 2;
	public static final int SEARCH_TYPE_ALBUM = 3;
	public static final int SEARCH_TYPE_LYRIC = 4;
	
	public static class Request extends RequestHeader implements JSONAble{
		public Integer searchType;//搜索类型  0:所有 1:歌曲 2:歌手 3:专辑 4:歌词
		public String key;//关键字
		public Integer pageNum; // 页数
		public Integer maxRows; // 每页数量
		
		/**
		 * Adds the header, then the four fields, to jso or a new object; null boxed fields are
		 * dropped by put, and a JSONException is printed while the object is still returned.
		 */
		@Override
		public JSONObject toJSON(JSONObject jso) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jso}, this, changeQuickRedirect, false, 21507, new Class[]{JSONObject.class}, JSONObject.class);
			if(proxyResult.isSupported){
				return (JSONObject)proxyResult.result;
			}
			if(jso == null){
				jso = new JSONObject();
			}
			super.headerToJSON(jso);
			try {
				jso.put("searchType", searchType);
				jso.put("key", key);
				jso.put("pageNum", pageNum);
				jso.put("maxRows", maxRows);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jso;
		}
		
		/**
		 * Null or empty text leaves the request unchanged; otherwise it is parsed and passed to
		 * fromJSON(JSONObject), and a parse error is only printed.
		 */
		public void fromJSON(String strJSON) {
			if(PatchProxy.proxy(new Object[]{strJSON}, this, changeQuickRedirect, false, 21508, new Class[]{String.class}, Void.TYPE).isSupported){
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
		 * Passes 0 to JSONUtil as the fallback for the numbers and "" for key; a null jso changes
		 * nothing.
		 */
		@Override
		public void fromJSON(JSONObject jso) {
			if(PatchProxy.proxy(new Object[]{jso}, this, changeQuickRedirect, false, 21509, new Class[]{JSONObject.class}, Void.TYPE).isSupported){
				return;
			}
			if(jso == null){
				return;
			}
			super.headerFromJSON(jso);
			searchType = JSONUtil.getInt(jso, "searchType", 0);
			key = JSONUtil.getString(jso, "key", "");
			pageNum = JSONUtil.getInt(jso, "pageNum", 0);
			maxRows = JSONUtil.getInt(jso, "maxRows", 0);
		}

		public static ChangeQuickRedirect changeQuickRedirect;
	}
	
	public static class Response extends ResponseHeader {
		public SearchResult songMatch;//歌曲搜索结果
		public SearchSinger singerMatch;//歌手搜索结果
	    public SearchResult lrcMatch;//歌词搜索结果
	}

	/**
	 * Key built from key and pageNum only, for example "search_new_love_2"; requests that differ
	 * only in searchType or maxRows therefore map to the same key.
	 */
	public String getMarkId(){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21506, new Class[0], String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		return "search_new_"+request.key+"_"+request.pageNum;
	}

	public static ChangeQuickRedirect changeQuickRedirect;
}
