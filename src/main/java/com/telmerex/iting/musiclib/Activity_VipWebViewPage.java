/*
 * Hosts a web page in a fragment and turns certain links that the page opens into native actions:
 * online customer service, member ordering and unsubscribing, the DIY music choice screen, the
 * ring index screen, and song download and playback. The arguments supply the URL and title.
 * createView configures the WebView and attaches its clients, and shouldOverrideUrlLoading routes
 * recognised links to the methods below. Member actions first verify the link's h5p and h5t with
 * the server, then rely on memberPrivilege, which queryMemberPrivilege refreshes on each resume
 * and whenever messageHandler receives message 1 after an order or unsubscribe reply.
 * requestDialog and orderMemberByFee share one progress-dialog id, and both reload the page after
 * member changes. The static download and play helpers read song fields from a link's query and
 * use no instance fields.
 */
package com.telmerex.iting.musiclib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.diy.LocalOnlineChosiceActivity;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.controller.vip.UpdateSingerPicEvent;
import com.telmerex.imusic.controller.vip.VipPaymentActivity;
import com.telmerex.imusic.controller.zeroflowpackage.GetIsITing4gEvent;
import com.telmerex.imusic.cr.RingIndexActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DeviceUtil;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.CMDGetSongsById;
import com.telmerex.iting.musiclib.cmd.CmdCheckH5Callback;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetDialog;
import com.telmerex.net.imusic.CmdGetUserOnlineService;
import com.telmerex.net.imusic.CmdOrderMemberByEmpFee;
import com.telmerex.net.imusic.CmdQueryMemberPrivilege;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

/**
 * A BaseFragment with a title bar whose body is a single WebView. Its instance state lasts only as
 * long as the fragment, while downloadMusic, playMusic and playAllMusic are static and need only a
 * Context.
 */
public class Activity_VipWebViewPage extends BaseFragment {
    /**
     * Argument keys read in initTitleBar: the title shown until the page reports its own, and the
     * address loaded in createView.
     */
    public static final String EXTRA_KEY_NAME = "name";
    public static final String EXTRA_KEY_URL = "url";
    /**
     * Request code for the payment screen that startPayment opens. onActivityResult reloads the
     * page only when this code comes back with result code 2.
     */
    public static final int REQUESTCODE_PAYMENT = 200;
    /**
     * When non-null, every method here first offers its call to PatchProxy.proxy with its own
     * numeric id. If the returned result isSupported, that result is used instead of running the
     * method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String placeholder = "";
    /**
     * Filled from the arguments in initTitleBar. A missing key stores null here, not the empty
     * default. url is also matched against the zero-flow package setting in onDestroyView.
     */
    private String title = "";
    private String url = "";
    private String shareNote = "";
    private WebView webView;
    private int useDefaultUa = 0;
    private String comeFrom = "";
    private boolean hasLoaded = false;
    /**
     * Set to the host activity in createView and used by most of the dialogs, toasts and requests
     * below. It is null until createView has run.
     */
    private Context context;
    private Handler handler = new Handler();

    /**
     * Attached to the WebView in createView. Only the release of the back key is handled: it steps
     * back in the page history and consumes the event when it can, otherwise it calls backClick
     * and returns false so the event is not consumed. Key presses (ACTION_DOWN) are never
     * consumed.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, new Integer(keyCode), event}, this, changeQuickRedirect, false, 20293, new Class[]{View.class, int.class, KeyEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
            }
            boolean result = false;
            try {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        result = true;
                    } else {
                        backClick();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };
    /**
     * Shown by onPageStarted and hidden by onPageFinished; there is no per-percent progress.
     */
    private View progressView;
    /**
     * The resend countdown on the verify dialog's send button. It is replaced on each send and
     * cancelled in onDestroyView.
     */
    private MyCountTimer countTimer;
    /**
     * Created lazily and shared by requestDialog and orderMemberByFee. Each call overwrites the
     * stored id, so a callback checks and closes whichever progress dialog was shown most
     * recently, not necessarily its own.
     */
    private AtomicReference<String> progressDialogId;
    /**
     * Receives what == 1 from requestDialog and orderMemberByFee after a server reply and responds
     * by fetching the member privileges again; other codes are ignored. Its own static
     * changeQuickRedirect shadows the fragment's field inside this handler.
     */
    private Handler messageHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void handleMessage(Message msg) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20285, new Class[]{Message.class}, Void.TYPE);
                if (proxyResult.isSupported) {
                    return;
                }
            }
            switch (msg.what) {
                case 1:
                    queryMemberPrivilege();
                    break;
            }
        }
    };

    /**
     * Replaces messageHandler, so later order and unsubscribe replies go to the given handler
     * instead of refreshing the privileges here. Requests already in flight keep the handler they
     * were given.
     */
    public void setHandler(Handler handler) {
        messageHandler = handler;
    }

    /**
     * Latest member-privilege response, null until the first query succeeds. showVerifyCodeDialog
     * and unsubscribe do nothing while it or its button is null, and they take their dialog text
     * and request URL from that button.
     */
    private CmdQueryMemberPrivilege.Response memberPrivilege = null;

    /**
     * Set when the page triggers a play action; onDestroyView then posts an UpdateSingerPicEvent.
     */
    private boolean singerPicChanged;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * Reads the arguments into the fields, sets the title and wires the back icon to the same
     * history-or-backClick rule that keyListener uses. An exception while reading the arguments,
     * for example when there are none, is printed, and any field not yet read keeps its previous
     * value. Umeng.BANNER_NAME is a shared static that takes this title.
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 20255, new Class[]{TitleBar.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        try {
            title = getArguments().getString(EXTRA_KEY_NAME);
            url = getArguments().getString(EXTRA_KEY_URL);
            shareNote = getArguments().getString("shareNote");
            Umeng.BANNER_NAME = title;
            // IS_USE_DEFAULT_UA defaults to 0 when absent; shareNote and comefrom are stored as
            // given, possibly null.
            useDefaultUa = getArguments().getInt("IS_USE_DEFAULT_UA", 0);
            comeFrom = getArguments().getString("comefrom");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        titleBar.setTitle(title);

        titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {
            @Override
            public void onBackIconClick() {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20278, new Class[]{}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }

                try {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        backClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The redeem-code icon appears only when a URL was given, the user's member type is 1 or
        // below, and the cdKeyGate setting is exactly "1" (its default "0" hides it). A user with
        // member type 2, for example, never sees it.
        if (!TextUtils.isEmpty(url)) {
            boolean isMember = false;
            isMember = (UserInfoManager.getInstance().getMemberType() > 1);
            String cdKeyGate = NetConfig.getStringConfig("cdKeyGate", "0");
            if (!isMember && !TextUtils.isEmpty(cdKeyGate) && cdKeyGate.equals("1")) {
                titleBar.addIcon("兑换码", new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItem item) {
                        if (changeQuickRedirect != null) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 20292, new Class[]{MenuItem.class}, Void.TYPE);
                            if (proxyResult.isSupported) {
                                return;
                            }
                        }

                        // Opens the redemption page outside this WebView through an ACTION_VIEW
                        // intent, using the context set in createView.
                        Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse("http://m.portal.example/hd/convert"));
                        context.startActivity(intent1);
                    }
                });
            }
        }
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it on webView through
     * reflection. If the lookup or the call throws, it logs the failure and replaces the content
     * with an empty HTML document. Nothing happens while webView is null.
     */
    private void invokeWebViewMethod(String name) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 20256, new Class[]{String.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        if (webView == null)
            return;
        Method method;
        try {
            method = WebView.class.getMethod(name);
            method.invoke(webView);
        } catch (Exception e) {
            Log.e("TAG", "Didn't work");
            webView.loadData("", "text/html", "utf-8");
        }
    }

    @Override
    public void onDestroyView() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20257, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Replaces the loaded page with about:blank, then calls WebView.onPause by name through
        // invokeWebViewMethod.
        if (webView != null) {
            webView.loadUrl("about:blank");
            invokeWebViewMethod("onPause");
        }

        try {
            // Only in the iTing app and only while iting4G is 0: if the page URL contains the
            // zeroFlowPackageUrl setting with "#msid#" removed, a GetIsITing4gEvent is posted. For
            // a setting ending in "?id=#msid#", the tested substring ends in "?id=". Any exception
            // is printed and skipped.
            if (AppUtil.isITingApp(getActivity())) {
                String flowPackageUrl = NetConfig.getStringConfig("zeroFlowPackageUrl", "");
                int iting4G = NetConfig.getIntConfig("iting4G", 0);
                if (iting4G == 0 && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(flowPackageUrl) &&
                        url.contains(flowPackageUrl.replace("#msid#", ""))) {
                    EventBus.getDefault().post(new GetIsITing4gEvent());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops the countdown so it no longer updates the dialog button once the view is gone.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        if (singerPicChanged) {
            EventBus.getDefault().post(new UpdateSingerPicEvent());
        }
        super.onDestroyView();
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20258, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        super.onDestroy();
        // Clears the shared order-source string after the fragment is destroyed. playAllMusic
        // copies that string into each PlayModel's parentPath.
        Umeng.Ordersource = "";
    }

    /**
     * Inflates the layout, keeps the activity as context, configures the WebView and starts
     * loading url, then attaches the page, download and chrome clients. Setup exceptions inside
     * the try are printed, and the root view is still returned.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 20260, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
        }

        View rootView = inflater.inflate(R.layout.web_view_fragment_layout, container, false);
        context = getActivity();

        try {
            progressView = rootView.findViewById(R.id.web_view_progress);
            webView = (WebView) rootView.findViewById(R.id.web_view);
            // Cache and history are cleared for each new view and caching is off (LOAD_NO_CACHE),
            // so every load fetches from the network. JavaScript and DOM storage are on, zoom is
            // off and passwords are not saved.
            webView.clearCache(true);
            webView.clearHistory();
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
            webSettings.setLoadsImagesAutomatically(true);//加载网页中的图片或者限制加载
            webSettings.setSavePassword(false);// 保存密码
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            try {
                // Appends an app marker and the app's version name to the default user agent. For
                // the iTing app this gives "<default> iTing/<versionName>"; for any other app only
                // "/<versionName>" is added.
                String ua = webSettings.getUserAgentString();
                if (AppUtil.isIMusicApp(getActivity())) {
                    ua += " iMusic";
                } else if (AppUtil.isITingApp(getActivity())) {
                    ua += " iTing";
                }
                try {
                    if (getActivity() != null) {
                        ua += "/" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                webSettings.setUserAgentString(ua);
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView.loadUrl(url);
            webView.setOnKeyListener(keyListener);
            // On API levels 11 to 17 these three built-in JavaScript interfaces are removed.
            // Throwable is caught so that a failure here does not stop the rest of the setup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // From API 21 on, pages that mix HTTP and HTTPS content are handled in compatibility
            // mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 为webview注册一个webviewClient,若不注册,则跳转时调用系统级的浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 20294, new Class[]{WebView.class, String.class}, Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        return (boolean) proxyResult.result;
                    }
                }

                Log.i("WebViewFragment", "WebViewFragment........." + url);
                String itingOnlineUrl = "iting://onlinewfeedback";
                String imusicOnlineUrl = "imusic://onlinewfeedback";
                if (AppUtil.isITingApp(getActivity())) {
                    if (url.contains(itingOnlineUrl)) {
                        openOnlineService();
                        return true;
                    } else if (url.contains("action=dzmember")) {
                        Log.d("BaseFragment", "dzmember url:" + url);
                        verifyH5Member(url, "dzmember");
                        return true;
                    } else if (url.contains("action=tdmember")) {
                        Log.d("BaseFragment", "tdmember url:" + url);
                        verifyH5Member(url, "tdmember");
                        return true;
                    } else if (url.contains("action=thirddzmember")) {
                        Log.d("BaseFragment", "thirddzmember url:" + url);
                        verifyH5Member(url, "thirddzmember");
                        return true;
                    } else if (url.contains("action=diy_choice_music")) {
                        if (getActivity() != null) {
                            new ITingPermissionUtil(getActivity()).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                                @Override
                                public void onGranted() {
                                    if (changeQuickRedirect != null) {
                                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20299, new Class[]{}, Void.TYPE);
                                        if (proxyResult.isSupported) {
                                            return;
                                        }
                                    }

                                    Log.d("BaseFragment", "diy_choice_music");
                                    MobclickAgent.onEvent(getActivity(), "activity_diy_diying");
                                    CountlyAgent.onEvent(getActivity(), "activity_diy_diying");
                                    Intent intent = new Intent(getActivity(), LocalOnlineChosiceActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onDenied() {
                                }
                            });

                        }
                        return true;
                    } else if (url.contains("action=colorRing_home")) {
                        Intent intent = new Intent(getActivity(), RingIndexActivity.class);
                        intent.putExtra("index", 0);
                        startActivity(intent);

                        return true;
                    } else if (url.contains("action=down_music")) {
                        if (getActivity() != null) {
                            new ITingPermissionUtil(getActivity()).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                                @Override
                                public void onGranted() {
                                    if (changeQuickRedirect != null) {
                                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20300, new Class[]{}, Void.TYPE);
                                        if (proxyResult.isSupported) {
                                            return;
                                        }
                                    }

                                    // url here is the intercepted link parameter, not the url
                                    // field of the fragment.
                                    downloadMusic(context, url);
                                }

                                @Override
                                public void onDenied() {
                                }
                            });
                        }
                        return true;
                    } else if (url.contains("action=play")) {

                        playMusic(context, url);
                        singerPicChanged = true;
                        return true;
                    }
                } else {
                    if (url.contains(imusicOnlineUrl)) {
                        openOnlineService();
                        return true;
                    }
                }

                // Links with no marker: when the last "/" is absent or at index 0, as in
                // "about:blank", the WebView is told to load the link and true is returned.
                // Otherwise the tail from the last "/" always starts with "/" and is never empty,
                // so a link such as ".../a" returns false and the WebView navigates by itself. On
                // an exception the link is loaded and false is still returned.
                try {
                    if (url.lastIndexOf("/") > 0) {
                        String extName = url.substring(url.lastIndexOf("/"));
                        if (extName != null && !extName.equals("") && extName.length() > 0) {
                        } else {
                            view.loadUrl(url);
                            return true;
                        }
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.loadUrl(url);
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 20295, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, final int errorCode,
                                        String description, final String failingUrl) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 20296, new Class[]{WebView.class, int.class, String.class, String.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                // Load errors are only logged; no retry or message follows.
                Log.e("", "WebViewFragment........." + "errorCode:" + errorCode + failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 20297, new Class[]{WebView.class, String.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 20298, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                // Every certificate error cancels the load, so a page whose certificate fails is
                // not shown.
                handler.cancel();
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, userAgent, contentDisposition, mimetype, new Long(contentLength)}, this, changeQuickRedirect, false, 20301, new Class[]{String.class, String.class, String.class, String.class, long.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                // Downloads are not run inside the WebView; the URL is passed to an ACTION_VIEW
                // intent for another app to handle.
                Log.i("WebViewFragment", ">>>onDownloadStart>> url: " + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, receivedTitle}, this, changeQuickRedirect, false, 20302, new Class[]{WebView.class, String.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                try {
                    super.onReceivedTitle(view, receivedTitle);
                    // A non-empty page title replaces the title taken from the arguments; an empty
                    // one keeps the current title.
                    if (getTitleBar() != null && !TextUtils.isEmpty(receivedTitle)) {
                        getTitleBar().setTitle(receivedTitle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20261, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        // Privileges are fetched again on every resume. Coming back from payment or other screens
        // therefore refreshes memberPrivilege and may process a pending link argument.
        super.onResume();
        queryMemberPrivilege();
    }

    @Override
    public void onDetach() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20262, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        super.onDetach();
    }

    /**
     * Asks the server for the customer-service address and opens it in a new web view screen. An
     * empty address, or a failed request, shows a toast instead, using the server's error text
     * when it gives one.
     */
    void openOnlineService() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20263, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        CmdGetUserOnlineService cm = new CmdGetUserOnlineService();
        NetworkManager.getInstance().connector(getActivity(), cm, new QuietHandler(getActivity()) {
            @Override
            public void networkEnd(Object msg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20303, new Class[]{Object.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }

                try {
                    if (msg instanceof CmdGetUserOnlineService) {
                        CmdGetUserOnlineService cmd = (CmdGetUserOnlineService) msg;
                        String onlineUrl = cmd.response.onlineUrl;
                        if (!TextUtils.isEmpty(onlineUrl)) {
                            ActivityFunctionManager.showWebViewUI(context, "在线客服", onlineUrl);
                        } else {
                            AppUtils.showToast(getActivity(), "在线客服地址无效");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object msg, String reqCode, String errorInfo) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg, reqCode, errorInfo}, this, changeQuickRedirect, false, 20304, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                String msgInfo = TextUtils.isEmpty(errorInfo) ? "获取在线客服地址失败" : errorInfo;
                AppUtils.showToast(getActivity(), msgInfo);
            }
        });
    }

    /**
     * 验证h5代订购包月
     *
     * @param url
     * @param action
     */
    private void verifyH5Member(String url, final String action) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, action}, this, changeQuickRedirect, false, 20264, new Class[]{String.class, String.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        // h5p and h5t come from the link's query after URL decoding. Either one is null if absent
        // and is sent that way.
        HashMap<String, String> params = parseQueryParams(url);
        String h5p = params.get("h5p");
        String h5t = params.get("h5t");
        // The progress dialog is closed in both callbacks before anything else happens.
        final String progressId = DialogManager.showProgressDialog(context, "请稍候", null);
        final CmdCheckH5Callback cmdCheckH5Callback = new CmdCheckH5Callback();
        cmdCheckH5Callback.request.h5p = h5p;
        cmdCheckH5Callback.request.h5t = h5t;
        NetworkManager.getInstance().connector(getContext(), cmdCheckH5Callback, new QuietHandler(context) {
            @Override
            public void networkEnd(Object msg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20305, new Class[]{Object.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }

                DialogManager.closeDialog(progressId);
                if (msg instanceof CmdCheckH5Callback) {
                    // The reply is dropped if the fragment is no longer attached to an activity,
                    // because every follow-up step shows UI.
                    if (getActivity() == null) return;
                    CmdCheckH5Callback cmdCheckH5Callback1 = (CmdCheckH5Callback) msg;
                    // resCode "0" passes, and the action chooses the next step: dzmember opens the
                    // verify-code dialog, tdmember asks for confirmation to unsubscribe, and
                    // thirddzmember opens payment. Any other resCode, including null, shows
                    // resInfo or a default verification-failure toast.
                    if (cmdCheckH5Callback1.response.resCode != null && cmdCheckH5Callback1.response.resCode.equals("0")) {
                        if (action.equals("dzmember")) {
                            showVerifyCodeDialog();
                        } else if (action.equals("tdmember")) {
                            confirmUnsubscribe();
                        } else if(action.equals("thirddzmember")) {
                            startPayment();
                        }
                    } else {
                        AppUtils.showToast(context, TextUtils.isEmpty(cmdCheckH5Callback1.response.resInfo) ? "用户验证失败" : cmdCheckH5Callback1.response.resInfo);
                    }
                }
            }

            @Override
            public void networkError(Object msg, String reqCode, String errorInfo) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg, reqCode, errorInfo}, this, changeQuickRedirect, false, 20306, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                DialogManager.closeDialog(progressId);
                AppUtils.showToast(context, errorInfo);
            }
        });
    }

    private void startPayment() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20265, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        startActivityForResult(new Intent(getActivity(), VipPaymentActivity.class), REQUESTCODE_PAYMENT);
    }

    /**
     * Builds the order dialog from memberPrivilege.button: the button text becomes the dialog
     * title and its URL is what the send button requests. The analytics events fire before the
     * null check, so they are recorded even when no dialog appears.
     */
    private void showVerifyCodeDialog() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20266, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        MobclickAgent.onEvent(context, "activity_vip_open", "");
        CountlyAgent.onEvent(context, "activity_vip_open", "");
        if (memberPrivilege == null || memberPrivilege.button == null) return;
        View itemView = LayoutInflater.from(context).inflate(R.layout.ayy_verify_code_input, null);
        TextView tv_explain = (TextView) itemView.findViewById(R.id.tv_explain);
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.mobile)) {
            // The phone line is shown only when a mobile number is known; the fee text is fixed.
            tv_explain.setText("手机号: " + AppUtils.getFormatPhone(userInfo.mobile) + "    资费: 10元/月");
        }
        final EditText text = (EditText) itemView.findViewById(R.id.sendedt);
        // The verify-code input is limited to 10 characters.
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        final Button sendBtn = (Button) itemView.findViewById(R.id.sendBtn);
        sendBtn.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20307, new Class[]{View.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }

                // A missing or non-HTTP button URL makes the send button do nothing, and no
                // countdown starts.
                if (TextUtils.isEmpty(memberPrivilege.button.url) ||
                        !StringUtil.isHttpUrl(memberPrivilege.button.url)) {
                    return;
                }
                // Passing no handler and openVip false means sending only toasts the reply: no
                // privilege refresh and no page reload follow.
                requestDialog(context, memberPrivilege.button.url, null, false);
                if (countTimer != null) {
                    countTimer.cancel();
                    countTimer = null;
                }
                // Restarts an 80-second countdown that ticks every second. The button stays
                // unclickable until onFinish.
                countTimer = new MyCountTimer(80 * 1000, 1000, sendBtn);
                countTimer.start();
            }
        });
        DialogManager.showDialog(context, memberPrivilege.button.text, "NONE", itemView, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 20279, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                }

                // Checks run in order: an empty trimmed code, a null IMSI, then no network each
                // show a toast and return false. Only a code that passes all three is ordered, and
                // the keyboard is hidden first.
                if (TextUtils.isEmpty(text.getText().toString().trim())) {
                    AppUtils.showToast(context, "请输入验证码");
                    return false;
                } else if (DeviceUtil.getIMSI(context) == null) {
                    AppUtils.showToast(context, "请检查手机是否插入sim卡！");
                    return false;
                } else if (!NetworkUtil.isNetworkConnectivity(context)) {
                    AppUtils.showToast(context, "网络连接异常,请检查！");
                    return false;
                } else {
                    AppUtils.hideInputKeyboard(context, text);
                    orderMemberByFee(text.getText().toString().trim(), messageHandler);
                    return true;
                }
            }
        }, "取消", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 20280, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                }

                AppUtils.hideInputKeyboard(context, text);
                return true;
            }
        }, null, false);
    }

    /**
     * 确认退订对话框
     */
    private void confirmUnsubscribe() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20267, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        // This first confirmation leads to unsubscribe, which shows a second confirmation whose
        // wording depends on the member level.
        DialogManager.showAlertDialog(context, "提示", "确定退订会员？", "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 20281, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                }

                unsubscribe();
                return true;
            }
        }, "取消", null);
    }

    private void unsubscribe() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20268, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        // As in showVerifyCodeDialog, the analytics events fire before memberPrivilege is checked.
        MobclickAgent.onEvent(context, "activity_vip_unsubscribe", "");
        CountlyAgent.onEvent(context, "activity_vip_unsubscribe", "");
        if (memberPrivilege == null || memberPrivilege.button == null) return;
        String memberText = "";
        // memberFlag 2 and 1 each get a fixed question; any other value uses the button text.
        if (memberPrivilege.memberFlag == 2) {
            memberText = "是否退订钻石会员？";
        } else if (memberPrivilege.memberFlag == 1) {
            memberText = "是否退订高级会员?";
        } else {
            memberText = memberPrivilege.button.text;
        }
        DialogManager.showAlertDialog(context, "提示", memberText, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 20282, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                }

                // A missing or non-HTTP URL just closes the dialog. Otherwise the request passes
                // messageHandler and openVip true, so after the reply the privileges are fetched
                // again and the page reloads.
                if (TextUtils.isEmpty(memberPrivilege.button.url) ||
                        !StringUtil.isHttpUrl(memberPrivilege.button.url)) {
                    return true;
                }
                requestDialog(context, memberPrivilege.button.url, messageHandler, true);
                return true;
            }
        }, "取消", null);
    }

    /**
     * Reloads only when openVip is true and a WebView exists. Every call in this class passes
     * true; requestDialog applies its own flag before calling.
     */
    private void reloadWebView(boolean openVip) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(openVip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20269, new Class[]{boolean.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        if (openVip && webView != null) {
            webView.reload();
        }
    }

    /**
     * Requests the given URL through CmdGetDialog while a progress dialog is shown. That dialog
     * also acts as a cancel signal: if it is no longer showing when the reply arrives, a
     * successful reply is ignored. When handler is non-null it gets message 1 on success and on
     * every error, and openVip makes either path reload the page.
     */
    private void requestDialog(final Context context, String url, final Handler handler,
                               final boolean openVip) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, url, handler, new Byte(openVip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20270, new Class[]{Context.class, String.class, Handler.class, boolean.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        // Overwriting the shared id here means a reply to an earlier request is judged against
        // this newer dialog.
        if (progressDialogId == null) {
            progressDialogId = new AtomicReference<>();
        }
        progressDialogId.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        CmdGetDialog cmd = new CmdGetDialog();
        cmd.setHttpUrl(url);
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            public void networkEnd(Object msg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20283, new Class[]{Object.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }

                if (progressDialogId != null && !DialogManager.isProgressShowing(progressDialogId.get()))
                    return;
                CmdGetDialog dialog = (CmdGetDialog) msg;
                try {
                    if (progressDialogId != null) {
                        DialogManager.closeDialog(progressDialogId.get());
                    }
                    // With a response, its resInfo or a default success text is toasted and the
                    // handler is notified. A null response skips both but still reloads the page
                    // when openVip is set.
                    if (dialog.response != null) {
                        String result = "发送成功";
                        if (dialog.response.resInfo != null) {
                            result = dialog.response.resInfo;
                        }
                        AppUtils.showToast(context, result);
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                    if (openVip) {
                        reloadWebView(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void networkError(Object request, String reqCode, String errorInfo) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, reqCode, errorInfo}, this, changeQuickRedirect, false, 20284, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }

                // The handler message is sent before the showing check, so privileges are
                // refreshed even when the rest of the error is ignored.
                try {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    // If the dialog was already dismissed, the method returns here and skips the
                    // closeDialog call at the end.
                    if (!DialogManager.isProgressShowing(progressDialogId.get())) return;
                    if (request != null) {
                        CmdGetDialog cmdGetDialog = (CmdGetDialog) request;
                        // A result supplied by the server is shown as a local dialog; otherwise
                        // the error text, or a default network-failure text, is toasted.
                        if (cmdGetDialog.response.result != null) {
                            DialogManager.showLocalDialog(context, cmdGetDialog.response.result, false, false, null);
                        } else {
                            AppUtils.showToast(context, TextUtils.isEmpty(errorInfo) ? "联网失败" : errorInfo);
                        }
                    }
                    if (openVip) {
                        reloadWebView(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(context, TextUtils.isEmpty(errorInfo) ? "联网失败" : errorInfo);
                }
                DialogManager.closeDialog(progressDialogId.get());
            }
        });
    }

    /**
     * Fetches the member privileges and stores the response for the order and unsubscribe dialogs.
     * It then handles a pending link argument once and, for memberFlag 2, clears the title bar
     * through cleanTilteBar.
     */
    private void queryMemberPrivilege() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20271, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        final CmdQueryMemberPrivilege cmd = new CmdQueryMemberPrivilege();
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            public void networkEnd(Object msg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20286, new Class[]{Object.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }

                if (msg instanceof CmdQueryMemberPrivilege) {
                    CmdQueryMemberPrivilege cmdQueryMemberPrivilege = (CmdQueryMemberPrivilege) msg;
                    memberPrivilege = cmdQueryMemberPrivilege.response;
                    // a link handed to the member area (VipMainActivity): done once, as the page's own link
                    String link = getArguments() == null ? null : getArguments().getString("link");
                    if (link != null && getActivity() != null) {
                        // The argument is removed before verifying, which stops a later resume
                        // from processing it again. The action is read from the link's own query
                        // parameter.
                        getArguments().remove("link");
                        verifyH5Member(link, Uri.parse(link).getQueryParameter("action"));
                    }
                    if (memberPrivilege != null && memberPrivilege.memberFlag == 2) {
                        if (getTitleBar() != null) {
                            getTitleBar().cleanTilteBar();
                            View view = getTitleBar().getView();
                        }
                    }
                }
            }

            @Override
            public void networkError(Object msg, String reqCode, String errorInfo) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg, reqCode, errorInfo}, this, changeQuickRedirect, false, 20287, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                // Errors run the base handling first and then toast the error text.
                super.networkError(msg, reqCode, errorInfo);
                AppUtils.showToast(context, errorInfo);
            }
        });
    }

    /**
     * Orders member type 2 for the current user's mobile number with the entered verify code.
     * Success is judged by a non-null response alone: the local member type is set to 2, the user
     * info is stored again, the page reloads and the handler gets message 1.
     */
    private void orderMemberByFee(String verifyCode, final Handler handler) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{verifyCode, handler}, this, changeQuickRedirect, false, 20272, new Class[]{String.class, Handler.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        if (progressDialogId == null) {
            progressDialogId = new AtomicReference<>();
        }
        progressDialogId.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        CmdOrderMemberByEmpFee cmd = new CmdOrderMemberByEmpFee();
        // Reads the mobile number from the current user info, which must be non-null at this
        // point.
        cmd.request.mobile = UserInfoManager.getInstance().getUserInfo().mobile;
        cmd.request.verifyCode = verifyCode;
        cmd.request.memberType = 2;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            public void networkEnd(Object msg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20288, new Class[]{Object.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }

                // Same dismissed-dialog check as in requestDialog. progressDialogId cannot be null
                // here, because it was set above.
                if (progressDialogId != null && !DialogManager.isProgressShowing(progressDialogId.get()))
                    return;
                CmdOrderMemberByEmpFee cmd = (CmdOrderMemberByEmpFee) msg;
                try {
                    if (progressDialogId != null) {
                        DialogManager.closeDialog(progressDialogId.get());
                    }
                    if (cmd.response != null) {
                        String result = "开通成功";
                        if (cmd.response.resInfo != null) {
                            result = cmd.response.resInfo;
                        }
                        AppUtils.showToast(context, result);
                        UserInfoManager.getInstance().setMemberType(2);
                        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                        UserInfoManager.getInstance().setUserInfo(userInfo);
                        reloadWebView(true);
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object msg, String reqCode, String errorInfo) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg, reqCode, errorInfo}, this, changeQuickRedirect, false, 20289, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                try {
                    // Unlike the error path of requestDialog, this one sends no handler message.
                    // The page still reloads when the dialog was showing.
                    if (!DialogManager.isProgressShowing(progressDialogId.get())) return;
                    if (msg != null) {
                        AppUtils.showToast(context, TextUtils.isEmpty(errorInfo) ? "联网失败" : errorInfo);
                    }
                    reloadWebView(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(context, TextUtils.isEmpty(errorInfo) ? "联网失败" : errorInfo);
                }
                DialogManager.closeDialog(progressDialogId.get());
            }
        });
    }

    /**
     * 解析下载 (also a link's down_music, IMusicMainActivity)
     *
     * @param url
     */
    public static void downloadMusic(Context context, String url) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 20273, new Class[]{Context.class, String.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        // Builds a DownloadInfo from the link's query and hands it to DownloadManager.
        Uri uri = Uri.parse(url);
        if (uri == null)
            return;
        String resIdStr = uri.getQueryParameter("resId");
        String resTypeStr = uri.getQueryParameter("resType");
        // resType defaults to 5 and resID to 0 when absent, and a non-numeric value throws
        // NumberFormatException to the caller. For "?resId=123&resType=2&songName=A", the
        // DownloadInfo gets id 123, type 2, name A and a null artist.
        int resType = 5;
        if (!TextUtils.isEmpty(resTypeStr)) {
            resType = Integer.parseInt(resTypeStr);
        }
        String musicName = uri.getQueryParameter("songName");
        String artist = uri.getQueryParameter("singerName");
        String ccsnp = uri.getQueryParameter("ccsnp");
        DownloadInfo mInfo = new DownloadInfo();
        mInfo.resID = TextUtils.isEmpty(resIdStr) ? 0 : Long.parseLong(resIdStr);
        mInfo.resType = resType;
        mInfo.musicName = musicName;
        mInfo.artist = artist;
        // ccsnp is stored unchanged as the parentPath.
        mInfo.parentPath = ccsnp;

        DownloadManager.getInstance().download(context, mInfo);
    }

    /**
     * 解析播放 (also a link's play, IMusicMainActivity)
     *
     * @param url
     */
    public static void playMusic(final Context context, String url) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 20274, new Class[]{Context.class, String.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Plays either a single song or a list, depending on whether resId contains a comma.
        Uri uri = Uri.parse(url);
        if (uri == null)
            return;
        String resIdStr = uri.getQueryParameter("resId");
        long resID = 0;
        String[] idStrs = null;
        Log.d("resIdStr", "resIdStr=" + resIdStr);
        // "1,2,3" splits into three ids, and the whole string is later sent to CMDGetSongsById. A
        // single id such as "42" is parsed to 42, an absent one stays 0, and a parse error
        // propagates to the caller.
        if (!TextUtils.isEmpty(resIdStr)) {
            if (resIdStr.indexOf(",") != -1) {
                idStrs = resIdStr.split(",");
            } else {
                resID = Long.parseLong(resIdStr);
            }
        }
        String resTypeStr = uri.getQueryParameter("resType");
        int resType = 5;
        if (!TextUtils.isEmpty(resTypeStr)) {
            resType = Integer.parseInt(resTypeStr);
        }
        String musicName = uri.getQueryParameter("songName");
        String artist = uri.getQueryParameter("singerName");

        // List path: the server returns the songs, which go to playAllMusic. An empty list or a
        // network error shows a toast instead.
        if (idStrs != null && idStrs.length > 0) {
            final String progressId = com.telmerex.imusic.controller.diy.utils.DialogManager.showProgressDialog(context, "请稍候", null);
            final CMDGetSongsById cmdGetSongsById = new CMDGetSongsById();
            cmdGetSongsById.request.ids = resIdStr;
            NetworkManager.getInstance().connector(context, cmdGetSongsById, new QuietHandler(context) {
                @Override
                public void networkEnd(Object msg) {
                    if (changeQuickRedirect != null) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20290, new Class[]{Object.class}, Void.TYPE);
                        if (proxyResult.isSupported) {
                            return;
                        }
                    }
                    com.telmerex.imusic.controller.diy.utils.DialogManager.closeDialog(progressId);
                    if (msg instanceof CMDGetSongsById) {
                        CMDGetSongsById cmd = (CMDGetSongsById) msg;
                        if (cmd.response.songlist != null && cmd.response.songlist.size() > 0) {
                            AppUtils.setLastPlayer(context, 100);
                            playAllMusic(context, cmd.response.songlist);
                        } else {
                            AppUtils.showToast(context, "对不起，暂时无法播放列表歌曲");
                        }
                    }
                }

                @Override
                public void networkError(Object msg, String reqCode, String reqMessage) {
                    if (changeQuickRedirect != null) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg, reqCode, reqMessage}, this, changeQuickRedirect, false, 20291, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                        if (proxyResult.isSupported) {
                            return;
                        }
                    }
                    com.telmerex.imusic.controller.diy.utils.DialogManager.closeDialog(progressId);
                    AppUtils.showToast(context, "当前无网络，暂时无法播放列表歌曲");
                }
            });
        } else {
            // Single-song path: connectivity is checked first, then setLastPlayer is called with
            // 100, as on the list path, and one PlayModel marked as playing is built from the
            // query's id, type, name and artist.
            if (!com.telmerex.net.util.NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToast(context, "当前无网络，暂时无法播放列表歌曲");
                return;
            }
            AppUtils.setLastPlayer(context, 100);
            List<PlayModel> playModels = new ArrayList<>();
            PlayModel playModel = new PlayModel();
            playModel.resID = resID;
            playModel.musicType = 0;
            playModel.type = resType;
            playModel.musicName = musicName;
            playModel.songerName = artist;
            playModel.isPlaying = true;
            playModels.add(playModel);
            MusicPlayManager.getInstance(context).play(playModels);
        }
    }

    /**
     * Converts each MySong into a PlayModel, packs its tag fields into a JSON Flag string and lets
     * SongManager fill the URL and quality from m_qqlist. Only the first model is marked as
     * playing. An empty list shows a toast and plays nothing, and any exception, including one
     * from a null list, is printed and swallowed.
     */
    public static void playAllMusic(Context context, List<MySong> list) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, list}, null, changeQuickRedirect, true, 20275, new Class[]{Context.class, List.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        try {
            List<PlayModel> playModels = new ArrayList<>();
            for (MySong mySong : list) {
                PlayModel playModel = new PlayModel();
                playModel.resID = mySong.resId;
                playModel.parentId = mySong.parentId;
                playModel.type = mySong.resType;
                playModel.isPlaying = false;
                Flag flags = new Flag();
                flags.mvFlag = mySong.mv_tag;
                flags.hqFlag = mySong.hq_tag;
                flags.sqFlag = mySong.sq_tag;
                flags.surpassFlag = mySong.surpass_tag;
                flags.subscribe_tag = mySong.subscribe_tag;
                flags.listen_subscribe_tag = mySong.listen_subscribe_tag;
                flags.crFlag = mySong.crFlag;
                String flagStr = flags.toJSON(null).toString();
                playModel.flag = flagStr;
                playModel.musicName = mySong.song_name;
                playModel.songerName = mySong.singer_name;
                SongManager.updatePlayModelUrlAndQuality(context, playModel, mySong.m_qqlist);
                playModel.musicType = 0;
                playModel.isPlaying = false;
                // parentPath comes from the shared Umeng.Ordersource, which onDestroy resets to
                // empty.
                playModel.parentPath = Umeng.Ordersource;
                playModels.add(playModel);
            }
            if (playModels.size() == 0) {
                AppUtils.showToast(context, "没有可播放的歌曲");
            } else {
                playModels.get(0).isPlaying = true;
                MusicPlayManager.getInstance(context).play(playModels);
                // The event label is built from the first song's id; resID 42, for example, gives
                // "42_播放页_0".
                CountlyAgent.onEvent(context, "activity_source_online", playModels.get(0).resID + "_播放页_0");
                Umeng.position = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析url
     *
     * @param url 对照 “birthday=20120910&name=jone”
     * @return
     */
    private HashMap<String, String> parseQueryParams(String url) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 20276, new Class[]{String.class}, HashMap.class);
            if (proxyResult.isSupported) {
                return (HashMap) proxyResult.result;
            }
        }

        // Everything after the first "?" is parsed; without one, indexOf returns -1 and the whole
        // string is used. Splitting with limit 2 keeps later "=" signs in the value, pairs without
        // "=" are dropped, values (not keys) are URL-decoded, and a repeated key keeps its last
        // value. "p?h5p=a%20b&h5t=1=2&x" gives h5p "a b" and h5t "1=2".
        url = url.substring(url.indexOf("?")+1);
        String[] items = url.split("&");
        HashMap<String, String> params = new HashMap<String, String>();
        for (String item : items) {
            String[] obj = item.split("=", 2);
            if (obj != null && obj.length > 1) {
                params.put(obj[0], Uri.decode(obj[1]));
            }
        }
        return params;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 20277, new Class[]{int.class, int.class, Intent.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the payment request triggers a reload; any other result leaves
        // the page as it is.
        if (resultCode == 2) {
            if (requestCode == REQUESTCODE_PAYMENT) {
                reloadWebView(true);
            }
        }
    }

    /**
     * Countdown for the send button. Each tick disables the button and shows the whole seconds
     * left, using integer division so 79500 ms shows 79. onFinish re-enables the button with the
     * retry text. Its own static changeQuickRedirect shadows the fragment's field inside this
     * class.
     */
    private class MyCountTimer extends CountDownTimer {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Button button;

        public MyCountTimer(long millisInFuture, long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            this.button = button;
        }

        @Override
        public void onFinish() {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20308, new Class[]{}, Void.TYPE);
                if (proxyResult.isSupported) {
                    return;
                }
            }

            button.setText("重新获取");
            button.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(millisUntilFinished)}, this, changeQuickRedirect, false, 20309, new Class[]{long.class}, Void.TYPE);
                if (proxyResult.isSupported) {
                    return;
                }
            }

            button.setClickable(false);
            button.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
