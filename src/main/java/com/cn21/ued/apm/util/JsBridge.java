/*
 * Supplies JavaScript in a WebView with the app's identifiers: uxH5DataCallApp, exposed through
 * @JavascriptInterface, adds apmId and sessionId to the JSON object given at construction and
 * returns it as text.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.util.log.Logger;

import org.json.JSONObject;

/**
 * @Description: H5混合应用
 * 
 */
public class JsBridge {
    Context mContext;
    JSONObject jsonData;

    /**
     * Package-private constructor; the given JSON object is kept and changed in place by each
     * call.
     */
    JsBridge(Context context, JSONObject data) {
        mContext = context;
        jsonData = data;
    }

    @JavascriptInterface
    public String uxH5DataCallApp() {
        String data = null;
        try {
            if (jsonData == null) {
                jsonData = new JSONObject();
            }
            // apmId is taken from AppConfig.getOsVersion; an empty value becomes "-", as does an
            // empty sessionId.
            String apmId = AppConfig.getOsVersion();
            if (!CommonUtils.isEmptyString(apmId)) {
                jsonData.put("apmId", apmId);
            } else {
                jsonData.put("apmId", "-");
            }
            if (!CommonUtils.isEmptyString(GlobalState.userIdentity)) {
                jsonData.put("sessionId", GlobalState.userIdentity);
            } else {
                jsonData.put("sessionId", "-");
            }
            Logger.debug("uxSDK", "App are associated data with H5:" + jsonData.toString());
            data = jsonData.toString();
        } catch (Throwable t) {
            Logger.error("uxSDK", CommonUtils.stackTraceToString(t));
        }
        // Null is returned to the page if building the JSON failed.
        return data;
    }
}
