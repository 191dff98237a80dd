/*
 * Ring advert with play time, skip flag, title, lyric, audio and picture links, a jump link, an
 * optional nested Flag and an id, layered over ResBase and mapped to and from JSON. toJSON first
 * lets the base write into the same object and then adds its own keys. fromJSON reads the base
 * first and then each key, with 0 or null fallbacks. The Flag travels as a nested JSON object
 * under "flag" and is converted by Flag's own JSON methods.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 振铃广告
 */
public class AdvertiseRing extends ResBase {
    /**
     * Ring advert; the ad id is written and read back under "advertiseId".
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 时长
     */
    public int ringPlayTime;
    /**
     * 是否能跳过 0, 1
     */
    public int canSkip;
    /**
     * 广告标题
     */
    public String advertiseName;
    /**
     * 广告歌词 lrc
     */
    public String lyric;
    /**
     * 广告铃声 mp3
     */
    public String ringUrl;
    /**
     * 广告大图
     */
    public String bigPic;
    /**
     * 跳转链接
     */
    public String jumpHref;
    /**
     * flag
     */
    public Flag flag;
    /**
     * 广告ID
     */
    public long advertiseId;


    @Override
    public JSONObject toJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21551, new Class[]{JSONObject.class}, JSONObject.class);
        if (patchProxyResult.isSupported) {
            return (JSONObject) patchProxyResult.result;
        }
        if (jsonObj == null) jsonObj = new JSONObject();
        try {
            super.toJSON(jsonObj);
            // Writes advertiseId, which fromJSON reads back from this key.
            jsonObj.put("advertiseId", this.advertiseId);
            jsonObj.put("ringPlayTime", this.ringPlayTime);
            jsonObj.put("canSkip", this.canSkip);
            jsonObj.put("advertiseName", this.advertiseName);
            jsonObj.put("lyric", this.lyric);
            jsonObj.put("ringUrl", this.ringUrl);
            jsonObj.put("bigPic", this.bigPic);
            jsonObj.put("jumpHref", this.jumpHref);
            // A null flag omits the key entirely, so the output has no "flag" entry at all rather
            // than a null one.
            if (flag != null) {
                jsonObj.put("flag", flag.toJSON(null));
            }
        } catch (JSONException e) {
            // The stack trace is printed; keys put before the failure stay in the returned object.
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21552, new Class[]{JSONObject.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Null input returns before the base class reads anything, leaving all fields as they
        // were.
        if (jsonObj == null) return;
        super.fromJSON(jsonObj);
        // The "advertiseId" key lands in advertiseId.
        this.advertiseId = JSONUtil.getLong(jsonObj, "advertiseId", 0L);
        this.ringPlayTime = JSONUtil.getInt(jsonObj, "ringPlayTime", 0);
        this.canSkip = JSONUtil.getInt(jsonObj, "canSkip", 0);
        this.advertiseName = JSONUtil.getString(jsonObj, "advertiseName", null);
        this.lyric = JSONUtil.getString(jsonObj, "lyric", null);
        this.ringUrl = JSONUtil.getString(jsonObj, "ringUrl", null);
        this.bigPic = JSONUtil.getString(jsonObj, "bigPic", null);
        this.jumpHref = JSONUtil.getString(jsonObj, "jumpHref", null);

        JSONObject flagJson = JSONUtil.getJSONObject(jsonObj, "flag");
        // When no flag object comes back, the current flag is left untouched, so a reused instance
        // can keep an older Flag.
        if (flagJson != null) {
            // A fresh Flag is built on each read rather than updating the existing one.
            this.flag = new Flag();
            this.flag.fromJSON(flagJson);
        }
    }
}
