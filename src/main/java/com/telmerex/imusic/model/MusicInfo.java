/*
 * Holds one track as a table row, with local file details, online resource ids, favourite state
 * and timestamps, and turns it to and from a JSONObject. Each method first passes its arguments to
 * PatchProxy with the shared static changeQuickRedirect. When that result reports isSupported, its
 * value is returned and the rest of the body is skipped. isShow checks that path names a local
 * file on disk, equals matches tracks by resID and path, and hashCode stays constant so hashed
 * collections fall back on that equals.
 */
package com.telmerex.imusic.model;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@Table
public class MusicInfo {
    public static final int FOREIGN_KEY_TYPE = 1;
    public static ChangeQuickRedirect changeQuickRedirect;
    @Column
    public String album;
    @Column
    public String artist;
    /**
     * Marked autoincrement, so the database assigns it; it plays no part in equals.
     */
    @Column(autoincrement = true)
    public int id;
    @Column
    public String musicName;
    @Column
    public String path;
    @Column
    public String pinyin;
    @Column
    public boolean fromIMusic;
    @Column
    public boolean isOnline;
    @Column
    public long size;
    
    @Column
    public long resID;
    @Column
    public long parentID;
    @Column
    public int type;
    @Column
    public String isFilter;
    @Column
    public int duration;
    @Column
    public int bit;
    
    @Column 
    public boolean isFavorite;
    @Column
    public long favTime;
    @Column
    public String addTime;
    
    /**
     * Returns true only for a non-empty path that is not an http or https URL and names an
     * existing regular file, so an existing "/sdcard/a.mp3" gives true while a directory, a
     * missing file or any web address gives false.
     */
    public boolean isShow()
    {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16016, new Class[0], boolean.class);
    	if(proxyResult.isSupported) {
    		return ((Boolean) proxyResult.result).booleanValue();
    	}
    	if(!TextUtils.isEmpty(path) && !URLUtil.isNetworkUrl(path)){
    		File f = new File(path);
    		if(f.exists() && f.isFile()){
    			return true;
    		}
    	}
    	return false;
    }
    
    @Override
    public String toString() {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16017, new Class[0], String.class);
    	if(proxyResult.isSupported) {
    		return (String) proxyResult.result;
    	}
    	// Leaves out isFilter, duration and bit, so two tracks differing only there print alike.
    	StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("MusicInfo [album=");
        strBuilder.append(album);
        strBuilder.append(", artist=");
        strBuilder.append(artist);
        strBuilder.append(", musicName=");
        strBuilder.append(musicName);
        strBuilder.append(", path=");
        strBuilder.append(path);
        strBuilder.append(", pinyin=");
        strBuilder.append(pinyin);
        strBuilder.append(", fromIMusic=");
        strBuilder.append(fromIMusic);
        strBuilder.append(", isOnline=");
        strBuilder.append(isOnline);
        strBuilder.append(", size=");
        strBuilder.append(size);
        strBuilder.append(", resID=");
        strBuilder.append(resID);
        strBuilder.append(", parentID=");
        strBuilder.append(parentID);
        strBuilder.append(", isFavorite=");
        strBuilder.append(isFavorite);
        strBuilder.append(", type=");
        strBuilder.append(type);
        strBuilder.append(", id=");
        strBuilder.append(id);
        strBuilder.append(",addTime=");
        strBuilder.append(addTime);
        strBuilder.append(",favTime=");
        strBuilder.append(favTime);
    	strBuilder.append("]");
    	return strBuilder.toString();
    }
    
    @Override
    public boolean equals(Object mi) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mi}, this, changeQuickRedirect, false, 16018, new Class[]{Object.class}, boolean.class);
    	if(proxyResult.isSupported) {
    		return ((Boolean) proxyResult.result).booleanValue();
    	}
		//本地音乐和网络音乐（在线音乐的路径不可能相同）
    	MusicInfo toOther = (MusicInfo) mi;
		// Which branch runs depends only on this object's fields: with a positive resID both
		// resIDs must match and, if this path is non-empty, the paths too, so resID 5 with "/a"
		// against resID 5 with "/b" is unequal.
		if(this.resID > 0){
			boolean result = this.resID == toOther.resID;
			if(result && !TextUtils.isEmpty(this.path)){
				result = this.path.equals(toOther.path);
			}
			return result;
		}else {
			// Without a positive resID, path alone decides, so "/a" equals any track whose path is
			// "/a" whatever its resID.
			if(!TextUtils.isEmpty(this.path)){
				return this.path.equals(toOther.path);
			}
		}
		
		// A track with no positive resID and an empty or null path equals nothing, not even
		// itself.
		return false;
	}
    
    /**
     * Equality may rest on resID alone or on path alone, so no single field can feed the hash
     * without splitting items that equals treats as the same.
     */
    @Override
    public int hashCode() {
    	return 1;
    }
    
    /**
     * Fills the given object, or a new one when null, and returns it; isFilter, duration, bit and
     * id are not written.
     */
    public JSONObject toJSON(JSONObject obj)
    {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 16019, new Class[]{JSONObject.class}, JSONObject.class);
    	if(proxyResult.isSupported) {
    		return (JSONObject) proxyResult.result;
    	}
    	if(obj == null){
    		obj = new JSONObject();
    	}
    	
    	try {
			obj.put("album", this.album);
			obj.put("artist", this.artist);
			obj.put("musicName", this.musicName);
			obj.put("path", this.path);
			obj.put("pinyin", this.pinyin);
			obj.put("fromIMusic", this.fromIMusic);
			obj.put("isOnline", this.isOnline);
			obj.put("size", this.size);
			obj.put("resID", this.resID);
			obj.put("parentID", this.parentID);
			obj.put("type", this.type);
			obj.put("isFavorite", this.isFavorite);
			
			obj.put("addTime", this.addTime);
			obj.put("favTime", this.favTime);
			
		} catch (JSONException e) {
			
			// A JSONException is only printed, so the caller still gets the object with whatever
			// keys were put before it.
			e.printStackTrace();
		}
    	
    	return  obj;
    }
    
    /**
     * Does nothing for null; otherwise each field it reads is overwritten with what JSONUtil
     * returns for its key, given the default null, 0 or false, while fromIMusic and isOnline are
     * not read and keep their values.
     */
    public void fromJSON(JSONObject obj)
    {
    	if(PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 16020, new Class[]{JSONObject.class}, void.class).isSupported) {
    		return;
    	}
    	if (obj != null) {
    		this.album = JSONUtil.getString(obj, "album", null);
    		this.artist = JSONUtil.getString(obj, "artist", null);
    		this.musicName = JSONUtil.getString(obj, "musicName", null);
    		this.path = JSONUtil.getString(obj, "path", null);
    		this.pinyin = JSONUtil.getString(obj, "pinyin", null);
    		this.size = JSONUtil.getLong(obj, "size", 0L);
    		this.resID = JSONUtil.getLong(obj, "resID", 0L);
    		this.parentID = JSONUtil.getLong(obj, "parentID", 0L);
    		this.type = JSONUtil.getInt(obj, "type", 0);
    		this.isFavorite = JSONUtil.getBoolean(obj, "isFavorite", false);
    		
    		this.addTime = JSONUtil.getString(obj, "addTime", null);
    		this.favTime = JSONUtil.getLong(obj, "favTime", 0L);
    	}
    }
}
