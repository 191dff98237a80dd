/*
 * Describes an action of a URL, plugin or message kind, and converts it to and from a flat JSON
 * object whose keys match the field names. The three ACTION_TYPE constants name actionType values
 * 1 to 3, but nothing here checks that actionType holds one of them. toJSON and fromJSON each
 * check PatchProxy first and run their own body only when it reports no supported result.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class Action implements JSONAble {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 类型值——url
     */
    public static final Integer ACTION_TYPE_URL=1;
    /**
     * 类型值——插件
     */
    public static final Integer ACTION_TYPE_PLUGIN=2;
    /**
     * 类型值——提示信息
     * 即弹出actionFun所指的方法
     */
    public static final Integer ACTION_TYPE_MSG=3;

    /**
     * 动作关键字
     */
    public String actionKey;
    /**
     * 动作名称
     */
    public String actionName;
    /**
     * 功能方法名
     *  如videoplay，不需要参数
     */
    public String actionFun;
    /**
     * 动作附加好/不好/副商界面选取
     */
    public Integer actionValue;
    /**
     * 动作类型
     */
    public Integer actionType;
    /**
     * url访问链接
     */
    public String actionUrl;
    /**
     * 提示信息
     */
    public String message;
    /**
     * 附加参数
     */
    public String actionParams;

    public Action() {
        super();
    }

    @Override
    public JSONObject toJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21547, new Class[]{JSONObject.class}, JSONObject.class);
        if (patchProxyResult.isSupported) {
            return (JSONObject) patchProxyResult.result;
        }
        // A null argument gets a fresh object; otherwise keys are added to, and may overwrite, the
        // caller's object, which is also what is returned.
        if (jsonObj == null)jsonObj = new JSONObject();
        try {

            jsonObj.put("actionKey", actionKey);
            jsonObj.put("actionName", actionName);
            jsonObj.put("actionFun", actionFun);
            // The boxed Integer selects put(String, Object), so a null actionValue or actionType
            // removes the key instead of throwing.
            jsonObj.put("actionValue", actionValue);
            jsonObj.put("actionType", actionType);
            jsonObj.put("actionUrl", actionUrl);
            jsonObj.put("message", message);
            jsonObj.put("actionParams", actionParams);

        } catch (JSONException e) {
            // The stack trace is printed and the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21548, new Class[]{JSONObject.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // A null input returns early and leaves every field as it was.
        if (jsonObj == null) return;
        actionKey = JSONUtil.getString(jsonObj, "actionKey", null);
        actionName = JSONUtil.getString(jsonObj, "actionName", null);
        actionFun = JSONUtil.getString(jsonObj, "actionFun", null);
        // A missing key gives 0, not null, so a null actionValue written out by toJSON reads back
        // as 0.
        actionValue = JSONUtil.getInt(jsonObj, "actionValue", 0);
        actionType = JSONUtil.getInt(jsonObj, "actionType", 0);
        actionUrl = JSONUtil.getString(jsonObj, "actionUrl", null);
        message = JSONUtil.getString(jsonObj, "message", null);
        actionParams = JSONUtil.getString(jsonObj, "actionParams", null);
    }
}
