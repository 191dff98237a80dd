package cn.com.chinatelecom.account.lib;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Watches the sign-in page for the callback URL that carries the result, and shows the progress bar while loading. */
class AuthWebViewClient extends WebViewClient {
    private final AuthorizeActivity activity;

    AuthWebViewClient(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (activity.isCallbackUrl(url)) {
            activity.finishResult(0, activity.parseCallbackParams(url));
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (activity.isCallbackUrl(url)) {
            view.stopLoading();
            activity.finishResult(0, activity.parseCallbackParams(url));
            return;
        }
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }
}
