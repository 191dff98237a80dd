/*
 * Describes the get_catalog_list call and parses its response into CatalogBean objects by hand.
 * The constructor creates the request and response objects. Response.fromJSON reads the header,
 * keeps the whole incoming JSONObject in jsObject, then walks the catalogBeanList array and copies
 * eleven named keys from each element into a new CatalogBean.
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

public class CmdGetCatalogList {
    public static final String cmdId = "get_catalog_list";

    /**
     * Both start as null and are replaced in the constructor, so they are non-null once an
     * instance exists.
     */
    public Request request = null;
    public Response response = null;

    public CmdGetCatalogList() {
        request = new Request();
        response = new Response();
    }

    public static class Request extends RequestHeader {
        public long catalogId;
        /**
         * Boxed, so page and size stay null until set, unlike the primitive catalogId.
         */
        public Integer page;
        public Integer size;
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public String parentPath;
        public List<CatalogBean> catalogBeanList;
        public JSONObject jsObject;

        @Override
        public void fromJSON(JSONObject json) {
            // A supported PatchProxy result skips the parse.
            if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21453, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                return;
            } else if (json != null) {
                super.headerFromJSON(json);
                // Keeps a reference to the raw object, so keys this method does not copy stay
                // readable from jsObject.
                this.jsObject = json;
                // Reset before reading, so a missing catalogBeanList key leaves an empty list and
                // drops any earlier one.
                catalogBeanList = new ArrayList<>();
                JSONArray jsonArray = JSONUtil.getJSONArray(json, "catalogBeanList");
                if (jsonArray != null) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject object = null;
                        try {
                            // getJSONObject throws for an element that is not an object; the error
                            // is printed, object stays null and that element is skipped, so the
                            // list can be shorter than the array.
                            object = jsonArray.getJSONObject(index);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (object != null) {
                            CatalogBean bean = new CatalogBean();
                            // Missing keys fall back to an empty string for text and 0 for
                            // numbers; resid is read as an int, while price and both counts are
                            // read as longs.
                            bean.name = JSONUtil.getString(object, "name", "");
                            bean.pic_url = JSONUtil.getString(object, "pic_url", "");
                            bean.resid = JSONUtil.getInt(object, "resid", 0);
                            bean.big_pic_url = JSONUtil.getString(object, "big_pic_url", "");
                            bean.fee_id = JSONUtil.getString(object, "fee_id", "");
                            bean.price = JSONUtil.getLong(object, "price", 0L);
                            bean.desc = JSONUtil.getString(object, "desc", "");
                            bean.favorite_count = JSONUtil.getLong(object, "favorite_count", 0L);
                            bean.commentCount = JSONUtil.getLong(object, "commentCount", 0L);
                            bean.shareUrl = JSONUtil.getString(object, "shareUrl", "");
                            bean.children_type = JSONUtil.getString(object, "children_type", "");
                            catalogBeanList.add(bean);
                        }
                    }
                }
            }
        }

        @Override
        public JSONObject toJSON(JSONObject json) {
            return null;
        }

        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
