/*
 * Shows a web page in a WebView, taking the page address and title from the launching intent's
 * "url" and "name" extras. onCreate sets up the WebView. JavaScript is on, and links stay in the
 * same view except "iting:" links, which go to an external app. Load progress drives a progress
 * bar. The back key walks the WebView history before it leaves the screen, and onResume recolours
 * the title bar from theme values held statically by other activities.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.imusicdiy.R;

public class DiySubjectWebActivity extends Activity {

    private WebView wvweb;
    private ProgressBar webview_progress;
    /**
     * Stays empty when the intent carries no "url" extra, and is loaded as it is.
     */
    private String url = "";
    private RelativeLayout title_ll;
    private ImageView back_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_web_act);
        // Registers this activity with DIYManager's shared instance.
        DIYManager.getInstance().addActivity(this);

        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }
        if (getIntent().hasExtra("name")) {
            String name = getIntent().getStringExtra("name");
            ((TextView) findViewById(R.id.title)).setText(name);
        }
        title_ll = (RelativeLayout) findViewById(R.id.title_ll);
        back_icon = (ImageView) findViewById(R.id.diy_back);
        webview_progress = (ProgressBar) findViewById(R.id.webview_progress_normal);
        wvweb = (WebView) findViewById(R.id.wvweb);
        wvweb.loadUrl(url);
        // KeyListerner and mHandler are instance fields, so they are already initialised when
        // onCreate runs.
        wvweb.setOnKeyListener(KeyListerner);
        wvweb.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The bridge object is exposed to page scripts under the name "demo", and only on API
            // 17 and later.
            wvweb.addJavascriptInterface(new Object() {
                public void clickOnAndroid() {
                    // Bridge calls do not arrive on the main thread, so the call back into the
                    // page's wave() is posted to the main thread, where WebView methods must run.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wvweb.loadUrl("javascript:wave()");
                        }
                    });

                }
            }, "demo");
        }

        wvweb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For example, "iting:..." becomes an ACTION_VIEW intent for another app, while an
                // http address loads in this view. Returning true in both cases stops the
                // WebView's own handling.
                if (url.startsWith("iting:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no installed app handles this link
                    }
                } else {
                    view.loadUrl(url); // 在当前的webview中跳转到新的url
                }
                return true;
            }
        });

        wvweb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                webview_progress.setProgress(progress);
                // Progress runs from 0 to 100. The bar is hidden when the page completes and is
                // not shown again here.
                if (progress == 100) {
                    webview_progress.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.diy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private Handler mHandler = new Handler();
    View.OnKeyListener KeyListerner = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key release is acted on, so one press gives a single goBack.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                if (wvweb.canGoBack()) { // 表示按返回键,查看历史记录
                    wvweb.goBack();
                    return true;
                } else {// 表示按返回键,但不查看历史记录,直接返回
                    // After onBackPressed the event is still reported as not consumed.
                    onBackPressed();
                }
            }

            return false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume so that a theme chosen elsewhere applies on return. Theme 0 uses
        // the status-bar colour; otherwise a DIYMakeMainActivity theme of 3 picks yellow and any
        // other value picks green.
        if (DIYMainActivity.mTheme == 0) {
            title_ll.setBackgroundResource(R.color.diy_statusbar_bg);
            back_icon.setBackgroundResource(R.drawable.tilte_menu_drawable);
        } else {
            if (DIYMakeMainActivity.mTheme == 3) {
                title_ll.setBackgroundResource(R.color.diy_ishang_yellow_color);
                back_icon.setBackgroundResource(R.drawable.tilte_menu_ishang_drawable);
            } else {
                title_ll.setBackgroundResource(R.color.diy_title_green_color);
                back_icon.setBackgroundResource(R.drawable.title_menu_change_drawable);
            }
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the translucent-status bit is set or cleared, other window flags are kept, and
        // setAttributes applies the change.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
