/*
 * Decodes the "get_music_package_songs" reply. The Request names a parent path with page and size,
 * and Response.fromJSON turns each readable "songlist" entry into a MySong. fromJSON reads
 * parentPath before the header and stamps it on every song. It then copies each entry's "qqInfo" →
 * "qq_url_list" items into that song's m_qqlist as QQlist objects. Songs keep the array order, and
 * unreadable entries are dropped.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetMusicPackageSongs {
	public final static String cmdId = "get_music_package_songs";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		/**
		 * Starts as "" rather than null, so a caller that never sets it still sends an empty path.
		 */
		public String parentPath = "";
		public int page;
		public int size;
	}

	public static class Response extends ResponseHeader implements JSONAble {
		public  String parentPath = "";
		public ArrayList<MySong> songs;

		public JSONObject toJSON(JSONObject jsobject) {
			return null;
		}

		public void fromJSON(JSONObject jsobject) {
			if (jsobject == null)
				return;
			// Read before the songs are built, because each song below copies this value into its
			// own parentPath.
			parentPath = JSONUtil.getString(jsobject, "parentPath", "");
			super.headerFromJSON(jsobject);
			// Created before the "songlist" check, so a reply without that key leaves an empty
			// list rather than null.
			songs = new ArrayList<MySong>();
			JSONArray musSongArr = JSONUtil.getJSONArray(jsobject, "songlist");
			if (musSongArr == null) {
				return;
			}
			if (musSongArr != null) {
				for (int i = 0; i < musSongArr.length(); i++) {
					JSONObject objItem = null;
					try {
						objItem = musSongArr.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Unreadable elements are skipped, so songs can hold fewer items than the JSON
					// array.
					if (objItem == null) {
						continue;
					}
					MySong song = new MySong();
					// resType is fixed at 5 for every song here and is not read from the reply.
					// resId and song_id are both taken from the same "song_id" key.
					song.resType = 5;
					song.resId = JSONUtil.getInt(objItem, "song_id", 0);
					song.song_id = JSONUtil.getInt(objItem, "song_id", 0);
					song.song_name = JSONUtil.getString(objItem, "song_name", "");
					song.favorite_count = JSONUtil.getInt(objItem, "favorite_count", 0);
					song.singer_id = JSONUtil.getInt(objItem, "singer_id", 0);
					song.singer_name = JSONUtil.getString(objItem, "singer_name", "");
					song.mv_tag = JSONUtil.getInt(objItem, "mv_tag", 0);
					song.surpass_tag = JSONUtil.getInt(objItem, "surpass_tag", 0);
					song.sq_tag = JSONUtil.getInt(objItem, "sq_tag", 0);
					song.hq_tag = JSONUtil.getInt(objItem, "hq_tag", 0);
					song.subscribe_tag = JSONUtil.getInt(objItem, "subscribe_tag", 0);
					song.listen_subscribe_tag = JSONUtil.getInt(objItem, "listen_subscribe_tag", 0);
					song.mv_url = JSONUtil.getString(objItem, "mv_url", "");
					song.parentPath = parentPath;
					song.singer_pic_url = JSONUtil.getString(objItem, "singer_pic_url", "");

					//qq列表信息
					JSONObject qqobj = JSONUtil.getJSONObject(objItem, "qqInfo");
					JSONArray qlist = JSONUtil.getJSONArray(qqobj, "qq_url_list");
					// Each readable URL entry adds one QQlist to this song's m_qqlist, in array
					// order. For example, three entries where the second fails to parse give a
					// list of two.
					for (int j = 0; j < qlist.length(); j++) {
						try {
							// This reuses objItem; an entry that getJSONObject cannot read is
							// skipped.
							objItem = qlist.getJSONObject(j);
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}

						QQlist qq = new QQlist();
						qq.type = JSONUtil.getInt(objItem, "type", 0);
						qq.type_des = JSONUtil.getString(objItem, "type_des", "");
						qq.url = JSONUtil.getString(objItem, "url", "");
						qq.size = JSONUtil.getString(objItem,"size","");
						song.m_qqlist.add(qq);
					}
					
					// The song is appended only after its URL list is complete.
					songs.add(song);
				}
			}
		}

	}
}
