/*
 * Song resource that extends ResBase with track metadata and counters. fromJSON runs the base
 * parse first and then reads the song keys. toJSON writes the base keys through super.toJSON into
 * the same object and then adds the song keys, so the base class's cached JSON also carries them.
 * A new Ring starts with resType 5, but parsing replaces it with the JSON's value.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class Ring extends ResBase {

	public static ChangeQuickRedirect changeQuickRedirect;

	public Ring() {
		this.resType = ResBase.RES_TYPE_RING_VOICE;
	}

	public Flag flag;
	public String publishTime;
	public String resPic;

	public String singer;
	public String album;
	public String lyric;

	public String musicUrl;
	public Long singerId;
	public String singerNamePinYin;
	public String songNamePinYin;
	public Long albumId;
	/**
	 * 试听时长
	 */
	public Integer playTime;
	public Integer resScore;
	public long listenCount;
	public long faviorCount;
	public long shareCount;
	public long commentCount;
	// 音乐类型 0是试听，1是云列表，2是下载 3是缓存
	public int musicType;
	/**
	 * isLoading, isShowListenHq and isPlaying, like musicUrl and the pinyin names, are neither
	 * read nor written by fromJSON or toJSON here, so their values survive a parse and never reach
	 * the JSON.
	 */
	public boolean isLoading;
	public boolean isShowListenHq;
	public boolean isPlaying;

	@Override
	public JSONObject toJSON(JSONObject jsonObject) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject},this,changeQuickRedirect,false,21630,new Class[]{JSONObject.class},JSONObject.class);
		if(result.isSupported){
			return (JSONObject) result.result;
		}
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		super.toJSON(jsonObject);

		try {
			// The flag key is only written when flag is set. Boxed fields that are null, such as
			// playTime, drop out because org.json removes keys put with null.
			if (flag != null) {
				jsonObject.put("flag", flag.toJSON(null));
			}
			jsonObject.put("publishTime", publishTime);
			jsonObject.put("resPic", resPic);
			jsonObject.put("resScore", resScore);
			jsonObject.put("singer", singer);
			jsonObject.put("album", album);
			jsonObject.put("playTime", playTime);
			jsonObject.put("lyric", lyric);
			jsonObject.put("albumId", albumId);
			jsonObject.put("singerId", singerId);
			jsonObject.put("listenCount", listenCount);
			jsonObject.put("faviorCount", faviorCount);
			jsonObject.put("shareCount", shareCount);
			jsonObject.put("commentCount", commentCount);
			jsonObject.put("musicType", musicType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void fromJSON(JSONObject jsonObject) {
		if(PatchProxy.proxy(new Object[]{jsonObject},this,changeQuickRedirect,false,21631,new Class[]{JSONObject.class},Void.TYPE).isSupported){
			return;
		}
		if (jsonObject == null) {
			return;
		}
		super.fromJSON(jsonObject);

		// flag is always replaced by a new Flag, even when the JSON has no flag object, and that
		// object is then filled from whatever getJSONObject returns.
		flag = new Flag();
		publishTime = JSONUtil.getString(jsonObject, "publishTime", null);
		flag.fromJSON(JSONUtil.getJSONObject(jsonObject, "flag"));
		resPic = JSONUtil.getString(jsonObject, "resPic", null);
		resScore = JSONUtil.getInt(jsonObject, "resScore", 0);
		singer = JSONUtil.getString(jsonObject, "singer", null);
		album = JSONUtil.getString(jsonObject, "album", null);
		playTime = JSONUtil.getInt(jsonObject, "playTime", 0);
		lyric = JSONUtil.getString(jsonObject, "lyric", null);
		albumId = JSONUtil.getLong(jsonObject, "albumId", 0);
		singerId = JSONUtil.getLong(jsonObject, "singerId", 0);
		listenCount = JSONUtil.getLong(jsonObject, "listenCount", 0);
		faviorCount = JSONUtil.getLong(jsonObject, "faviorCount", 0);
		shareCount = JSONUtil.getLong(jsonObject, "shareCount", 0);
		commentCount = JSONUtil.getLong(jsonObject, "commentCount", 0);
		musicType = JSONUtil.getInt(jsonObject, "musicType", 0);
	}

}
