/*
 * Checks whether the device has a usable data connection and, when it does not, tells the user in
 * a way chosen by a notify type: a toast, a plain confirm dialog, or a dialog whose button opens
 * the system network settings. The settings screen is reached through showSystemNetworkSetting,
 * which tries known settings activities by explicit component and then falls back to the generic
 * wireless settings action. A connected mobile network also counts as unusable when the
 * mobileNetworkEnable config flag is false, so callers get false and a Wi-Fi-only message instead.
 */
package com.telmerex.imusic.utils;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.net.NetConfig;

import java.util.List;

public class NetUnits {
    /**
     * Candidate settings activities, tried in this order; the first one the package manager
     * resolves is launched.
     */
    private static final String[] settingActivityNames = {
        "com.android.settings.SettingsTabActivity",
        "com.android.settings.Settings",
     };
     
    /** 只显示TOAST */
    public static final int NOTIFY_TYPE_TOAST = 0;
    /**
     * Dialog with only a confirm button and no way to open the settings screen.
     */
    public static final int NOTIFY_TYPE_CONFIRM_DIALOG = 1;
    /**
     * Dialog whose positive button opens the system network settings; on HUAWEI devices
     * checkNetworkState downgrades it to the confirm dialog.
     */
    public static final int NOTIFY_TYPE_HINT_DIALOG = 2;
    
    /**
     * Returns true only when an active network is connected or connecting and is not a mobile
     * network blocked by the mobileNetworkEnable config, which defaults to true. On the false
     * paths the notice is chosen by notifyType, and an unknown notifyType shows nothing.
     */
    public static boolean checkNetworkState(final Context context,int notifyType) {
        // The manufacturer match is case-insensitive here, and it runs before the null-context
        // check, so a hint dialog becomes a confirm dialog on any HUAWEI device.
        if (Build.MANUFACTURER != null
                && Build.MANUFACTURER.toUpperCase().contains("HUAWEI")) {
            if (NOTIFY_TYPE_HINT_DIALOG == notifyType) {
                notifyType = NOTIFY_TYPE_CONFIRM_DIALOG;
            }
        }
        
        // A null context returns false without showing any notice.
        if (context == null) {
            return false;
        }
        
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetAvailable = false;
        // A null active network means no connection at all; connecting counts as available, so a
        // link that is still coming up is not reported as an error.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            isNetAvailable = true;
        }
        if (!isNetAvailable) {
            if (NOTIFY_TYPE_TOAST == notifyType) {
                AppUtils.showToast(context, "请检查网络连接");
            } else if (NOTIFY_TYPE_HINT_DIALOG == notifyType) {
                DialogManager.showAlertDialog(context, "网络连接错误", "请检查网络设置", true, 
                        "检查设置", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View v) {
                        try {
                            // Below API 13 the wireless settings action is started directly from
                            // the caller's context; newer versions go through
                            // showSystemNetworkSetting with the dialog view's context. Any launch
                            // failure is only logged.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                context.startActivity(intent);
                            } else {
                                showSystemNetworkSetting(v.getContext());
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }, "取消", null);
            } else if (NOTIFY_TYPE_CONFIRM_DIALOG == notifyType) {
                DialogManager.showAlertDialog(context, "网络连接错误", "请检查网络设置", true, 
                        "确定", null, null, null);                
            }
            return false;
        } else if (!NetConfig.getBooleanConfig("mobileNetworkEnable", true)
                && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            
            // Reached only with a connected mobile network while the config disallows mobile data;
            // the wording depends on a case-sensitive manufacturer match.
            if (NOTIFY_TYPE_TOAST == notifyType) {
                if(Build.MANUFACTURER.contains("samsung")) {
                    AppUtils.showToast(context, "仅限WLAN联网");
                } else {
                    AppUtils.showToast(context, "仅限Wi-Fi联网");
                }
            } else if (NOTIFY_TYPE_HINT_DIALOG == notifyType) {
            } else if (NOTIFY_TYPE_CONFIRM_DIALOG == notifyType) {
                if(Build.MANUFACTURER.contains("samsung")) {
                    DialogManager.showAlertDialog(context, "网络连接错误", "仅限WLAN联网", true, 
                            "确定", null, null, null);
                } else {
                    DialogManager.showAlertDialog(context, "网络连接错误", "仅限Wi-Fi联网", true, 
                            "确定", null, null, null);
                }
            }
            return false;
        }
        
        // Connected, and either not on mobile or mobile data is allowed.
        return true;
    }

    
    /**
     * 显示系统网络设置界面
     */
    public static void showSystemNetworkSetting(Context context) {
        try {
            // Each explicit-component intent is resolved with MATCH_DEFAULT_ONLY before launching,
            // so an activity that is absent on this device is skipped instead of failing at start.
            PackageManager pm = context.getPackageManager();
            Intent action = null;
            boolean isLaunchSucess = false;
            action = new Intent(Intent.ACTION_VIEW);
            action.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            for (String settingActivityName : settingActivityNames) {
                action.setComponent(new ComponentName("com.android.settings", settingActivityName));
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(action, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos == null || resolveInfos.isEmpty()) {
                } else {
                    ActivityInfo activityInfo = resolveInfos.get(0).activityInfo;
                    // The component is reset from the resolved ActivityInfo, so the activity
                    // launched is the one the package manager actually matched.
                    action.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                    context.startActivity(action);
                    isLaunchSucess = true;
                    break;
                }
            }

            // If no listed activity resolved, the component is cleared and the wireless settings
            // action is used, with NO_HISTORY still set. Any exception, including no activity for
            // that action, is caught and logged.
            if (!isLaunchSucess) {
                action.setAction("android.settings.WIRELESS_SETTINGS");
                action.setComponent(null);
                context.startActivity(action);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
}
