/*
 * Category resource extending ResBase with child count and type, an update string, and listen,
 * favorite, share and comment counters. toJSON writes the ResBase keys first into the same object
 * and then these; fromJSON reads them back in the same way. Each method first offers the call to a
 * hot patch through PatchProxy.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends ResBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Integer childrenCount;
    public Integer childrenType;
    public String updateData;
    public long listenCount;
    public long faviorCount;
    public long favoirCount;
    public long shareCount;
    public long commentCount;

    @Override
    public JSONObject toJSON(JSONObject jsonObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21572, new Class[]{JSONObject.class}, JSONObject.class);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        super.toJSON(jsonObject);
        try {
            // childrenCount and childrenType are Integer, so a null value makes put drop the key
            // instead of writing 0.
            jsonObject.put("childrenCount", childrenCount);
            jsonObject.put("childrenType", childrenType);
            jsonObject.put("updateData", updateData);
            jsonObject.put("listenCount", listenCount);
            jsonObject.put("faviorCount", faviorCount);
            jsonObject.put("shareCount", shareCount);
            jsonObject.put("commentCount", commentCount);
        } catch (JSONException e) {
            // On a JSONException the remaining puts are skipped and the partly filled object is
            // returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21573, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null input keeps all fields, inherited ones included.
        if (jsonObject == null) {
            return;
        }
        super.fromJSON(jsonObject);
        // Defaults passed are 0 for the counts and type, and null for updateData.
        this.childrenCount = JSONUtil.getInt(jsonObject, "childrenCount", 0);
        this.childrenType = JSONUtil.getInt(jsonObject, "childrenType", 0);
        this.updateData = JSONUtil.getString(jsonObject, "updateData", null);
        this.listenCount = JSONUtil.getLong(jsonObject, "listenCount", 0);
        this.faviorCount = JSONUtil.getLong(jsonObject, "faviorCount", 0);
        this.shareCount = JSONUtil.getLong(jsonObject, "shareCount", 0);
        this.commentCount = JSONUtil.getLong(jsonObject, "commentCount", 0);
    }
}
