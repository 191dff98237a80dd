/*
 * Holds four permission switches for a catalog, each 0 or 1 and starting at 0, and maps them to
 * and from JSON under keys named like the fields. Catalog creates and fills one when its JSON has
 * a flag object. Both methods first let a hot patch answer through PatchProxy.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogFlag implements JSONAble {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts at 0, so a fresh or unparsed flag allows nothing.
     */
    public int canDownloadAll = 0;// 0：不可以，1：可以；
    public int canFavorite = 0;//是否可以收藏， 0：不可以，1：可以；
    public int canShare = 0;//是否可以分享，0：不可以，1：可以；
    public int purchase = 0;//0：不可以，1：可以；

    @Override
    public JSONObject toJSON(JSONObject jsonObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21570, new Class[]{JSONObject.class}, JSONObject.class);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // All four keys are always written, since the fields are primitive ints.
        try {
            jsonObject.put("canDownloadAll", this.canDownloadAll);
            jsonObject.put("canFavorite", this.canFavorite);
            jsonObject.put("canShare", this.canShare);
            jsonObject.put("purchase", this.purchase);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21571, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null input keeps the current values, which are all 0 for a new instance.
        if (jsonObject == null) {
            return;
        }
        this.canDownloadAll = JSONUtil.getInt(jsonObject, "canDownloadAll", 0);
        this.canFavorite = JSONUtil.getInt(jsonObject, "canFavorite", 0);
        this.canShare = JSONUtil.getInt(jsonObject, "canShare", 0);
        this.purchase = JSONUtil.getInt(jsonObject, "purchase", 0);
    }
}
