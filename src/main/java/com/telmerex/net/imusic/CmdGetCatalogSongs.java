/*
 * Defines the get_catalog_songs command, which pages through one catalog's songs: the Request
 * holds catalogId, page and size, and the Response parses the reply's songlist array into Song
 * objects. The constructor builds both halves because they are inner classes that need an
 * enclosing CmdGetCatalogSongs instance.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetCatalogSongs {
	public static final String cmdId = "get_catalog_songs";
	
	public Request request = null;
	public Response response = null;
	
	public CmdGetCatalogSongs(){
		request = new Request();
		response = new Response();	
	}
	
	public class Request extends ResponseHeader{
		public long catalogId;
		public int page;public int size;
	}
	
	public class Response extends ResponseHeader implements JSONAble{
		public static ChangeQuickRedirect changeQuickRedirect;
		public JSONObject jsObject;
		public List<Song> songlist;
		public int count ; //总数
		
		@Override
		public JSONObject toJSON(JSONObject json) {
			return null;
		}

		@Override
		public void fromJSON(JSONObject json) {
			if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21455,
					new Class[]{JSONObject.class}, void.class).isSupported)
				return;
			if (json == null)return;
			super.headerFromJSON(json);
			// jsObject keeps a reference to the whole reply, so keys not mapped below stay
			// reachable.
			jsObject = json;
			// The list is replaced on every parse, so songs from an earlier reply never carry
			// over, and a reply without songlist leaves it empty.
			songlist = new ArrayList<Song>();
			JSONArray array = JSONUtil.getJSONArray(json,"songlist");
			if (array==null)return;
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = null;
				try {
					object = array.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Entries that are not JSON objects are logged and skipped. In kept entries a
				// missing numeric key becomes 0 and a missing text key becomes an empty string.
				if (object != null) {
					Song song = new Song();
					song.song_id =JSONUtil.getInt(object,"song_id",0);
					song.song_name =JSONUtil.getString(object,"song_name","");
					song.singer_name =JSONUtil.getString(object,"singer_name","");
					song.crbt_id =JSONUtil.getString(object,"crbt_id","");
					song.mv_tag =JSONUtil.getInt(object,"mv_tag",0);
					song.surpass_tag =JSONUtil.getInt(object,"surpass_tag",0);
					song.sq_tag =JSONUtil.getInt(object,"sq_tag",0);
					song.hq_tag =JSONUtil.getInt(object,"hq_tag",0);
					song.listen_count =JSONUtil.getInt(object,"listen_count",0);
					song.favorite_count =JSONUtil.getInt(object,"favorite_count",0);
					
					songlist.add(song);
				}
			}
		}
		
	}
}
