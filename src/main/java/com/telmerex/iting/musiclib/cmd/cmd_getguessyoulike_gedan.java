package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：猜你喜欢歌单 (one page of guessed playlists)
 */
public class cmd_getguessyoulike_gedan {

	public static final String cmdId = "get_guess_you_like_playlist_info";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public int page;
		public int size;
	}

	public static class Response extends ResponseHeader implements JSONAble {
		public List<Guessyoulike> guess_Playlist;

		@Override
		public JSONObject toJSON(JSONObject jsonobject) {
			return null;
		}

		/**
		 * Reads the "playlist" array, with the same entry fields as the gate module's guess-you-like
		 * section.
		 */
		@Override
		public void fromJSON(JSONObject jsonobject) {
			if (jsonobject == null) {
				return;
			}
			super.headerFromJSON(jsonobject);
			guess_Playlist = new ArrayList<Guessyoulike>();
			JSONArray data = JSONUtil.getJSONArray(jsonobject, "playlist");
			if (data == null) {
				return;
			}
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.optJSONObject(i);
				if (item != null) {
					Guessyoulike guessyoulike = new Guessyoulike();
					guessyoulike.resId = JSONUtil.getInt(item, "resid", 0);
					guessyoulike.resType = 34;
					guessyoulike.listen_count = JSONUtil.getInt(item, "listen_count", 0);
					guessyoulike.name = JSONUtil.getString(item, "name", "");
					guessyoulike.pic_url = JSONUtil.getString(item, "pic_url", "");
					guessyoulike.desc = JSONUtil.getString(item, "desc", "");
					guessyoulike.tagDesc = JSONUtil.getString(item, "tagDesc", "");
					guess_Playlist.add(guessyoulike);
				}
			}
		}
	}
}
