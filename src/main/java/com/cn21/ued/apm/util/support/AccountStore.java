/*
 * Reads the stored account name from the app's private SharedPreferences. When that name differs
 * from the one held in AppConfig, it records the new name and releases the SDK init data through
 * UxSdkCore. updateAccount calls getAccountName, which calls getSharedPreferences. That chain
 * yields null when GlobalState.appContext is unset or opening the preferences fails, and
 * updateAccount then changes nothing.
 */
package com.cn21.ued.apm.util.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.LogUtil2.Logger;
import com.cn21.ued.apm.util.UxSdkCore;

public class AccountStore {
    // 账号信息有变化时保存新账号并重置初始化数据
    public static void updateAccount() {
        String cnUserName = getAccountName();

        // An empty or unchanged name returns early, so releaseInitData only runs when the account
        // really changes.
        if (CommonUtils.isEmptyString(cnUserName) || cnUserName.equals(AppConfig.getUserName())) {
            Logger.info("uxSDK -> value", "uxSDK -> 账号信息为空或者相同!");
            return;
        }
        // The new name is stored before the init data is released, so AppConfig already holds it
        // when releaseInitData runs.
        AppConfig.setUserName(cnUserName);
        UxSdkCore.releaseInitData();
        Logger.info("uxSDK -> value", "uxSDK -> 账号信息改变为：" + cnUserName);
    }

    public static String getAccountName() {
        String cnUserName = null;
        SharedPreferences prefs = getSharedPreferences();
        if (prefs == null) {
            return null;
        }
        cnUserName = prefs.getString(AppConfig.getInfoPrefKey(), null);
        return cnUserName;
    }

    public static SharedPreferences getSharedPreferences() {
        SharedPreferences result = null;
        // Throwable is caught as well as Exception, so any failure while opening the preferences
        // is logged and gives null instead of propagating.
        try {
            if (GlobalState.appContext != null)
                result = GlobalState.appContext.getSharedPreferences(AppConfig.getAccountPrefsName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        } catch (Throwable e) {
            Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        }
        return result;
    }
}
