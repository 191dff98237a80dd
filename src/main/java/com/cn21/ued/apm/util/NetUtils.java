/*
 * Provides a decor-view screenshot and lookups of the device's IPv4 address. getIpAddress checks
 * mobile first, then wifi. For mobile it scans the network interfaces through getLocalIpAddress;
 * for wifi it converts WifiManager's integer address with formatIpAddress. Failures are logged and
 * yield null.
 */
package com.cn21.ued.apm.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.cn21.ued.apm.util.log.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * @Description: NetUtils
 * 
 */
public class NetUtils {

    private static final String TAG = "uxSDK";

    /**
     * capture screen snapshot
     *
     * @param activity activity
     * @return bitmap
     */
    public static Bitmap captureScreen(Activity activity) {
        Bitmap bitmap_snap = null;
        try {
            View view = activity.getWindow().getDecorView();
            // The bitmap returned is the view's own drawing cache, and the cache stays enabled
            // after the call.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap_snap = view.getDrawingCache();
        } catch (Exception e) {
            Logger.error(TAG, CommonUtils.stackTraceToString(e));
        } catch (Throwable t) {
            Logger.error(TAG, CommonUtils.stackTraceToString(t));
        }
        return bitmap_snap;
    }

    /**
     * @return 获取本机ip
     */
    private static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address that parses as IPv4, in the order the
            // interfaces and their addresses are enumerated; IPv6 addresses are skipped, and null
            // means none was found.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipv4 = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipv4)) {
                            return ipv4;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, CommonUtils.stackTraceToString(e));
        }
        return null;
    }

    /**
     * 格式化ip地址
     *
     * @param ipInt ipInt
     * @return 返回
     */
    public static String formatIpAddress(int ipInt) {
        // The lowest byte becomes the first octet, matching how WifiInfo.getIpAddress stores the
        // address. Example: 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF after each shift keeps
        // every octet in 0..255, even for a negative int.
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * @param context context
     * @return 获取ip地址
     */
    public static String getIpAddress(Context context) {
        String ip = null;
        try {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobNetInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Mobile is checked before wifi, so when both report connected, the interface scan decides
        // the address.
        if (mobNetInfo != null && mobNetInfo.isConnected()) {
            ip = getLocalIpAddress();
            Logger.info(TAG, "\u672c\u5730ip-----" + ip);
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            WifiManager mWifing = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A missing WifiManager or WifiInfo returns null early, from inside the try.
            if (mWifing == null) return ip;
            WifiInfo wifiInfo = mWifing.getConnectionInfo();
            if (wifiInfo == null) return ip;
            int ipAddress = wifiInfo.getIpAddress();
            ip = formatIpAddress(ipAddress);
            Logger.info(TAG, "wifi_ip\u5730\u5740\u4e3a------" + ip);
        }
        } catch (Exception e) {
            Logger.error(TAG, CommonUtils.stackTraceToString(e));
        } catch (Throwable t) {
            Logger.error(TAG, CommonUtils.stackTraceToString(t));
        }
        return ip;
    }

}
