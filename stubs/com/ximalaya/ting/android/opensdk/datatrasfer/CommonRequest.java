package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.BaseResponse;
import com.ximalaya.ting.android.opensdk.httputil.Config;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Ximalaya SDK's request entry. Every call is a signed GET to Config.baseUrl
 * (the local stub server in runs and tests); its JSON answer goes to the caller's IDataCallBack.
 */
public class CommonRequest {
    private static final CommonRequest INSTANCE = new CommonRequest();
    private Context context;
    private String appsecret = "";
    private int defaultPagesize = 20;
    private Config httpConfig;

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appsecret) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appsecret = appsecret;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public void setDefaultPagesize(int size) {
        defaultPagesize = size;
    }

    public int getDefaultPagesize() {
        return defaultPagesize;
    }

    public Config getHttpConfig() {
        return httpConfig;
    }

    public void setHttpConfig(Config config) {
        httpConfig = config;
        BaseCall.setConfig(config);
    }

    /** The parameters every call carries: app key (the package), device and token. */
    public Map<String, String> assembleCommonParams() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("app_key", context == null ? "" : context.getPackageName());
        p.put("client_os_type", "2");
        p.put("device_id", android.os.Build.SERIAL == null ? "unknown" : android.os.Build.SERIAL);
        String token = AccessTokenManager.getInstanse().getAccessToken();
        if (token != null) {
            p.put("access_token", token);
        }
        return p;
    }

    /** The call's own parameters with the common ones added. */
    public static Map<String, String> CommonParams(Map<String, String> specificParams) {
        Map<String, String> p = INSTANCE.assembleCommonParams();
        if (specificParams != null) {
            p.putAll(specificParams);
        }
        return p;
    }

    /** Reads {"error_no":..,"error_desc":..} from a failed answer; null when it holds none. */
    public DataErrorCategory parseResponseHandler(BaseResponse response) {
        try {
            JSONObject o = new JSONObject(response.getResponseBodyToString());
            DataErrorCategory e = new DataErrorCategory();
            e.setErrorNo(o.optInt("error_no", response.getStatusCode()));
            e.setErrorDesc(o.optString("error_desc", null));
            return e;
        } catch (Exception ex) {
            return null;
        }
    }

    static Request.Builder buildGet(String path, Map<String, String> params) throws Exception {
        Map<String, String> p = CommonParams(params);
        if (!p.containsKey("count")) {
            p.put("count", String.valueOf(INSTANCE.defaultPagesize));
        }
        return com.ximalaya.ting.android.opensdk.httputil.BaseBuilder.urlGet(path, p, INSTANCE.appsecret);
    }
}
