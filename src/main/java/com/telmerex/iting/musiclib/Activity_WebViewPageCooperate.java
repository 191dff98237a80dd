/*
 * Shows a cooperating product's web page in a WebView, under a custom title bar that offers either
 * a subscribe action or an action to open the product's own app. onCreate reads the intent extras,
 * builds the views, the main-thread message handler and the WebView, then asks the server whether
 * the user is subscribed. That answer arrives as message 0, which picks the title-bar layout to
 * show. Subscribing starts from a title-bar tap or from an intercepted WebView navigation. It
 * checks login, then a service call returns an "ssoapi" payload that drives an SMS-code dialog
 * whose confirm button sends the order. While the first page loads, a 10-second timer posts a
 * timeout message that can reload it at most twice.
 */
package com.telmerex.iting.musiclib;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCooperateIsSubscribe;
import com.telmerex.net.imusic.CmdCooperateSubscribeSsoemp;
import com.telmerex.net.imusic.CmdGetSmsVerifycodeSsoemp;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 支持合作产品的webview界面
 *
 */
public class Activity_WebViewPageCooperate extends BaseActivity {
    /**
     * Created by the layout in initViews; onDestroy and the key listener null-check it because
     * setup runs inside a try block and may have failed.
     */
    private WebView webView;
    /**
     * Filled from intent extras in onCreate. Intent.getStringExtra returns null for a missing
     * extra, so these "" defaults are replaced by null when the caller leaves an extra out.
     * pageUrl is rewritten in initWebView before loading, and the timeout logic compares against
     * that rewritten value.
     */
    private String pageName = "", pageUrl = "", productDesc = "", enquityDesc = "", urlTag = "",
            domainUrl = "";
    /**
     * Not used by the timeout or subscription logic, which post to messageHandler instead.
     */
    private Handler handler = new Handler();
    /**
     * Shared state: set by the status query and by a successful order. It is read by the
     * navigation intercept in shouldOverrideUrlLoading and by message 0 when choosing the visible
     * layout.
     */
    private boolean isSubscribed = false;
    /**
     * Values 1 to 4 select the icon, the label and the app to open. The -1 default is replaced in
     * onCreate by getIntExtra's fallback of 0, which matches none of those branches.
     */
    private int productType = -1;
    /**
     * redirectUrl starts empty and holds the last intercepted navigation URL. Both title-bar taps
     * and the intercept pass it to subscribeProduct as the response URL for the order.
     */
    private String redirectUrl = "", productId = "";
    private LinearLayout cooperateLayout, goAppLayout;
    /**
     * Each tap on the send-code button replaces this with a fresh 80-second countdown.
     */
    private MyCountTimer countTimer;
    private EditText editSmsCode;
    private Button confirmButton;
    private ImageView cooperateImg, goAppImg;
    /**
     * One Timer is shared by every load-timeout task; onDestroy cancels it so a pending task
     * cannot post after the page is gone.
     */
    private Timer timer;
    private TextView titleText, cooperateProductText, goAppProductText;
    private ImageView titleIcon;
    private LinearLayout titleBarLayout;
    private ProgressBar progressBar;
    private Context context;
    /**
     * Created once on the main thread, so WVTimerTask, which runs on the Timer's background
     * thread, and the network callbacks route their UI changes through it.
     */
    private Handler messageHandler;
    /**
     * timeoutMessage must remain a compile-time constant because the handler's switch uses it as a
     * case label next to message 0.
     */
    private final int timeoutMillis = 10 * 1000, timeoutMessage = 9527;// 10s超时
    /**
     * retryCount counts reloads already done. With maxRetryCount 2, the page is loaded at most
     * three times: the first load plus two reloads.
     */
    private int maxRetryCount = 2, retryCount = 0;
    /**
     * Only the exact value "1" lets the go-to-app layout appear once subscribed; it keeps its ""
     * default when the extra is absent.
     */
    private String isOpenGoApp = "";
    /**
     * The order payload in subscribeProduct fills smsNumber and smsFormat. mobile is copied from
     * the logged-in user and must be 11 characters before the dialog opens.
     */
    private String smsNumber = "", smsFormat = "", mobile = "";

    @Override
    public boolean isShowTitleBar() {
        // The base title bar is hidden because this screen inflates its own title bar in
        // initViews.
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    /**
     * 调用webview指定方法
     *
     * @param name 方法名
     */
    private void invokeWebViewMethod(String name) {
        // No WebView means there is nothing to invoke on.
        if (webView == null) {
            return;
        }
        try {
            // getMethod only finds public methods with no parameters, so name must be such a
            // WebView method, for example "onPause" as used by onDestroy.
            Method method = WebView.class.getMethod(name);
            method.invoke(webView);
        } catch (Exception e) {
            Log.e("TAG", "Didn't work");
            // On any reflection failure the view is cleared with empty HTML instead.
            webView.loadData("", "text/html", "utf-8");
        }
    }

    @Override
    public void onDestroy() {
        // The whole teardown is wrapped so a failure in one step stops the rest but never escapes
        // onDestroy.
        try {
            super.onDestroy();
            // Unregisters the same listener instance onCreate registered, so later login changes
            // no longer trigger status queries for this destroyed page.
            UserInfoManager.getInstance().removeUserInfoChangeListener(userInfoListener);
            if (webView != null) {
                // Loading a blank page before pausing makes the current page's content stop.
                webView.loadUrl("about:blank");
                invokeWebViewMethod("onPause");
            }
            if (timer != null) {
                // cancel discards every scheduled WVTimerTask so no timeout message reaches the
                // handler after destruction; purge then drops the cancelled tasks from the queue.
                timer.cancel();
                timer.purge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closePage() {
        try {
            // Used by the close icon and by the back key once WebView history is exhausted.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.avoidScreenshot(this, false);
        setContentView(R.layout.musiclibrary_activity_webpage_cooperate);
        // Kept in a field so the anonymous listeners and network callbacks below can show toasts
        // and dialogs with this activity.
        context = this;
        try {
            pageName = getIntent().getStringExtra("name");
            pageUrl = getIntent().getStringExtra("url");
            // A missing productType becomes 0, which shows no product branding and opens no app.
            productType = getIntent().getIntExtra("productType", 0);
            productId = getIntent().getStringExtra("productId");
            productDesc = getIntent().getStringExtra("productDesc");
            enquityDesc = getIntent().getStringExtra("enquityDesc");
            urlTag = getIntent().getStringExtra("urlTag");
            domainUrl = getIntent().getStringExtra("domainUrl");
            // Guarded by hasExtra so an absent extra leaves "" rather than null.
            if (getIntent().hasExtra("isOpenGoApp")) {
                isOpenGoApp = getIntent().getStringExtra("isOpenGoApp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Order matters. The views must exist before the WebView callbacks and the message
            // handler touch them, and the handler must exist before the first load and the status
            // query post to it. The status query runs last so its reply finds everything ready.
            initViews();
            initMessageHandler();
            initWebView();
            checkSubscribeStatus();
            //登录状态变化时触发
            UserInfoManager.getInstance().setOnUserInfoChangeListener(userInfoListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图对象
     */
    private void initViews() {
        // Looks up every title-bar and WebView view from the layout set in onCreate and applies
        // theme, branding and click actions. It must run after the extras are read because it uses
        // pageName, productDesc and productType.
        progressBar = (ProgressBar) findViewById(R.id.webview_progress_normal);
        webView = (WebView) findViewById(R.id.wvweb);
        // 标题栏
        titleBarLayout = (LinearLayout) findViewById(R.id.title_bar_ll);
        titleText = (TextView) findViewById(R.id.title_textView);
        // White title text is used only in this app and only when the night skin is off; otherwise
        // the theme color set below applies.
        if (AppUtil.isIMusicApp(this) && !SkinManager.getInstance().isNightNodeSkin()) {
            titleText.setTextColor(Color.WHITE);
        }
        titleIcon = (ImageView) findViewById(R.id.title_icon);
        cooperateLayout = (LinearLayout) findViewById(R.id.title_cooperate_layout);
        cooperateProductText = (TextView) findViewById(R.id.cooperate_product_tv);
        cooperateImg = (ImageView) findViewById(R.id.cooperate_img);
        goAppLayout = (LinearLayout) findViewById(R.id.title_goapp_layout);
        goAppImg = (ImageView) findViewById(R.id.goapp_img);
        goAppProductText = (TextView) findViewById(R.id.goapp_product_tv);

        // 根据当前主题设置标题栏的颜色和背景样式
        ITingStyleUtil.setTitleBarStyle(context, titleBarLayout);
        // A null or empty name shows blank here; onReceivedTitle then fills in the page's own
        // title.
        titleText.setText(TextUtils.isEmpty(pageName) ? "" : pageName);
        titleIcon.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        // Without a description the layout's default text stays.
        if (!TextUtils.isEmpty(productDesc)) {
            cooperateProductText.setText(productDesc);
        }
        // Each known type uses the same icon in both layouts and gives the go-to-app layout its
        // own label; any other type keeps the layout defaults.
        if (productType == 1) {
            cooperateImg.setImageResource(R.drawable.ic_cr_wangyi);
            goAppImg.setImageResource(R.drawable.ic_cr_wangyi);
            goAppProductText.setText("打开网易云音乐畅听");
        } else if (productType == 2) {
            cooperateImg.setImageResource(R.drawable.ic_cr_kuwo);
            goAppImg.setImageResource(R.drawable.ic_cr_kuwo);
            goAppProductText.setText("打开酷我音乐畅听");
        } else if (productType == 3) {
            cooperateImg.setImageResource(R.drawable.ic_cr_kugou);
            goAppImg.setImageResource(R.drawable.ic_cr_kugou);
            goAppProductText.setText("打开酷狗音乐畅听");
        } else if (productType == 4) {
            cooperateImg.setImageResource(R.drawable.ic_cr_yinyuetai);
            goAppImg.setImageResource(R.drawable.ic_cr_yinyuetai);
            goAppProductText.setText("打开音悦台畅听");
        }
        cooperateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // redirectUrl is still "" here unless a tagged navigation was intercepted earlier,
                // so a direct tap sends an empty response URL.
                subscribeProduct(productId, redirectUrl);
            }
        });
        goAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("title_goapp_layout");
                // openProductApp picks the app from productType.
                openProductApp();
            }
        });
        titleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    closePage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Configures the WebView, installs the navigation and progress callbacks, then starts the
     * first load. It relies on timer and messageHandler for the load timeout, so
     * initMessageHandler must have run first.
     */
    private void initWebView() {

        try {
            // Created before the client that schedules tasks on it is installed.
            timer = new Timer();
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setSavePassword(false);
            // Back-key handling lives in onKeyListener: it steps back through history first.
            webView.setOnKeyListener(onKeyListener);

            //API 11-17 上移除系统注入的js接口, 防止js注入漏洞
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            //兼容5.0 Mixed HTTP/HTTPS问题
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an https page load some http resources, which Android
                // 5.0 and later block by default.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Log.d("wvweb", "shouldOverrideUrlLoading url:" + url);
                    // Until the user is subscribed, a navigation whose URL contains both urlTag
                    // and domainUrl is stopped and turned into an order for productId, with that
                    // URL kept as the response URL. If either value is null, contains throws and
                    // the catch makes the method return false, so the page loads normally.
                    if (!isSubscribed && url.contains(urlTag) && url.contains(domainUrl)) {
                        redirectUrl = url;
                        subscribeProduct(productId, redirectUrl);
                        return true;
                    }
                    // The app's own scheme is handed to the system so a matching activity handles
                    // it.
                    if (url.startsWith("iting:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    if (url.startsWith("down:")) {
                        url = url.replaceAll("down:", "http:");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    //weixin: 链接交给系统处理
                    if (url.startsWith("weixin:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    // The extension is taken from the last path segment, from its last dot up to
                    // the first "?". For "song.mp3?t=1" the dot is at 4 and "?" at 8, giving
                    // ".mp3", which is opened externally. With no dot after position 0, dot_index
                    // stays 0, so "page?x=1" yields "page", which matches no listed type and loads
                    // in the WebView.
                    String filename = url.substring(url.lastIndexOf("/") + 1);
                    String ext = "";
                    int dot_index = 0, last_index = 0;
                    if (filename.lastIndexOf(".") > 0) {
                        dot_index = filename.lastIndexOf(".");
                    }
                    last_index = filename.length();
                    if (filename.indexOf("?") > 0) {
                        last_index = filename.indexOf("?");
                    }
                    if (last_index > dot_index) {
                        ext = filename.substring(dot_index, last_index);
                        Log.d("url", "url=" + ext);
                        // Anything shorter than three characters, for example ".a", cannot be a
                        // listed type and loads normally.
                        if (ext == null || ext.equals("") || ext.length() < 3) {
                            return false;
                        }
                        // Documents and media of these types are handed to the system viewer
                        // instead of the WebView.
                        if (ext.toLowerCase().equals(".txt") ||
                            ext.toLowerCase().equals(".doc") ||
                            ext.toLowerCase().equals(".ppt") ||
                            ext.toLowerCase().equals(".xls") ||
                            ext.toLowerCase().equals(".mp3") ||
                            ext.toLowerCase().equals(".mp4") ||
                            ext.toLowerCase().equals(".flac")) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent1);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Also reached after any exception above, so a failure falls back to normal
                // loading.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    // Only loads of the exact URL built at the end of this method are timed;
                    // navigation to other pages starts no timer.
                    if (pageUrl != null && pageUrl.equals(url)) {
                        // Once two reloads have happened no further timer is scheduled, so a third
                        // slow start is left alone.
                        if (retryCount < maxRetryCount) {
                            // After 10 seconds the task posts timeoutMessage carrying this URL;
                            // the handler decides then whether to reload.
                            timer.schedule(new WVTimerTask(url), timeoutMillis);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop loading any page with a certificate error,
                // with no prompt to the user.
                handler.cancel();// 证书错误时取消加载
            }
        };
        webView.setWebViewClient(wvc);

        WebChromeClient wcc = new WebChromeClient() {
            //进度条更新
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    // Progress runs from 0 to 100; the bar hides only at exactly 100 and reappears
                    // for any later load.
                    progressBar.setProgress(newProgress);//设置进度值
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    } else {
                        progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                try {
                    super.onReceivedTitle(view, title);
                    // A title passed in the intent wins; the page title is used only when pageName
                    // is null or empty.
                    if (TextUtils.isEmpty(pageName) && titleText != null) {
                        titleText.setText(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        webView.setWebChromeClient(wcc);

        try {
            // The suffix returned for pageUrl is appended to pageUrl itself, and the result is
            // stored back. That stored value is what onPageStarted and the timeout handler compare
            // against, so the load below must use this same string.
            pageUrl = pageUrl + AppUtils.addUrlDomainProxySid(pageUrl);
            webView.loadUrl(pageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMessageHandler() {
        // Created once even if called again, so pending messages keep their target.
        if (messageHandler == null) {
            messageHandler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    try {
                        switch (msg.what) {
                            // Message 0 follows every status answer. With isOpenGoApp "1":
                            // subscribed shows only go-to-app, not subscribed shows only
                            // subscribe. Otherwise: subscribed hides both, not subscribed shows
                            // only subscribe.
                            case 0:
                                if (!TextUtils.isEmpty(isOpenGoApp) && isOpenGoApp.equals("1")) {
                                    if (isSubscribed) {
                                        cooperateLayout.setVisibility(View.GONE);
                                        goAppLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        goAppLayout.setVisibility(View.GONE);
                                        cooperateLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (isSubscribed) {
                                        cooperateLayout.setVisibility(View.GONE);
                                        goAppLayout.setVisibility(View.GONE);
                                    } else {
                                        cooperateLayout.setVisibility(View.VISIBLE);
                                        goAppLayout.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case timeoutMessage:
                                System.out.println("webView，收到超时消息");
                                try {
                                    String url = msg.getData().getString("url");
                                    // The timeout message carries the URL that started it, and it
                                    // is compared with the URL the WebView now shows, so a timer
                                    // from the first load can never trigger a reload after the
                                    // page has moved elsewhere.
                                    if (pageUrl != null && pageUrl.equals(url) && webView != null && url.equals(webView.getUrl())) {
                                        // A page that reached 100% progress is left alone.
                                        // Otherwise each reload uses up one retry, and the
                                        // reload's own onPageStarted may schedule the next timeout
                                        // while retries remain.
                                        if (webView.getProgress() < 100 && retryCount < maxRetryCount) {
                                            System.out.println("webView，reload again url=" + pageUrl);
                                            webView.reload();
                                            retryCount++;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * 查询签约状态
     */
    private void checkSubscribeStatus() {
        // Asks the server whether the user holds productId. It runs at startup and again on every
        // login change through userInfoListener, and both outcomes end in message 0 so the title
        // bar is redrawn.
        final CmdCooperateIsSubscribe cmd = new CmdCooperateIsSubscribe();
        cmd.request.product_id = productId;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object response) {
                // A null response leaves isSubscribed unchanged and sends no message, so the
                // layouts keep their current state.
                if (response == null) {
                    return;
                }
                try {
                    if (response instanceof CmdCooperateIsSubscribe) {
                        CmdCooperateIsSubscribe cmd = (CmdCooperateIsSubscribe) response;
                        if (cmd != null && cmd.response != null) {
                            // A response without a body keeps the previous value, but message 0 is
                            // still sent below.
                            isSubscribed = cmd.response.isSubscribe;
                        }
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object request, String errorCode, String errorInfo) {
                try {
                    // A failed query counts as not subscribed, so the subscribe layout is shown.
                    isSubscribed = false;
                    if (messageHandler != null) {
                        messageHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开通签约产品
     */
    private void subscribeProduct(final String productId, final String respUrl) {
        // The user counts as logged in when loginAccountId is positive or mobileSource is 0;
        // anyone else is sent to the login screen. A later login fires userInfoListener, which
        // re-queries status but does not restart this order.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if ((userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) ||
            (userInfo != null && userInfo.mobileSource == 0)) {
            ServiceManager.subscribeCooperateProduct(context, productId, "6", true, new DialogManager.LocalCallInterface() {

                @Override
                public void onFinished(final String url) {
                    try {
                        // Only an "ssoapi" result leads to the SMS-code dialog; any other result
                        // URL is ignored.
                        if (!url.startsWith("ssoapi")) {
                            return;
                        }
                        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                        if (userInfo != null && userInfo.mobile != null) {
                            mobile = userInfo.mobile;
                        }
                        // The dialog needs an 11-character mobile number to request and confirm
                        // the code; otherwise the user is asked to log in with their own phone
                        // number.
                        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                            AppUtils.showToast(context, "请用本机手机号登录");
                            return;
                        }
                        JSONObject payObj = null;
                        payObj = new JSONObject(url.replace("ssoapi://", "").replace("ssosdk:", ""));
                        final String orderTextStr = payObj.getString("orderText");
                        final String orderType = payObj.getString("order_type");
                        smsNumber = payObj.getString("smsNumber");
                        smsFormat = payObj.getString("smsFormat");
                        // Each call builds a new dialog. editSmsCode and confirmButton are fields,
                        // so they always refer to the most recently built one.
                        final Dialog dialog = DialogManager.createCustomDialog(context, R.layout.ssoapi_dialog);
                        // 标题
                        TextView titleText = (TextView) dialog.findViewById(R.id.dialog_titleText);
                        TextView enquityDescTV = (TextView) dialog.findViewById(R.id.dialog_auth_text);
                        TextView dialog_tip_text = (TextView) dialog.findViewById(R.id.dialog_tip_text);
                        TextView descProductTV = (TextView) dialog.findViewById(R.id.dialog_desc_product_text);
                        titleText.setText(orderTextStr);
                        if (!TextUtils.isEmpty(enquityDesc)) {
                            enquityDescTV.setVisibility(View.VISIBLE);
                            enquityDescTV.setText(enquityDesc);
                        }
                        dialog_tip_text.setVisibility(View.GONE);
                        descProductTV.setVisibility(View.VISIBLE);
                        // 验证码输入框
                        editSmsCode = (EditText) dialog.findViewById(R.id.editSmsCode);
                        final TextView smsCodeCountTime = (TextView) dialog.findViewById(R.id.smsCodeCountTime);
                        try {
                            // The countdown text is white while pressed or focused and the theme's
                            // primary color otherwise; the empty last state set matches every
                            // other state.
                            int[][] states = new int[][]{
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{android.R.attr.state_focused},
                                    new int[]{}
                            };
                            int[] colors = new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.white), Colorful.getThemeDelegate().getPrimaryColor().getColorRes()};
                            ColorStateList colorList = new ColorStateList(states, colors);
                            smsCodeCountTime.setFocusable(true);
                            smsCodeCountTime.setClickable(true);
                            smsCodeCountTime.setTextColor(colorList);
                            int drawableSolidId = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
                            int drawableStokeId = getResources().getColor(R.color.transparent);

                            // Normal background uses the primary color and pressed uses its dark
                            // variant, both with corner value 5; the confirm button below uses the
                            // same scheme.
                            GradientDrawable drawableNormal = SkinManager.getInstance().getDrawable(1, drawableSolidId, drawableStokeId, 5);
                            GradientDrawable drawablePressed = SkinManager.getInstance().getDrawable(GradientDrawable.RECTANGLE, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
                            smsCodeCountTime.setBackgroundDrawable(SkinManager.getInstance().getSelector(drawableNormal, drawablePressed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        confirmButton = (Button) dialog.findViewById(R.id.dialog_single_btnOk);
                        GradientDrawable normal = SkinManager.getInstance().getDrawable(GradientDrawable.RECTANGLE, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
                        GradientDrawable pressed = SkinManager.getInstance().getDrawable(GradientDrawable.RECTANGLE, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
                        StateListDrawable sd = SkinManager.getInstance().getSelector(normal, pressed);
                        confirmButton.setBackgroundDrawable(sd);
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The entered code must be 3 to 6 characters inclusive: "12" and
                                // "1234567" are rejected, "1234" passes. The network is checked
                                // before anything is sent.
                                String smsCode = editSmsCode.getText().toString();
                                if (TextUtils.isEmpty(smsCode)) {
                                    AppUtils.showToast(context, "请输入验证码");
                                    return;
                                }
                                if (smsCode.length() < 3 || smsCode.length() > 6) {
                                    AppUtils.showToast(context, "验证码输入有误!");
                                    return;
                                }
                                if (!NetworkUtil.isNetworkConnectivity(context)) {
                                    AppUtils.showToast(context, "请检查网络连接");
                                    return;
                                }
                                AppUtils.hideInputKeyboard(context, editSmsCode);
                                // The returned id closes this progress dialog in both callbacks,
                                // so it never stays on screen after an answer or an error.
                                final String pid = DialogManager.showProgressDialog(context, "请稍候, 处理中...", null);
                                CmdCooperateSubscribeSsoemp cmd = new CmdCooperateSubscribeSsoemp();
                                cmd.request.mobile = mobile;//用户手机号
                                cmd.request.product_id = productId;//开通的产品id
                                // respUrl is the captured navigation URL, or "" when the order
                                // began from the title bar.
                                cmd.request.respUrl = respUrl;
                                cmd.request.verify_code = editSmsCode.getText().toString();
                                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                    @Override
                                    public void networkEnd(Object response) {
                                        try {
                                            if (pid != null) {
                                                DialogManager.closeDialog(pid);
                                            }
                                            if (response == null) {
                                                return;
                                            }
                                            if (response instanceof CmdCooperateSubscribeSsoemp) {
                                                CmdCooperateSubscribeSsoemp cmd = (CmdCooperateSubscribeSsoemp) response;
                                                // Only resCode "0" counts as success. It marks the
                                                // user subscribed, hides the subscribe layout and
                                                // closes the dialog. Any other code leaves the
                                                // dialog open with no message.
                                                if (cmd.response.resCode != null && cmd.response.resCode.equals("0")) {
                                                    isSubscribed = true;
                                                    cooperateLayout.setVisibility(View.GONE);
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                    AppUtils.showToast(context, cmd.response.resInfo != null ? cmd.response.resInfo : "订购成功");
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void networkError(Object request, String errorCode, String errorInfo) {
                                        try {
                                            if (pid != null) {
                                                DialogManager.closeDialog(pid);
                                            }
                                            // On failure the server's message, or a default, is
                                            // shown and the code box is emptied so the user can
                                            // try again.
                                            if (request instanceof CmdCooperateSubscribeSsoemp) {
                                                AppUtils.showToast(context, errorInfo == null ? "网络连接错误, 订购失败!" : errorInfo);
                                                if (editSmsCode != null) {
                                                    if (editSmsCode.getText() != null && editSmsCode.getText().toString() != null && editSmsCode.getText().toString().length() > 0) {
                                                        editSmsCode.setText("");
                                                    }
                                                    editSmsCode.setHint("验证码");
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                        ImageView dialog_imgCancel = (ImageView) dialog.findViewById(R.id.dialog_imgCancel);
                        // 改变图标颜色
                        dialog_imgCancel.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        TextView priceText = (TextView) dialog.findViewById(R.id.priceText);
                        // The phone number is shown formatted so the user can see which phone will
                        // receive the code.
                        priceText.setText("手机号: " + AppUtils.getFormatPhone(mobile));
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                // Back presses are consumed on key down, so only the cancel icon
                                // or a successful order closes this dialog.
                                if (KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                    return true;
                                }
                                return false;
                            }
                        });
                        smsCodeCountTime.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Both analytics services record the tap before the network check,
                                // so taps made while offline are counted too.
                                MobclickAgent.onEvent(context, "activity_vip_open", "");
                                CountlyAgent.onEvent(context, "activity_vip_open", "");
                                if (!NetworkUtil.isNetworkConnectivity(context)) {
                                    AppUtils.showToast(context, "请检查网络连接");
                                    return;
                                }
                                // The 80-second countdown starts before the request is sent and
                                // runs whatever the result; it blocks repeat taps until it
                                // finishes.
                                countTimer = new MyCountTimer(80 * 1000, 1000, smsCodeCountTime);
                                countTimer.start();
                                CmdGetSmsVerifycodeSsoemp cmd = new CmdGetSmsVerifycodeSsoemp();
                                cmd.request.mobile = mobile;//用户手机号
                                cmd.request.product_id = productId;//开通的产品id
                                try {
                                    // If order_type from the payload is not an integer, the
                                    // request keeps its default order_type.
                                    cmd.request.order_type = Integer.parseInt(orderType);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                    @Override
                                    public void networkEnd(Object response) {
                                        if (response == null || !(response instanceof CmdGetSmsVerifycodeSsoemp)) {
                                            return;
                                        }
                                        CmdGetSmsVerifycodeSsoemp cmd = (CmdGetSmsVerifycodeSsoemp) response;

                                        // 0:短信验证码已发送
                                        if (cmd.response.resCode.equals("0")) {
                                            AppUtils.showToast(context, "短信验证码已发送, 请查收");
                                        } else {
                                            AppUtils.showToast(context, cmd.response.resInfo != null ? cmd.response.resInfo : "获取验证码失败");
                                        }
                                    }

                                    @Override
                                    public void networkError(Object request, String errorCode, String errorInfo) {
                                        if (request == null || !(request instanceof CmdGetSmsVerifycodeSsoemp)) {
                                            return;
                                        }
                                        AppUtils.showToast(context, TextUtils.isEmpty(errorInfo) ? "获取验证码失败" : errorInfo);
                                    }
                                });
                            }
                        });
                        editSmsCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                                try {
                                    // An Enter key event submits through the same checks as
                                    // tapping the confirm button. Editor actions that arrive
                                    // without a key event are not handled here.
                                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                            && confirmButton != null) {
                                        confirmButton.performClick();
                                        return true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        });
                        dialog_imgCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    // Shown when the service call reports failure; no dialog is built.
                    AppUtils.showToast(context, "开通失败");
                }
            });
        } else {
            AppUtils.showToast(context, "您还未登录，请先登录");
            Intent intent = new Intent(context, LoginActivity.class);
            // Login happens in another activity; this page stays open below it.
            context.startActivity(intent);
        }
    }

    /**
     * 唤起产品app
     *
     * @param packName 包名
     */
    private void launchProductApp(String packName) {
        // Starts the launcher activity of an installed package. A missing package throws
        // NameNotFoundException, which leaves packageInfo null and shows the download hint.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            AppUtils.showToast(this, "您也可以下载app免流量畅听.", Toast.LENGTH_LONG);
            return;
        }
        try {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);
            // Only launcher entries inside that package are queried.
            List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(resolveIntent, 0);
            // The first launcher entry is used. An empty list makes next() throw
            // NoSuchElementException, which the catch swallows, so nothing starts.
            ResolveInfo resolveinfo = resolveInfoList.iterator().next();
            if (resolveinfo != null) {
                String packagename = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                System.out.println("className" + className);
                // Starting by explicit component opens exactly that activity, not a chooser.
                ComponentName cn = new ComponentName(packagename, className);
                intent.setComponent(cn);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the product app chosen by productType. Type 1 opens a fixed deep-link URI, and only if
     * its package is installed. Types 2 to 4 go through launchProductApp with a fixed package
     * name. Any other type does nothing.
     */
    void openProductApp() {
        try {
            if (productType == 1) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo("com.netease.cloudmusic", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packageInfo != null) {
                    String parStr = "orpheus://openurl?url=http%3A%2F%2Fmusic.163.com%2Fm%2Fliuliang%23active%2Ftelecom";//http://music.163.com/m/liuliang#active/telecom
                    Uri uri = Uri.parse(parStr);
                    // ACTION_VIEW lets the installed app that handles this scheme open the page.
                    // If none does, startActivity throws and the outer catch shows the download
                    // hint.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    AppUtils.showToast(this, "您也可以下载app免流量畅听.", Toast.LENGTH_LONG);
                }
            } else if (productType == 2) {
                launchProductApp("cn.kuwo.player");
            } else if (productType == 3) {
                launchProductApp("com.kugou.android");
            } else if (productType == 4) {
                launchProductApp("com.yinyuetai.YytApp");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to start the app falls back to the same hint a missing app gets.
            AppUtils.showToast(this, "您也可以下载app免流量畅听.", Toast.LENGTH_LONG);
        }
    }

    /**
     * 收取验证码倒计时
     */
    private class MyCountTimer extends CountDownTimer {
        /**
         * The send-code view that shows the remaining seconds and is locked while the countdown
         * runs.
         */
        private TextView countdownView;

        public MyCountTimer(long millisInFuture, long countDownInterval,
                            TextView countdownView) {
            super(millisInFuture, countDownInterval);
            this.countdownView = countdownView;
        }

        @Override
        public void onFinish() {
            // On expiry the view can be tapped again to request a new code, and any stale code in
            // the box is cleared.
            countdownView.setText("重新获取");
            if (editSmsCode != null) {
                if (editSmsCode.getText() != null && editSmsCode.getText().toString() != null && editSmsCode.getText().toString().length() > 0) {
                    editSmsCode.setText("");
                }
                editSmsCode.setHint("验证码");
            }
            countdownView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Called about once per interval. Whole seconds come from integer division, so 79500
            // ms remaining shows "79秒".
            countdownView.setClickable(false);
            countdownView.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message; the WebView is checked
     * and reloaded on the main thread by messageHandler.
     */
    private class WVTimerTask extends TimerTask {
        String url;

        public WVTimerTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                System.out.println("webview TimerTask timeout, retry");
                // The URL travels in the bundle so the handler can tell whether the page this
                // timer watched is still the one shown.
                Message message = new Message();
                message.what = timeoutMessage;
                Bundle data = new Bundle();
                data.putString("url", url);
                message.setData(data);
                messageHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录状态变化监听
     */
    private UserInfoManager.OnUserInfoChangeListener userInfoListener = new UserInfoManager.OnUserInfoChangeListener() {

        // Any login change re-queries subscription status, which redraws the title bar through
        // message 0.
        @Override
        public void change(UserInfo userInfo) {
            checkSubscribeStatus();
        }
    };

    /**
     * Back key on key down: go back in WebView history when possible, otherwise close the page.
     * Both cases consume the event. Other keys, and the key-up of back, pass through.
     */
    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            try {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    closePage();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };
}
