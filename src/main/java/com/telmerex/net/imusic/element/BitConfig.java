/*
 * Describes one bit-rate option: rate, subscription need, visibility, name, description and an
 * optional dialog. The bracketed markers in the two constants are searched for inside bitRateName
 * by the flag checks and stripped from it for display. Most methods first call PatchProxy and
 * return a hot patch's result when one handles the call. toJSON and fromJSON map the fields to
 * JSON keys with the same names.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持的比特率
 *
 */
public class BitConfig implements JSONAble {
    public final static String BIT_RATE_VIP = "[VIP]";
    public final static String BIT_RATE_HQ = "[HQ]";
    public static ChangeQuickRedirect changeQuickRedirect;
    public Integer bitRate;//比特率；
    public Integer needSubscribe;//是否需要订购，0：不需要，1：需要；
    public Integer display;//是否需要显示
    public String bitRateName;//比特率名称
    public String bitRateDesc;//比特率描述
    public DialogElement dialog;//弹框；

    //VIP专享标识
    public boolean isVIPSpecial() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21559, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return isSpecial(BIT_RATE_VIP);
    }

    //CCG专享标识
    public boolean isCCGSpecial() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21560, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return isSpecial(BIT_RATE_HQ);
    }

    /**
     * Copies all six instance fields from the argument. dialog is copied by reference, so both
     * objects then share one DialogElement. A null argument throws NullPointerException, and
     * unlike the other methods this one is not routed through PatchProxy.
     */
    public void copy(BitConfig bitConfig) {
        bitRate = bitConfig.bitRate;
        dialog = bitConfig.dialog;
        display = bitConfig.display;
        bitRateName = bitConfig.bitRateName;
        bitRateDesc = bitConfig.bitRateDesc;
        needSubscribe = bitConfig.needSubscribe;
    }

    //获取显示的名字
    public String getDisplayBitRateName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21561, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Removes every occurrence of both markers, so "320K[VIP]" and "[HQ]320K[VIP]" both become
        // "320K"; a null name stays null.
        return bitRateName == null ? null : bitRateName.replace(BIT_RATE_VIP, "").replace(BIT_RATE_HQ, "");
    }

    private boolean isSpecial(String flag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{flag}, this, changeQuickRedirect, false, 21562, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Plain substring test. For bitRateName "320K[VIP]", indexOf finds "[VIP]" at 4, so
        // isVIPSpecial is true and isCCGSpecial is false. A null name gives false rather than
        // throwing.
        return bitRateName != null && bitRateName.indexOf(flag) != -1;
    }

    @Override
    public JSONObject toJSON(JSONObject jsonObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21563, new Class[]{JSONObject.class}, JSONObject.class);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // A null argument gets a fresh object; otherwise the keys are added to the caller's object
        // and that same instance is returned.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            // These Integer and String fields go through put(String, Object), which drops the key
            // when the value is null, so unset fields are absent from the output.
            jsonObject.put("bitRate", this.bitRate);
            jsonObject.put("needSubscribe", this.needSubscribe);
            jsonObject.put("display", this.display);
            jsonObject.put("bitRateName", this.bitRateName);
            jsonObject.put("bitRateDesc", this.bitRateDesc);
            if (dialog != null) {
                jsonObject.put("dialog", dialog.toJSON(null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21564, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        // Defaults passed here are 1 for display, 0 for bitRate and needSubscribe, and null for
        // the two texts.
        this.bitRate = JSONUtil.getInt(jsonObject, "bitRate", 0);
        this.needSubscribe = JSONUtil.getInt(jsonObject, "needSubscribe", 0);
        this.display = JSONUtil.getInt(jsonObject, "display", 1);
        this.bitRateName = JSONUtil.getString(jsonObject, "bitRateName", null);
        this.bitRateDesc = JSONUtil.getString(jsonObject, "bitRateDesc", null);

        // A new DialogElement replaces dialog on every parse, even when no dialog key exists; its
        // fromJSON then gets whatever getJSONObject returns.
        this.dialog = new DialogElement();
        this.dialog.fromJSON(JSONUtil.getJSONObject(jsonObject, "dialog"));
    }
}
