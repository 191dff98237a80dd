/*
 * Interstitial advert that adds entry, link, link-open mode and param to the ResBase fields and
 * carries them through JSON under keys of the same names. Each new instance starts with resType
 * 66. Both JSON methods let the base class go first on the same object. As a result, keys written
 * here overwrite any base key of the same name, and the fields read here are set after the base
 * fields.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 插屏广告
 */
public class Advertise extends ResBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int entry;
    public String href;
    public int hrefOpenType;
    public String param;

    public Advertise() {
        this.resType = 66;
    }

    @Override
    public JSONObject toJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21549, new Class[]{JSONObject.class}, JSONObject.class);
        if (patchProxyResult.isSupported) {
            return (JSONObject) patchProxyResult.result;
        }
        if (jsonObj == null) jsonObj = new JSONObject();
        try {
            // Called inside the try, so a JSONException raised here skips every key below.
            super.toJSON(jsonObj);
            jsonObj.put("entry", this.entry);
            jsonObj.put("href", this.href);
            jsonObj.put("hrefOpenType", this.hrefOpenType);
            jsonObj.put("param", this.param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21550, new Class[]{JSONObject.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if (jsonObj == null) return;
        super.fromJSON(jsonObj);
        // Missing numeric keys fall back to 0 and missing string keys fall back to null.
        this.entry = JSONUtil.getInt(jsonObj, "entry", 0);
        this.href = JSONUtil.getString(jsonObj, "href", null);
        this.hrefOpenType = JSONUtil.getInt(jsonObj, "hrefOpenType", 0);
        this.param = JSONUtil.getString(jsonObj, "param", null);
    }
}
