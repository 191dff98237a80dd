/*
 * Parses the get_music_top_songs reply into page-level counts, a list of MySong objects and a list
 * of MVInfo objects; the Request carries a resource id, parent path, page and size. fromJSON first
 * reads the header and scalar fields, then walks "songlist", giving each song the QQlist entries
 * from its "qqInfo.qq_url_list", and finally walks "mvlist", giving each MVInfo its plain and
 * sectioned MV URL lists. The two arrays are parsed independently, so either list can be set while
 * the other is not assigned.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cmd_GetMusicTopSong {
	public static final String cmdId = "get_music_top_songs";
	public Request request = new Request();
	public Response response = new Response();
	public static class Request extends RequestHeader {
		public int resid;
		public String parentPath;
		public int page;
		public int size;
	}

	public static class Response extends ResponseHeader implements JSONAble {
		public String parentPath;
		public int favorite_count;
		public int comment_count;
		/**
		 * comment_count and commentCount are read from two separate keys and are never reconciled.
		 */
		public int commentCount;
		public int listen_count;
		public List<MySong> songlist;
		public List<MVInfo> mvlist;
		/**
		 * Holds the full reply, so keys not mapped to fields stay reachable.
		 */
		public JSONObject jsobject;
		@Override
		public JSONObject toJSON(JSONObject decorated) {
			return null;
		}
		@Override
		public void fromJSON(JSONObject json) {
			// Returning on null keeps all earlier field values, including both lists.
			if (json == null) {
				return;
			}
			super.headerFromJSON(json);
			parentPath = JSONUtil.getString(json, "parentPath", "");
			favorite_count = JSONUtil.getInt(json, "favorite_count", 0);
			comment_count = JSONUtil.getInt(json, "comment_count", 0);
			commentCount = JSONUtil.getInt(json, "commentCount", 0);
			listen_count = JSONUtil.getInt(json, "listen_count", 0);
			jsobject = json;
			List<MySong> list = null;
			JSONArray jsonArray = JSONUtil.getJSONArray(json, "songlist");
			if (jsonArray != null) {
				list = new ArrayList<MySong>();
				// songlist is assigned only when the "songlist" array is present in the reply; a
				// missing array leaves the field as it was.
				songlist = list;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = null;
					try {
						jsonObject = jsonArray.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Elements that fail to parse as objects are dropped, so the song count can be
					// below the array length.
					if (jsonObject != null) {
						MySong mysong = new MySong();
						// resId and song_id are both taken from "song_id", and every song gets
						// resType 5.
						mysong.resId = JSONUtil.getInt(jsonObject, "song_id", 0);
						mysong.song_id = JSONUtil.getInt(jsonObject, "song_id", 0);
						mysong.song_name = JSONUtil.getString(jsonObject, "song_name", "");
						mysong.resType = 5;
						mysong.favorite_count = JSONUtil.getInt(jsonObject, "favorite_count", 0);
						mysong.mv_tag = JSONUtil.getInt(jsonObject, "mv_tag", 0);
						mysong.hq_tag = JSONUtil.getInt(jsonObject, "hq_tag", 0);
						mysong.sq_tag = JSONUtil.getInt(jsonObject, "sq_tag", 0);
						mysong.crFlag = JSONUtil.getInt(jsonObject, "crFlag", 0);
						mysong.surpass_tag = JSONUtil.getInt(jsonObject, "surpass_tag", 0);
						mysong.subscribe_tag = JSONUtil.getInt(jsonObject, "subscribe_tag", 0);
						mysong.singer_id = JSONUtil.getInt(jsonObject, "singer_id", 0);
						mysong.singer_name = JSONUtil.getString(jsonObject, "singer_name", "");
						mysong.mv_url = JSONUtil.getString(jsonObject, "mv_url", "");
						mysong.listen_subscribe_tag = JSONUtil.getInt(jsonObject, "listen_subscribe_tag", 0);
						mysong.overdueFlag = JSONUtil.getInt(jsonObject, "overdueFlag", 0);
						mysong.popular = JSONUtil.getString(jsonObject, "popular", "");  //热度值
						// If "qqInfo" or "qq_url_list" is missing, the loop below adds no
						// entries.
						JSONArray qq_url_list = JSONUtil.getJSONArray(JSONUtil.getJSONObject(jsonObject, "qqInfo"), "qq_url_list");

						// qq_url_list
						for (int j = 0; j < qq_url_list.length(); j++) {
							try {
								// jsonObject is reused across the URL entries; one that fails to
								// parse is skipped.
								jsonObject = qq_url_list.getJSONObject(j);
							} catch (JSONException e) {
								e.printStackTrace();
								continue;
							}
							QQlist mqqlist = new QQlist();
							mqqlist.type = JSONUtil.getInt(jsonObject, "type", 0);
							mqqlist.type_des = JSONUtil.getString(jsonObject, "type_des", "");
							mqqlist.url = JSONUtil.getString(jsonObject, "url", "");
							mqqlist.size = JSONUtil.getString(jsonObject, "size", "");
							mqqlist.bitrate = JSONUtil.getInt(jsonObject, "bitrate", 0);
							mysong.m_qqlist.add(mqqlist);
						}

						list.add(mysong);
					}
				}
			}
			List<MVInfo> mvInfoList = null;
			JSONArray jsonArrayL = JSONUtil.getJSONArray(json, "mvlist");
			if (jsonArrayL != null) {
				mvInfoList = new ArrayList<MVInfo>();
				// mvlist follows the same rule: it is assigned only when the "mvlist" array
				// exists.
				mvlist = mvInfoList;
				for (int i = 0; i < jsonArrayL.length(); i++) {
					JSONObject jsonObjectL = null;
					try {
						jsonObjectL = jsonArrayL.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsonObjectL != null) {
						MVInfo mvInfo = new MVInfo();
						// resId is read as an int here, while the album parsers in this package
						// read "resid" as a long.
						mvInfo.resId = JSONUtil.getInt(jsonObjectL, "resId", 0);
						mvInfo.singer_name=JSONUtil.getString(jsonObjectL, "singer_name", "");
						mvInfo.title = JSONUtil.getString(jsonObjectL, "title", "");
						mvInfo.pic_url = JSONUtil.getString(jsonObjectL, "pic_url", "");
						mvInfo.play_count = JSONUtil.getInt(jsonObjectL, "play_count", 0);
						JSONArray jsonArray_mvUrl = JSONUtil.getJSONArray(jsonObjectL, "mv_url_list");
						if (jsonArray_mvUrl != null) {
							// A fresh list replaces any earlier one; without a "mv_url_list" array
							// the field keeps its initial value from MVInfo.
							mvInfo.mv_url_list = new ArrayList<MVInfo.MvUrlList>();
							for (int j = 0; j < jsonArray_mvUrl.length(); j++) {
								JSONObject jsonObjectTemp = null;
								try {
									jsonObjectTemp = jsonArray_mvUrl.getJSONObject(j);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// MvUrlList is an inner class of MVInfo, so it is created through
								// mvInfo.new and bound to that MVInfo instance.
								MVInfo.MvUrlList mvUrlList = mvInfo.new MvUrlList();
								// One entry is added per array index, each holding a type and an
								// mv_url.
								mvUrlList.type=JSONUtil.getInt(jsonObjectTemp, "type", 0);
								mvUrlList.mv_url=JSONUtil.getString(jsonObjectTemp, "mv_url", "");
								mvInfo.mv_url_list.add(mvUrlList);
							}
						}

						//解析MV分段地址列表
						JSONArray jsonArray_section_mvUrl = JSONUtil.getJSONArray(jsonObjectL, "mv_section_url_list");
						if (jsonArray_section_mvUrl != null) {
							// Sectioned URLs go into their own list, built the same way as
							// mv_url_list and only when "mv_section_url_list" exists.
							mvInfo.mv_section_url_list = new ArrayList<MVInfo.MvSectionUrlList>();
							for (int j = 0; j < jsonArray_section_mvUrl.length(); j++) {
								JSONObject jsonObjectTemp = null;
								try {
									jsonObjectTemp = jsonArray_section_mvUrl.getJSONObject(j);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								MVInfo.MvSectionUrlList mvUrlList = mvInfo.new MvSectionUrlList();
								mvUrlList.type=JSONUtil.getInt(jsonObjectTemp, "type", 0);
								mvUrlList.mv_url=JSONUtil.getString(jsonObjectTemp, "mv_url", "");
								mvInfo.mv_section_url_list.add(mvUrlList);
							}
						}

						// An MVInfo is added only after both of its URL lists are filled.
						mvInfoList.add(mvInfo);
					}
				}
			}
		}
	}
}
