/*
 * Describes a downloadable app with name, logo and icon, package, entry, size, download count,
 * descriptions, a picture list, developer, update time, version and download URL. It is layered
 * over ResBase and is Serializable. toJSON and fromJSON use one key per field and let the base
 * class handle the same JSON object first. picList travels as a JSON array of strings; the other
 * fields are flat keys.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App extends ResBase implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String logo;
    public String icon;
    /**
     * 应用名称
     */
    public String name;
    public String tag;
    /**
     * 下载量
     */
    public long downCount;
    /**
     * 应用入口
     */
    public String appEntry;
    /**
     * 应用包名
     */
    public String appPackage;
    public long fileSize;
    /**
     * 应用简介
     */
    public String descript;
    /**
     * 详情描述
     */
    public String descriptText;
    /**
     * Serialized as a JSON array of strings under "picList"; stays null until fromJSON finds a
     * non-empty array or a caller assigns it.
     */
    public List<String> picList;
    /**
     * 开发者
     */
    public String produce;
    /**
     * 更新时间
     */
    public String updateTime;
    public String version;
    /**
     * app下载地址
     */
    public String appUrl;

    public App() {
        super();
    }

    @Override
    public JSONObject toJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21555, new Class[]{JSONObject.class}, JSONObject.class);
        if (patchProxyResult.isSupported) {
            return (JSONObject) patchProxyResult.result;
        }
        if (jsonObj == null) jsonObj = new JSONObject();
        // Base keys are written first, so keys below can overwrite same-named base keys.
        super.toJSON(jsonObj);
        try {
            jsonObj.put("logo", this.logo);
            jsonObj.put("icon", this.icon);
            jsonObj.put("name", this.name);
            jsonObj.put("tag", this.tag);
            jsonObj.put("downCount", this.downCount);
            jsonObj.put("appEntry", this.appEntry);
            jsonObj.put("appPackage", this.appPackage);
            jsonObj.put("fileSize", this.fileSize);
            jsonObj.put("descript", this.descript);
            jsonObj.put("descriptText", this.descriptText);

            // Always written, as an empty array when picList is null or empty, so readers find the
            // key even with no pictures.
            JSONArray ja = new JSONArray();
            if (picList != null && picList.size() > 0) {
                for (String sa : picList) {
                    ja.put(sa);
                }
            }
            jsonObj.put("picList", ja);
            jsonObj.put("produce", this.produce);
            jsonObj.put("updateTime", this.updateTime);
            jsonObj.put("version", this.version);
            jsonObj.put("appUrl", this.appUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21556, new Class[]{JSONObject.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Null input returns before anything is read, leaving every field, base fields included,
        // as it was.
        if (jsonObj == null) return;
        super.fromJSON(jsonObj);
        this.logo = JSONUtil.getString(jsonObj, "logo", null);
        this.icon = JSONUtil.getString(jsonObj, "icon", null);
        this.name = JSONUtil.getString(jsonObj, "name", null);
        this.tag = JSONUtil.getString(jsonObj, "tag", null);
        // downCount and fileSize fall back to 0 when missing; strings fall back to null.
        this.downCount = JSONUtil.getLong(jsonObj, "downCount", 0L);
        this.appEntry = JSONUtil.getString(jsonObj, "appEntry", null);
        this.appPackage = JSONUtil.getString(jsonObj, "appPackage", null);
        this.fileSize = JSONUtil.getLong(jsonObj, "fileSize", 0L);
        this.descript = JSONUtil.getString(jsonObj, "descript", null);
        this.descriptText = JSONUtil.getString(jsonObj, "descriptText", null);

        JSONArray ja = JSONUtil.getJSONArray(jsonObj, "picList");
        // A missing or empty array leaves picList untouched; for example picList [] is written as
        // [], and reading that into a new App leaves picList null.
        if (ja != null && ja.length() > 0) {
            // A new list replaces the old one, so pictures are never appended across calls.
            this.picList = new ArrayList<String>();
            try {
                for (int i = 0; i < ja.length(); i++) {
                    this.picList.add(ja.getString(i));
                }
            } catch (JSONException e) {
                // A JSONException stops the loop; entries added before it are kept and the
                // remaining keys are still read.
                e.printStackTrace();
            }
        }

        this.produce = JSONUtil.getString(jsonObj, "produce", null);
        this.updateTime = JSONUtil.getString(jsonObj, "updateTime", null);
        this.version = JSONUtil.getString(jsonObj, "version", null);
        this.appUrl = JSONUtil.getString(jsonObj, "appUrl", null);
    }
}
