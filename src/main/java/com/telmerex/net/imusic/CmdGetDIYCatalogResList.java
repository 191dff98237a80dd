/*
 * Defines a reader that uses the same get_catalog_res_list id but keeps every group in the reply,
 * not just the first. fromJSON walks catalogResList as an array of arrays and builds one MySong
 * list per inner array. For each song it also reads the listen URL and turns the
 * qqInfo.qq_url_list entries into QQlist items. The result is a list of lists in the reply's group
 * order.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetDIYCatalogResList {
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
			if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21456,
					new Class[]{JSONObject.class}, void.class).isSupported)
				return;
			if (json == null)
				return;
			super.headerFromJSON(json);
			// catalogResList is replaced before the early return, so a reply without
			// catalogResList yields an empty outer list.
			catalogResList = new ArrayList<List<MySong>>();
			parentPath = JSONUtil.getString(json, "parentPath", "0");
			JSONArray resArray = JSONUtil
					.getJSONArray(json, "catalogResList");
			if (resArray == null)
				return;
			try {
				for (int i = 0; i < resArray.length(); i++) {
					// getJSONArray throws when an element is not an array, and the outer catch
					// then ends the whole walk, keeping only the groups already added. For
					// [[a,b],"x",[c]] the result is [[a,b]].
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
							if (object != null) {
								MySong newsong = new MySong();
								newsong.resType = 5;// 榜单中都是可以听、下载、收藏的，都归为在线资源类
								// resId and song_id both read song_id, so the two stay equal for
								// every parsed song.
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
								System.out
										.println("~~~~newsong.url~~" + newsong.url);
								// The QQ URL list sits two levels down, under qqInfo. Each element
								// becomes one QQlist appended to the song's m_qqlist, which must
								// already be a non-null list on a new MySong.
								JSONArray urlListArr = JSONUtil.getJSONArray(
										JSONUtil.getJSONObject(object, "qqInfo"),
										"qq_url_list");
								if (urlListArr != null) {
									for (int k = 0; k < urlListArr.length(); k++) {
										try {
											// This reuses the song's own variable; an entry that
											// is not an object is skipped.
											object = urlListArr.getJSONObject(k);
										} catch (JSONException e) {
											e.printStackTrace();
											continue;
										}
										QQlist items = new QQlist();
										// Missing keys fall back to 0 for type and to empty
										// strings for type_des, url and size.
										items.type = JSONUtil.getInt(object, "type",
												0);
										items.type_des = JSONUtil.getString(object,
												"type_des", "");
										items.url = JSONUtil.getString(object, "url",
												"");
										items.size = JSONUtil.getString(object, "size",
												"");
										newsong.m_qqlist.add(items);
									}
								}
								singerList.add(newsong);
							}
						}
						// An inner array with no usable objects still adds an empty group, so
						// group positions match the reply.
						catalogResList.add(singerList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
	}
}
