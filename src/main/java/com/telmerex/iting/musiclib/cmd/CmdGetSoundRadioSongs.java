/*
 * Decodes the "get_sound_radio_songs" reply. The Request carries paging plus a tag order, name and
 * id. Response.fromJSON reads the header and then parentPath. It converts every readable
 * "songlist" entry into a MySong with resType 81, its radio fields and the QQlist entries under
 * "qqInfo" → "qq_url_list". Unlike the package-song parser, it stores parentPath only on the
 * response and does not copy it onto each song.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetSoundRadioSongs {
	public final static String cmdId = "get_sound_radio_songs";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader{
		public String parentPath;
		public int page;
		public int size;
		public String tag_order;  
		public String tag_name;
		public String tag_id;
	}

	public static class Response extends ResponseHeader implements JSONAble {
		public List<MySong> songs;
		public String code;
		public String parentPath;

		@Override
		public JSONObject toJSON(JSONObject jsobject) {
			return null;
		}

		@Override
		public void fromJSON(JSONObject jsobject) {
			if (jsobject == null)
				return;
			super.headerFromJSON(jsobject);
			parentPath = JSONUtil.getString(jsobject, "parentPath", "");
			// Created before the "songlist" check, so a reply without that key yields an empty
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
					// An element that cannot be read as an object is skipped, so songs can be
					// shorter than the JSON array.
					if (objItem == null) {
						continue;
					}
					MySong song = new MySong();
					// resType is fixed at 81 here and is not read from the reply. resId and
					// song_id both come from "song_id".
					song.resType = 81;
					song.resId = JSONUtil.getInt(objItem, "song_id", 0);
					song.song_id = JSONUtil.getInt(objItem, "song_id", 0);
					song.song_name = JSONUtil.getString(objItem, "song_name", "");
					song.favorite_count = JSONUtil.getInt(objItem,
							"favorite_count", 0);
					song.singer_id = JSONUtil.getInt(objItem, "singer_id", 0);
					song.singer_name = JSONUtil.getString(objItem,
							"singer_name", "");
					song.mv_tag = JSONUtil.getInt(objItem, "mv_tag", 0);
					song.hq_tag = JSONUtil.getInt(objItem, "hq_tag", 0);
					song.sq_tag = JSONUtil.getInt(objItem, "sq_tag", 0);
					song.crFlag = JSONUtil.getInt(objItem, "crFlag", 0);
					song.surpass_tag = JSONUtil.getInt(objItem, "surpass_tag", 0);
					// isRadioSong and play_time are kept as strings with "0" as the default passed
					// in, while listen_count is an int defaulting to 0.
					song.isRadioSong = JSONUtil.getString(objItem, "isRadioSong", "0");
					song.play_time = JSONUtil.getString(objItem, "play_time", "0");
					song.listen_count = JSONUtil.getInt(objItem, "listen_count", 0);
					song.mv_url = JSONUtil.getString(objItem, "mv_url", "");
					
					song.listen_subscribe_tag = JSONUtil.getInt(objItem, "listen_subscribe_tag", 0);
					//qq列表信息
					JSONObject qqobj = JSONUtil.getJSONObject(objItem, "qqInfo");
					JSONArray qlist = JSONUtil.getJSONArray(qqobj, "qq_url_list");
					// Each readable URL entry becomes one QQlist on this song, in array order.
					// Entries that fail to parse are skipped.
					for(int j = 0; j < qlist.length(); j++){
						try {
							// An entry that getJSONObject cannot read is skipped.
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
					// The song is added only after its URL list has been filled.
					songs.add(song);
				}
			}
			
		}
	}
}
