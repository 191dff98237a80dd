/*
 * Badge with id, name, picture, lit state and description, converted to and from a flat JSON
 * object keyed by the field names. fromJSON passes empty strings as the text fallbacks and 0 for
 * id and isLight, rather than null.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class Badge implements JSONAble {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Integer id;
    public String name;
    public String pic;
    public Integer isLight;//是否点亮，0 未点亮； 1 点亮
    public String desc;//描述

    public Badge() {
    }

    @Override
    public JSONObject toJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21557, new Class[]{JSONObject.class}, JSONObject.class);
        if (patchProxyResult.isSupported) {
            return (JSONObject) patchProxyResult.result;
        }
        // A null argument gets a fresh object; otherwise keys go into the caller's object, which
        // is also returned.
        if (jsonObj == null) jsonObj = new JSONObject();
        try {
            // id and isLight are Integers, so a null value removes the key instead of throwing.
            jsonObj.put("id", this.id);
            jsonObj.put("name", this.name);
            jsonObj.put("pic", this.pic);
            jsonObj.put("isLight", this.isLight);
            jsonObj.put("desc", this.desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21558, new Class[]{JSONObject.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Null input leaves all fields as they were.
        if (jsonObj == null) return;
        // A missing id gives 0, and a missing isLight gives 0, meaning not lit.
        this.id = JSONUtil.getInt(jsonObj, "id", 0);
        this.name = JSONUtil.getString(jsonObj, "name", "");
        this.pic = JSONUtil.getString(jsonObj, "pic", "");
        this.isLight = JSONUtil.getInt(jsonObj, "isLight", 0);
        this.desc = JSONUtil.getString(jsonObj, "desc", "");
    }
}
