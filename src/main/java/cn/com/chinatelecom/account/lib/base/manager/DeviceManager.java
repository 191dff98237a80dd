package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;

import cn.com.chinatelecom.account.lib.base.entities.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.base.entities.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.base.parser.ApiClient;

import java.util.HashMap;
import java.util.Map;

/** The account's signed-in devices and its device-check switch (synchronous calls). */
public class DeviceManager {

    private static Map<String, String> account(String account) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("account", account == null ? "" : account);
        return p;
    }

    public static UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String appId, String appKey, String account) {
        return ApiClient.deviceCall(context, appId, appKey, "list", account(account));
    }

    public static UserDeviceInfoResModel deleteAllUserDeviceInfo(Context context, String appId, String appKey, String account) {
        return ApiClient.deviceCall(context, appId, appKey, "deleteAll", account(account));
    }

    public static UserDeviceInfoResModel deleteUserDeviceInfo(Context context, String appId, String appKey, String account, String device) {
        Map<String, String> p = account(account);
        p.put("deviceId", device == null ? "" : device);
        return ApiClient.deviceCall(context, appId, appKey, "delete", p);
    }

    public static SwitchStatusResModel querySwitchStatus(Context context, String appId, String appKey, String account) {
        return ApiClient.switchCall(context, appId, appKey, "query", account(account));
    }

    public static SwitchStatusResModel setUserSwitchStatus(Context context, String appId, String appKey, String account, String status) {
        Map<String, String> p = account(account);
        p.put("status", status == null ? "" : status);
        return ApiClient.switchCall(context, appId, appKey, "set", p);
    }
}
