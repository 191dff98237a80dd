/*
 * Holds one album catalog entry as a table row and converts it to and from org.json objects.
 * toJSON writes twelve fields under keys equal to the field names, and fromJSON reads the same
 * twelve keys back, so a field added to one should be added to the other under the same key. id is
 * not part of the JSON, so a round trip leaves it as it was. Each method except the field
 * declarations starts with a PatchProxy check that returns a patch's result when one is supported.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑目录Bean
 */
@Table
public class CatalogBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Column
    public String name;//名称
    @Column
    public String pic_url;//图片
    @Column
    public long resid;//id
    @Column
    public String big_pic_url;//图片
    @Column
    public String fee_id;
    @Column
    public long price;//价格
    @Column
    public String desc;//描述
    @Column
    public long favorite_count;//收藏数
    @Column
    public long commentCount;//评论
    @Column
    public String shareUrl;//分享
    @Column
    public String children_type;
    @Column(autoincrement = true)
    public int id;//id
    public String remarks;

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16002, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "CatalogBean [name=" + this.name + ", pic_url=" + this.pic_url + ", resid=" + this.resid + ", big_pic_url="
                + this.big_pic_url + ", fee_id=" + this.fee_id + ", price=" + this.price + ", desc=" + this.desc
                + ", favorite_count=" + this.favorite_count + ", commentCount=" + this.commentCount
                + ", shareUrl=" + this.shareUrl + ", children_type=" + this.children_type + "id=" + id + ", remarks=" + remarks + "]";
    }

    public JSONObject toJSON(JSONObject json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 16003, new Class[]{JSONObject.class}, JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        // A null argument gets a new object. Otherwise the caller's object is filled in place and
        // returned, and any keys it already had are kept.
        if (json == null) {
            json = new JSONObject();
        }
        try {
            // In org.json, putting a null value removes the key, so null strings are left out of
            // the output instead of being written as null.
            json.put("name", this.name);
            json.put("pic_url", this.pic_url);
            json.put("resid", this.resid);
            json.put("big_pic_url", this.big_pic_url);
            json.put("fee_id", this.fee_id);
            json.put("price", this.price);
            json.put("desc", this.desc);
            json.put("favorite_count", this.favorite_count);
            json.put("commentCount", this.commentCount);
            json.put("shareUrl", this.shareUrl);
            json.put("children_type", this.children_type);
            json.put("remarks", this.remarks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void fromJSON(JSONObject json) {
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 16004, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        } else if (json != null) {
            this.name = JSONUtil.getString(json, "name", null);
            this.pic_url = JSONUtil.getString(json, "pic_url", null);
            this.resid = JSONUtil.getLong(json, "resid", 0L);
            this.big_pic_url = JSONUtil.getString(json, "big_pic_url", null);
            this.fee_id = JSONUtil.getString(json, "fee_id", null);
            this.price = JSONUtil.getLong(json, "price", 0L);
            this.desc = JSONUtil.getString(json, "desc", null);
            this.favorite_count = JSONUtil.getLong(json, "favorite_count", 0L);
            this.commentCount = JSONUtil.getLong(json, "commentCount", 0L);
            this.shareUrl = JSONUtil.getString(json, "shareUrl", null);
            this.children_type = JSONUtil.getString(json, "children_type", null);
            this.remarks = JSONUtil.getString(json, "remarks", null);
        }
    }
}
