/*
 * Describes the new_voice_search command, which is sent as POST to search with recorded audio. The
 * Request writes its search metadata into JSON and can read it back with fallbacks; status marks
 * each uploaded chunk as first, middle or last. The Response reads the header, the paging totals
 * and the session id, and hands the "resList" array to ResBase for parsing. Its toJSON writes the
 * same fields back out.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口: new_voice_search
 * 描述：语音搜索(POST)
 */
public class CmdNewVoiceSearch {
	public static final String cmdId = "new_voice_search";
	public static final String reqMethod = "POST";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader implements JSONAble {
		/**
		 * Search type codes for the type field: TYPE_ALL is 1 and the specific categories use 2 to
		 * 5.
		 */
		public static final int TYPE_SONG = 2;//歌曲
		public static final int TYPE_LYRICS = 5;//歌词
		public static final int TYPE_ALBUM = 4;//专辑
		public static final int TYPE_SINGER = 3;//歌手
		public static final int TYPE_ALL = 1;

		public static final String AUDIO_TYPE_AUTOTRANSFORM="autotransform";//哼唱
		public static final String AUDIO_TYPE_SOUNDTRACK="soundtrack"; //原唱
		public static final String AUDIO_TYPE_HUMMING="humming";
		public static final String AUDIO_TYPE_UNKNOWN="unknown";
		public static final String AUDIO_TYPE_UNKOWN_IAT = "unknown-iat";//unknown 的值用在iat类型的语音文件

		/**
		 * The chunk status codes are 1, 2 and 4, each a distinct single bit.
		 */
		public static final int STATUS_FIRST=1; //数据状态第一块
		public static final int STATUS_MIDDLE = 2; //数据状态中间块
		public static final int STATUS_LAST = 4; //数据状态最后块

		public Integer pageNum;//翻页时使用
		public Integer maxRows;//每页显示的记录数
		public Integer status; //数据状态，分批上传数据时使用
		public String SearchSessionId;
		public String audioType;
		public Integer type; //要搜索的类型
		/**
		 * Neither toJSON nor fromJSON reads or writes this field; only the other request fields
		 * appear in the JSON.
		 */
		public byte[] audioData;
		public String contentType;

		@Override
		public JSONObject toJSON(JSONObject json) {
			// A null argument makes toJSON allocate and return a new object; otherwise the fields
			// are added to the caller's object and that same object is returned.
			if (json == null) {
				json = new JSONObject();
			}
			
			try {
				super.headerToJSON(json);
				// org.json's put removes a key when it is given null, so boxed fields that were
				// never set are left out of the output.
				json.put("pageNum", pageNum);
				json.put("maxRows", maxRows);
				json.put("status", status);
				json.put("SearchSessionId", SearchSessionId);
				json.put("audioType", audioType);
				json.put("type", type);
				json.put("contentType", contentType);
				
			} catch (JSONException e) {
				// On a JSONException the stack trace is printed and the partly filled object is
				// still returned.
				e.printStackTrace();
			}
			
			return json;
		}

		@Override
		public void fromJSON(JSONObject json) {
			if (json == null) {
				return;
			}
			
			super.headerFromJSON(json);
			
			pageNum = JSONUtil.getInt(json, "pageNum", 0);
			maxRows = JSONUtil.getInt(json, "maxRows", 0);
			status = JSONUtil.getInt(json, "status", 0);
			SearchSessionId = JSONUtil.getString(json, "SearchSessionId","");
			// A missing audioType defaults to AUDIO_TYPE_UNKOWN_IAT and a missing contentType to
			// the format string given below; the numeric fields fall back to 0.
			audioType = JSONUtil.getString(json, "audioType", AUDIO_TYPE_UNKOWN_IAT);
			type = JSONUtil.getInt(json, "type", 0);
			contentType = JSONUtil.getString(json, "contentType", "8k16bit-pcm");
		}
		
	}  
	
	public static class Response extends ResponseHeader implements JSONAble { 
		public String resCode;
		public String SearchSessionId;
		
		public Integer totalPage;
		public Integer pageNum;
		public Integer totalRows;
		public List<ResBase> resList;

		@Override
		public JSONObject toJSON(JSONObject json) {
			if (json == null) {
				json = new JSONObject();
			}
			
			try {
				super.headerToJSON(json);

				json.put("resCode", resCode);
				json.put("SearchSessionId", SearchSessionId);
				json.put("totalPage", totalPage);
				json.put("pageNum", pageNum);
				json.put("totalRows", totalRows);
				
				// A null resList still produces an empty "resList" array, so the key is present
				// whenever no exception occurs.
				JSONArray resListArray = new JSONArray();
				if (resList != null) {
					for (ResBase resBase : resList) {
						resListArray.put(resBase.toJSON(null));
					}
				}
				json.put("resList", resListArray);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return json;
		}

		@Override
		public void fromJSON(JSONObject json) {
			if (json == null) {
				return;
			}
			
			super.headerFromJSON(json);  
			resList = new ArrayList<ResBase>();
			
			resCode = JSONUtil.getString(json, "resCode", "");
			SearchSessionId = JSONUtil.getString(json, "SearchSessionId", "");
			totalPage = JSONUtil.getInt(json, "totalPage", 0);
			pageNum = JSONUtil.getInt(json, "pageNum", 0);
			totalRows = JSONUtil.getInt(json, "totalRows", 0);
			// Element parsing is left to ResBase, and its return value replaces the empty list
			// created at the start of this method.
			resList = ResBase.getResListFormJSONArray(JSONUtil.getJSONArray(json,"resList"));
		}
			
	}		
	
}
