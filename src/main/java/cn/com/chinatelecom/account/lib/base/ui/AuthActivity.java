package cn.com.chinatelecom.account.lib.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.app.helper.AppConfig;
import cn.com.chinatelecom.account.lib.app.helper.callback.AuthResultDispatcher;
import cn.com.chinatelecom.account.lib.app.utils.LoginMessages;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.resource.HtmlResourceManager;

/**
 * The sign-in page (CtAuth.openAuthActivity): the SDK's HTML login page for the configured login
 * mode. Leaving the page without signing in tells the listener -7002.
 */
public class AuthActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        setContentView(webView);
        AppConfig.AuthConfig config = AppConfig.getAuthConfig();
        String loginType = config != null && config.authMode != null ? config.authMode : "";
        String current = config != null ? config.loginMode : null;
        String phone = config != null ? config.tokenAccount : null;
        webView.loadUrl(HtmlResourceManager.buildAuthUrl(this, loginType, current, AppConfig.getAppId(), phone, AppConfig.getAuthPageType()));
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        AuthResultModel model = new AuthResultModel();
        model.result = -7002;
        model.msg = LoginMessages.describeCode(-7002);
        AuthResultDispatcher.dispatch(model);
        super.onBackPressed();
    }
}
