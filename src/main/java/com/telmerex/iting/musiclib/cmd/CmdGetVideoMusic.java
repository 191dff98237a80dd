/*
 * Decodes the "get_video_music" reply for a tag id with page and size. fromJSON reads the header
 * and keeps the root object. It builds one MySong with resType 5 per readable "songList" entry,
 * copying song, singer and flag fields, an optional zlListenURL block and the QQlist items under
 * "qqInfo" → "qq_url_list". Request and Response are inner classes, and both fields stay null
 * until the constructor at the end of the class assigns them.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.zlListenURL;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetVideoMusic {
	public final static String cmdId = "get_video_music";
	public Request request = null;
	public Response response = null;
	public class Request extends RequestHeader {
		public long tagId;
		public int page;			//第几页
		public int size;			//页大小
	}
	public class Response extends ResponseHeader implements JSONAble {
		public JSONObject jsObject;

		public int count;

		public List<MySong> songlist;

		@Override
		public JSONObject toJSON(JSONObject decorated) {
			return null;
		}

		@Override
		public void fromJSON(JSONObject root) {
			if (root == null)
				return;
			super.headerFromJSON(root);
			jsObject = root;

			// Created before the array lookup, so a reply without "songList" leaves an empty list
			// rather than null.
			songlist = new ArrayList<MySong>();
			// The key is camel-case "songList" here, while the other song parsers in this package
			// read "songlist".
			JSONArray musSongArr = JSONUtil.getJSONArray(root, "songList");
			if (musSongArr != null) {
				for (int i = 0; i < musSongArr.length(); i++) {
					JSONObject songItem = null;
					try {
						songItem = musSongArr.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Unreadable elements are skipped, so songlist can be shorter than the JSON
					// array.
					if (songItem == null) {
						continue;
					}
					MySong song = new MySong();
					// resType is fixed at 5 for every song. resId and song_id both come from
					// "song_id".
					song.resType = 5;
					song.resId = JSONUtil.getInt(songItem, "song_id", 0);
					song.song_id = JSONUtil.getInt(songItem, "song_id", 0);
					song.song_name = JSONUtil.getString(songItem, "song_name", "");
					song.singer_pic_url = JSONUtil.getString(songItem, "singer_pic_url", "");
					song.favorite_count = JSONUtil.getInt(songItem,
							"favorite_count", 0);
					song.singer_id = JSONUtil.getInt(songItem, "singer_id", 0);
					song.mv_url = JSONUtil.getString(songItem, "mv_url", "");
					song.mv_tag = JSONUtil.getInt(songItem, "mv_tag", 0);
					song.hq_tag = JSONUtil.getInt(songItem, "hq_tag", 0);
					song.sq_tag = JSONUtil.getInt(songItem, "sq_tag", 0);
					song.crFlag = JSONUtil.getInt(songItem, "crFlag", 0);
					song.surpass_tag = JSONUtil.getInt(songItem, "surpass_tag", 0);
					song.singer_name = JSONUtil.getString(songItem,
							"singer_name", "");
					song.listen_subscribe_tag = JSONUtil.getInt(songItem, "listen_subscribe_tag", 0);
					song.collectedFlag = JSONUtil.getInt(songItem, "collectedFlag", 0);

					JSONObject zlListenURLItem = JSONUtil.getJSONObject(songItem, "zlListenURL");
					// The listen URL is built only when "zlListenURL" is a JSON object; otherwise
					// song.m_zlListenURL is not assigned here.
					if(null!=zlListenURLItem){
						zlListenURL m_zlListenURL = new zlListenURL();
						// format defaults to "mp3" when the key is missing. The other fields
						// default to "" or 0.
						m_zlListenURL.format = JSONUtil.getString(zlListenURLItem, "format", "mp3");
						m_zlListenURL.bitrate = JSONUtil.getInt(zlListenURLItem,"bitrate",0);
						m_zlListenURL.type_des = JSONUtil.getString(zlListenURLItem,"type_des","");
						m_zlListenURL.url = JSONUtil.getString(zlListenURLItem,"url","");
						m_zlListenURL.size = JSONUtil.getString(zlListenURLItem,"size","");
						m_zlListenURL.playTime = JSONUtil.getInt(zlListenURLItem,"playTime",0);
						m_zlListenURL.type = JSONUtil.getInt(zlListenURLItem,"type",0);
						song.m_zlListenURL=m_zlListenURL;
					}

					//qq列表信息
					JSONObject qqobj = JSONUtil.getJSONObject(songItem, "qqInfo");
					JSONArray qlist = JSONUtil.getJSONArray(qqobj, "qq_url_list");
					// Each readable URL entry adds one QQlist to this song's m_qqlist, in array
					// order.
					for(int j=0; j<qlist.length(); j++){
						try {
							// This overwrites songItem with the URL entry; an entry that fails to
							// parse is skipped.
							songItem = qlist.getJSONObject(j);
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}

						QQlist qq = new QQlist();
						qq.type = JSONUtil.getInt(songItem, "type", 0);
						qq.type_des = JSONUtil.getString(songItem, "type_des", "");
						qq.url = JSONUtil.getString(songItem, "url", "");
						qq.size = JSONUtil.getString(songItem,"size","");
						song.m_qqlist.add(qq);
					}

					// The song is appended only after its listen URL and URL list are set.
					songlist.add(song);
				}
			}
		}
	}
	public CmdGetVideoMusic(){
		request = new Request();
		response = new Response();
	}
}
