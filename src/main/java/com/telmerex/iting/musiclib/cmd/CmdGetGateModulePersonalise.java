/*
 * Holds the request and response for the get_gate_module_personalise command and turns the
 * response JSON into two personalised lists. fromJSON first reads the header, then reads the
 * "personaliseRecommendPlaylist" block into playlist entries. It then reads the
 * "personaliseRecommendSong" block into songs, each with its nested QQ URL list. Both lists start
 * empty and are only appended to, so callers read the public fields after one fromJSON call on a
 * fresh Response.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.Guessyoulike;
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

public class CmdGetGateModulePersonalise {
	/**
	 * Command identifier shared by every instance; Request adds only the ids string to the header
	 * fields it inherits.
	 */
	public static final String cmdId = "get_gate_module_personalise";
	public Request request = null;
	public Response response = null;

	/**
	 * Both halves are created here, so neither field is null right after construction.
	 */
	public CmdGetGateModulePersonalise() {
		request = new Request();
		response = new Response();
	}

	public static class Request extends RequestHeader {
		public String ids;
	}

	public static class Response extends ResponseHeader implements JSONAble {
		/**
		 * Stays null until fromJSON gets a non-null object; then it holds the whole raw response.
		 */
		public JSONObject jsobject = null;
		public String parentPath="";
		public String todayRecommendSongsTitle="";
		public String todayRecommendSongsDesc="";
		public String todayRecommendSongsPicUrl="";
		public List<MySong> todayRecommendSongList=new ArrayList<>();
		public String guessYouLikePlayListsTitle="";
		public List<Guessyoulike> guessYouLikePlayLists=new ArrayList<>();
		@Override
		public JSONObject toJSON(JSONObject instance) {
			return null;
		}
		
		@Override
		public void fromJSON(JSONObject jsobject) {
			// On null input every field keeps its default: empty strings and empty lists.
			if (jsobject == null)
				return;

			parentPath = JSONUtil.getString(jsobject, "parentPath", "");
			
			this.jsobject = jsobject;
			super.headerFromJSON(jsobject);
			JSONObject personaliseRecommendPlaylist = JSONUtil.getJSONObject(jsobject, "personaliseRecommendPlaylist");

			guessYouLikePlayListsTitle=JSONUtil.getString(personaliseRecommendPlaylist, "title", "");
			JSONArray array = JSONUtil.getJSONArray(personaliseRecommendPlaylist, "data");
			// A missing data array leaves the playlist list empty while the title is still set.
			if (array != null) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject ja = null;
					// getJSONObject throws for an element that is not an object; the exception is
					// dropped and ja stays null, so that element is skipped. For example, data [
					// {...}, 7 ] yields one entry.
					try {
						ja = array.getJSONObject(i);
					} catch (JSONException e) {
					}
					if (ja == null)
						continue;

					Guessyoulike li = new Guessyoulike();
					li.resId =JSONUtil.getInt(ja, "resid", 0);
					// Every playlist entry gets the fixed resource type 34 whatever the JSON
					// holds, while songs below get 5.
					li.resType=34;
					li.listen_count =JSONUtil.getInt(ja, "listen_count", 0);
					li.name = JSONUtil.getString(ja, "name", "");
					li.pic_url =JSONUtil.getString(ja, "pic_url", "");
					li.desc = JSONUtil.getString(ja, "desc", "");
					li.tagDesc = JSONUtil.getString(ja, "tagDesc", "");
					li.recommendReason =JSONUtil.getString(ja, "recommendReason", "");
					// Appends rather than replaces, so a second fromJSON call on the same Response
					// doubles the list.
					this.guessYouLikePlayLists.add(li);
				}
			}
			
			JSONObject personaliseRecommendSong = JSONUtil.getJSONObject(jsobject, "personaliseRecommendSong");

			todayRecommendSongsTitle=JSONUtil.getString(personaliseRecommendSong, "title", "");
			todayRecommendSongsDesc=JSONUtil.getString(personaliseRecommendSong, "desc", "");
			todayRecommendSongsPicUrl=JSONUtil.getString(personaliseRecommendSong, "pic_url", "");
			array = JSONUtil.getJSONArray(personaliseRecommendSong, "data");
			if (array != null) {
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject ja = null;
					try {
						ja = array.getJSONObject(i);
					} catch (JSONException e) {
					}
					if (ja == null)
						continue;
					MySong ms = new MySong();
//					所属资源类型
					ms.resType =5;
//					资源ID
					ms.content_id =JSONUtil.getLong(ja, "content_id", 0);
					// resId and song_id are both read from "song_id", so they always hold the same
					// value for these songs.
					ms.resId = JSONUtil.getInt(ja, "song_id", 0);
					ms.song_id = JSONUtil.getInt(ja, "song_id", 0);
//					歌名
					ms.song_name = JSONUtil.getString(ja, "song_name", "");
//					歌手图片
					ms.singer_pic_url = JSONUtil.getString(ja, "singer_pic_url", "");
					ms.favorite_count =JSONUtil.getInt(ja, "favorite_count", 0);
					ms.singer_id =JSONUtil.getInt(ja, "singer_id", 0);
//					mv连接
					ms.mv_url =JSONUtil.getString(ja, "mv_url", "");
//					mv标签
					ms.mv_tag =JSONUtil.getInt(ja, "mv_tag", 0);
					ms.hq_tag =JSONUtil.getInt(ja, "hq_tag", 0);
					ms.surpass_tag=JSONUtil.getInt(ja, "surpass_tag", 0);					
					ms.sq_tag =JSONUtil.getInt(ja, "sq_tag", 0);
					ms.crFlag =JSONUtil.getInt(ja, "crFlag", 0);
//					歌手名
					ms.singer_name = JSONUtil.getString(ja, "singer_name", "");
//					订阅标签
					ms.subscribe_tag = JSONUtil.getInt(ja, "subscribe_tag", 0);
//					订阅听
					ms.listen_subscribe_tag =JSONUtil.getInt(ja, "listen_subscribe_tag", 0);

					JSONObject m_qqInfo=JSONUtil.getJSONObject(ja, "qqInfo");
					JSONArray qlArray = JSONUtil.getJSONArray(m_qqInfo, "qq_url_list");
					// The null test sits in the loop condition, so a song without qqInfo or
					// qq_url_list simply gets no QQ entries.
					for (int j = 0; qlArray != null && j <qlArray.length(); j++) {
						try {
							// ja is reused here and now points at the URL item; ms was already
							// filled from the song object.
							ja=qlArray.getJSONObject(j);
						} catch (JSONException e) {
							// A non-object URL item is logged and skipped, whereas the outer loops
							// skip bad items silently.
							e.printStackTrace();
							continue;
						}
						QQlist m_qqlist=new QQlist();
						m_qqlist.type = JSONUtil.getInt(ja, "type", 0);
						m_qqlist.type_des = JSONUtil.getString(ja, "type_des", "");
						m_qqlist.url = JSONUtil.getString(ja, "url", "");
						m_qqlist.size = JSONUtil.getString(ja, "size", "");
						ms.m_qqlist.add(m_qqlist);
					}
					
					// Each song is added only after its QQ URL list is complete.
					todayRecommendSongList.add(ms);
				}
			}
		}
	}
}
