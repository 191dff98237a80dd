/*
 * Album-like resource layered over ResBase, with singer, release and update text, language,
 * region, picture, song count, and play, favorite, share and comment counts; the field note on
 * childrenType lists 1 album, 2 playlist, 3 chart. toJSON and fromJSON let the base class handle
 * its keys first on the same JSON object. They then write or read the fields here under keys equal
 * to their names.
 */
package com.telmerex.net.imusic.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class Album extends ResBase implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String singer;//歌手
    public String updateData;
    public String publishTime;//发布时间
    public String tagDesc;//tag
    public String language;//语言
    public String areaName;//地区
    public String pic_url;//图片
    public Integer songNum;//歌曲数量
    public long listenCount;//播放量
    public long faviorCount;//收藏量
    public long shareCount;//分享量
    public long commentCount;//评论量
    public long favoirCount;
    /**
     * Not part of the JSON form, so an Album rebuilt through fromJSON starts with false.
     */
    public boolean isFavOnline = false;//是否是在线收藏的
    /**
     * Written and read as an int with fallback 0, which matches none of the listed kinds.
     */
    public int childrenType;//1专辑 2歌单 3排行
    public Album() {
        super();
    }

    @Override
    public JSONObject toJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21553, new Class[]{JSONObject.class}, JSONObject.class);
        if (patchProxyResult.isSupported) {
            return (JSONObject) patchProxyResult.result;
        }
        if(jsonObj==null)jsonObj=new JSONObject();
        // Runs before the try; base keys go in first, so keys below can overwrite same-named ones.
        super.toJSON(jsonObj);
        try {
            jsonObj.put("singer", singer);
            jsonObj.put("publishTime", publishTime);
            jsonObj.put("language", language);
            jsonObj.put("areaName", areaName);
            // songNum is an Integer, so a null value removes the key, and fromJSON then reads it
            // back as 0.
            jsonObj.put("songNum", songNum);
            jsonObj.put("pic_url", pic_url);
            jsonObj.put("updateData", updateData);
            jsonObj.put("listenCount", listenCount);
            jsonObj.put("faviorCount", faviorCount);
            jsonObj.put("shareCount", shareCount);
            jsonObj.put("commentCount", commentCount);
            jsonObj.put("childrenType",childrenType);
            jsonObj.put("tagDesc",tagDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21554, new Class[]{JSONObject.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Null input returns early, leaving all fields, base fields included, as they were.
        if (jsonObj == null) return;
        super.fromJSON(jsonObj);
        this.publishTime = JSONUtil.getString(jsonObj, "publishTime", null);
        this.singer = JSONUtil.getString(jsonObj, "singer", null);
        this.language = JSONUtil.getString(jsonObj, "language", null);
        this.areaName = JSONUtil.getString(jsonObj, "areaName", null);
        // Missing counts come back as 0 and missing strings as null.
        this.songNum = JSONUtil.getInt(jsonObj, "songNum", 0);
        this.pic_url = JSONUtil.getString(jsonObj, "pic_url", null);
        this.updateData = JSONUtil.getString(jsonObj, "updateData", null);
        this.listenCount = JSONUtil.getLong(jsonObj, "listenCount", 0L);
        this.faviorCount = JSONUtil.getLong(jsonObj, "faviorCount", 0L);
        this.shareCount = JSONUtil.getLong(jsonObj, "shareCount", 0L);
        this.commentCount = JSONUtil.getLong(jsonObj, "commentCount", 0L);
        this.childrenType = JSONUtil.getInt(jsonObj,"childrenType",0);
        this.tagDesc = JSONUtil.getString(jsonObj,"tagDesc",null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
