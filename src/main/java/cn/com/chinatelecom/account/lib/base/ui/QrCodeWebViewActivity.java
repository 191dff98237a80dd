package cn.com.chinatelecom.account.lib.base.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.chinatelecom.account.lib.app.helper.listener.CtListener;

import org.json.JSONObject;

/**
 * The QR-code sign-in page (CtAuth.openQrCodeLoginActivity). The page ends by loading a URL that
 * carries the outcome as query parameters (result, code, state); those go to the listener as JSON.
 * Closing the page first gives {"result": -7002}.
 */
public class QrCodeWebViewActivity extends Activity {
    public static CtListener listener;
    private JSONObject answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri u = Uri.parse(url);
                if (u.getQueryParameter("result") == null) {
                    return false;
                }
                answer = new JSONObject();
                try {
                    for (String name : u.getQueryParameterNames()) {
                        answer.put(name, u.getQueryParameter(name));
                    }
                    answer.put("result", Integer.parseInt(u.getQueryParameter("result")));
                } catch (Exception e) {
                }
                finish();
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("requestUrl"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CtListener l = listener;
        listener = null;
        if (l != null) {
            if (answer == null) {
                answer = new JSONObject();
                try {
                    answer.put("result", -7002);
                } catch (Exception e) {
                }
            }
            l.onCallBack(answer);
        }
    }
}
