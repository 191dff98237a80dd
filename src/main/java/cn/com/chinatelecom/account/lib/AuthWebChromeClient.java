package cn.com.chinatelecom.account.lib;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Moves the sign-in page's progress bar. */
class AuthWebChromeClient extends WebChromeClient {
    private final AuthorizeActivity activity;

    AuthWebChromeClient(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
