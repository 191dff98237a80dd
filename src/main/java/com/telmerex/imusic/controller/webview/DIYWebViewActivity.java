package com.telmerex.imusic.controller.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.welnodor.activity.cat.MakePostCardActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

public class DIYWebViewActivity extends ProgressBaseActivity{
    /**
     * Static hook passed to every PatchProxy.proxy call in this class; when the returned result
     * reports isSupported, the method returns at once, with that result where a value is needed,
     * instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String WEB_VIEW_URL_EXTRA = "web_view_url_extra";
    public static final String WEB_VIEW_TITLE_EXTRA = "web_view_title_extra";
    /**
     * String extra that turns off the analysis agent when its value equals isloading, ignoring
     * case.
     */
    public static final String WEB_VIEW_ISLOADING_EXTRA = "web_view_show_loading_extra";
    /**
     * Boolean extra, default false, that lets titles reported by the page overwrite the title bar
     * text.
     */
    public static final String WEB_VIEW_SHOW_TITLE_EXTRA = "web_view_show_title_extra";
    private String url;
    private String title;
    private WebView webView;
    private View progressView;
    private boolean showTitle;
    /**
     * Assigned only in onPause and reset to null by abandonAudioFocus, so a non-null value means a
     * transient focus request made on pause has not yet been given up.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;

    @Override
    public void initTitleBar(final TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 13706, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // Uses the title extra; onCreate reads the extras before super.onCreate, so title is
        // already set if the base class builds the title bar during its own onCreate.
        titleBar.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13707, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the text isloading in any letter case, for example IsLoading, disables the agent; a
        // missing extra gives null and leaves it enabled.
        String isLoading = getIntent().getStringExtra(WEB_VIEW_ISLOADING_EXTRA);
        if (isLoading != null && isLoading.equalsIgnoreCase("isloading")) {
            setCanUseAnalysisAgent(false);
        }
        url = getIntent().getStringExtra(WEB_VIEW_URL_EXTRA);
        title = getIntent().getStringExtra(WEB_VIEW_TITLE_EXTRA);
        showTitle = getIntent().getBooleanExtra(WEB_VIEW_SHOW_TITLE_EXTRA, false);
        // The extras are stored before the base class runs; the layout and views are bound
        // afterwards, and setUpWebView relies on webView and progressView having been found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_fragment_layout);
        this.webView = (WebView) findViewById(R.id.web_view);
        progressView = findViewById(R.id.web_view_progress);
        setUpWebView();
    }

    @SuppressLint(value = {"SetJavaScriptEnabled"})
    private void setUpWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13708, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js

        webSettings.setBuiltInZoomControls(false);// 不显示缩放控件
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        // LOAD_NO_CACHE makes every load fetch from the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        // A wide viewport lets the page's viewport meta tag decide the layout width.
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);

        webView.setWebViewClient(new WebViewClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean handled = false;
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{webView, url}, this, changeQuickRedirect, false, 13711, new Class[]{WebView.class, String.class}, Boolean.TYPE);
                if (patchProxyResult.isSupported) {
                    handled = ((Boolean) patchProxyResult.result).booleanValue();
                    return handled;
                }
                Log.i("", "WebViewFragment........." + url);
                if (!url.contains("iting://diyToSlides")) {
                    return false;
                }

                // The same event name is sent to both analytics agents before the screen is left.
                MobclickAgent.onEvent(DIYWebViewActivity.this, "activity_diy_slide_too");
                CountlyAgent.onEvent(DIYWebViewActivity.this, "activity_diy_slide_too");

                Intent intent = new Intent(DIYWebViewActivity.this, MakePostCardActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from
                // MakePostCardActivity does not return to the web page.
                finish();

                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                if (!PatchProxy.proxy(new Object[]{webView, url, bitmap}, this, changeQuickRedirect, false, 13712, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
                    // Shown on each page start and hidden in onPageFinished; onProgressChanged is
                    // empty, so the view has only these two states and no percentage.
                    progressView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (!PatchProxy.proxy(new Object[]{webView, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 13713, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
                    // The error is only logged; no error page is shown and no retry is made.
                    Log.e("", "WebViewFragment.........errorCode:" + errorCode + failingUrl);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (!PatchProxy.proxy(new Object[]{webView, url}, this, changeQuickRedirect, false, 13714, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                    progressView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (!PatchProxy.proxy(new Object[]{webView, sslErrorHandler, sslError}, this, changeQuickRedirect, false, 13715, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE).isSupported) {
                    // Cancelling stops the load of any page with a certificate problem instead of
                    // proceeding with it.
                    sslErrorHandler.cancel();
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!PatchProxy.proxy(new Object[]{url, userAgent, contentDisposition, mimetype, new Long(contentLength)}, this, changeQuickRedirect, false, 13716, new Class[]{String.class, String.class, String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
                    Log.i("WebViewFragment", ">>>onDownloadStart>> url: " + url);
                    // The WebView downloads nothing itself; the URL is handed to whichever app
                    // handles ACTION_VIEW for it.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override // android.webkit.WebChromeClient
            public void onReceivedTitle(WebView view, String receivedTitle) {
                if (!PatchProxy.proxy(new Object[]{view, receivedTitle}, this, changeQuickRedirect, false, 13717, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                    // The try keeps a failing title bar update, for example when getTitleBar
                    // returns null, from escaping the callback; the exception is only printed.
                    try {
                        super.onReceivedTitle(view, receivedTitle);
                        // Without the show-title extra, the title set in initTitleBar stays in
                        // place.
                        if (showTitle) {
                            getTitleBar().setTitle(receivedTitle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // 移除旧版本系统默认注入的 JS 接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A Throwable from any removal is printed and setup ends normally, since this is the
            // last step of the method.
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(keyCode), keyEvent}, this, changeQuickRedirect, false, 13709, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (!patchProxyResult.isSupported) {
            // Back first steps through the page history, and only leaves the activity when there
            // is no page to go back to.
            boolean isKeyCodeBack = keyCode == KeyEvent.KEYCODE_BACK;
            // Any key other than Back, or Back with no history, goes to the base class; for
            // example, after following two links, two presses of Back return to the first page and
            // the third goes to super.
            if (!isKeyCodeBack || !webView.canGoBack()) {
                return super.onKeyDown(keyCode, keyEvent);
            }
            webView.goBack();
            return true;
        }
        return ((Boolean) patchProxyResult.result).booleanValue();
    }

    @Override // android.app.Activity
    public void onPause() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13710, new Class[0], Void.TYPE).isSupported) {
            super.onPause();
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Any listener left from an earlier pause is abandoned and dropped first, so only one
            // request made by this activity is outstanding at a time.
            abandonAudioFocus();
            onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
            // Requesting transient focus on pause asks other players to pause or duck. The
            // listener ignores focus changes, and focus is abandoned on resume or destroy.
            am.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        // Coming back to the foreground gives up the transient focus requested in onPause; when
        // none was requested, the call does nothing.
        abandonAudioFocus();
    }

    @Override // android.app.Activity
    public void onDestroy() {
        // Focus is released before the base teardown, covering an activity destroyed while still
        // paused.
        abandonAudioFocus();
        super.onDestroy();
    }

    /**
     * Repeated calls do nothing after the first, because the field is set to null once focus is
     * abandoned; the AudioManager is fetched again on each call that has a listener.
     */
    private void abandonAudioFocus() {
        if (onAudioFocusChangeListener != null) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(onAudioFocusChangeListener);
            onAudioFocusChangeListener = null;
        }
    }
}
