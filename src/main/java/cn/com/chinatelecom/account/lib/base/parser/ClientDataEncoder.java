/*
 * Builds the request bodies the SDK sends to its server. Each builder gathers device, app and
 * network values plus its own arguments into a string map or JSON object, then hands that to
 * RequestEncoder, which returns the final string. resolveParamValue is the shared lookup from a
 * parameter name to a device value; buildParamsFromKeys uses it for a caller-given key list and
 * buildDeviceInfoJson for a fixed one. The map-based builders pass the same method, format and
 * version arguments together with the app id and secret. Most builders stamp timeStamp from
 * TimeManager rather than the raw device clock.
 */
package cn.com.chinatelecom.account.lib.base.parser;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.request.RequestEncoder;
import cn.com.chinatelecom.account.lib.app.storage.SharedPrefsUtil;
import cn.com.chinatelecom.account.lib.app.utils.AppSignUtil;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.base.manager.TimeManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientDataEncoder {

    /**
     * Turns a '|'-separated key list into an encoded parameter string. For example "imei||model"
     * gives a map with imei and model, and the empty middle segment is skipped. Null or empty keys
     * return "" without calling the encoder. A repeated key overwrites its own entry with the same
     * value, and unknown keys map to "".
     */
    public static String buildParamsFromKeys(Context context, String keys){
        String result = "";

        if(TextUtils.isEmpty(keys) == false){
            Map<String, String> params = new HashMap<String, String>();

            // The bar is escaped because split takes a regex, where a bare | matches the empty
            // string and would cut the text into single characters.
            String[] keyStrings = keys.split("\\|");
            for(int i = 0; i < keyStrings.length; i++){
                if(TextUtils.isEmpty(keyStrings[i]) == false){
                    String paramValue = resolveParamValue(context, keyStrings[i]);
                    params.put(keyStrings[i], paramValue);
                }
            }
            result = RequestEncoder.encodeParams(params);
        }

        return result;
    }

    /**
     * Maps one parameter name to its device or app value. Several names share one value through
     * switch fall-through; for example model, mobileModel, devicemodel and terminalInfo all give
     * Build.MODEL. Names not listed give "".
     */
    private static String resolveParamValue(Context context, String paramKey){
        String value = "";

        // With no context every key yields "", even keys that only read Build fields.
        if(context == null){
            return value;
        }

        // A switch on a null String throws; both callers skip null and empty keys before calling.
        switch(paramKey){
            case "imsi":
                value = DeviceInfoUtil.getIMSI(context);
                break;
            case "imei":
                value = DeviceInfoUtil.getIMEI(context);
                break;
            case "macAddress":
                value = DeviceInfoUtil.getMac();
                break;
            case "deviceType":
            case "phoneModels":
                // Android phone type "mobile"
                value = "mobile";
                break;
            case "sysVersion":
            case "deviceSystemType":
                value = DeviceInfoUtil.getSysVersion();
                break;
            case "networkType":
                value = NetworkUtil.getNetworkType(context);
                break;
            case "mobileModel":
            case "model":
            case "devicemodel":
            case "terminalInfo":
                value = Build.MODEL;
                break;
            // Reads TimeManager rather than the device clock, matching the timeStamp the request
            // builders send.
            case "timeStamp":
                value = Long.toString(TimeManager.getTimeStamp(context));
                break;
            // system and os/osInfo differ only in prefix: "A:" versus "Android:" before the
            // release string.
            case "system":
                value = "A:" + Build.VERSION.RELEASE;
                break;
            case "os":
            case "osInfo":
                value = "Android:" + Build.VERSION.RELEASE;
                break;
            // This version text is its own literal; buildAuthReportRequest and
            // buildReportItemRequest carry differently formatted versions, so a version change
            // must touch each of them.
            case "sdkVersion":
                // Sdk version
            case "versionSdk":
                // Sdk version
            case "version":
                // Sdk version
                value = "SDK-v3.5.0";
                break;
            case "onlineType":
                value = NetworkUtil.getOnlineType(context);
                break;
            case "mobileBrand":
                // Equal to brand
            case "brand":
                // Equal to mobileBrand
            case "deviceBrand":
                value = Build.BRAND;
                break;
            case "deviceId":
                value = DeviceInfoUtil.getDeviceId(context);
                break;
            case "operatorType":
            case "operator":
                value = DeviceInfoUtil.getOperatorType(context);
                break;
            // Passes the host app's own package name, so the sign value is for the app that embeds
            // this code.
            case "appSign":
                value = AppSignUtil.getAppSign(context, context.getPackageName());
                break;
            case "appName":
                // package name
                value ="" + context.getPackageName();
                break;
            case "appVersion":
                // Current version
                value = DeviceInfoUtil.getAppSelfVersion(context);
                break;

            // guid is absent from the fixed list in buildDeviceInfoJson, so it is only reachable
            // through buildParamsFromKeys.
            case "guid":
                value = DeviceInfoUtil.getUserGUID(context);
                break;
            default:
                break;
        }

        return value;
    }

    /**
     *  Create "deviceInfo"
     */
    public static String buildDeviceInfoJson(Context context){
        // Resolves a fixed list of eighteen keys through resolveParamValue into a JSON object
        // whose values are all strings, then returns its text.
        JSONObject jsonObj = new JSONObject();

        try {
            String deviceInfoParamKeys = "imsi|imei|macAddress|deviceType|phoneModels|sysVersion"
                    + "|networkType|mobileModel|timeStamp|system|sdkVersion"
                    + "|onlineType|mobileBrand|deviceId|operatorType|appSign|appName|appVersion";
            if(TextUtils.isEmpty(deviceInfoParamKeys) == false){
                String[] keyStrings = deviceInfoParamKeys.split("\\|");
                for(int i = 0; i < keyStrings.length; i++){
                    if(TextUtils.isEmpty(keyStrings[i]) == false){
                        String paramValue = resolveParamValue(context, keyStrings[i]);
                        jsonObj.put(keyStrings[i], paramValue);
                    }
                }
            }
        }catch(Exception e){
            // If a lookup or put throws, the keys already added stay and the rest are dropped, so
            // the caller gets partial JSON instead of an error.
            e.printStackTrace();
        }

        if(jsonObj == null){
            jsonObj = new JSONObject();
        }

        return jsonObj.toString();
    }

    /**
     *  Create request form for a confirm code.
     */
    public static String buildConfirmCodeRequest(Context context, String appId, String appSecret, String confirmCode){

        // Params go into a HashMap, so the order of the puts below has no effect on the map's
        // iteration order.
        Map<String, String> params = new HashMap<String, String>();

        params.put("confirmCode", confirmCode);

        params.put("deviceId", DeviceInfoUtil.getDeviceId(context));
        params.put("userAgent", DeviceInfoUtil.getUserAgentInstance(context));
        params.put("deviceType", "mobile");
        params.put("deviceSrc", Integer.toString(4));
        params.put("thirdAppId", appId);
        params.put("imei", DeviceInfoUtil.getIMEI(context));
        params.put("imsi", DeviceInfoUtil.getIMSI(context));

        params.put("terminalInfo", Build.MODEL);
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));

        params.put("osInfo", "Android:" + Build.VERSION.RELEASE);
        params.put("mobileBrand", Build.BRAND);
        params.put("mobileModel", Build.MODEL);


        // Unlike the other map builders this goes through RequestEncoder.buildConfirmCodeRequest,
        // though with the same method, format and version arguments.
        return RequestEncoder.buildConfirmCodeRequest("30020", "json", "v1.5", appId,
                appSecret, params);
    }
    /**
     * Collects identity and model fields into JSON and returns it encoded with the given secret
     * through RequestEncoder.encodeJson. Unlike the other builders it carries no timeStamp. If a
     * put fails, the partial object is still encoded.
     */
    public static String buildEncryptedDeviceJson(Context context, String secret){
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("imei",DeviceInfoUtil.getIMEI(context));
            jsonObj.put("imsi",DeviceInfoUtil.getIMSI(context));
            jsonObj.put("deviceId",DeviceInfoUtil.getDeviceId(context));
            jsonObj.put("terminalInfo",Build.MODEL);
            jsonObj.put("osInfo","Android:" + Build.VERSION.RELEASE);
            jsonObj.put("mobileBrand",Build.BRAND);
            jsonObj.put("mobileModel",Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RequestEncoder.encodeJson(jsonObj.toString(),secret);

    }

    /**
     *  Create request form for auth info.
     */
    public static String buildAuthReportRequest(Context context, String appId,
                                                String appSecret, String thirdFun, String type,
                                                String authNetType, String authTime,
                                                String authMobileNum, String authWiFiSwitch,
                                                String wiwiSwitchCloseTime, String authFailReason,
                                                String preGetMobileNum, String preGetMobileFailReason,
                                                String accessCode,String bussinessType) {
        // Several arguments go out under other names: authNetType as isAuthResult, authTime as
        // successMsg, authFailReason as failMsg, authMobileNum as mobilePhone, wiwiSwitchCloseTime
        // as switchTime, preGetMobileNum as preGetMobileResult and preGetMobileFailReason as
        // preFailMsg.
        Map<String, String> params = new HashMap<String, String>();
        // Optional fields are added only when non-empty. An exception in this block skips the
        // optional fields not yet added, but the required fields below are still filled.
        try{
            // Mac address is optional.
            String macAddress = DeviceInfoUtil.getMac();
            if(TextUtils.isEmpty(macAddress) == false){
                params.put("macAddress", macAddress);
            }

            String appName = DeviceInfoUtil.getAppName(context);
            String appVersion = DeviceInfoUtil.getAppSelfVersion(context);
            String appSign = AppSignUtil.getAppSign(context, context.getPackageName());
            if(TextUtils.isEmpty(appName) == false){
                params.put("appName", appName);
            }
            if(TextUtils.isEmpty(appVersion) == false){
                params.put("appVersion", appVersion);
            }
            if(TextUtils.isEmpty(appSign) == false){
                params.put("appSign", appSign);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        params.put("fun", thirdFun);
        // Location fields are always sent, as empty strings.
        params.put("locationType", "");
        params.put("stationId", "");
        params.put("wifiId", "");

        params.put("imsi", DeviceInfoUtil.getIMSI(context));
        params.put("wifiSwitch", authWiFiSwitch);
        params.put("switchTime", wiwiSwitchCloseTime);

        params.put("type", type);
        params.put("deviceId", DeviceInfoUtil.getDeviceId(context));
        params.put("networkType", NetworkUtil.getNetworkType(context));
        params.put("onlineType", NetworkUtil.getOnlineType(context));
        params.put("userAgent", DeviceInfoUtil.getUserAgentInstance(context));

        params.put("isAuthResult", authNetType);
        params.put("successMsg", authTime);
        params.put("failMsg", authFailReason);
        params.put("mobilePhone", authMobileNum);

        params.put("operatorType", DeviceInfoUtil.getOperatorType(context));
        params.put("osInfo", "Android:" + Build.VERSION.RELEASE);
        params.put("imei", DeviceInfoUtil.getIMEI(context));
        params.put("mobileBrand", Build.BRAND);
        params.put("terminalInfo", Build.MODEL);
        params.put("mobileModel", Build.MODEL);

        params.put("preGetMobileResult", preGetMobileNum);
        params.put("preFailMsg", preGetMobileFailReason);
        params.put("accessCode", accessCode);
        params.put("clientType", "1");
        // This version literal has no "SDK-" prefix, unlike the one in resolveParamValue.
        params.put("versionSdk", "v3.5.0");
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));
        params.put("bussinessType", bussinessType);

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId,
                appSecret, params);
    }

    /**
     *  Create request form for upload SDK Use info.
     */
    public static String buildReportItemRequest(Context context, String appId, String appSecret, String thirdFun,
                                                String responseCode, String responseMsg, JSONObject userInfo) {
        // Sends one usage record: a single-item JSON array serialized into the items parameter, so
        // itemSize is "1" whenever it gets set.
        Map<String, String> params = new HashMap<String, String>();
        JSONArray itemArray = new JSONArray();
        JSONObject items = new JSONObject();

        try{
            // userInfo keys are renamed on the way: userName to username, mobileName to
            // bindedMobile, emailName to bindedEmail. Missing keys give "" through optString.
            if(userInfo != null) {
                items.put("userId", userInfo.optString("userId"));
                items.put("username", userInfo.optString("userName"));
            items.put("openId", userInfo.optString("openId"));
            items.put("bindedMobile", userInfo.optString("mobileName"));
            items.put("bindedEmail", userInfo.optString("emailName"));
            }

            String ooid = SharedPrefsUtil.getString(context,
                    "key_ooid", "");
            // This openId replaces the one copied from userInfo, since put overwrites an existing
            // key. It is the stored key_ooid value encoded with appSecret, or "" when none is
            // stored.
            items.put("openId", TextUtils.isEmpty(ooid) ? "" : RequestEncoder.encodeValue(ooid, appSecret));
            items.put("longitude", "");
            items.put("latitude", "");
            items.put("city", "");
            items.put("suiteType", 2);
            items.put("imei", DeviceInfoUtil.getIMEI(context));
            items.put("imsi", DeviceInfoUtil.getIMSI(context));
            items.put("phoneModels", Build.MODEL);
            items.put("sysVersion", DeviceInfoUtil.getSysVersion());
            items.put("currentVersion", "SDK_CTv3.5.0");
            items.put("channelId", "");
            items.put("thirdId", appId);
            items.put("appName", DeviceInfoUtil.getAppName(context));
            items.put("appVersion", DeviceInfoUtil.getAppSelfVersion(context));
            items.put("networkType", DeviceInfoUtil.getNetworkType(context));
            items.put("ipAddress", DeviceInfoUtil.getLocalIpAddr());
            items.put("responseCode", responseCode);
            items.put("responseDesc", responseMsg);
            items.put("deviceBrand", Build.BRAND);
            items.put("apps", "");
            // The item timestamp is raw device time in milliseconds, while the params timeStamp
            // below comes from TimeManager.
            items.put("timeStamp", System.currentTimeMillis());

            itemArray.put(items);

            params.put("optionAction", thirdFun);
            // items数组的长度
            params.put("itemSize", Integer.toString(itemArray.length()));
            // 压缩的json字符串组的原始数据，没有压缩
            params.put("items", itemArray.toString());
            params.put("isCompress", Boolean.toString(false));
            params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));
        }catch (Exception e){
            // A failure can leave params empty or partial; the request is still built from
            // whatever was added.
            e.printStackTrace();
        }

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId,
                appSecret, params);
    }

    public static String buildAccessTokenRequest(Context context,
                                                String appId, String appSecret, String accessToken) {
        // Sends the token with an empty userIp; buildTokenCheckRequest and buildTokenOnlyRequest
        // build exactly the same parameter set.
        Map<String, String> params = new HashMap<String, String>();

        params.put("accessToken", accessToken);
        params.put("userIp", "");
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret,
                params);
    }

    public static String buildAccessTokenStatusRequest(Context context,
                                                String appId, String appSecret, String accessToken, String status) {
        // Same parameters as buildAccessTokenRequest plus the caller's status value.
        Map<String, String> params = new HashMap<String, String>();

        params.put("accessToken", accessToken);
        params.put("status", status);
        params.put("userIp", "");
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret,
                params);
    }

    public static String buildTokenCheckRequest(Context context,
                                                 String appId, String appSecret, String accessToken) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("accessToken", accessToken);
        params.put("userIp", "");
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret,
                params);
    }

    public static String buildTokenOnlyRequest(Context context,
                                                     String appId, String appSecret, String accessToken) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("accessToken", accessToken);
        params.put("userIp", "");
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret,
                params);
    }

    public static String buildDeviceTokenRequest(Context context, String appId,
                                                        String appSecret, String state, String deviceId) {

        // The state argument is sent under the accessToken name, next to the caller's deviceId.
        Map<String, String> params = new HashMap<String, String>();

        params.put("accessToken", state);
        params.put("userIp", "");
        params.put("deviceId", deviceId);
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret,
                params);
    }

    public static String buildUuidRequest(Context context, String appId,
                                                 String appSecret, String state, String uuid) {

        // As in buildDeviceTokenRequest, state travels as accessToken; clientIp and clientAgent
        // are sent empty.
        Map<String, String> params = new HashMap<String, String>();

        params.put("uuid", uuid);
        params.put("accessToken", state);
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));
        params.put("clientIp", "");
        params.put("clientAgent", "");

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret,
                params);
    }

    public static String buildAccessTokenOnlyRequest(Context context,
                                                        String appId, String appSecret, String accessToken) {

        // Differs from buildAccessTokenRequest only by leaving out userIp.
        Map<String, String> params = new HashMap<String, String>();

        params.put("accessToken", accessToken);
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret,
                params);
    }

    public static String buildWeChatCodeRequest(Context context,
                                                    String appId, String appSecret, String weChatCode, String weChatAppId) {

        // Passes the caller's code and app id through unchanged, with a TimeManager timestamp.
        Map<String, String> params = new HashMap<String, String>();

        params.put("weChatCode", weChatCode);
        params.put("weChatAppId", weChatAppId);
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret,
                params);
    }

    public static String buildWeChatTokenRequest(Context context,
                                                    String appId, String appSecret, String weChatToken,String weChatAppId, String openId) {

        // The openId argument is sent as weChatOpenId.
        Map<String, String> params = new HashMap<String, String>();

        params.put("weChatToken", weChatToken);
        params.put("weChatAppId", weChatAppId);
        params.put("weChatOpenId", openId);
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret,
                params);
    }

    public static String buildQqTokenRequest(Context context,
                                                    String appId, String appSecret, String qqToken) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("qqToken", qqToken);
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret,
                params);
    }

    public static String buildWeiboTokenRequest(Context context,
                                                 String appId, String appSecret, String weiBoToken) {

        // The key is spelled weiBoToken, matching the argument name.
        Map<String, String> params = new HashMap<String, String>();

        params.put("weiBoToken", weiBoToken);
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));

        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret,
                params);
    }
}
