/*
 * Ringtone resource extending ResBase with singer, validity and price text, an id for an extended
 * flow, and six capability switches kept as booleans and written and read as JSON booleans. toJSON
 * fills the ResBase keys first and then these in the same object; fromJSON reads them back after
 * ResBase. Each method first lets a hot patch answer through PatchProxy.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorRing extends ResBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String singer;
    public String validity;//"validity":"12个月",有效期
    public String price;//"price":"0.00", 价格
    public boolean isDefault;// 0：非默认彩铃；1：是默认彩铃；
    public boolean canUse; // 彩铃是否可用；0：不可用；1：可用；
    public boolean canDefault;//是否可以设置为默认彩铃，0：不可以，1：可以；
    public boolean canOrder;//是否可以订购，0：不可以，1：可以；
    public boolean canPresent;//是否可以赠送，0：不可以，1：可以；
    public boolean canPlay;//是否可以播放，0：不可以，1：可以；
    public String colorRingId;//":"0", 彩铃个性化延伸功能识别ID；（0或者空的情况显示原有流程）

    @Override
    public JSONObject toJSON(JSONObject jsonObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21574, new Class[]{JSONObject.class}, JSONObject.class);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Base keys go in first. A JSONException in the block below stops the remaining puts, but
        // the object is still returned.
        super.toJSON(jsonObject);
        try {
            // Null strings are dropped by put; the six booleans are always written.
            jsonObject.put("singer", this.singer);
            jsonObject.put("validity", this.validity);
            jsonObject.put("price", this.price);
            jsonObject.put("isDefault", this.isDefault);
            jsonObject.put("canUse", this.canUse);
            jsonObject.put("colorRingId", this.colorRingId);
            jsonObject.put("canDefault", this.canDefault);
            jsonObject.put("canOrder", this.canOrder);
            jsonObject.put("canPresent", this.canPresent);
            jsonObject.put("canPlay", this.canPlay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21575, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null input keeps the current values; a new instance then has all switches false and all
        // strings null.
        if (jsonObject == null) {
            return;
        }
        super.fromJSON(jsonObject);
        this.singer = JSONUtil.getString(jsonObject, "singer", null);
        this.validity = JSONUtil.getString(jsonObject, "validity", null);
        this.price = JSONUtil.getString(jsonObject, "price", null);
        // false is the default passed for every switch.
        this.isDefault = JSONUtil.getBoolean(jsonObject, "isDefault", false);
        this.canUse = JSONUtil.getBoolean(jsonObject, "canUse", false);
        this.canDefault = JSONUtil.getBoolean(jsonObject, "canDefault", false);
        this.canOrder = JSONUtil.getBoolean(jsonObject, "canOrder", false);
        this.canPresent = JSONUtil.getBoolean(jsonObject, "canPresent", false);
        this.canPlay = JSONUtil.getBoolean(jsonObject, "canPlay", false);
        this.colorRingId = JSONUtil.getString(jsonObject, "colorRingId", null);
    }
}
