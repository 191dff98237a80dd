/*
 * Defines the get_favorite_list_new command, which pages through a user's favorites, optionally
 * filtered by resource type and folder. The Response converts both ways. fromJSON reads the
 * header, paging numbers, and the resource and video arrays through their element classes, and
 * toJSON writes the same keys back out.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆后获取用户收藏的资源列表
 */
public class CmdGetFavoriteList {
	public static final String cmdId = "get_favorite_list_new";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public Integer resType; // 收藏资源类型，传空返回所有类型资源, 1:彩铃, 5:歌曲, 6:手机铃声, 7:图片, 8:专辑。
		public String parentPath; // 父目录ID。“0”表示根目录，一个目录对应一个ID。
        public Integer maxRows; // 每页最多数：每页最多显示多少条记录。
        public Integer pageNum; // 第几页：从第1页起，按顺序往后排列。
	}
	
	public static class Response extends ResponseHeader implements JSONAble{
		public static ChangeQuickRedirect changeQuickRedirect;
		public String parentPath;
		public Integer totalPage; // 总页数：总页数。
		public Integer pageNum; // 第几页：从第1页起，按顺序往后排列。
		public List<ResBase> resList; // 资源列表。
		public List<VideoEntry> videoList;//视频列表
		
		@Override
		public JSONObject toJSON(JSONObject json) {
			// If a redirect is installed and PatchProxy handles the call, its result is returned
			// instead of the built object.
			PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21458,
					new Class[]{JSONObject.class}, JSONObject.class);
			if (result.isSupported)
				return (JSONObject) result.result;
			// A null argument gets a fresh object, so the caller may either pass one to fill or
			// use the returned one.
			if(json == null)
				json = new JSONObject();
			super.headerToJSON(json);
			try {
				json.put("totalPage", totalPage);
				json.put("pageNum", pageNum);
				JSONArray array = new JSONArray();
				// Both lists are walked directly, so resList and videoList must be set, for
				// example by fromJSON, before this runs. Each element writes itself into a new
				// object.
				for (ResBase res : resList) {
					array.put(res.toJSON(null));
				}
				json.put("resList", array);
				array = new JSONArray();
				for (VideoEntry video : videoList) {
					array.put(video.toJSON(null));
				}
				json.put("videoList", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return json;
		}

		@Override
		public void fromJSON(JSONObject json) {
			if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21459,
					new Class[]{JSONObject.class}, void.class).isSupported)
				return;
			if(json == null) return ;
			super.headerFromJSON(json);
			// Missing paging keys become 0, so a reply without them reads as page 0 of 0.
			totalPage = JSONUtil.getInt(json, "totalPage", 0);
			pageNum = JSONUtil.getInt(json, "pageNum", 0);
			resList = com.telmerex.net.imusic.element.ResBase.getResListFormJSONArray(JSONUtil.getJSONArray(json, "resList"));
			videoList = com.telmerex.net.imusic.element.VideoEntry.getVideoEntrysListFormJSONArray(JSONUtil.getJSONArray(json, "videoList"));
		}
	}
}
