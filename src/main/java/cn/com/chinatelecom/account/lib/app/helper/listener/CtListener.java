package cn.com.chinatelecom.account.lib.app.helper.listener;

import org.json.JSONObject;

/** Told the answer of a page the SDK opens (QR-code sign-in, personal page); null when it could not open. */
public interface CtListener {
    void onCallBack(JSONObject result);
}
