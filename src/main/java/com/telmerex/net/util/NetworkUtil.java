package com.telmerex.net.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import com.telmerex.net.NetConfig;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The kind and state of the device's network, and listeners told when connectivity changes.
 */
public class NetworkUtil {

    public interface NetworkConnectivityChangeListener {
        void networkConnectivityChange(boolean connected);
    }

    public interface OnAllowAccessCallback {
        void onAllowAccess();
    }

    private static final Map<NetworkConnectivityChangeListener, BroadcastReceiver> sReceivers =
            new HashMap<NetworkConnectivityChangeListener, BroadcastReceiver>();

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnectivity(Context context) {
        return NetConfig.isNetworkConnectivity(context);
    }

    public static boolean isWifiConnectivity(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        return NetConfig.isMobileNetwork(context);
    }

    public static boolean is3GConnectivity(Context context) {
        return "3g".equals(getNetworkType(context));
    }

    public static boolean is4GConnectivity(Context context) {
        return "4g".equals(getNetworkType(context));
    }

    public static boolean is4GOrWiFiConnectivity(Context context) {
        return isWifiConnectivity(context) || is4GConnectivity(context);
    }

    /** A mobile connection through the ctwap access point. */
    public static boolean isCTWapConnectivity(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE
                && "ctwap".equalsIgnoreCase(info.getExtraInfo());
    }

    /** "wifi", "2g", "3g", "4g", "mobile" (unknown generation) or "" without a network. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    /** The first non-loopback IPv4 address, "" when none. */
    public static String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Bytes this app has received and sent since boot. */
    public static long getTotalBytes(Context context) {
        int uid = context.getApplicationInfo().uid;
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        return (rx < 0 ? 0 : rx) + (tx < 0 ? 0 : tx);
    }

    public static void registNetworkConnectivityChangeListener(Context context, final NetworkConnectivityChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sReceivers) {
            if (sReceivers.containsKey(listener)) {
                return;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    listener.networkConnectivityChange(isNetworkConnectivity(c));
                }
            };
            sReceivers.put(listener, receiver);
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void unRegisterNetworkConnectivityChangeListener(Context context, NetworkConnectivityChangeListener listener) {
        synchronized (sReceivers) {
            BroadcastReceiver receiver = sReceivers.remove(listener);
            if (receiver != null) {
                try {
                    context.getApplicationContext().unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
