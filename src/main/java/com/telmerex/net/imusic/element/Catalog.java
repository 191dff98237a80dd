/*
 * Catalog node extending ResBase with child resources, counters for likes, listens, favorites,
 * shares and comments, a price string, a subscription flag and an optional CatalogFlag. toJSON and
 * fromJSON each delegate to ResBase first, so the base keys and these keys go into or come from
 * one JSON object. They then handle the nested children and flag through their own toJSON and
 * fromJSON. Each method first lets a hot patch registered through changeQuickRedirect answer the
 * call via PatchProxy.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Catalog extends ResBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    public List<ResBase> childrens;//子集列表
    public int childrenType;//0:音乐，1：集合，2：分类
    public int childrenCount;//子集的总数量
    public boolean displayChildren;//是否显示子节点
    public long shareCount;//分享次数
    public long commentCount;//评论次数
    public long parentCatalogId;
    public long upCount;//赞次数
    public long downCount;
    public long listenCount;
    public long faviorCount;
    public long subscriptionCount;
    public String updatedDate;
    public String price;//"price":"0.00 费用（元）",
    public int subscribeFlag = 0;//0：未订阅，1：已订阅；
    public CatalogFlag flag;

    public Catalog() {
        // Sets the inherited resType to 32 at construction, before any parsing.
        resType = 32;
    }

    @Override
    public JSONObject toJSON(JSONObject jsonObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21565, new Class[]{JSONObject.class}, JSONObject.class);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            // Base-class keys are written first into the same object, so a key put below under the
            // same name replaces the base value.
            super.toJSON(jsonObject);
            jsonObject.put("childrenType", this.childrenType);
            jsonObject.put("parentCatalogId", this.parentCatalogId);
            jsonObject.put("price", this.price);
            jsonObject.put("childrenCount", this.childrenCount);
            jsonObject.put("upCount", this.upCount);
            jsonObject.put("downCount", this.downCount);
            jsonObject.put("listenCount", this.listenCount);
            jsonObject.put("faviorCount", this.faviorCount);
            jsonObject.put("displayChildren", this.displayChildren);
            jsonObject.put("updatedDate", this.updatedDate);
            jsonObject.put("shareCount", this.shareCount);
            jsonObject.put("commentCount", this.commentCount);
            jsonObject.put("subscriptionCount", this.subscriptionCount);
            jsonObject.put("subscribeFlag", this.subscribeFlag);
            // The array is always written, empty when childrens is null, so the output always has
            // a childrens key. Each child serializes itself through its own toJSON override.
            JSONArray jsonArr = new JSONArray();
            if (this.childrens != null) {
                for (ResBase sub : this.childrens) {
                    jsonArr.put(sub.toJSON(null));
                }
            }
            jsonObject.put("childrens", jsonArr);
            // flag is written only when set; a null flag leaves the key out entirely.
            if (flag != null) {
                jsonObject.put("flag", flag.toJSON(null));
            }
        } catch (JSONException e) {
            // A JSONException stops the remaining puts. Keys already added stay, and the partly
            // filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21566, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null input leaves every field unchanged, inherited ones included, since super.fromJSON
        // is skipped too.
        if (jsonObject == null) {
            return;
        }
        super.fromJSON(jsonObject);
        this.childrenType = JSONUtil.getInt(jsonObject, "childrenType", 0);
        this.parentCatalogId = JSONUtil.getLong(jsonObject, "parentCatalogId", 0);
        this.price = JSONUtil.getString(jsonObject, "price", null);
        this.childrenCount = JSONUtil.getInt(jsonObject, "childrenCount", 0);
        this.upCount = JSONUtil.getLong(jsonObject, "upCount", 0);
        this.downCount = JSONUtil.getLong(jsonObject, "downCount", 0);
        this.listenCount = JSONUtil.getLong(jsonObject, "listenCount", 0);
        this.faviorCount = JSONUtil.getLong(jsonObject, "faviorCount", 0);
        this.displayChildren = JSONUtil.getBoolean(jsonObject, "displayChildren", false);
        this.updatedDate = JSONUtil.getString(jsonObject, "updatedDate", null);
        // Children are rebuilt by ResBase.getResListFormJSONArray. childrenCount is read as its
        // own key and is not checked against the list size.
        this.childrens = ResBase.getResListFormJSONArray(JSONUtil.getJSONArray(jsonObject, "childrens"));
        this.shareCount = JSONUtil.getLong(jsonObject, "shareCount", 0);
        this.commentCount = JSONUtil.getLong(jsonObject, "commentCount", 0);
        this.subscriptionCount = JSONUtil.getLong(jsonObject, "subscriptionCount", 0);
        this.subscribeFlag = JSONUtil.getInt(jsonObject, "subscribeFlag", 0);
        JSONObject flagjson = JSONUtil.getJSONObject(jsonObject, "flag");
        // Without a flag key, flag keeps whatever value it had before this call; with one, a new
        // CatalogFlag replaces it.
        if (flagjson != null) {
            flag = new CatalogFlag();
            flag.fromJSON(flagjson);
        }
    }
}
