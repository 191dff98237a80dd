/*
 * Parses the get_user_copyright_record reply into a total count, a list of MySong objects and a
 * list of Album objects; the request asks by page, size and type. fromJSON reads the header,
 * "parentPath" and "count", then walks "songList", attaching each song's "qqInfo.qq_url_list"
 * entries as QQlist items, and then walks "albumList". songList is set only when its array exists,
 * while albumList is replaced with a new list on every non-null reply.
 */
package com.telmerex.iting.musiclib.cmd;

import android.util.Log;

import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cmd_GetUserCopyrightRecord {
	public static final String cmdId = "get_user_copyright_record";
	public cmd_GetUserCopyrightRecord.Request request = new cmd_GetUserCopyrightRecord.Request();
	public cmd_GetUserCopyrightRecord.Response response = new cmd_GetUserCopyrightRecord.Response();
	public static class Request extends RequestHeader {
		public int page;
		public int size ;
		public int type;
	}
	public static class Response extends ResponseHeader implements JSONAble {
		public String parentPath;
		public JSONObject json;
		public List<MySong> songList; //所有拷贝版记录
		/**
		 * count comes from the reply's "count" key, not from the size of either list.
		 */
		public int count;//总数目
		public List<Album> albumList; //所有拷贝版记录

		@Override
		public JSONObject toJSON(JSONObject decorated) {
			// Returns the given object unchanged; nothing from this response is written into it.
			return decorated;
		}
		public JSONObject jsobject;
		@Override
		public void fromJSON(JSONObject jsonArray) {
			// A null reply returns before anything is read, leaving earlier values in place.
			if(jsonArray==null)return;
			super.headerFromJSON(jsonArray);
			parentPath = JSONUtil.getString(jsonArray, "parentPath", "");
			jsobject = jsonArray;
			count=JSONUtil.getInt(jsonArray, "count", 0);

			JSONArray array=JSONUtil.getJSONArray(jsonArray, "songList");

			if(array!=null){
				songList=new ArrayList<MySong>();
				for(int i=0;i<array.length();i++){
					JSONObject jobject=null;
					try{
						jobject=array.getJSONObject(i);
					}catch(JSONException e){
						e.printStackTrace();
					}
					// An element that is not an object is skipped, so songList can be shorter than
					// the array.
					if(jobject!=null){
						MySong mSong=new MySong();

						mSong.overdueFlag = JSONUtil.getInt(jobject, "overdueFlag", 0);

						// Logs each song's overdueFlag at info level under the LOADMORE tag as it
						// is parsed.
						Log.i("LOADMORE","get_user_copyright_record overdueFlag:"+mSong.overdueFlag);

						// Both ids come from "song_id" and resType is fixed at 5; unlike the
						// top-song parser, "popular" is not read here.
						mSong.resId = JSONUtil.getInt(jobject, "song_id", 0);
						mSong.song_id = JSONUtil.getInt(jobject, "song_id", 0);
						mSong.song_name = JSONUtil.getString(jobject, "song_name", "");
						mSong.resType = 5;
						mSong.favorite_count = JSONUtil.getInt(jobject, "favorite_count", 0);
						mSong.mv_tag = JSONUtil.getInt(jobject, "mv_tag", 0);
						mSong.hq_tag = JSONUtil.getInt(jobject, "hq_tag", 0);
						mSong.sq_tag = JSONUtil.getInt(jobject, "sq_tag", 0);
						mSong.crFlag = JSONUtil.getInt(jobject, "crFlag", 0);
						mSong.surpass_tag = JSONUtil.getInt(jobject, "surpass_tag", 0);
						mSong.subscribe_tag = JSONUtil.getInt(jobject, "subscribe_tag", 0);
						mSong.singer_id = JSONUtil.getInt(jobject, "singer_id", 0);
						mSong.singer_name = JSONUtil.getString(jobject, "singer_name", "");
						mSong.mv_url = JSONUtil.getString(jobject, "mv_url", "");
						mSong.listen_subscribe_tag = JSONUtil.getInt(jobject, "listen_subscribe_tag", 0);
						// A missing "qqInfo" or "qq_url_list" leaves the song without URL
						// entries.
						JSONArray qq_url_list = JSONUtil.getJSONArray(JSONUtil.getJSONObject(jobject, "qqInfo"), "qq_url_list");

						// qq_url_list
						for (int j = 0; j < qq_url_list.length(); j++) {
							try {
								// jobject is reused for the URL entries; an entry that fails to
								// parse is skipped. Bitrate is not read in this command.
								jobject = qq_url_list.getJSONObject(j);
							} catch (JSONException e) {
								e.printStackTrace();
								continue;
							}
							QQlist mqqlist = new QQlist();
							mqqlist.type = JSONUtil.getInt(jobject, "type", 0);
							mqqlist.type_des = JSONUtil.getString(jobject, "type_des", "");
							mqqlist.url = JSONUtil.getString(jobject, "url", "");
							mqqlist.size = JSONUtil.getString(jobject, "size", "");
							mSong.m_qqlist.add(mqqlist);
						}

						songList.add(mSong);
					}
				}
			}

			JSONArray jarray=JSONUtil.getJSONArray(jsonArray,"albumList");
			// albumList is created before the null check, so a reply without "albumList" yields an
			// empty list rather than null.
			albumList=new ArrayList<Album>();
			//解析专辑信息
			if (jarray!=null){
				for(int i=0;i<jarray.length();i++){
					// An Album is created and added for every index, so albumList has exactly the
					// array's length; an element that fails to parse adds an Album with no fields
					// set here.
					Album album = new Album();
					JSONObject object=null;
					try {
						object=jarray.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (object!=null){
						// resid is read as a long, every album gets resType 44, and songNum comes
						// from "children_count".
						album.resId=JSONUtil.getLong(object, "resid", 0L);
						album.resType=44;
						album.pic_url=JSONUtil.getString(object, "pic_url", "");
						album.singer=JSONUtil.getString(object, "singer_name", "");
						album.resName=JSONUtil.getString(object, "name", "");
						album.listenCount=JSONUtil.getInt(object, "listen_count", 0);
						album.songNum=JSONUtil.getInt(object, "children_count", 0);
						album.tagDesc = JSONUtil.getString(object, "tagDesc", "");
					}
					albumList.add(album);
				}
			}

		}
	}
}
