/*
 * Looks up the device's local network settings: the first address that is neither loopback nor
 * link-local across all network interfaces, and the subnet mask from the Wi-Fi DHCP lease. Both
 * static methods first offer the call to the hot-patch redirect, and they run their own bodies
 * only when that redirect does not support the call.
 */
package com.telmerex.imusic.multiscreen.mihua;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MihuaNetworkUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getLocalIpAddress() {
        // When the proxy reports the call as supported, its result is returned and the interface
        // scan below is skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16684, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String ip = null;
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            // The outer loop ends once an address is chosen, so the first qualifying address of
            // the first interface that has one wins, in the platform's enumeration order.
            while (enNetI.hasMoreElements() && ip == null) {
                Enumeration<InetAddress> enumIpAddr = enNetI.nextElement().getInetAddresses();
                while (true) {
                    if (!enumIpAddr.hasMoreElements()) {
                        break;
                    }
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // No address family is checked, so either an IPv4 or an IPv6 host address may
                    // be returned.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        ip = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException ex) {
            // The exception is only printed, so null is returned here, just as when no interface
            // holds a qualifying address.
            ex.printStackTrace();
        }
        return ip;
    }

    public static int getSubNetMask(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16685, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (context != null) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                DhcpInfo dhcp = manager.getDhcpInfo();
                if (dhcp != null) {
                    return dhcp.netmask;
                }
            }
        }
        // Zero covers a null context, a missing Wi-Fi service and missing DHCP info alike.
        return 0;
    }
}
