/*
 * Defines another reader for the get_catalog_res_list command that keeps each group of
 * catalogResList as its own list of MySong. It maps the same song fields as the DIY catalog
 * reader, including the listen URL, but reads no qqInfo URL list. The outer list follows the
 * reply's group order.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetDIYLyricShowCatalogResList {
	public static final String cmdId = "get_catalog_res_list";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public String ids; // 歌手ID列表

	}

	public static class Response extends ResponseHeader implements JSONAble {
		public static ChangeQuickRedirect changeQuickRedirect;
		public String parentPath;
		public String message;
		public List<List<MySong>> catalogResList;

		@Override
		public JSONObject toJSON(JSONObject json) {
			return null;
		}

		@Override
		public void fromJSON(JSONObject json) {
			if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21457,
					new Class[]{JSONObject.class}, void.class).isSupported)
				return;
			if (json == null)
				return;
			super.headerFromJSON(json);
			// This is reset before any early return, so a non-null reply always leaves
			// catalogResList non-null.
			catalogResList = new ArrayList<List<MySong>>();
			parentPath = JSONUtil.getString(json, "parentPath", "0");
			JSONArray resArray = JSONUtil
					.getJSONArray(json, "catalogResList");
			if (resArray == null)
				return;
			try {
				for (int i = 0; i < resArray.length(); i++) {
					// A group that is not an array throws, and the outer catch stops the loop
					// while the groups already parsed stay. For [[a],[b]] the result is two lists
					// of one song each.
					JSONArray originalArray = resArray.getJSONArray(i);
					if (originalArray != null) {
						List<MySong> singerList = new ArrayList<MySong>();
						for (int j = 0; j < originalArray.length(); j++) {
							JSONObject object = null;
							try {
								object = originalArray.getJSONObject(j);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Elements that are not objects are logged and skipped. The rest
							// become songs with resType 5 and resId equal to song_id.
							if (object != null) {
								MySong newsong = new MySong();
								newsong.resType = 5;// 榜单中都是可以听、下载、收藏的，都归为在线资源类
								newsong.resId = JSONUtil.getInt(object,
										"song_id", 0);
								newsong.song_id = JSONUtil.getInt(object,
										"song_id", 0);
								newsong.song_name = JSONUtil.getString(object,
										"song_name", "");
								newsong.favorite_count = JSONUtil.getInt(
										object, "favorite_count", 0);
								newsong.singer_id = JSONUtil.getInt(object,
										"singer_id", 0);
								newsong.singer_name = JSONUtil.getString(object,
										"singer_name", "");
								newsong.mv_tag = JSONUtil.getInt(object,
										"mv_tag", 0);
								newsong.surpass_tag = JSONUtil.getInt(object,
										"surpass_tag", 0);
								newsong.sq_tag = JSONUtil.getInt(object,
										"sq_tag", 0);
								newsong.hq_tag = JSONUtil.getInt(object,
										"hq_tag", 0);
								newsong.mv_url = JSONUtil.getString(object,
										"mv_url", "");
								newsong.url = JSONUtil
										.getString(JSONUtil.getJSONObject(
												object, "zlListenURL"), "url",
												"");// 当没有复制链接时候，这里是空
								singerList.add(newsong);
							}
						}
						// Each inner array adds a group even when it is empty, so group indexes
						// line up with the reply.
						catalogResList.add(singerList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
	}
}
