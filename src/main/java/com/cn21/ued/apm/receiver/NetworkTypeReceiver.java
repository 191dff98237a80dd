/*
 * Maps the active network to a label, which onReceive stores with GlobalState.setCurrentNetwork.
 * The mapping also keeps GlobalState.uploading true on Wi-Fi and false on a mobile network of
 * known subtype. onReceive captures that flag before the mapping, so updateNetworkStatus can tell
 * whether it flipped, and a flip starts ReportSender.runProbe.
 */
package com.cn21.ued.apm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.network.ReportSender;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.LogUtil;
import com.cn21.ued.apm.util.support.PermissionChecker;

public class NetworkTypeReceiver extends BroadcastReceiver {
    public static String getNetworkType(Context context) {
        // Possible results are NO_PERMISSION, NO_NET, UNKNOWN, WIFI, ETHERNET, or the mobile
        // subtype number as text, such as 13 for NETWORK_TYPE_LTE; after a caught exception,
        // whatever value was set so far is returned.
        String network_type = "UNKNOWN";
        try {
            if (!PermissionChecker.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                LogUtil.Logger.debug("uxSDK", "could not get Network. no permission for android.permission.ACCESS_NETWORK_STATE");
                return "NO_PERMISSION";
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(manager == null){
                return "NO_NET";
            }
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    // An unknown mobile subtype returns before the upload flag is touched;
                    // ethernet and every no-network path also leave the flag unchanged.
                    if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UNKNOWN)
                    {
                        return "UNKNOWN";
                    }
                    GlobalState.uploading = false;
                      network_type = networkInfo.getSubtype() + "";
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    GlobalState.uploading = true;
                    return "WIFI";
                } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                    network_type = "ETHERNET";
                }
            }else{
                return "NO_NET";
            }
        } catch (Exception e) {
            LogUtil.Logger.error("uxSDK", LogUtil.Logger.getStackTraceString(e));
        } catch (Throwable throwable) {
            LogUtil.Logger.error("uxSDK", CommonUtils.stackTraceToString(throwable));
        }
        return network_type;
    }

    private boolean updateNetworkStatus(boolean isNetWork) {
        boolean mReporting = false;
        try {
            // initialized is set when uploading equals isNetWork; since onReceive passes the
            // negated old flag, that is true exactly when uploading has changed.
            if ((GlobalState.uploading && isNetWork) || (!GlobalState.uploading && !isNetWork)) {
                GlobalState.initialized = true;
            } else {
                GlobalState.initialized = false;
            }
            LogUtil.Logger.debug("uxSDK", "isNetWork --> " + isNetWork);
            mReporting = GlobalState.initialized ;  //获取上传标记位
        } catch (Exception e) {
            LogUtil.Logger.error("uxSDK", LogUtil.Logger.getStackTraceString(e));
        } catch (Throwable e) {
            LogUtil.Logger.error("uxSDK", LogUtil.Logger.getStackTraceString(e));
        }
        return mReporting;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // This must be read before getNetworkType, which rewrites uploading. Example: the old
            // flag is false, then Wi-Fi sets it true, so networkStatus true matches and the probe
            // runs; staying on Wi-Fi gives false and no probe.
            boolean networkStatus = !GlobalState.uploading; //原网络状态
            String isCurrentNetWork = getNetworkType(context);
            GlobalState.setCurrentNetwork(isCurrentNetWork);

            boolean isNetWork = updateNetworkStatus(networkStatus);      //更新上传标记位

            if (isNetWork) {
                ReportSender.runProbe(GlobalState.appContext,null,null,-111,true,true,true);
            }


        } catch (Exception e) {
            LogUtil.Logger.error("uxSDK", LogUtil.Logger.getStackTraceString(e));
        } catch (Throwable e) {
            LogUtil.Logger.error("uxSDK", LogUtil.Logger.getStackTraceString(e));
        }
    }
}
