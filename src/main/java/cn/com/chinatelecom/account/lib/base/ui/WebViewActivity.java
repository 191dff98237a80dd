package cn.com.chinatelecom.account.lib.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.chinatelecom.account.lib.app.helper.listener.CtListener;
import cn.com.chinatelecom.account.lib.base.parser.ApiClient;

import org.json.JSONObject;

/**
 * The account's personal page (CtAuth.openMyPageActivity), opened with the app's credentials and
 * the access token. When the page closes the listener gets {"result": -7002}; a page that signs the
 * user out reports -7001 by loading a URL with "result=-7001".
 */
public class WebViewActivity extends Activity {
    public static CtListener listener;
    private static WebViewActivity current;
    private int result = -7002;

    public static WebViewActivity getCurrent() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("result=-7001")) {
                    result = -7001;
                    finish();
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        String url = ApiClient.baseUrl + "/api/user/myPage.do?appId=" + android.net.Uri.encode(getIntent().getStringExtra("thirdAppId"))
                + "&accessToken=" + android.net.Uri.encode(getIntent().getStringExtra("accessToken"));
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
        CtListener l = listener;
        listener = null;
        if (l != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("result", result);
            } catch (Exception e) {
            }
            l.onCallBack(json);
        }
    }
}
