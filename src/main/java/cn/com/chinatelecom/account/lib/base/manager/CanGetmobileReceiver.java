/*
 * Pushes the stored access-code info into a WebView page when a broadcast arrives. onReceive posts
 * a task to the main looper. The task reads AccessCodeManager.getAccessInfo, turns it into JSON
 * and calls the page's preGetMobileUtil.callBackGetMobileNum function with it. The WebView and
 * Activity are held weakly, so once either is collected the receiver does nothing.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.base.model.AccessCodeInfo;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CanGetmobileReceiver extends BroadcastReceiver {

    private WeakReference<WebView> webViewRef = null;

    private WeakReference<Activity> activityRef = null;

    /**
     * Main-looper handler, because WebView.loadUrl has to run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CanGetmobileReceiver(WebView webView, Activity activity) {
        this.webViewRef = new WeakReference<WebView>(webView);
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (handler != null) {
                // The receiver does no work itself; the posted task carries only the weak
                // references.
                handler.post(new GetMobileTask(this.webViewRef, this.activityRef));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the task keeps no reference to the receiver.
     */
    private static final class GetMobileTask implements Runnable {
        private final WeakReference<WebView> webViewRef;
        private final WeakReference<Activity> activityRef;

        public GetMobileTask(WeakReference<WebView> webViewRef, WeakReference<Activity> activityRef) {
            this.webViewRef = webViewRef;
            this.activityRef = activityRef;
        }

        @Override
        public void run() {
            if (this.webViewRef != null && this.activityRef != null) {
                WebView webview = webViewRef.get();
                Activity activity = activityRef.get();
                AccessCodeInfo accessCodeInfo = AccessCodeManager.getAccessInfo();
                JSONObject result = new JSONObject();
                // With no stored info the object stays empty, so the page receives {} without a
                // result key.
                if (accessCodeInfo != null) {
                    try {
                        result.put("result", 0);
                        result.put("accessCode", accessCodeInfo.accessCode);
                        result.put("accessCodeVaildTime", accessCodeInfo.validTime);
                        result.put("encryptMobile", accessCodeInfo.encryptMobile);
                        //运营商
                        result.put("accessOperator", accessCodeInfo.operator);
                        // createTime is the device clock value set by
                        // AccessCodeManager.notifyResult, not a server time.
                        result.put("accessCodeCreateTime", accessCodeInfo.createTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The page is updated only while both the WebView and the Activity are still
                // alive.
                if (webview != null && activity != null) {
                    try {
                        String temp = "";
                        if (result != null) {
                            temp = result.toString();
                        }
                        // The JSON is embedded between single quotes, so the page function
                        // receives it as a string to parse rather than as an object.
                        final String url = "javascript:preGetMobileUtil.callBackGetMobileNum(" + "'" + temp + "'" + ")";
                        webview.loadUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
