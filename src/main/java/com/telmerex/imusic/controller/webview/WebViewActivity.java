/*
 * Hosts one WebView that opens the URL passed in the launching Intent, with extras that set the
 * title, allow page titles to replace it, and choose between a plain load and loads carrying login
 * data. onCreate stores the extras in fields, inflates the layout and then calls initWebView,
 * which configures settings, may rewrite the user agent and URL, loads the page and installs the
 * client, download and chrome callbacks. Custom-scheme links inside the page can open the
 * post-card screen or call requestOnlineService, which fetches a support URL over the network and
 * loads it into the same WebView. Back presses walk the WebView history before leaving, and
 * onDestroy blanks, pauses, detaches and destroys the WebView. Every method first asks PatchProxy
 * whether a replacement is supported and, if so, skips its own body.
 */
package com.telmerex.imusic.controller.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.KeyBoardListener;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetUserOnlineService;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.MD5Util;
import com.fenberen.common.R;
import com.welnodor.activity.cat.MakePostCardActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

/**
 * WebView 展示的基本功能
 *
 */
public class WebViewActivity extends ProgressBaseActivity {
    /**
     * Intent extra keys read in onCreate; the URL and title extras are strings, and the other keys
     * here hold booleans that default to false.
     */
    public static final String WEB_VIEW_URL_EXTRA = "web_view_url_extra";
    public static final String WEB_VIEW_TITLE_EXTRA = "web_view_title_extra";
    public static final String WEB_VIEW_SHOW_TITLE_EXTRA = "web_view_show_title_extra";
    //是否显示加载动画，isloading则不显示加载动画
    public static final String WEB_VIEW_ISLOADING_EXTRA = "web_view_show_loading_extra";
    public static final String WEB_VIEW_IS_FROM_GETUI_PUSH = "web_view_is_from_getui_push_extra";
    public static final String WEB_VIEW_IS_ZHIRAN = "web_view_is_zhiran";//是直然设计活动页
    /**
     * Passed to every PatchProxy.proxy call in this class; when the call reports isSupported, the
     * method returns at once or returns the proxied result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Page to open, taken from the Intent; it may be null, and both isInternalUrl and the
     * license-page check then treat it as not matching.
     */
    private String url;
    private String title;
    /**
     * When true, titles reported by the loaded page replace the title bar text; when false, the
     * title extra stays in place.
     */
    private boolean showTitle;
    private WebView webView;
    /**
     * Made visible in onPageStarted and set INVISIBLE, not GONE, in onPageFinished, so it keeps
     * its space in the layout.
     */
    private View progressView;
    //底部提示条
    private RelativeLayout bottomTipLayout;
    private boolean fromGetuiPush;
    //是否是直然系统的活动页，若是，则页面地址做特殊处理
    private boolean isZhiran;
    /**
     * 是否是协议页面或者隐私政策页面,用来修改UA
     */
    private boolean isLicensePage;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 13718, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // title is the Intent extra stored in onCreate ahead of super.onCreate; it may be null or
        // empty.
        titleBar.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13719, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // A value of "isloading" in any letter case turns the analysis agent off; this runs before
        // super.onCreate, so the flag is already set when the base class's onCreate runs.
        String openLoad = getIntent().getStringExtra(WEB_VIEW_ISLOADING_EXTRA);
        if (openLoad != null && openLoad.equalsIgnoreCase("isloading")) {
            this.setCanUseAnalysisAgent(false);
        }
        url = getIntent().getStringExtra(WEB_VIEW_URL_EXTRA);
        title = getIntent().getStringExtra(WEB_VIEW_TITLE_EXTRA);
        showTitle = getIntent().getBooleanExtra(WEB_VIEW_SHOW_TITLE_EXTRA, false);
        fromGetuiPush = getIntent().getBooleanExtra(WEB_VIEW_IS_FROM_GETUI_PUSH, false);
        isZhiran = getIntent().getBooleanExtra(WEB_VIEW_IS_ZHIRAN, false);

        isLicensePage = false;
        // The match ignores case, so a URL ending in ITING_LICENSE.jsp also counts; such pages get
        // the custom user agent but are loaded with their URL unchanged.
        if (null != url && (url.toLowerCase().contains("iting_license.jsp") || url.toLowerCase().contains("iting_privacy_policy.jsp"))) {
            isLicensePage = true;
        }
        super.onCreate(savedInstanceState);
        ViewUtil.avoidScreenshot(this, false);
        // 设置显示内容
        setContentView(R.layout.web_view_fragment_layout);
        KeyBoardListener.getInstance().init(this);
        // Views are looked up after setContentView; initWebView at the end of onCreate relies on
        // webView and progressView being non-null.
        webView = ((WebView) findViewById(R.id.web_view));
        progressView = findViewById(R.id.web_view_progress);
        bottomTipLayout = ((RelativeLayout) findViewById(R.id.bottom_tip));
        bottomTipLayout.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        // The tip bar is shown only in the iTing build and only when the title contains one of the
        // two keywords; otherwise it keeps the visibility set in the layout.
        if (AppUtil.isITingApp(this) && !TextUtils.isEmpty(title)) {
            if (title.contains("同城") || title.contains("积分兑换")) {
                bottomTipLayout.setVisibility(View.VISIBLE);
                bottomTipLayout.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13727, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Tapping hides the bar for the rest of this activity, and nothing here
                        // shows it again.
                        view.setVisibility(View.GONE);
                    }
                });
            }
        }
        initWebView();
    }

    /**
     * 向服务器请求要加载的在线客服页面
     */
    void requestOnlineService() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13720, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The command is sent through NetworkManager, and the QuietHandler callbacks below receive
        // the result and load it into the same webView.
        CmdGetUserOnlineService cmdGet = new CmdGetUserOnlineService();
        NetworkManager.getInstance().connector(this, cmdGet, new QuietHandler(this) {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void networkEnd(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 13728, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (obj instanceof CmdGetUserOnlineService) {
                        // Any exception in this block, such as a missing response, is printed and
                        // swallowed, and the current page stays as it is.
                        String onlineUrl = ((CmdGetUserOnlineService) obj).response.onlineUrl;
                        if (!TextUtils.isEmpty(onlineUrl)) {
                            webView.loadUrl(onlineUrl);
                            getTitleBar().setTitle("在线客服");
                        } else {
                            AppUtils.showToast(WebViewActivity.this, "在线客服地址无效");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void networkError(Object source, String errorCode, String errorDesc) {
                if (PatchProxy.proxy(new Object[]{source, errorCode, errorDesc}, this, changeQuickRedirect, false, 13729, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A blank server message is replaced with a default text so the toast is never
                // empty.
                if (TextUtils.isEmpty(errorDesc)) {
                    errorDesc = "获取在线客服地址失败";
                }
                AppUtils.showToast(WebViewActivity.this, errorDesc);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13721, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //设置使用够执行JS脚本
        webSettings.setBuiltInZoomControls(false); //设置启用内置的缩放控件
        webSettings.setSupportZoom(false); //设置是否可以缩放
        webSettings.setLoadsImagesAutomatically(true); //自动加载图片
        // LOAD_NO_CACHE makes each load go to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setSavePassword(false);
        // Only on API levels HONEYCOMB through JELLY_BEAN_MR1, three named JavaScript interfaces
        // are removed from the WebView; any throwable is printed and ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From LOLLIPOP on, compatibility mode lets an HTTPS page load some HTTP sub-resources
            // instead of blocking them all.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //如果是内部URL，则携带登陆信息打开
        boolean carriesLoginInfo = isInternalUrl(url) || isZhiran;
        // Three outcomes: internal or Zhiran pages get the new user agent and a URL with session
        // values; license pages get only the new user agent; every other URL is loaded unchanged
        // with the default agent.
        if (carriesLoginInfo || isLicensePage) {
            // 设置UA
            try {
                String oldUA = webSettings.getUserAgentString();
                if (AppUtil.isIMusicApp(this)) {
                    oldUA = oldUA + " iMusic";
                } else if (AppUtil.isITingApp(this)) {
                    oldUA = oldUA + " iTing";
                }
                // For the iMusic build, an agent of "Mozilla/5.0 ..." becomes "Mozilla/5.0 ...
                // iMusic/" plus the versionName; in a build that is neither app, "/" plus the
                // versionName is appended straight to the old agent.
                String newUA = oldUA + "/" + this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                webSettings.setUserAgentString(newUA);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (carriesLoginInfo) {
                try {
                    String urlString;
                    if (url.contains("?")) {
                        urlString = url + "&sid=" + NetConfig.getIntConfig("sid", 0);
                    } else {
                        urlString = url + "?sid=" + NetConfig.getIntConfig("sid", 0);
                    }
                    if (isZhiran) {
                        // For Zhiran pages, the MD5 of the stored sessionId is appended as
                        // md5Session; the "&" is safe because sid was already added above.
                        String session = NetConfig.getStringConfig("sessionId", "0");
                        String md5Session = MD5Util.getMD5String(session);
                        urlString =  urlString + "&md5Session=" + md5Session;
                    }

                    webView.loadUrl(urlString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                webView.loadUrl(url);
            }
        } else {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new WebViewClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 13730, new Class[]{WebView.class, String.class}, Boolean.TYPE);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                Log.i("WebViewFragment", "WebViewFragment........." + url);
                // The post-card link starts MakePostCardActivity after logging one event to each
                // of two analytics agents, then finishes this activity so going back does not
                // return here.
                if (url.contains("iting://diyToSlides")) {
                    MobclickAgent.onEvent(WebViewActivity.this, "activity_diy_slide_too");
                    CountlyAgent.onEvent(WebViewActivity.this, "activity_diy_slide_too");
                    startActivity(new Intent(WebViewActivity.this, MakePostCardActivity.class));
                    finish();
                    return true;
                }
                // The online-feedback link uses the iting scheme in the iTing build and the imusic
                // scheme in any other build; in both cases the WebView does not navigate, and
                // requestOnlineService loads the fetched page.
                if (AppUtil.isITingApp(WebViewActivity.this)) {
                    if (url.contains("iting://onlinewfeedback")) {
                        requestOnlineService();
                        return true;
                    }
                } else if (url.contains("imusic://onlinewfeedback")) {
                    requestOnlineService();
                    return true;
                }
                try {
                    if (url.lastIndexOf("/") > 0) {
                        String lastSegment = url.substring(url.lastIndexOf("/"));
                        if (lastSegment != null && !lastSegment.equals("") && lastSegment.length() > 0) {
                            return false;
                        }
                    }
                    view.loadUrl(url);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    view.loadUrl(url);
                    return false;
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 13731, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
                    progressView.setVisibility(View.VISIBLE);
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 13732, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
                    // Load errors are only logged; the page, and the progress view, are left as
                    // the WebView leaves them.
                    Log.e("", "WebViewFragment........." + "errorCode:" + errorCode + failingUrl);
                }
            }

            public void onPageFinished(WebView view, String url) {
                if (!PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 13733, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                    progressView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (!PatchProxy.proxy(new Object[]{webView, sslErrorHandler, sslError}, this, changeQuickRedirect, false, 13734, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE).isSupported) {
                    // Any SSL error cancels the request, so pages with certificate problems are
                    // never shown.
                    sslErrorHandler.cancel();
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!PatchProxy.proxy(new Object[]{url, userAgent, contentDisposition, mimetype, new Long(contentLength)}, this, changeQuickRedirect, false, 13735, new Class[]{String.class, String.class, String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
                    Log.i("WebViewFragment", ">>>onDownloadStart>> url: " + url);
                    // Downloads are not handled in the WebView; the URL is handed to whatever app
                    // resolves ACTION_VIEW for it.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Progress updates are ignored; only the start and finish callbacks toggle
            // progressView.
            public void onProgressChanged(WebView view, int newProgress) {
            }

            public void onReceivedTitle(WebView view, String title) {
                if (!PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 13736, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                    try {
                        super.onReceivedTitle(view, title);
                        // The page title replaces the title bar text only when showTitle was
                        // requested; any exception is printed and ignored.
                        if (showTitle) {
                            getTitleBar().setTitle(title);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //WebView的返回键功能
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13722, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // BACK first steps back through the WebView history, and the activity handles it the usual
        // way only once there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    //WebView的返回键功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 13723, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // BACK is also caught at key-down and consumed when there is history to go back to; other
        // keys and an empty history go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断url对象是不是属于内部URL
     *
     * @param url
     * @return
     */
    private boolean isInternalUrl(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 13724, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            if (!TextUtils.isEmpty(url)) {
                // A URL with no host, such as a relative path, makes getHost return null; the
                // resulting exception is logged and the method returns false.
                String domain = Uri.parse(url).getHost().toLowerCase();
                // Hosts are matched by suffix, so subdomains of the listed domains count, while
                // app.host-five.example must match exactly.
                if (domain.endsWith("host-one.example") || domain.endsWith("host-two.example")
                        || domain.endsWith("host-three.example")
                        || domain.endsWith("host-four.example")
                        || domain.equals("app.host-five.example")
                        || domain.endsWith("host-six.example")) {
                    return true;
                }
            }
        } catch (Exception e) {
            IMLog.printStackTrace(e);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13725, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (webView != null) {
            // The page is replaced with about:blank and the WebView is paused before it is
            // detached and destroyed, so nothing is left running in the old page.
            webView.loadUrl("about:blank");
            invokeWebViewMethod("onPause");
            // The WebView is removed from its parent before destroy, so the layout no longer holds
            // a destroyed view.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    // 通过反射调用WebView的方法，失败时清空页面内容
    private void invokeWebViewMethod(String methodName) {
        if (PatchProxy.proxy(new Object[]{methodName}, this, changeQuickRedirect, false, 13726, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (webView != null) {
            try {
                // Looks up a public no-argument method of that name on WebView and calls it; if
                // lookup or invocation fails, empty HTML is loaded so the page content is cleared.
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (Exception ex) {
                Log.e("TAG", "Didn't work");
                webView.loadData("", "text/html", "utf-8");
            }
        }
    }
}
