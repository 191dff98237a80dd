/*
 * Parses the reply for the cmdId command into a flat song list. Request carries page, size and
 * parentPath, which have no defaults here, so the caller must set them. Response.fromJSON reads
 * the shared header and parentPath, then the songlist array at the root of the reply, and turns
 * each object into a MySong with its qqInfo URL variants. Unlike the playlist-detail parser, it
 * uses no data wrapper and reads no playlist or user fields.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.MySong;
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
 * 说明：推荐歌曲列表
 */
public class cmd_getrecommendsongs {

	public static final String cmdId = "get_guess_you_like_songs_info";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		/**
		 * These stay at Java defaults (0, 0 and null) unless the caller sets them.
		 */
		public int page;
		public int size;
		public String parentPath;
	}

	public static class Response extends ResponseHeader implements JSONAble{
		/**
		 * Hook field for the Robust hot-patch library, passed to PatchProxy in fromJSON.
		 */
		public static ChangeQuickRedirect changeQuickRedirect;
		public String parentPath;
		public ArrayList<MySong> songs;
		
		@Override
		public JSONObject toJSON(JSONObject jsonobject) {
			// Returns null for any input; this response is only built from JSON.
			return null;
		}

		@Override
		public void fromJSON(JSONObject jsonobject) {
            // The body runs only when no loaded patch took the call and the reply is non-null;
            // otherwise every field keeps its earlier value.
            if (!PatchProxy.proxy(new Object[]{jsonobject}, this, changeQuickRedirect, false, 20592, new Class[]{JSONObject.class}, Void.TYPE).isSupported && jsonobject != null) {
                super.headerFromJSON(jsonobject);
                parentPath = JSONUtil.getString(jsonobject, "parentPath", "");
                // Recreated on each parse, so earlier songs are dropped and the list is empty
                // rather than null when songlist is missing.
                songs = new ArrayList<MySong>();
                // Songs sit directly under the reply root, not under a data object.
                JSONArray songsArray = JSONUtil.getJSONArray(jsonobject, "songlist");
                if (songsArray != null) {
                    for (int i = 0; i < songsArray.length(); i++) {
                        JSONObject sub = null;
                        try {
                            // A non-object entry throws and leaves sub null, so that entry is
                            // skipped.
                            sub = songsArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (sub != null) {
                            MySong song = new MySong();
                            // resId and song_id are both read from the same song_id key.
                            song.resId = JSONUtil.getInt(sub, "song_id", 0);
                            // Every song here gets the fixed resource type 5, the same as in the
                            // playlist-detail parser.
                            song.resType = 5;
                            song.overdueFlag = JSONUtil.getInt(sub, "overdueFlag", 0);
                            song.song_id = JSONUtil.getInt(sub, "song_id", 0);
                            song.song_name = JSONUtil.getString(sub, "song_name", "");
                            song.favorite_count = JSONUtil.getInt(sub, "favorite_count", 0);
                            song.singer_id = JSONUtil.getInt(sub, "singer_id", 0);
                            song.singer_name = JSONUtil.getString(sub, "singer_name", "");
                            song.mv_tag = JSONUtil.getInt(sub, "mv_tag", 0);
                            song.hq_tag = JSONUtil.getInt(sub, "hq_tag", 0);
                            song.sq_tag = JSONUtil.getInt(sub, "sq_tag", 0);
                            song.crFlag = JSONUtil.getInt(sub, "crFlag", 0);
                            song.surpass_tag = JSONUtil.getInt(sub, "surpass_tag", 0);
                            song.subscribe_tag = JSONUtil.getInt(sub, "subscribe_tag", 0);
                            // singer_pic_url is not read here, so it stays as MySong initializes
                            // it.
                            song.mv_url = JSONUtil.getString(sub, "mv_url", "");
                            song.listen_subscribe_tag = JSONUtil.getInt(sub, "listen_subscribe_tag", 0);
                            JSONObject qqinfo = JSONUtil.getJSONObject(sub, "qqInfo");
                            // Runs even when qqInfo is absent, relying on JSONUtil to return an
                            // empty array for a null parent.
                            JSONArray qqlist = JSONUtil.getJSONArray(qqinfo, "qq_url_list");
                            if (qqlist != null) {
                                for (int j = 0; j < qqlist.length(); j++) {
                                    try {
                                        // This overwrites sub; an entry that fails to parse is
                                        // skipped.
                                        sub = qqlist.getJSONObject(j);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        continue;
                                    }
                                    // Each parsed entry becomes one QQlist, appended to the song
                                    // in array order.
                                    QQlist qq = new QQlist();
                                    qq.type = JSONUtil.getInt(sub, "type", 0);
                                    qq.type_des = JSONUtil.getString(sub, "type_des", "");
                                    qq.url = JSONUtil.getString(sub, "url", "");
                                    qq.size = JSONUtil.getString(sub, "size", "");
                                    qq.bitrate = JSONUtil.getInt(sub, "bitrate", 0);
                                    song.m_qqlist.add(qq);
                                }
                            }
                            // The song is added only after all of its variants are parsed.
                            songs.add(song);
                        }
                    }
                }
            }
        }
	}
}
