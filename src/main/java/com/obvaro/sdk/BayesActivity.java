/*
 * Shows the URL from the launching intent's "link" extra in a full-size WebView that the activity
 * builds itself, with a progress dialog that the page-finished callback dismisses. Setup runs in a
 * fixed order: the WebView is built and configured first, and the activity finishes at once if
 * that throws; only then is it added as content and loaded. Downloads that the page starts go to
 * DownloadUtil first and fall back to an ACTION_VIEW intent. Links that are not http(s) leave the
 * WebView through the same kind of intent.
 */
package com.obvaro.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class BayesActivity extends Activity {
    /**
     * Created in initWebView and configured there; stays null only if construction throws, and in
     * that case onCreate has already finished the activity.
     */
    public WebView adWebView;
    /**
     * Shown in onCreate after loading starts, and dismissed by webViewClient.onPageFinished.
     */
    public ProgressDialog progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception while building or configuring the WebView finishes the activity and
            // returns, so the steps below never run without a configured view.
            initWebView();
        } catch (Exception e) {
            finish();
            return;
        }

        // Full-size layout for the WebView, with a horizontal centering rule added on top.
        RelativeLayout.LayoutParams aboveParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        aboveParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // A window feature has to be requested before content is added, so this precedes
        // addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The if guards the whole try block below as a single statement.
        if(adWebView != null)
        try{
            addContentView(adWebView, aboveParams);
            Intent intent = getIntent();
            // The page to show comes only from the "link" extra; failures while loading or showing
            // the dialog are dropped by the empty catch, and the activity stays open.
            String link = intent.getStringExtra("link");
            adWebView.loadUrl(link);
            progressDialog = android.app.ProgressDialog.show(this, null ,"加载中..." );
        }catch (Exception e){}
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Kept both in the field and in a local; the back-key listener below uses the local
        // webView.
        adWebView = new WebView(this);
        WebView webView = adWebView;
        WebSettings webSettings = webView.getSettings();
        //设置支持js
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        //缩放操作
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        //其他细节操作
        webSettings.setCacheMode( WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setDomStorageEnabled(true);//支持DOM(document object model)
        //解决https http共存问题
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置下载 监听器
        webView.setDownloadListener(downloadListener);
        // Both listeners are field initialisers, so they are already set when onCreate calls
        // initWebView.
        webView.setWebViewClient(webViewClient);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The back key first walks the WebView history; returning false when there is
                    // no history lets the activity handle back as usual.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return  true;
                    }
                }
                return false;
            }
        });
    }

    //先用自己的下载方式，失败时交给系统打开链接
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // startDownload skips null or empty URLs; any exception from it or DownloadUtil falls
            // back to an ACTION_VIEW intent for the same URL, and this fallback is not wrapped in
            // a catch.
            try {
                startDownload(url);
            }catch (Exception e){
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction("android.intent.action.VIEW");
                startActivity(intent);
            }
        }
    };


    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself: web links return false
            // and stay in the page, while a tel: URI, for example, returns true and is handed to
            // ACTION_VIEW.
            boolean override = false;
            // 如果是http/https连接链接则交由webview处理
            if(isWebLink(url)) {
                override = false;
            }else{
                // The URL counts as handled even when no app can open it, because the empty catch
                // drops that failure.
                override = true;
                try{
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    intent.setAction("android.intent.action.VIEW");
                    startActivity(intent);
                }catch (Exception e){}
            }
            return override;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, including later navigations inside the WebView.
            progressDialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // Every SSL error is answered with cancel, so that load stops instead of proceeding.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();
        }
    };

    /**
     * 这里使用自己的下载方式
     */
    private void startDownload(String url){
        // A null or empty URL is skipped silently: no download starts and the ACTION_VIEW fallback
        // does not run.
        if(!TextUtils.isEmpty(url)){
            new DownloadUtil(url, this).downloadApk();
        }
    }

    /**
     * 判断是否是web地址链接
     */
    public boolean isWebLink(String s){
        // Any string that starts with "http" counts, and that covers "https" too; null or empty
        // returns false.
        return TextUtils.isEmpty(s) ? false : (s.startsWith("http") || s.startsWith("https"));
    }



}
