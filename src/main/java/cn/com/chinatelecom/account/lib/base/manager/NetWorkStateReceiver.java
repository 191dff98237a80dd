/*
 * Reports connectivity changes to a login page in a WebView. onReceive sorts each broadcast three
 * ways: mobile data connected gives canAutoLogin true, no network at all gives false, and any
 * other change is ignored. The chosen state and NetworkUtil's network type are posted to the main
 * thread. There the task sends them as JSON to sms_login.callBackNetWorkStatus or
 * commLogin.callBackNetWorkStatus, depending on the page URL. The WebView and Activity are weak
 * references, and an instance built with the no-argument constructor never posts anything.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.app.utils.DeviceFingerprintUtil;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * Null when the no-argument constructor was used, which makes onReceive skip every post.
     */
    public WeakReference<WebView> webViewRef = null;

    private WeakReference<Activity> activityRef = null;

    /**
     * Main-looper handler, so the posted task can touch the WebView on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public NetWorkStateReceiver(WebView webView, Activity activity) {
        this.webViewRef = new WeakReference<WebView>(webView);
        this.activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Leaves both references null. Such an instance still receives broadcasts but never updates a
     * page.
     */
    public NetWorkStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Both version branches run the same checks and post the same tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (handler != null && context != null) {
                String currentNetwork = NetworkUtil.getNetworkType(context);
                // Mobile connected is checked first, so when the intent reports it, canAutoLogin
                // is true. Otherwise false is sent only when no network is available at all. A
                // change while some network is still available posts nothing, and an empty network
                // type skips both branches.
                if (isMobileConnected(intent) && this.webViewRef != null && this.activityRef != null && !TextUtils.isEmpty(currentNetwork)) {
                    handler.post(new NetworkStateTask(this.webViewRef, this.activityRef, true, currentNetwork));
                } else if (this.webViewRef != null && this.activityRef != null && !DeviceFingerprintUtil.isNetworkAvailable(context) && !TextUtils.isEmpty(currentNetwork)) {
                    handler.post(new NetworkStateTask(this.webViewRef, this.activityRef, false, currentNetwork));
                }
            }
        } else if (handler != null && context != null) {
            String currentNetwork = NetworkUtil.getNetworkType(context);
            if (isMobileConnected(intent) && this.webViewRef != null && this.activityRef != null && !TextUtils.isEmpty(currentNetwork)) {
                handler.post(new NetworkStateTask(this.webViewRef, this.activityRef, true, currentNetwork));
            } else if (this.webViewRef != null && this.activityRef != null && !DeviceFingerprintUtil.isNetworkAvailable(context) && !TextUtils.isEmpty(currentNetwork)) {
                handler.post(new NetworkStateTask(this.webViewRef, this.activityRef, false, currentNetwork));
            }
        }
    }

    /**
     * Reads the networkInfo extra of the broadcast and returns true only for a TYPE_MOBILE network
     * in state CONNECTED. A null intent, missing extras, any other type or state, or an exception
     * all give false.
     */
    public boolean isMobileConnected(Intent intent) {
        boolean isCMobile = false;
        if (intent == null) {
            return false;
        }
        if (intent != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    NetworkInfo netInfo = (NetworkInfo) bundle.get("networkInfo");
                    if (netInfo != null) {
                        NetworkInfo.State state = netInfo.getState();
                        if (state != null) {
                            String strState = state.name();
                            if (!TextUtils.isEmpty(strState) && "CONNECTED".equals(strState) && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                isCMobile = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCMobile;
    }

    private static final class NetworkStateTask implements Runnable {

        /**
         * True when the broadcast showed mobile data connected, false when no network was
         * available.
         */
        boolean canAutoLogin = true;

        private String networkType;

        private final WeakReference<WebView> webViewRef;

        private final WeakReference<Activity> activityRef;

        public NetworkStateTask(WeakReference<WebView> webViewRef, WeakReference<Activity> activityRef, boolean canAutoLogin, String networkType) {
            this.webViewRef = webViewRef;
            this.canAutoLogin = canAutoLogin;
            this.networkType = networkType;
            this.activityRef = activityRef;
        }

        @Override
        public void run() {
            if (this.webViewRef != null && this.activityRef != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("NetworkType", networkType);
                    result.put("canAutoLogin", canAutoLogin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    WebView webview = webViewRef.get();
                    Activity activity = activityRef.get();
                    if (webview != null && activity != null) {
                        // The callback target is picked from the page URL. A URL ending in
                        // /sms_login.html does not contain /login.html, because an underscore
                        // comes before login, so that page gets only the sms_login call. A page
                        // matching neither gets nothing.
                        String currentWebViewUrl = webview.getUrl();
                        if (!TextUtils.isEmpty(currentWebViewUrl)) {
                            if (currentWebViewUrl.contains("/sms_login.html") && webview != null) {
                                String temp = "";
                                if (result != null) {
                                    temp = result.toString();
                                }
                                // The JSON goes in as a single-quoted string argument, shaped like
                                // '{"NetworkType":<type>,"canAutoLogin":true}'.
                                String url = "javascript:" + "sms_login" + "." + "callBackNetWorkStatus" + "(" + "'" + temp + "'" + ")";
                                webview.loadUrl(url);
                            }
                            if (currentWebViewUrl.contains("/login.html") && webview != null) {
                                String temp = "";
                                if (result != null) {
                                    temp = result.toString();
                                }
                                final String url = "javascript:" + "commLogin" + "." + "callBackNetWorkStatus" + "(" + "'" + temp + "'" + ")";
                                webview.loadUrl(url);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
