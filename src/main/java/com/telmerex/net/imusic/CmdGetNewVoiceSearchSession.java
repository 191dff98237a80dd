/*
 * Describes the get_new_voice_search_session command, sent as POST, which returns a session id for
 * a voice search. Both Request and Response write the shared header first and then their own keys.
 * When reading, each fills absent keys with defaults. A JSONException while writing is printed,
 * and the partly filled object is still returned.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取发送语音命令的id
 */
public class CmdGetNewVoiceSearchSession {
    public final static String cmdId = "get_new_voice_search_session";
    /**
     * The HTTP method for this command. The other commands shown here declare no such field.
     */
    public final static String reqMethod = "POST";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader implements JSONAble {

        public String audioType;// 音频类型
        public String contentType;// 语音数据的格式

        public static final String AUDIO_TYPE_UNKNOWN = "unknown";//未知
        public static final String AUDIO_TYPE_AUTOTRANSFORM = "autotransform";//自动转换
        public static final String AUDIO_TYPE_HUMMING = "humming";//哼唱
        public static final String AUDIO_TYPE_SOUNDTRACK = "soundtrack";
        public static final String AUDIO_TYPE_UNKOWN_IAT = "unknown-iat";

        @Override
        public JSONObject toJSON(JSONObject json) {
            // If json is null, a new object is created, so the caller always gets back a non-null
            // JSONObject.
            if (json == null)
                json = new JSONObject();
            try {
                headerToJSON(json);
                // With org.json, putting a null value removes the key, so an unset audioType or
                // contentType is simply left out.
                json.put("audioType", audioType);
                json.put("contentType", contentType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public void fromJSON(JSONObject json) {
            if (json == null)
                return;
            headerFromJSON(json);
            // Missing keys fall back to "unknown-iat" (the AUDIO_TYPE_UNKOWN_IAT value) and
            // "8k16bit-pcm". A request serialized with null fields therefore reads back with these
            // defaults.
            audioType = JSONUtil.getString(json, "audioType", "unknown-iat");
            contentType = JSONUtil.getString(json, "contentType", "8k16bit-pcm");
        }
    }

    public static class Response extends ResponseHeader implements JSONAble {

        public String SearchSessionId;// 语音识别任务ID

        public String resCode;
        public String resInfo;

        @Override
        public JSONObject toJSON(JSONObject json) {
            if (json == null)
                json = new JSONObject();
            try {
                headerToJSON(json);
                json.put("resCode", resCode);
                json.put("resInfo", resInfo);
                // The key is written as "SearchSessionId", with a capital S, matching the key read
                // in fromJSON.
                json.put("SearchSessionId", SearchSessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public void fromJSON(JSONObject json) {
            if (json == null)
                return;
            headerFromJSON(json);
            // Absent keys become empty strings rather than null.
            resCode = JSONUtil.getString(json, "resCode", "");
            resInfo = JSONUtil.getString(json, "resInfo", "");
            SearchSessionId = JSONUtil.getString(json, "SearchSessionId", "");
        }
    }
}
