/*
 * On each connectivity broadcast, classifies the current network as a numeric code and compares it
 * with the code held in GlobalState.errorCount. When the two differ, it settles traffic for every
 * record in GlobalState.pendingRecords and then passes both codes to TrafficMonitor.updateTraffic.
 * getNetworkGeneration produces the code. reportTrafficStats stores the new code and credits each
 * app's byte growth since its saved counters to the network that was active before the change.
 */
package com.cn21.ued.apm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.model.AppTrafficModel;
import com.cn21.ued.apm.report.TrafficMonitor;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.LogUtil;

/**
 * 流量统计信息更新广播
 */
public class NetworkChangeReceiver extends BroadcastReceiver{

    /**
     * 当网络状态改变时，将流量数据进行缓存并更新数据
     * @param currentNet  当前网络状态
     * @param previousNet   原网络状态
     */
    public static void reportTrafficStats(int currentNet,int previousNet) {
        try {
            LogUtil.Logger.debug("uxSDK", "uxSDK:" + "------> " + "统计流量数据，网络状态,从---"+previousNet + " 变化为 " + currentNet);
            LogUtil.Logger.info("uxSDK", "uxSDK:" + "------> " + "统计流量，当前时间为:" + System.currentTimeMillis());
            // The new code is stored before any counting, so the next broadcast compares against
            // currentNet even when previousNet is 0 or the loop below throws.
            GlobalState.errorCount = currentNet ; //更新当前的网络状态
            // A previous code of 0 means there was no network, so there is nothing to attribute
            // and the records are left untouched.
            if(previousNet != 0){

                // The whole pass holds the list's monitor, so records are read and written without
                // interleaving with other code that locks the same list.
                synchronized (GlobalState.pendingRecords){
                    if(null != GlobalState.pendingRecords && GlobalState.pendingRecords.size()>0){
                        for(AppTrafficModel model:GlobalState.pendingRecords){
                            // TrafficStats counters are cumulative per uid; a negative reading,
                            // which is what the platform returns when a uid's stats are
                            // unavailable, goes to the else branch and that record is skipped.
                            long newRxBytes = TrafficStats.getUidRxBytes(model.getUid());
                            long newTxBytes = TrafficStats.getUidTxBytes(model.getUid());

                            if(newRxBytes >= 0 && newTxBytes >= 0){
                                // The delta is growth since the saved counters: with a saved value
                                // of 10000 and a new reading of 12500, rxBytes is 2500.
                                long rxBytes = newRxBytes - model.getLastRxBytes();
                                long txBytes = newTxBytes - model.getLastTxBytes();
                                // If neither direction grew, continue skips every later write, so
                                // the record keeps its stored values unchanged.
                                if(rxBytes > 0 || txBytes > 0){
                                    LogUtil.Logger.debug("uxSDK",model.getAppName()+"：-->"+"本次统计消耗流量-->"+"下载:"+rxBytes+";"+"上传:"+txBytes);
                                }else{
                                    LogUtil.Logger.debug("uxSDK",model.getAppName()+"-->本次统计未消耗流量");
                                    continue;
                                }

                                // The last-Rx/last-Tx fields are updated here, so the next
                                // delta is measured from the current counters.
                                model.setSpeedRxBytes(newRxBytes);
                                model.setSpeedTxBytes(newTxBytes);

                                // Bytes are credited to the previous network, not the new one. The
                                // buckets follow the case labels: 2, 3, 4 and 5 go to mobile, 1 to
                                // wifi and 9 to ethernet; 4 also goes to foreground, and 2, 3 and 4
                                // also go to their generation's bucket.
                                switch (previousNet) {
                                    case 2:
                                        //2G网络下的下载，上传流量
                                        long mobileRxBytes = model.getMobileRxBytes() + rxBytes;
                                        long mobileTxBytes = model.getMobileTxBytes() + txBytes;
                                        model.setMobileRxBytes(mobileRxBytes);
                                        model.setMobileTxBytes(mobileTxBytes);
                                        model.set2gRxBytes(model.get2gRxBytes() + rxBytes);
                                        model.set2gTxBytes(model.get2gTxBytes() + txBytes);
                                        break;
                                    case 3:
                                        //3G网络下的下载，上传流量
                                        long mobile3gRxBytes = model.getMobileRxBytes()+rxBytes;
                                        long mobile3gTxBytes = model.getMobileTxBytes()+txBytes;
                                        model.setMobileRxBytes(mobile3gRxBytes);
                                        model.setMobileTxBytes(mobile3gTxBytes);
                                        model.set3gRxBytes(model.get3gRxBytes() + rxBytes);
                                        model.set3gTxBytes(model.get3gTxBytes() + txBytes);
                                        break;
                                    case 1:
                                        //wifi网络下的下载，上传流量
                                        long wifiRxBytes = model.getWifiRxBytes()+rxBytes;
                                        long wifiTxBytes = model.getWifiTxBytes()+txBytes;
                                        model.setWifiRxBytes(wifiRxBytes);
                                        model.setWifiTxBytes(wifiTxBytes);
                                        break;
                                    // Example: previousNet 4 with rxBytes 2500 adds 2500 to each
                                    // of the foreground, mobile and 4g download totals.
                                    case 4:
                                        //4G网络下的下载，上传流量
                                        long foregroundRxBytes = model.getForegroundRxBytes()+rxBytes;
                                        long foregroundTxBytes = model.getForegroundTxBytes()+txBytes;
                                        model.setForegroundRxBytes(foregroundRxBytes);
                                        model.setForegroundTxBytes(foregroundTxBytes);
                                        model.setMobileRxBytes(model.getMobileRxBytes() + rxBytes);
                                        model.setMobileTxBytes(model.getMobileTxBytes() + txBytes);
                                        model.set4gRxBytes(model.get4gRxBytes() + rxBytes);
                                        model.set4gTxBytes(model.get4gTxBytes() + txBytes);
                                        break;
                                    case 9:
                                        //以太网下的下载，上传流量
                                        long ethernetRxBytes = model.getEthernetRxBytes()+rxBytes;
                                        long ethernetTxBytes = model.getEthernetTxBytes()+txBytes;
                                        model.setEthernetRxBytes(ethernetRxBytes);
                                        model.setEthernetTxBytes(ethernetTxBytes);
                                        break;
                                    case 5:
                                        //其他移动网络下的下载，上传流量
                                        model.setMobileRxBytes(model.getMobileRxBytes() + rxBytes);
                                        model.setMobileTxBytes(model.getMobileTxBytes() + txBytes);
                                        break;
                                    // Any other code credits no bucket, although the speed
                                    // counters for this record have already been written above.
                                    default:
                                        break;
                                }
                            }else{
                                //数据出错，不更新
                                LogUtil.Logger.debug("uxSDK",model.getAppName()+"被卸载了");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure ends the loop early; records not yet reached keep their old values until
            // the next network change.
            LogUtil.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        } catch (Throwable throwable) {
            LogUtil.Logger.error("uxSDK", CommonUtils.stackTraceToString(throwable));
        }
    }

    /**
     * 获取当前网络类型
     * @return 1：wifi，9：以太网，2：2G，3：3G，4：4G，5：其他移动网络，0：无网络
     */
    public static int getNetworkGeneration(Context context) {
        // 0 is also returned when the service is missing, no network is active, none of the three
        // types is connected or connecting, or an exception is caught.
        int result = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if( cm == null) {
                return result ;
            }
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Only an available active network is classified; otherwise control falls through to
            // the final return of 0.
            if (netInfo != null && netInfo.isAvailable()) {

                // Wi-Fi is tested first, then ethernet, then mobile, so a device with Wi-Fi up
                // reports 1 even while mobile data is also up; CONNECTING counts the same as
                // CONNECTED.
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    NetworkInfo.State wifiState = wifiInfo.getState();
                    if (wifiState != null) {
                        if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                            result = 1;
                            return result;
                        }
                    }
                }

                NetworkInfo ethernetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                if (ethernetInfo != null) {
                    NetworkInfo.State etherState = ethernetInfo.getState();
                    if (etherState != null) {
                        if (etherState == NetworkInfo.State.CONNECTED || etherState == NetworkInfo.State.CONNECTING) {
                            result = 9;
                            return result;
                        }
                    }
                }

                // Connection state comes from the mobile NetworkInfo, but the generation comes
                // from the active network's subtype, and the subtype name is only consulted for
                // subtypes not listed below.
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileInfo != null) {
                    NetworkInfo.State mobileState = mobileInfo.getState();
                    String mobileType = mobileInfo.getSubtypeName();
                    if (mobileState != null) {
                        if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                            // Example: an active subtype of NETWORK_TYPE_LTE returns 4,
                            // NETWORK_TYPE_HSPA returns 3 and NETWORK_TYPE_EDGE returns 2.
                            switch (netInfo.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                    result = 2;
                                    return result;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    result = 3;
                                    return result;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    result = 4;
                                    return result;
                                default:
                                    // For an unlisted subtype, a name of WCDMA, TD-SCDMA or
                                    // CDMA2000 in any letter case still yields 3; any other name,
                                    // including null, yields 5.
                                    if (mobileType != null && (mobileType.equalsIgnoreCase("TD-SCDMA")
                                            || mobileType.equalsIgnoreCase("WCDMA") || mobileType.equalsIgnoreCase("CDMA2000"))) {
                                        result = 3;
                                        return result;
                                    } else {
                                        result = 5;
                                        return result;
                                    }
                            }
                        }
                    }
                }
            }

        } catch (Throwable throwable) {
            LogUtil.Logger.error("uxSDK", CommonUtils.stackTraceToString(throwable));
        }
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int connectivity = getNetworkGeneration(context);        //当前网络状态
        // errorCount holds the last stored network code, not a tally of errors; reportTrafficStats
        // writes it.
        int errorCount = GlobalState.errorCount;  //原网络状态
        // Only a change of code triggers accounting, so repeated broadcasts for the same network
        // are just logged.
        if (errorCount != connectivity) {
            //缓存流量数据，并更新数据 原网络状态、当前网络状态
            reportTrafficStats(connectivity, errorCount);
            TrafficMonitor.updateTraffic(connectivity, errorCount);
        }else {
            LogUtil.Logger.debug("uxSDK", "uxSDK:" + "------> " + "网络状态没有变化,之前是：" + errorCount + " 之后为： " +connectivity);
        }
    }
}
