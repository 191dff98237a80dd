/*
 * Gathers a snapshot of the device's network setup (interface info, proxy, default gateways and
 * DNS servers) into a NetworkConfigResult. collect runs the sections in turn; each section except
 * the proxy is switched on by a ProbeOptions flag and skipped once the task is cancelled. A
 * NetworkInfoCollector built from the context supplies interface, DHCP and link data,
 * DnsServerReader supplies DNS servers, and detectProxy fills the proxy when the collector leaves
 * it empty. Any exception makes collect return null instead of a partial result.
 */
package com.cn21.ued.apm.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.RouteInfo;
import android.os.Build;
import android.text.TextUtils;

import com.cn21.ued.apm.network.DnsServerReader;
import com.cn21.ued.apm.network.NetworkInfoCollector;
import com.cn21.ued.apm.network.ProbeOptions;
import com.cn21.ued.apm.result.NetworkConfigResult;
import com.cn21.ued.apm.util.log.LogUtil2;
import com.cn21.ued.apm.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Collects network configuration info, such as proxy, dns servers, default gateway
 *
 * 获取NetworkConfig相关信息
 */
@SuppressLint("MissingPermission")
public class NetworkInfoTask extends CancellableTask {
    /**
     * Built once in the constructor from the context; supplies net info, DHCP info and link
     * properties.
     */
    private NetworkInfoCollector networkHelper;
    private ProbeOptions config;
    private Context context;

    private NetworkInfoTask(){}

    public NetworkInfoTask(Context context, ProbeOptions config) {
        this.context = context;
        this.config = config;
        this.networkHelper = new NetworkInfoCollector(context);
    }

    public NetworkConfigResult collect() {
        try {
            if (isCancelled()) {
                return null;
            }
            if (context == null) {
                return null;
            }
            if (networkHelper == null) {
                return null;
            }

            // This local result shadows the config field, so the probe options are reached through
            // this.config below.
            NetworkConfigResult config = null;
            // Base interface info is fetched only when the ping flag is set; otherwise collection
            // starts from an empty result.
            if (!isCancelled() && this.config.isPingEnabled()) {
                // 获取网络Info信息
                config = networkHelper.getNetInfo();
            }
            if (config == null) {
                config = new NetworkConfigResult();
            }
            // The proxy is detected whatever the flags are, but only when the collector did not
            // already supply one.
            if (TextUtils.isEmpty(config.proxy)) {
                // 代理服务器
                config.proxy = detectProxy(context);
            }

            // Gateway collection is gated on the DNS flag. The DHCP gateway is added first; route
            // gateways are a fallback used only when the list is still empty, and they also need
            // the HTTP flag and Lollipop or later for LinkProperties routes.
            if (!isCancelled() && this.config.isDnsEnabled()) {
                if (config.defaultGateway == null) {
                    config.defaultGateway = new ArrayList<String>();
                }
                if (networkHelper.getDhcpInfo() != null) {
                    // 获取默认的路由
                    config.defaultGateway.add(
                            NetUtils.formatIpAddress(networkHelper.getDhcpInfo().gateway));
                }
                if (this.config.isHttpEnabled()) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (config.defaultGateway != null && config.defaultGateway.size() == 0
                                && networkHelper.getLinkProperties() != null) {
                            // Each route's gateway is added, so several routes can give several
                            // entries.
                            for (RouteInfo route : networkHelper.getLinkProperties().getRoutes()) {
                                config.defaultGateway.add(route.getGateway().getHostAddress());
                            }
                        }
                    }
                }
            }
            if (!isCancelled() && this.config.isTracerouteEnabled()) {
                if (config.dns == null) {
                    config.dns = new ArrayList<String>();
                }
                // DNS服务列表
                DnsServerReader dnsServerReader = new DnsServerReader(context);
                // The servers are appended to any DNS entries the collector already put in the
                // result.
                String[] dns = dnsServerReader.getDnsServers();
                Collections.addAll(config.dns, dns);
            }
            LogUtil2.Logger.debug("uxSDK", config.toString());
            return config;
        } catch (Exception e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
        } catch (Throwable e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
        }
        return null;
    }

    /**
     * 代理服务器
     * @param context context情景
     * @return 返回代理服务器
     */
    private String detectProxy(Context context) {
        try {
            if (context == null) {
                return null;
            }
            String proxy = null;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Only an available active network is checked for its extra info.
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    String extraInfo = activeNetworkInfo.getExtraInfo();
                    if (!TextUtils.isEmpty(extraInfo) && ("cmwap".equals(extraInfo) || "uniwap".equals(extraInfo))) {
                        proxy = "10.0.0.172:80";
                    } else if (!TextUtils.isEmpty(extraInfo) && "ctwap".equals(extraInfo)) {
                        proxy = "10.0.0.200:80";
                    }
                }
            }
            // Falls back to the system default proxy: host "proxy.local" with port 8080 becomes
            // "proxy.local:8080", and an empty host leaves null.
            if (TextUtils.isEmpty(proxy)) {
                String host = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                if (!TextUtils.isEmpty(host)) {
                    proxy = host + ":" + port;
                }
            }
            return proxy;
        } catch (Exception e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
        } catch (Throwable e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
        }
        return null;
    }

}
