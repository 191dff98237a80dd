/*
 * Static helpers for a WebView login page: they build the JSON parameter string handed to the
 * page, parse the query-style and encrypted results it returns, and map them into JSONObject or
 * AuthData values. buildLoginParams reads per-activity configuration through DisplayUtil and
 * merges it with device, network and pre-fetched access-code data. Login results flow from
 * parseLoginResult into parseEncryptedParas, which calls parseQueryToJson twice: once on the outer
 * string and once on the decrypted one. Persistent first-login and per-phone flags are kept in
 * LocalFlagStore, and loadUrlOnMainThread shares one lazily created main-looper Handler across
 * calls.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.app.crypto.AppInfoUtil;
import cn.com.chinatelecom.account.lib.app.crypto.TextCodec;
import cn.com.chinatelecom.account.lib.app.storage.LocalFlagStore;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeInfo;
import cn.com.chinatelecom.account.lib.base.model.AuthData;
import cn.com.chinatelecom.account.lib.base.ui.AuthActivity;
import cn.com.chinatelecom.account.lib.mini.ui.MiniAuthActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jsBridge工具类
 *
 */
public class JsBridgeUtil {
    private final static  String TAG = JsBridgeUtil.class.getSimpleName();
    /**
     * Created on the first loadUrlOnMainThread call and reused afterwards; it is bound to the main
     * looper, so posted work runs on the UI thread.
     */
    private static Handler mainHandler = null;
    /**
     * Holds the last value read by getAuthLoginWay; if a later read throws, the previous value
     * (initially empty) is returned instead.
     */
    private static String authLoginWay = "";
    private static String miniLoginWay = "";

    public static String getAuthLoginWay(Context context) {
        try {
            // Reads the login-way setting configured for AuthActivity; a non-String value fails
            // the cast and lands in the catch.
            authLoginWay = (String) DisplayUtil.getConfigValue(context, AuthActivity.class.getName(), "CTA_AUTH_LOGIN_WAY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authLoginWay;
    }

    public static String getMiniAuthLoginWay(Context context) {
        try {
            // Same lookup as getAuthLoginWay but against MiniAuthActivity's configuration, cached
            // in its own field.
            miniLoginWay = (String) DisplayUtil.getConfigValue(context, MiniAuthActivity.class.getName(), "CTA_AUTH_LOGIN_WAY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return miniLoginWay;
    }

    /**
     * 将请求参数字符串转换为JSONObject
     *
     * @param query 请求参数字符串
     * @return JSONObject
     */
    public static JSONObject parseQueryToJson(String query) {
        // Null or empty input returns null.
        if (!TextUtils.isEmpty(query)) {
            JSONObject json = new JSONObject();
           //此处query既支持URL也支持单独query参数
            if (query.startsWith("http")) {
                try {
                    Uri uri = Uri.parse(query);
                    // Keeps only the still-encoded query part of a full URL, so values are not
                    // percent-decoded. If the URL has no query this yields null, the split below
                    // throws, and null is returned.
                    query = uri.getEncodedQuery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                String[] params = query.split("&");
                for (String param : params) {
                    // Splitting on every '=' lets a value itself contain '=', because the value is
                    // taken as everything after the first '='. For example, "a=b=c" gives key "a"
                    // with value "b=c". A pair with no '=' or an empty value splits into one part
                    // and is skipped.
                    String[] str = param.split("=");
                    if (2 == str.length) {
                        json.put(str[0], param.substring(str[0].length() + 1));
                    }
                    if(2 < str.length){
                    	int indexEqual = str[0].length();
                    	json.put(str[0], param.substring(indexEqual+1));
                    }
                }
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * 判断 是否 在ArrayList中
     * */
    public static boolean listContains(ArrayList<String> list , String seachString){
		// Returns false for an empty search string or a null list; TextUtils.equals tolerates null
		// entries in the list.
		boolean contains = false;
		if(!TextUtils.isEmpty(seachString) && (null != list)){
			int size = list.size();
			for(int i=0;i<size;i++){
				if(TextUtils.equals(list.get(i), seachString)){
					contains = true;
					break;
				}
			}
		}
    	return contains;
    }


    /**
     * Expects a JSON string whose "returnParas" field holds the encoded login parameters; returns
     * null if that field is empty or the string is not valid JSON.
     */
    public static JSONObject parseLoginResult(String result,String appName) {
        JSONObject paraJson = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String loginParaString = jsonObject.optString("returnParas");
            if (!TextUtils.isEmpty(loginParaString)) {
                    paraJson = JsBridgeUtil.parseEncryptedParas(loginParaString,appName);
                    if (paraJson != null) {
                        // getInt throws when "result" is missing or not numeric; the catch then
                        // returns the decoded parameters without result and msg.
                        paraJson.put("result", jsonObject.getInt("result"));
                        paraJson.put("msg", jsonObject.optString("msg"));
                    }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return paraJson;
    }

    /**
     * 解析加密后的参数
     * @param loginParaString js返回的加密参数
     * @param appName 用于解密的参数
     * */
    public static JSONObject parseEncryptedParas(String loginParaString,String appName){
        // The outer string is parsed as a query or URL first; its "paras" value is the encrypted
        // payload.
        JSONObject innerJson = parseQueryToJson(loginParaString);
        if (innerJson != null) {
            //解密登录参数
            String encryptedData = innerJson.optString("paras");
            String json = AppInfoUtil.decryptParas(encryptedData, appName);
            // If decryption yields nothing, the outer parameters are returned as they are;
            // otherwise they are replaced entirely by the decrypted query's pairs.
            if (!TextUtils.isEmpty(json)) {
                innerJson = parseQueryToJson(json);
            }
            if (innerJson != null) {
                // The "mailp" key is dropped from whichever object is returned.
                innerJson.remove("mailp");
            }
        }
        return innerJson;
    }

    /**
     * 构造授权登录页面参数，使用AuthActivity的配置
     *
     * @param context        上下文
     * @param appid          appid
     * @param hasAt          hasat参数
     * @param deviceId       设备标识
     * @param loginMode      登录方式
     * @param modifyAccount  modifyAccount参数
     * @param tokenAccount   tokenAccount参数
     * @param accessCodeInfo 预取号信息，可为null
     * @param firstLoginMode 首次登录方式
     * @param isOnlineDebug  在线调试
     * @return 构造结果
     */
    public static String buildLoginParams(Context context, String appid, String hasAt, String deviceId,
                                          String loginMode, String modifyAccount, String tokenAccount,
                                          AccessCodeInfo accessCodeInfo, String firstLoginMode, boolean isOnlineDebug) {
    	// Delegates with empty otherType and isShowOtherLogin values, reading configuration from
    	// AuthActivity.
    	return buildLoginParams(context, appid, hasAt, deviceId,
                loginMode, modifyAccount, tokenAccount, 
                accessCodeInfo, firstLoginMode, isOnlineDebug, "", "", AuthActivity.class.getName());
    }


    /**
     * 构造授权登录页面参数
     *
     * @param context        上下文
     * @param appid          appid
     * @param hasAt          hasat参数
     * @param deviceId       设备标识
     * @param loginMode      登录方式
     * @param modifyAccount  modifyAccount参数
     * @param tokenAccount   tokenAccount参数
     * @param accessCodeInfo 预取号信息，可为null
     * @param firstLoginMode 首次登录方式
     * @param isOnlineDebug  在线调试
     * @param otherType      空键对应的值
     * @param isShowOtherLogin 是否显示其他登录方式
     * @param activityName   读取配置的activity类名
     * @return 构造结果
     */
    public static String buildLoginParams(Context context, String appid, String hasAt, String deviceId,
                                          String loginMode, String modifyAccount, String tokenAccount,
                                          AccessCodeInfo accessCodeInfo, String firstLoginMode, boolean isOnlineDebug,
    		                              String otherType,String isShowOtherLogin,String activityName) {
    	String hidetop = "";
    	String appName = DisplayUtil.getAppName(context,context.getPackageName());
        String onlineJsonCns = DeviceFingerprintUtil.getOnlineType(context, isOnlineDebug);
        String isShowBasicApp = "";
        String loginway  = "";
        String loginWayTemp = "";
        String accountType = "";
        String isShowZjhLogin = "";
        String loginWayTxt = "";
        // The reads run in order. If one throws (a missing key, a wrong type, or a null unboxed
        // into boolean), that setting and every later one keep their empty defaults, while earlier
        // ones are kept.
        try {
        	loginway = (String) DisplayUtil.getConfigValue(context, activityName, "CTA_AUTH_LOGIN_WAY");
    		hidetop = (boolean)DisplayUtil.getConfigValue(context, activityName, "CTA_AUTH_HIDE_TOP")?"true":"false";
    		accountType = (String)DisplayUtil.getConfigValue(context, activityName, "CTA_AUTH_ACCOUNT_TYPE");
    		isShowZjhLogin = (String)DisplayUtil.getConfigValue(context, activityName, "CTA_AUTH_SHOW_THIRD_LOGIN");
    		isShowBasicApp = (boolean)DisplayUtil.getConfigValue(context, activityName, "CTA_AUTH_BASIC_APP")?"true":"false";
    		loginWayTxt = (String)DisplayUtil.getConfigValue(context, activityName, "CTA_AUTH_BASIC_LOGIN_TXT");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Maps configured login-way codes to the page's numeric codes and keeps their order, so
        // "dm|zm" becomes "2|1". Any other value, including empty, falls back to "2".
        switch(loginway){
        case "zm|dm":
        	loginWayTemp = "1|2";
        	break;
        case "dm|zm":
        	loginWayTemp = "2|1";
        	break;
        case "zm":
        	loginWayTemp = "1";
        	break;
        case "dm":
        	loginWayTemp = "2";
        	break;
        default:
        	loginWayTemp = "2";
        }
        
        JSONObject json = new JSONObject();
        try {
            // Empty config values are replaced with defaults here: an empty account type becomes
            // "mobile", and an empty hidetop or basicapp becomes "false".
            json.put("loginway", TextUtils.isEmpty(loginWayTemp)?"2":loginWayTemp);
            json.put("accounttype", TextUtils.isEmpty(accountType)?"mobile":accountType);
            json.put("networktype", NetworkUtil2.getNetworkType(context));
            json.put("logincache", false);
            json.put("deviceid",  TextUtils.isEmpty(deviceId) ? "" : deviceId);
            json.put("appkey", appid);
            json.put("appname", appName);
            json.put("showthirdlogin", TextUtils.isEmpty(isShowZjhLogin) ? "" : isShowZjhLogin);
            json.put("hidetop", TextUtils.isEmpty(hidetop)?"false":hidetop);
            json.put("hasat", hasAt);
            json.put("onlinetype", onlineJsonCns);
            json.put("basicapp", TextUtils.isEmpty(isShowBasicApp)?"false":isShowBasicApp);
            json.put("basiclogintxt", TextUtils.isEmpty(loginWayTxt) ? "其他登录方式" : loginWayTxt );
            json.put("jointway", "Android SDK");
            json.put("jointversion", "");
            json.put("operator", DeviceInfoUtil.getOperatorType(context));
            json.put( "" , TextUtils.isEmpty(otherType) ? "" : otherType);
            json.put("isShowOtherLogin", TextUtils.isEmpty(isShowOtherLogin) ? "" : isShowOtherLogin);
            json.put("modifyAccount", modifyAccount);
            json.put("tokenAccount", tokenAccount);
            json.put("loginMode", loginMode);
            // Without pre-fetched access-code data, the five access-code keys are still sent as
            // empty strings, so the page sees the same keys either way.
            if (accessCodeInfo != null){
                // A failure here is caught locally, so firstLoginMode and firstLogin are still
                // added below.
                try {
            	    json.put("accessCode" , accessCodeInfo.acode);
            	    json.put("accessCodeCreateTime" , accessCodeInfo.saveTime);
            	    json.put("accessCodeVaildTime" , accessCodeInfo.expiredTime);
                    json.put("encryptMobile" , accessCodeInfo.number);
                    json.put("accessOperator" , accessCodeInfo.operatorType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
            	json.put("accessCode" , "");
            	json.put("accessCodeCreateTime" , "");
            	json.put("accessCodeVaildTime" , "");
                json.put("encryptMobile" , "");
                json.put("accessOperator" , "");
            }
            
            json.put("firstLoginMode", firstLoginMode);
            // Reads the persisted first-login flag, which stays true until resetFirstLogin stores
            // false.
            json.put("firstLogin",isFirstLogin(context));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a JSON failure the partially filled object is still returned as a string.
        return json.toString();
    }

    /**
     * A null context yields false; otherwise the stored flag is returned, defaulting to true when
     * it was never written.
     */
    private static Boolean isFirstLogin(Context context){
        if(null == context){
            return false;
        }
        return LocalFlagStore.getFlag(context, "", true);
    }

    public static void resetFirstLogin(Context context){
        if(null != context) {
        	LocalFlagStore.setFlag(context, "", false);
        }
    }

    /**
     * 将phone号加入sp中
     */
    public static void setCachedFlag(Context context, String phone) {
        if(TextUtils.isEmpty(phone) || (null == context)){
            return;
        }
        // The phone number is transformed by TextCodec before being used as the storage key; an
        // empty transform result stores nothing.
        String mobile = TextCodec.transformKey(phone);
        if (TextUtils.isEmpty(mobile)){
    		return;
    	}
        LocalFlagStore.setFlag(context, "" + mobile, false);
    }

    /**
     * 判断某个手机是否使用过授权登录
     *
     * @param context 上下文
     * @param phone   手机号
     * @return 使用过 true, 否则 false
     */
    public static Boolean isCachedFlag(Context context, String phone) {
        // An empty phone, a null context or an empty transformed key all return true, matching the
        // stored default.
        if(TextUtils.isEmpty(phone) || (null == context)){
           return true;
        }   	
        String mobile = TextCodec.transformKey(phone);
        if (TextUtils.isEmpty(mobile)) {
            return true;
        }
        // Returns true until setCachedFlag has written false for the same transformed number.
        return LocalFlagStore.getFlag(context, "" + mobile, true);
    }


    /**
     * 构造JS回调结果
     *
     * @param result            中间页返回码,0为成功
     * @param status            接口返回码
     * @param mobile            手机号
     * @param error             错误信息
     * @param networkTypeStr    网络类型
     * @param isLogin           是否登录
     * @param onlineJsonCns     在线类型
     * @param tgt               isTokenAccount参数
     * @return JSONObject对象
     */
    public static JSONObject buildResultJson(int result, String status, String mobile, String error, String networkTypeStr, boolean isLogin, String onlineJsonCns, String tgt) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("status", status);
            json.put("mobile", mobile);
            json.put("msg", error);
            json.put("networktype", networkTypeStr);
            json.put("onlinetype", onlineJsonCns);
            // islogin is sent as the string "true" or "false", not as a JSON boolean.
            json.put("islogin", Boolean.toString(isLogin));
            json.put("isTokenAccount", tgt);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 主线程加载url
     * @param context  上下文
     * @param url      URL
     * @param webView  WebView
     * @param delayMillis 延迟时间 单位毫秒(当前未使用)
     */
    public static void loadUrlOnMainThread(final Context context,final String url, final WebView webView, long delayMillis) {
        if (context == null) {
            return;
        }
        // The handler is created lazily on first use and shared by all later calls.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (mainHandler != null) {
            // The load is posted to the main thread and runs asynchronously; a null WebView is
            // skipped inside the runnable rather than here.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (context != null && webView != null) {
                            webView.loadUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
           
        }
    }
    /**
    将登陆手机号中间四位变成*
     * @return 处理后的手机号，为空时返回空串
     */
    public static String maskPhoneNumber(String phoneNumber) {
        if(TextUtils.isEmpty(phoneNumber)){
            return  "";
        }
        StringBuffer sb = new StringBuffer(phoneNumber);
        // Only 11-character numbers are masked: for example, "13812345678" becomes "138****5678".
        // Any other length is returned unchanged.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
            sb.replace(3, 7, "****");
        }
        return sb.toString();
    }
    public static AuthData parseTokenResponse(JSONObject resultData){
        // A null input still yields a non-null AuthData with default field values.
        AuthData authToken = new AuthData();
        if (resultData != null) {
            try {
                authToken.result = resultData.optInt("result");
                authToken.msg = resultData.optString("msg");
                authToken.accessToken = resultData.optString("accessToken");
                authToken.atExpiresIn = resultData.optLong("atExpiresIn");
                authToken.refreshToken = resultData.optString("refreshToken");
                authToken.rfExpiresIn = resultData.optLong("rfExpiresIn");
                authToken.timeStamp = resultData.optLong("timeStamp");
                // The masked phone is stored in extraInfo and the confirm code in extraData;
                // missing numeric fields read as 0 and missing strings as empty.
                authToken.extraInfo = resultData.optString("desenPhone");
                authToken.status = resultData.optString("status");
                authToken.openId = resultData.optString("openId");
                authToken.loginMode = resultData.optString("loginMode");
                authToken.extraData = resultData.optString("confirmCode");
                authToken.ipRiskRating = resultData.optString("ipRiskRating");
                authToken.userRiskRating = resultData.optString("userRiskRating");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  authToken;
    }
}
