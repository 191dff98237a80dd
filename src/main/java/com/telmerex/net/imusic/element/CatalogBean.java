/*
 * Flat catalog record extending ResBase, with snake_case keys such as pic_url and fee_id. Its
 * toJSON and fromJSON handle only the fields declared here and never call the ResBase versions, so
 * inherited fields neither reach nor come from JSON through this class. toString builds a readable
 * dump of the same fields plus id. Each method first offers the call to a hot patch through
 * PatchProxy.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogBean extends ResBase{

    public static ChangeQuickRedirect changeQuickRedirect;
    public long commentCount;
    public String name;
    public String fee_id;
    public long resid;
    /**
     * price is a whole number here, unlike the String price in Catalog.
     */
    public long price;
    public long favorite_count;
    public String desc;
    public String pic_url;
    public String shareUrl;
    public String children_type;
    public String big_pic_url;
    /**
     * id is shown by toString but is neither written by toJSON nor read by fromJSON.
     */
    public int id;


    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21567, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Concatenates the fields in a fixed order; null fields print as the text null.
        return "CatalogBean [name=" + name + ", pic_url=" + pic_url + ", resid=" + resid + ", big_pic_url=" + big_pic_url
                + ", fee_id=" + fee_id + ", price=" + price + ", desc=" + desc + ", favorite_count=" + favorite_count
                + ", commentCount=" + commentCount + ", shareUrl=" + shareUrl + ", children_type=" + children_type
                + "id=" + id + "]";
    }


    @Override
    public JSONObject toJSON(JSONObject jsonObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21568, new Class[]{JSONObject.class}, JSONObject.class);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // A null argument gets a new object; otherwise the eleven keys are added to the caller's
        // object and the same instance is returned.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            // put drops the key for a String field that is null, so those keys are absent; the
            // long fields are always written.
            jsonObject.put("name", this.name);
            jsonObject.put("pic_url", this.pic_url);
            jsonObject.put("resid", this.resid);
            jsonObject.put("big_pic_url", this.big_pic_url);
            jsonObject.put("fee_id", this.fee_id);
            jsonObject.put("price", this.price);
            jsonObject.put("desc", this.desc);
            jsonObject.put("favorite_count", this.favorite_count);
            jsonObject.put("commentCount", this.commentCount);
            jsonObject.put("shareUrl", this.shareUrl);
            jsonObject.put("children_type", this.children_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21569, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null input returns early and keeps every current value.
        if (jsonObject == null) {
            return;
        }
        this.name = JSONUtil.getString(jsonObject, "name", null);
        this.pic_url = JSONUtil.getString(jsonObject, "pic_url", null);
        this.resid = JSONUtil.getLong(jsonObject, "resid", 0);
        this.big_pic_url = JSONUtil.getString(jsonObject, "big_pic_url", null);
        this.fee_id = JSONUtil.getString(jsonObject, "fee_id", null);
        this.price = JSONUtil.getLong(jsonObject, "price", 0);
        this.desc = JSONUtil.getString(jsonObject, "desc", null);
        this.favorite_count = JSONUtil.getLong(jsonObject, "favorite_count", 0);
        this.commentCount = JSONUtil.getLong(jsonObject, "commentCount", 0);
        this.shareUrl = JSONUtil.getString(jsonObject, "shareUrl", null);
        this.children_type = JSONUtil.getString(jsonObject, "children_type", null);
    }

}
