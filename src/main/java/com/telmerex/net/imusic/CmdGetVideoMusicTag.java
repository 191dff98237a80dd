/*
 * Pairs the request and response for get_video_music_tag: the request is only the header, and the
 * response is filled from JSON. fromJSON reads the header, keeps the raw object, and then builds
 * one CatalogBean for each object element of the "catalogBeanList" array. Each field is copied
 * with a default value, and the beans are appended in array order. PatchProxy.proxy is called
 * before any of this, and parsing is skipped when it reports the call as supported.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.CatalogBean;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetVideoMusicTag {
    public static final String cmdId = "get_video_music_tag";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * This holds the whole object last passed to fromJSON, so callers can read keys that this
         * class does not map.
         */
        public JSONObject jsObject;
        public List<CatalogBean> catalogBeanList;
        public String parentPath;

        @Override
        public JSONObject toJSON(JSONObject jsObject) {
            return null;
        }

        @Override
        public void fromJSON(JSONObject jsObject) {
            // PatchProxy has the first say; when it reports the call as supported, nothing is
            // parsed and the fields keep their old values.
            if (PatchProxy.proxy(new Object[]{jsObject}, this, changeQuickRedirect, false, 21491, new Class[]{JSONObject.class}, Void.TYPE).isSupported) return;
            if (jsObject == null)
                return;
            super.headerFromJSON(jsObject);
            // The raw object is stored before the list is parsed, so it is set even when
            // "catalogBeanList" is missing.
            this.jsObject = jsObject;
            // The list is reset on every call, so it ends up empty, not null, when no elements can
            // be read.
            catalogBeanList = new ArrayList<>();
            JSONArray catalogContentListJsonArray = JSONUtil.getJSONArray(jsObject, "catalogBeanList");
            // When JSONUtil.getJSONArray returns null, the loop is skipped and the list stays
            // empty.
            if (catalogContentListJsonArray != null) {
                for (int i = 0; i < catalogContentListJsonArray.length(); i++) {
                    CatalogBean catalogBean;
                    JSONObject catalogJsonObject = null;
                    try {
                        // An element that is not an object makes getJSONObject throw; the
                        // exception is printed and that element is skipped, so an array [obj, 5,
                        // obj] yields two beans.
                        catalogJsonObject = catalogContentListJsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (catalogJsonObject != null) {
                        catalogBean = new CatalogBean();
                        // Each field is read with a default passed to JSONUtil: an empty string
                        // for text fields, and 0 for resid, price and the two counts.
                        catalogBean.name = JSONUtil.getString(catalogJsonObject, "name", "");
                        catalogBean.pic_url = JSONUtil.getString(catalogJsonObject, "pic_url", "");
                        catalogBean.resid = JSONUtil.getInt(catalogJsonObject, "resid", 0);
                        catalogBean.big_pic_url = JSONUtil.getString(catalogJsonObject, "big_pic_url", "");
                        catalogBean.fee_id = JSONUtil.getString(catalogJsonObject, "fee_id", "");
                        catalogBean.price = JSONUtil.getLong(catalogJsonObject, "price", 0);
                        catalogBean.desc = JSONUtil.getString(catalogJsonObject, "desc", "");
                        catalogBean.favorite_count = JSONUtil.getLong(catalogJsonObject, "favorite_count", 0);
                        catalogBean.commentCount = JSONUtil.getLong(catalogJsonObject, "commentCount", 0);
                        catalogBean.shareUrl = JSONUtil.getString(catalogJsonObject, "shareUrl", "");
                        catalogBean.children_type = JSONUtil.getString(catalogJsonObject, "children_type", "");
                        catalogBeanList.add(catalogBean);
                    }
                }
            }
        }
    }
}
