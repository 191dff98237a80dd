/*
 * Collects a snapshot of the device's network setup: the non-loopback IPv4 and IPv6 addresses of
 * every interface, the Wi-Fi address and DHCP data when Wi-Fi is connected, and, on API 23 and
 * later, the active network's link properties with an HTTP proxy for Ethernet. getNetInfo runs the
 * whole collection each time; getDhcpInfo and getLinkProperties only return what earlier
 * collections left, so they are null until a collection has filled them. Collection steps write
 * into shared fields in order: addresses first, then Wi-Fi, then link properties.
 */
package com.cn21.ued.apm.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.cn21.ued.apm.model.DhcpInfoSnapshot;
import com.cn21.ued.apm.net.CancellableTask;
import com.cn21.ued.apm.result.NetworkConfigResult;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtil2;
import com.cn21.ued.apm.util.NetUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Collects local addresses, Wi-Fi address and DHCP data, and link properties. getNetInfo reuses
 * the same result object and gives it a fresh address list on each call.
 */
public class NetworkInfoCollector extends CancellableTask
{
	private Context context;
	private NetworkConfigResult netInfo;
	/**
	 * Replaced only when a Wi-Fi-connected collection gets non-null DHCP data; otherwise it keeps
	 * the value from an earlier call.
	 */
	private DhcpInfoSnapshot dhcpInfo;
	private LinkProperties linkProperties;

	public NetworkInfoCollector(Context context) {
		this.context = context;
	}

	/**
	 * Every failure is caught and logged, so getNetInfo may return a partly filled result, or null
	 * if the first call fails before the result is created or the connectivity service is
	 * unavailable.
	 */
	private void collectNetworkInfo() {
		try {
			ConnectivityManager cm = (ConnectivityManager) this.context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != cm) {
				NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// The result is created once; its list is replaced on every collection so that
				// earlier entries are not kept.
				if (null == netInfo) {
					netInfo = new NetworkConfigResult();
					if (null == netInfo.localIps) {
						netInfo.localIps = new ArrayList<>();
					}
				}
				netInfo.localIps = new ArrayList<>();

				// Interface addresses go in first, because collectWifiInfo checks whether this
				// list is empty.
				collectInetAddresses();

				// 获取wifi相关信息
				if (null != wifiNetworkInfo && wifiNetworkInfo.isConnected()) {
					collectWifiInfo();
				}

				collectLinkProperties(cm);

				LogUtil2.Logger.debug("uxSDK", "" + netInfo.toString());
			}
		}
		catch (Exception e) {
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		catch (Throwable t) {
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(t));
		}
	}

	private void collectWifiInfo() {
		WifiManager wifiManager = (WifiManager) this.context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (null != wifiManager) {
			// The Wi-Fi address is only a fallback, added when interface enumeration found no
			// addresses at all.
			if (netInfo.localIps.isEmpty()) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (null != wifiInfo) {
					String ipStr = NetUtils.formatIpAddress(wifiInfo.getIpAddress());
					netInfo.localIps.add(ipStr);
					LogUtil2.Logger.debug("uxSDK", "WiFi_IP --> " + ipStr);
				}
			}

			// 监控服务器_DHCP
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			if (null != dhcpInfo) {
				// A null DhcpInfo leaves any snapshot from an earlier call in place.
				this.dhcpInfo = new DhcpInfoSnapshot(dhcpInfo);
				LogUtil2.Logger.debug("uxSDK", this.dhcpInfo.toString());
			}
		}
	}

	private void collectLinkProperties(ConnectivityManager cm) {
		// 更详细的网络信息
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// Reassigned on every run, so a null result here clears the properties from an earlier
			// call.
			linkProperties = cm.getLinkProperties(cm.getActiveNetwork());
			if (null != linkProperties) {
				// 获取代理主机信息
				if (networkInfo.getType() == (ConnectivityManager.TYPE_ETHERNET)) {
					ProxyInfo proxyInfo = linkProperties.getHttpProxy();
					if (null != proxyInfo) {
						netInfo.proxy = proxyInfo.getHost() + ":" + proxyInfo.getPort();
					}
				}

				LogUtil2.Logger.debug("uxSDK", "interfaceName --> " + linkProperties.getInterfaceName());
				LogUtil2.Logger.debug("uxSDK", "linkAddresses --> " + linkProperties.getLinkAddresses().toString());
				LogUtil2.Logger.debug("uxSDK", "dnsServers --> " + linkProperties.getDnsServers().toString());
				LogUtil2.Logger.debug("uxSDK", "routes --> " + linkProperties.getRoutes().toString());
				LogUtil2.Logger.debug("uxSDK", linkProperties.toString());
			}
		}
	}

	private void collectInetAddresses() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
					if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address || inetAddress instanceof Inet6Address)) {
						LogUtil2.Logger.debug("uxSDK", "inetAddress --> " + inetAddress.toString());
						String currentIp = inetAddress.getHostAddress();
						netInfo.localIps.add(currentIp);
						LogUtil2.Logger.debug("uxSDK", "");
					}
				}
			}
		}
		catch (SocketException e) {
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		catch (Exception e) {
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		catch (Throwable t) {
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(t));
		}
	}

	/**
	 * Each call collects again before returning, so the returned list reflects the latest collection.
	 */
	public NetworkConfigResult getNetInfo() {
		collectNetworkInfo();
		return netInfo;
	}

	/**
	 * Null until a collection has run while Wi-Fi was connected.
	 */
	public DhcpInfoSnapshot getDhcpInfo() {
		return dhcpInfo;
	}

	public LinkProperties getLinkProperties() {
		return linkProperties;
	}

}
