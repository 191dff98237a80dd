/*
 * Parses the server reply for the playlist-detail command into a playlist summary, its creator's
 * fields and a song list. Request holds the playlist id resid and paging values that go with
 * cmdId. Response.fromJSON reads the shared header, then the data object's playlist fields,
 * creator user and tags, and then the songs, each with its qqInfo URL variants. Request and
 * Response are created with the command object and shared through its public fields.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.PlayListTag;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：获取歌单数据
 */
public class cmd_getgedan_detail {
	public static final String cmdId = "get_user_song_single_details_new";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public long resid;
		/**
		 * Paging starts at 1 by default, with 20 songs per page unless the caller changes size.
		 */
		public int page = 1;
		public int size = 20;
		public String parentPath = "";
	}

	public static class Response extends ResponseHeader implements JSONAble {
		/**
		 * Hook field for the Robust hot-patch library; fromJSON passes it to PatchProxy so that a
		 * loaded patch can take over the method.
		 */
		public static ChangeQuickRedirect changeQuickRedirect;
		/**
		 * Keeps the whole reply as received, set only after the early-return checks pass.
		 */
		public JSONObject jsobject;
		public String parentPath;
		/**
		 * Assigned only when the reply has a data object; otherwise it keeps whatever it held
		 * before.
		 */
		public Guessyoulike Playlist;
		public ArrayList<MySong> songs;
		/**
		 * These creator fields are set only when data contains a user object; otherwise they keep
		 * their earlier values (userid starts at 0).
		 */
		public String memberId;
		public String isBlackList;
		public String username;
		public String faceurl;
		public int userid;

		public void fromJSON(JSONObject jsobject) {
            // When a loaded patch supports this call, isSupported is true and the patch has done
            // the work, so parsing stops; a null reply also returns at once and leaves every field
            // untouched.
            if (PatchProxy.proxy(new Object[]{jsobject}, this, changeQuickRedirect, false, 20591, new Class[]{JSONObject.class}, Void.TYPE).isSupported || jsobject == null) {
                return;
            }
			super.headerFromJSON(jsobject);
			parentPath = JSONUtil.getString(jsobject, "parentPath", "");
			this.jsobject = jsobject;
			// Recreated on every parse, so earlier results are dropped and the list is empty, not
			// null, when the reply has no songs.
			songs = new ArrayList<>();
			JSONObject data = JSONUtil.getJSONObject(jsobject, "data");
			if (data != null) {
				Playlist = new Guessyoulike();
				// The playlist gets the fixed resource type 34; each song below gets 5.
				Playlist.resType = 34;
				Playlist.resId = JSONUtil.getLong(data, "resid", 0);
				Playlist.pic_url = JSONUtil.getString(data, "pic_url", "");
				Playlist.name = JSONUtil.getString(data, "songlistname", "");
				Playlist.desc = JSONUtil.getString(data, "songlistdes", "");
				Playlist.listen_count = JSONUtil.getInt(data, "listen_count", 0);
				Playlist.fav_count = JSONUtil.getInt(data, "favorite_count", 0);
				Playlist.commentCount = JSONUtil.getInt(data, "commentCount", 0);
				JSONObject user = JSONUtil.getJSONObject(data, "user");
				if (user != null) {
					username = JSONUtil.getString(user, "nick_name", "");
					userid = JSONUtil.getInt(user, "userid", 0);
					faceurl = JSONUtil.getString(user, "pic_url", "");
					memberId = JSONUtil.getString(user, "memberId", "");
					// Defaults to the string "0" when the key is missing, while the other user
					// strings default to empty.
					isBlackList = JSONUtil.getString(user, "isBlackList", "0");
				}
				JSONArray taglist = JSONUtil.getJSONArray(data, "taglist");
				if (taglist != null) {
					// tags stays unset when taglist is absent, but becomes an empty list when the
					// array exists with no entries.
					Playlist.tags = new ArrayList<>();
					PlayListTag playlisttag;
					for (int i = 0; i < taglist.length(); i++) {
						JSONObject sub = null;
						try {
							// An entry that is not an object throws, which leaves sub null, so it
							// is skipped rather than added as an empty tag.
							sub = taglist.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (sub != null) {
							playlisttag = new PlayListTag();
							playlisttag.type = JSONUtil.getString(sub, "type", "");
							playlisttag.tag_id = JSONUtil.getLong(sub, "resid", 0);
							playlisttag.tag_name = JSONUtil.getString(sub, "name", "");
							Playlist.tags.add(playlisttag);
						}
					}
				}
			}
			// Read outside the data check, so songs are looked up even when data is missing; the
			// result then depends on how JSONUtil handles a null parent.
			JSONArray songlist = JSONUtil.getJSONArray(data, "songlist");
			if (songlist != null) {
				for (int i = 0; i < songlist.length(); i++) {
					JSONObject sub = null;
					try {
						sub = songlist.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (sub != null) {
						MySong song = new MySong();
						song.overdueFlag = JSONUtil.getInt(sub, "overdueFlag", 0);
						// resId and song_id both come from the same song_id key, read as int.
						song.resId = JSONUtil.getInt(sub, "song_id", 0);
						song.song_id = JSONUtil.getInt(sub, "song_id", 0);
						song.song_name = JSONUtil.getString(sub, "song_name", "");
						song.resType = 5;
						song.favorite_count = JSONUtil.getInt(sub, "favorite_count", 0);
						song.mv_tag = JSONUtil.getInt(sub, "mv_tag", 0);
						song.hq_tag = JSONUtil.getInt(sub, "hq_tag", 0);
						song.sq_tag = JSONUtil.getInt(sub, "sq_tag", 0);
						song.crFlag = JSONUtil.getInt(sub, "crFlag", 0);
						song.surpass_tag = JSONUtil.getInt(sub, "surpass_tag", 0);
						song.subscribe_tag = JSONUtil.getInt(sub, "subscribe_tag", 0);
						song.listen_subscribe_tag = JSONUtil.getInt(sub, "listen_subscribe_tag", 0);
						song.singer_id = JSONUtil.getInt(sub, "singer_id", 0);
						song.singer_name = JSONUtil.getString(sub, "singer_name", "");
						song.mv_url = JSONUtil.getString(sub, "mv_url", "");
						song.singer_pic_url = JSONUtil.getString(sub, "singer_pic_url", "");
						JSONObject qqinfo = JSONUtil.getJSONObject(sub, "qqInfo");
						JSONArray qqlist = JSONUtil.getJSONArray(qqinfo, "qq_url_list");
						if (qqlist != null) {
							// Each entry becomes one QQlist (type, description, url, size,
							// bitrate), appended to the song in array order.
							for (int j = 0; j < qqlist.length(); j++) {
								try {
									// This reuses sub; an entry that fails to parse is skipped.
									sub = qqlist.getJSONObject(j);
								} catch (JSONException e) {
									e.printStackTrace();
									continue;
								}
								QQlist qq = new QQlist();
								qq.type = JSONUtil.getInt(sub, "type", 0);
								qq.type_des = JSONUtil.getString(sub, "type_des", "");
								qq.url = JSONUtil.getString(sub, "url", "");
								qq.size = JSONUtil.getString(sub, "size", "");
								qq.bitrate = JSONUtil.getInt(sub, "bitrate", 0);
								song.m_qqlist.add(qq);
							}
						}
						// The song is added only after its variants are parsed; a song entry that
						// fails to parse is never added.
						songs.add(song);
					}
				}
			}
		}

		/**
		 * Returns null for any input; this response is only built from JSON.
		 */
		public JSONObject toJSON(JSONObject jsonobject) {
			return null;
		}
	}

}
