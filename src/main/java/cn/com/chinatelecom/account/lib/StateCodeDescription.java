package cn.com.chinatelecom.account.lib;

import org.json.JSONObject;

/** Puts a result code and its message into a result JSON. */
class StateCodeDescription {
    static JSONObject setResultCodeAndMsg(JSONObject json, int code, String msg) {
        try {
            json.put("result", code);
            json.put("msg", msg);
        } catch (Exception e) {
        }
        return json;
    }
}
