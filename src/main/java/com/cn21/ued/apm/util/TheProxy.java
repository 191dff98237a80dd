/*
 * Holds an HTTP proxy setting in two GlobalState fields, appVersion for the host and screenWidth
 * for the port, with null and -1 meaning no proxy. setProxy validates and stores the pair,
 * resetProxy clears it, and isProxy builds a java.net.Proxy from it. getProxy returns the Proxy
 * built by this instance's last successful isProxy call.
 */
package com.cn21.ued.apm.util;

import android.text.TextUtils;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.util.log.Logger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * @Description: 网络代理
 *
 */
public final class TheProxy {

    private static final String TAG = "uxSDK";

    /**
     * Null until isProxy finds a stored host and port on this instance.
     */
    private Proxy proxy;


    /**
     * 重置代理，恢复初始值
     */
    public static void resetProxy() {
        GlobalState.appVersion = null;
        GlobalState.screenWidth = -1;
    }

    /**
     * 设置代理
     * @param host 服务器地址
     * @param port 服务器端口号
     */
    public static void setProxy(String host, String port) {
        // Each rejected input returns without touching the stored pair; the warning is logged only
        // when GlobalState.pageTracking is set.
        if (TextUtils.isEmpty(host)) {
            if (GlobalState.pageTracking) {
                Logger.warn(TAG, "uxSDK:------\u8bbe\u7f6e\u4ee3\u7406\uff0chost\u6216\u8005ip\u4e0d\u80fd\u4e3a\u7a7a\u3002");
            }
            return;
        } else if (TextUtils.isEmpty(port)) {
            if (GlobalState.pageTracking) {
                Logger.warn(TAG, "uxSDK:------\u8bbe\u7f6e\u4ee3\u7406\uff0c\u7aef\u53e3\u53f7\u4e0d\u80fd\u4e3a\u7a7a\u3002");
            }
            return;
        } else if (!CommonUtils.isNumeric(port)) {
            if (GlobalState.pageTracking) {
                Logger.warn(TAG, "uxSDK:------\u8bbe\u7f6e\u4ee3\u7406\uff0c\u7aef\u53e3\u53f7\u5fc5\u987b\u662f\u6570\u5b57\u3002");
            }
            return;
        } else if (Integer.valueOf(port) < 0 || Integer.valueOf(port) > 65535) {
            if (GlobalState.pageTracking) {
                Logger.warn(TAG, "uxSDK:------\u8bbe\u7f6e\u4ee3\u7406\uff0c\u7aef\u53e3\u53f7\u7684\u8303\u56f4\u5fc5\u987b\u5728[0,65535]\u4e4b\u95f4\u3002");
            }
            return;
        } else {
            GlobalState.appVersion = host;
            GlobalState.screenWidth = Integer.valueOf(port);
        }
    }

    /**
     * 返回 Proxy 对象
     * @return Proxy 对象
     */
    public Proxy getProxy() {
        return proxy;
    }


    /**
     * 判断是否设置了代理
     * @return 如果返回true就是设置了代理，false是没有设置代理
     */
    public boolean isProxy() {
        boolean flag = false;
        try {
        if (GlobalState.appVersion != null && GlobalState.screenWidth != -1) {
            // An IP literal goes through InetAddress.getByName, which parses it without a DNS
            // lookup; a host name goes straight to InetSocketAddress, which tries to resolve it.
            if (CommonUtils.isIpAddress(GlobalState.appVersion)) {
                InetAddress ia = InetAddress.getByName(GlobalState.appVersion);
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ia, GlobalState.screenWidth));
            } else {
                proxy = new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(GlobalState.appVersion, GlobalState.screenWidth));
            }
            Logger.info(TAG, "------> \u8bbe\u7f6e\u4ee3\u7406\uff0c" + GlobalState.appVersion + " " + GlobalState.screenWidth);
            flag = true;
        }
        } catch (Exception e) {
            Logger.error(TAG, CommonUtils.stackTraceToString(e));
        }
        return flag;
    }

}
