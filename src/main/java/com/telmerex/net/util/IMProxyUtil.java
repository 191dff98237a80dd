/*
 * Decides whether outgoing HTTP traffic should go through a configured forwarding proxy, and
 * applies that choice to URLs, HttpURLConnections and Apache HttpClient requests. One shared
 * instance holds the proxy settings that initProxyConfig reads from NetConfig. It also holds a
 * mobile-network flag kept current by checkNetwork, networkTypeChange or setUsingMobileNetwork.
 * isUsingProxy combines these flags; getTargetUrl and its callers rewrite the target into a proxy
 * URL carrying signed credentials, while createAutoProxyDefaultHttpClient and
 * addProxyAuthorizationHeader route and sign through the proxy host instead. initProxyConfig has
 * to run first, or both proxy checks stay false.
 */
package com.telmerex.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.net.NetConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class IMProxyUtil {
    private static final String TAG = "IMProxyUtil";
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static IMProxyUtil mInstance = null;
    private static boolean isPrintLog = true;
    private boolean isProxyUser = false;
    /**
     * Written only by the three network methods; isUsingProxy needs it, while isProxyUser ignores
     * it.
     */
    private boolean isUsingMobileNetwork = false;
    private boolean isServerOpenUnicomProxy = false;

    private String mAppKey = null;
    private String mAppSecret = null;
    private String mProxyHost = null;
    private int mProxyPort = 0;
    /**
     * Lower bound of the accepted port range; the -1 default for a missing port falls below it, so
     * the config is not marked initialised.
     */
    private static final int MINI_PORT_NUMBER = 0;
    private static final int MAX_PORT_NUMBER = 65535;
    private boolean isProxyConfigInit = false;

    private IMProxyUtil() {
    }

    public static IMProxyUtil getInstance() {
        if (mInstance == null) {
            mInstance = new IMProxyUtil();
        }

        return mInstance;
    }

    public void initProxyConfig() {
        printLog("initProxyConfig >>>> IMProxyUtil init begin");
        // Cleared first so that a reload finding incomplete settings turns proxying off instead of
        // keeping an earlier valid state.
        isProxyConfigInit = false;

        String isOpenUnicomProy = NetConfig.getStringConfig("unicom_proxy_isopen", "");
        // Only the exact string "1" enables the server switch; "", "0" or "true" all leave it off.
        if ("1".equals(isOpenUnicomProy)) {
            isServerOpenUnicomProxy = true;
        } else {
            isServerOpenUnicomProxy = false;
        }
        printLog("initProxyConfig >>>> isServerOpenUnicomProxy=" + isServerOpenUnicomProxy);

        // A missing subFlag comes back null and so leaves isProxyUser false.
        String value = (String)NetConfig.getConfig("subFlag");
        if ("1".equals(value)) {
            isProxyUser = true;
        } else {
            isProxyUser = false;
        }
        printLog("initProxyConfig >>>> isProxyUser=" + isProxyUser);

        mProxyHost = NetConfig.getStringConfig("unicom_proxy_domain", "");
        printLog("initProxyConfig >>>> ProxyHost=" + mProxyHost);

        mProxyPort = NetConfig.getIntConfig("unicom_proxy_port", -1);
        printLog("initProxyConfig >>>> ProxyPort=" + mProxyPort);

        mAppKey = NetConfig.getStringConfig("unicom_proxy_user", "");
        printLog("initProxyConfig >>>> AppKey=" + mAppKey);

        mAppSecret = NetConfig.getStringConfig("unicom_proxy_password", "");
        printLog("initProxyConfig >>>> AppSecret=" + (TextUtils.isEmpty(mAppSecret) ? "" : "******"));

        // All four settings must be present, e.g. a host, port 8080, key and secret pass, while
        // port -1 or an empty key leaves isProxyConfigInit false.
        if (!TextUtils.isEmpty(mProxyHost) && mProxyPort >= MINI_PORT_NUMBER
                && mProxyPort <= MAX_PORT_NUMBER && !TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAppSecret)) {
            isProxyConfigInit = true;
        }

        printLog("initProxyConfig >>>> isProxyConfigInit=" + isProxyConfigInit);
    }

    public boolean isUsingProxy() {
        // The controller package is never proxied, whatever the other flags say.
        if ("com.telmerex.imusic.controller".equals(NetConfig.getStringConfig("app_name", ""))) {
            //大音包不被代理
            return false;
        }

        return isServerOpenUnicomProxy && isProxyUser  && isUsingMobileNetwork && isProxyConfigInit;
    }

    public boolean isProxyUser() {
        if ("com.telmerex.imusic.controller".equals(NetConfig.getStringConfig("app_name", ""))) {
            //大音包不被代理
            return false;
        }

        // Same as isUsingProxy without the network check, so it answers whether this user would be
        // proxied once on mobile data.
        return isServerOpenUnicomProxy && isProxyUser && isProxyConfigInit;
    }

    private void printLog(String msg) {
        if (isPrintLog) {
            IMLog.d(TAG, "IMProxyUtil>>>>" + msg);
        }
    }

    public HttpURLConnection openAutoProxyConnection(String strURL) throws IOException {
        HttpURLConnection connection;

        if (TextUtils.isEmpty(strURL)) {
            throw new MalformedURLException("url is null");
        }

        URL url = getTargetURL(strURL);
        // The protocol is checked after rewriting, so a proxied request targets the http proxy URL
        // and gets a plain HttpURLConnection.
        if (url.getProtocol() != null && url.getProtocol().toLowerCase().equals("https")) {
            connection = (HttpsURLConnection) url.openConnection();
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }

        return connection;
    }

    /**
     * Takes the network type from the caller instead of querying the system; only the flag and the
     * log output change.
     */
    public void networkTypeChange(boolean isMobileNetwork) {
        isUsingMobileNetwork = isMobileNetwork;
        if (isUsingMobileNetwork) {
            if (isUsingProxy()) {
                printLog("checkNetwork >>> is using mobilenetwork now, should start proxy");
            } else {
                printLog("checkNetwork >>> is using mobilenetwork now, needn't use proxy");
            }
        } else {
            printLog("checkNetwork >>>> is disconnect or using wifi, needn't use proxy");
        }
    }

    public void checkNetwork(Context context) {
        //判断是否是wifi
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            // Mobile means an active network that is connected or connecting and of TYPE_MOBILE;
            // no network, Wi-Fi or a missing ConnectivityManager all count as not mobile.
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting() || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                isUsingMobileNetwork = false;
            } else {
                isUsingMobileNetwork = true;
            }
        } else {
            isUsingMobileNetwork = false;
        }

        if (isUsingMobileNetwork) {
            if (isUsingProxy()) {
                printLog("checkNetwork >>> is using mobilenetwork now, should start proxy");
            } else {
                printLog("checkNetwork >>> is using mobilenetwork now, needn't use proxy");
            }
        } else {
            printLog("checkNetwork >>>> is disconnect or using wifi, needn't use proxy");
        }
    }

    /**
     * Behaves like networkTypeChange; both just set the flag and log the resulting proxy decision.
     */
    public void setUsingMobileNetwork(boolean isUsingMobileNetwork) {
        this.isUsingMobileNetwork = isUsingMobileNetwork;
        if (this.isUsingMobileNetwork) {
            if (isUsingProxy()) {
                printLog("checkNetwork >>> is using mobilenetwork now, should start proxy");
            } else {
                printLog("checkNetwork >>> is using mobilenetwork now, needn't use proxy");
            }
        } else {
            printLog("checkNetwork >>>> is disconnect or using wifi, needn't use proxy");
        }
    }

    /**
     * Re-reads only subFlag; host, port, credentials and the server switch keep their values from
     * the last initProxyConfig.
     */
    public void resetProxyUser() {
        String value = (String)NetConfig.getConfig("subFlag");
        if ("1".equals(value)) {
            isProxyUser = true;
            printLog("initProxyConfig >>>> Is proxy user");
        } else {
            isProxyUser = false;
            printLog("initProxyConfig >>>> Is not proxy user");
        }
    }

    public URL getTargetURL(String strURL) throws MalformedURLException {
        // A null string left unrewritten makes the URL constructor throw MalformedURLException.
        return new URL(getTargetUrl(strURL));
    }

    public String getTargetUrl(String strURL) {
        String url = strURL;
        if (isUsingProxy()) {//当前初始化完成并且正在使用移动网络时开启代理
            // http URLs already pointing at the proxy host are left alone so a URL is never
            // wrapped twice.
            if (url != null && URLUtils.isHttpUrl(url) && !url.startsWith("http://" + mProxyHost)) {
                String targetURL = "http://" + mProxyHost + ":" + mProxyPort + "?xyz=" + proxyCredentials() + "&url=" + url;
                url = targetURL;
            }
        }
        return url;
    }

    /**
     * "key:timestamp:sign" for the proxy. The timestamp is in seconds and goes into both the MD5
     * input and the result, so the proxy can check both.
     */
    private String proxyCredentials() {
        // Whole seconds, e.g. 5999 ms gives 5, so signatures made within the same second match.
        long timeStamp = System.currentTimeMillis() / 1000L;
        String sign = MD5Util.getMD5String(mAppKey + ":" + mAppSecret + ":" + timeStamp);
        return mAppKey + ":" + timeStamp + ":" + sign;
    }

    /** A client that goes through the proxy host when proxying applies. */
    public DefaultHttpClient createAutoProxyDefaultHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        if (isUsingProxy()) {
            // Only the route changes here and the request URL is not rewritten, so requests on
            // this client need addProxyAuthorizationHeader to carry the credentials.
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(mProxyHost, mProxyPort));
        }
        return client;
    }

    /** Signs a request sent through that client for the proxy, when proxying applies. */
    public void addProxyAuthorizationHeader(HttpRequest request) {
        if (isUsingProxy()) {
            // Each call builds a fresh timestamp and signature, so the header is made per request
            // rather than reused.
            request.addHeader("Proxy-Authorization", proxyCredentials());
        }
    }

    public HttpPost createHttpPost(String url) {
        // The target goes through getTargetUrl, so the proxy URL with credentials is fixed when
        // the request object is created.
        return new HttpPost(getTargetUrl(url));
    }

    public HttpGet createHttpGet(String url) {
        return new HttpGet(getTargetUrl(url));
    }
}
