/*
 * Describes one music file, local or online, with its tags, library ids and play state. The class
 * can check the file on disk, round-trip through JSON, compare entries and print a debug string.
 * toJSON and fromJSON cover the same twelve keys, so id, duration, bit, isPlaying and isLoading
 * stay in memory only. equals identifies an entry by resID when it is positive and by path
 * otherwise, and isShow is the only method that touches the file system. A non-null
 * changeQuickRedirect lets PatchProxy answer each call first.
 */
package com.telmerex.net.imusic.element;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地音乐信息
 * 
 */
public class DiyLocalMusic {
	public static ChangeQuickRedirect changeQuickRedirect;
	public static final int FOREIGN_KEY_TYPE = 1;
    /**
     * 专辑名称
     */
    public String album;

    /**
     * 歌手信息
     */
    public String artist;

    /**
     * 歌曲名称
     */
    public String musicName;
    /**
     * 歌曲的路径
     */
    public String path;

    /**
     * 作品拼音
     */
    public String pinyin;

    /**
     * 歌曲分类id（我的作品）
     */
    public int type;

    /**
     * 是否从IMusic导入的作品（我的作品）
     */
    public boolean fromIMusic;

    /**
     * 是否线上作品
     */
    public boolean isOnline;

    /**
     * 文件大小
     */
    public long size;

    /**
     * Any value above 0 makes equals compare by resID alone. A value of 0, which is the fromJSON
     * fallback, switches equals to comparing paths.
     */
    public long resID;

    public long parentID;

    /**
     * 歌曲时长
     */
    public int duration;

    /**
     * 歌曲文件比特率
     */
    public int bit;

    /**是否在播放
     *
     */
    public boolean  isPlaying;
    /**
     * 是否在加载
     */
    public boolean isLoading;

    public boolean isFavorite;

    /**
     * Printed by toString but not part of the JSON form, so fromJSON leaves it unchanged.
     */
    public int id;

    /**
     * 文件是否存在，主要是SD卡
     */
    public boolean isShow(){
    	if(changeQuickRedirect != null){
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 21583, new Class[]{}, boolean.class);
			if(patchProxyResult.isSupported){
				return (boolean)patchProxyResult.result;
			}
		}
    	boolean isShow = false;
    	// Network URLs are rejected before any File is built, so an online path never reaches the
    	// disk check.
    	if(!TextUtils.isEmpty(path)&&!URLUtil.isNetworkUrl(path)){//不为网络地址
    		File file = new File(path);
    		if(file.exists()&&file.isFile()){
    			isShow = true;
    		}
    	}
    	return isShow;
    }
    
    @Override
    public String toString() {
    	if(changeQuickRedirect != null){
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 21584, new Class[]{}, String.class);
			if(patchProxyResult.isSupported){
				return (String)patchProxyResult.result;
			}
		}
        StringBuilder builder = new StringBuilder();
        builder.append("MusicInfo [album=");
        builder.append(album);
        builder.append(", artist=");
        builder.append(artist);
        builder.append(", musicName=");
        builder.append(musicName);
        builder.append(", path=");
        builder.append(path);
        builder.append(", pinyin=");
        builder.append(pinyin);
        builder.append(", fromIMusic=");
        builder.append(fromIMusic);
        builder.append(", isOnline=");
        builder.append(isOnline);
        builder.append(", size=");
        builder.append(size);
        builder.append(", resID=");
        builder.append(resID);
        builder.append(", parentID=");
        builder.append(parentID);
        builder.append(", isFavorite=");
        builder.append(isFavorite);
        builder.append(", type=");
        builder.append(type);
        builder.append(", id=");
        builder.append(id);
        builder.append("]");
        return builder.toString();  
    }
    
    @Override
    public boolean equals(Object o) {
    	if(changeQuickRedirect != null){
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 21585, new Class[]{Object.class}, boolean.class);
			if(patchProxyResult.isSupported){
				return (boolean)patchProxyResult.result;
			}
		}
    	// A null or non-DiyLocalMusic argument gives false. hashCode is not overridden to match.
    	if (this == o) {
    		return true;
    	}
    	if (!(o instanceof DiyLocalMusic)) {
    		return false;
    	}
    	// The branch depends only on this object's resID. With a.resID 0, b.resID 7 and the same
    	// path, a.equals(b) compares paths and gives true, while b.equals(a) compares 7 with 0 and
    	// gives false.
    	DiyLocalMusic loc = (DiyLocalMusic) o;
		// resID takes priority: with resID 5, two entries are equal only if the other also has
		// resID 5, whatever the paths. With resID 0, paths are compared, and with no path the
		// result is false unless it is the same object.
		if (resID > 0) {
			return resID == loc.resID;
		} else if (!TextUtils.isEmpty(path)) {
			return path.equals(loc.path);
		}
		return false;
    }
    
    /**
     * Writes the twelve library fields into result, or into a new object when result is null, and
     * returns it. Null strings such as album drop their keys, because org.json removes a key that
     * is put with null.
     */
    public JSONObject toJSON(JSONObject result) {
		if(changeQuickRedirect != null){
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 21586, new Class[]{JSONObject.class}, JSONObject.class);
			if(patchProxyResult.isSupported){
				return (JSONObject)patchProxyResult.result;
			}
		}
		if (result == null) {
			result = new JSONObject();
		}
		try {
            result.put("album", album);
            result.put("artist", artist);
            result.put("musicName", musicName);
            result.put("path", path);
            result.put("pinyin", pinyin);
            result.put("fromIMusic", fromIMusic);
            result.put("isOnline", isOnline);
            result.put("size", size);
            result.put("resID", resID);
            result.put("parentID", parentID);
            result.put("type", type);
            result.put("isFavorite", isFavorite);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Replaces the twelve JSON-backed fields, with null, false or 0 as fallbacks. A null obj
	 * changes nothing, and id, duration, bit, isPlaying and isLoading are never touched.
	 */
	public void fromJSON(JSONObject obj) {
		if(changeQuickRedirect != null){
			PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21587, new Class[]{JSONObject.class}, Void.TYPE);
			if(patchProxyResult.isSupported){
				return;
			}
		}
		if (obj == null) {
			return;
		}
        album = JSONUtil.getString(obj, "album", null);
        artist = JSONUtil.getString(obj, "artist", null);
        musicName = JSONUtil.getString(obj, "musicName", null);
        path = JSONUtil.getString(obj, "path", null);
        pinyin = JSONUtil.getString(obj, "pinyin", null);
        fromIMusic = JSONUtil.getBoolean(obj, "fromIMusic", false);
        isOnline = JSONUtil.getBoolean(obj, "isOnline", false);
        size = JSONUtil.getLong(obj, "size", 0);
        resID = JSONUtil.getLong(obj, "resID", 0);
        parentID = JSONUtil.getLong(obj, "parentID", 0);
        type = JSONUtil.getInt(obj, "type", 0);
        isFavorite = JSONUtil.getBoolean(obj, "isFavorite", false);
	}
}
