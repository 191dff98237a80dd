/*
 * Shows the member center screen for the signed-in user. onCreate fills the header from cached
 * user info, loads a configured intro page into a WebView built in code, and then queries member
 * privilege from the server under a progress dialog. The query result sets the open-button text,
 * the order info lines and the unsubscribe button, and it stores the response on that button as
 * its tag. Clicking the button asks for confirmation, requests the response's button URL through
 * doCmdGetDialog and queries again. The online-service link fetches a URL and opens it in a web
 * fragment, and onDestroy detaches and destroys the WebView.
 */
package com.telmerex.imusic.controller.vip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetDialog;
import com.telmerex.net.imusic.CmdGetUserOnlineService;
import com.telmerex.net.imusic.CmdQueryMemberPrivilege;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 钻石会员信息页
 */
public class MemberCenterActivity extends ProgressBaseActivity implements View.OnClickListener {
    private IMSimpleDraweeView photo;
    private TextView username;
    private TextView vipOrderInfo; //订购信息
    private LinearLayout vipOrderInfoLayout; //会员订购信息
    private ImageView vipIcon;
    private TextView vipOpen; //开通按钮
    private Button vipUnsubscribe; //取消订购按钮
    private LinearLayout webViewLayout;
    private WebView webView;
    /**
     * Set to this activity in onCreate so the click and dialog callbacks can pass it to analytics,
     * dialogs and doCmdGetDialog.
     */
    private Context mContext = null;

    /**
     * Holds the handle returned by DialogManager.showProgressDialog so the doCmdGetDialog
     * callbacks can check whether that dialog is still up and close it; it is created lazily on
     * the first unsubscribe request.
     */
    private AtomicReference<String> ProgressFlag;
    @Override
    public void initTitleBar(TitleBar titleBar) {
        if(titleBar!=null){
            titleBar.setTitle("钻石会员");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, which uses the views and the WebView it creates; the
        // privilege query runs last so its result lands on views that are already bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_main);
        mContext = this;
        initView();
        initData();
        queryMemberPrivilege();
    }

    private void initView() {
        photo = findViewById(R.id.vip_user_photo);
        username = findViewById(R.id.vip_username);
        vipIcon = findViewById(R.id.vip_show_icon);

        vipOrderInfoLayout = (LinearLayout) findViewById(R.id.layout_order_info);
        vipUnsubscribe = (Button) findViewById(R.id.vip_unsubscribe_btn);
        vipUnsubscribe.setOnClickListener(this);
        vipOpen = (TextView) findViewById(R.id.vip_open_vip);

        // Outlined open button: transparent fill, a 1-pixel stroke in the theme's primary color
        // and a 9-pixel corner radius, since GradientDrawable takes pixels, not dp.
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.TRANSPARENT);
        gd.setStroke(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        gd.setCornerRadius(9);
        vipOpen.setBackgroundDrawable(gd);

        vipOrderInfo = (TextView) findViewById(R.id.vip_order_info);
        TextView onlineService = (TextView) findViewById(R.id.more_feedbackwrite_webonline);
        onlineService.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        onlineService.setOnClickListener(this);

        webViewLayout = (LinearLayout) findViewById(R.id.vip_explain);
        // The WebView is built with the application context and added to the layout by hand, so
        // onDestroy has to remove it from the layout and destroy it explicitly.
        webView = new WebView(getApplicationContext());
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);//设置webview支持java script
        webSettings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https intro page load passive http resources such as
            // images on Lollipop and later, while http scripts stay blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webViewLayout.addView(webView);
    }

    private void initData() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null) {
            ImageLoaderUtils.load(this, photo, userInfo.headImage);
            // A nickname is shown only for a positive loginAccountId, so a user with a nickname
            // but account id 0 and a mobile of 13800000000 sees the formatted phone instead; with
            // neither, "匿名" is shown. If no user info is cached, the photo and name keep their
            // layout defaults.
            if (userInfo.nickName != null && userInfo.loginAccountId != null
                    && userInfo.loginAccountId > 0) {
                username.setText(userInfo.nickName);
            } else if (userInfo.mobile != null) {
                username.setText(AppUtils.getFormatPhone(userInfo.mobile));
            } else {
                username.setText("匿名");
            }
        }
        // With the default empty config value, no page is loaded and no WebViewClient is set, so
        // the intro area stays blank.
        String vipIntroStr = NetConfig.getStringConfig("memberPrevilegeH5", "");
        if (!TextUtils.isEmpty(vipIntroStr)) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling on any certificate error stops the load instead of showing the
                    // page.
                    handler.cancel();
                }
            });
            // On API 11 to 17, removes these named JavaScript interfaces, which those platform
            // versions can expose to page script while JavaScript is enabled; a failure is only
            // printed.
            if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 17) {
                try {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            webView.loadUrl(vipIntroStr);
        }
    }

    private void queryMemberPrivilege() {
        showPregress("数据加载中,请稍等...", true);
        CmdQueryMemberPrivilege cmd = new CmdQueryMemberPrivilege();
        // The callbacks run with this activity as the QuietHandler context, and either one closes
        // the progress dialog opened just above.
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
            @Override
            public void networkEnd(Object o) {
                // The progress dialog is closed before the type check, so it closes even if the
                // result is not the expected command.
                closePregress();
                if (o instanceof CmdQueryMemberPrivilege) {
                    CmdQueryMemberPrivilege cmd = (CmdQueryMemberPrivilege) o;
                    setMemberPrivilege(cmd);
                }
            }

            @Override
            public void networkError(Object data, String error, String retMsg) {
                // The base handling runs first, then the dialog is closed and the server's message
                // is shown as a toast.
                super.networkError(data, error, retMsg);
                closePregress();
                AppUtils.showToast(context, retMsg);
            }
        });
    }

    /**
     * Only a present user and memberFlag 2 change any views; in every other case the order layout
     * and buttons keep their layout state. Because the two type checks below are separate, type 4
     * shows the unsubscribed text and hides the unsubscribe button, type 2 shows the opened text
     * and the unsubscribe button, and any other type shows the opened text without the button.
     */
    private void setMemberPrivilege(CmdQueryMemberPrivilege cmd) {
        if (UserInfoManager.getInstance().getUserInfo() == null) {
            return;
        }
        if (cmd == null || cmd.response == null
                || cmd.response.memberFlag != 2) {
            return;
        }

        vipOrderInfoLayout.setVisibility(View.VISIBLE);
        // Given the guard above, this value is 2 whenever it reaches the two helpers.
        int cur_member_type = cmd.response.memberFlag;
        if (cmd.response.type == 4) {
            setSubscribeVip(cur_member_type, true, cmd);

        } else {
            setSubscribeVip(cur_member_type, false, cmd);
        }
        if (cmd.response.type == 2) {
            setUnsubscribeVip(cur_member_type, true, cmd);
        } else {
            setUnsubscribeVip(cur_member_type, false, cmd);
        }
    }

    private void setUnsubscribeVip(int cur_member_type, boolean isUnSubscribe, CmdQueryMemberPrivilege cmd) {
        //钻石会员、diamondExperienceMemberFlag 不是1 且 isUnSubscribe 为true时才显示退订按钮
        if (cur_member_type == 2 && !"1".equals(NetConfig.getStringConfig("diamondExperienceMemberFlag", ""))) {
            if (!isUnSubscribe) {
                vipUnsubscribe.setVisibility(View.GONE);
            } else {
                if (cmd == null || cmd.response == null) {
                    vipUnsubscribe.setVisibility(View.GONE);
                } else {
                    // The button label comes from the server when it has text; otherwise the
                    // default unsubscribe label is used.
                    if (cmd.response.button != null && !TextUtils.isEmpty(cmd.response.button.text)) {
                        vipUnsubscribe.setText(cmd.response.button.text);
                    } else {
                        vipUnsubscribe.setText("退订钻石会员");
                    }
                    // onClick reads the whole response back from this tag; a button without a tag
                    // does nothing when clicked.
                    vipUnsubscribe.setTag(cmd.response);
                    vipUnsubscribe.setVisibility(View.VISIBLE);
                }
            }
        } else {
            vipUnsubscribe.setVisibility(View.GONE);
        }
    }

    /**
     * For member type 2 it greys and disables the open button and writes the status text and the
     * order details; for other types it only swaps the icon.
     */
    private void setSubscribeVip(int cur_member_type, boolean isUnSubscribe, CmdQueryMemberPrivilege cmd) {
        if (cur_member_type == 2) {
            vipIcon.setVisibility(View.GONE);

            vipIcon.setImageResource(R.drawable.home_member_logo);
            vipOpen.setBackgroundResource(R.drawable.btn_grey);
            vipOpen.setEnabled(false);
            if (isUnSubscribe) {
                vipOpen.setText("您已退订钻石会员");
            } else {
                // The config flag "diamondExperienceMemberFlag" set to "1" switches the opened
                // text to the experience-member wording, and the same flag hides the unsubscribe
                // button in setUnsubscribeVip.
                if ("1".equals(NetConfig.getStringConfig("diamondExperienceMemberFlag", ""))) {
                    vipOpen.setText("您已开通钻石体验会员");
                } else {
                    vipOpen.setText("您已开通钻石会员");
                }
            }
            if (cmd == null || cmd.response == null) {
                return;
            }
            // Builds the info lines from non-empty fields only. For example, tips "T", orderTime
            // "A" and validTime "B" give "T\n开通时间:A\n有效期至:B", while the unsubscribed case gives
            // "T\n退订时间:…". If every field is empty, the info view is hidden.
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(cmd.response.tips)) {
                builder.append(cmd.response.tips).append("\n");
            }

            if (isUnSubscribe) {
                //退订时间
                if (!TextUtils.isEmpty(cmd.response.unUseTime)) {
                    builder.append("退订时间:").append(cmd.response.unUseTime);
                }
            } else {
                //订购时间
                if (!TextUtils.isEmpty(cmd.response.orderTime)) {
                    builder.append("开通时间:").append(cmd.response.orderTime).append("\n");
                }
                //有效期
                if (!TextUtils.isEmpty(cmd.response.validTime)) {
                    builder.append("有效期至:").append(cmd.response.validTime);
                }
            }
            if (builder.length() == 0) {
                vipOrderInfo.setVisibility(View.GONE);
            } else {
                vipOrderInfo.setText(builder.toString());
                vipOrderInfo.setVisibility(View.VISIBLE);
            }
        } else {
            vipIcon.setImageResource(R.drawable.vip_dim);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on view id between the unsubscribe button and the online-service link, the
        // two views that have this activity as their listener.
        if (id == R.id.vip_unsubscribe_btn) {
            MobclickAgent.onEvent(mContext, "activity_vip_unsubscribe", "");
            CountlyAgent.onEvent(mContext, "activity_vip_unsubscribe", "");
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            final CmdQueryMemberPrivilege.Response response = (CmdQueryMemberPrivilege.Response) tag;
            // The dialog needs a response with a button. The message depends on memberFlag: 2 and
            // 1 use fixed wording, and any other flag falls back to the button text itself.
            if (response != null && response.button != null) {
                String message = "是否退订钻石会员？";
                if (response.memberFlag == 2) {
                    message = "是否退订钻石会员？";
                } else if (response.memberFlag == 1) {
                    message = "是否退订高级会员?";
                } else {
                    message = (response.button.text);
                }
                DialogManager.showAlertDialog(mContext, "提示", message, "确定", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        // Confirming sends the request only when the button URL is non-empty and
                        // passes StringUtil.isHttpUrl; otherwise nothing is sent.
                        if (!TextUtils.isEmpty(response.button.url) && StringUtil.isHttpUrl(response.button.url)) {
                            doCmdGetDialog(mContext, response.button.url);
                        }
                        return true;
                    }
                }, "取消", null);
            }
        } else if (id == R.id.more_feedbackwrite_webonline) {//在线客服
            CmdGetUserOnlineService cmd = new CmdGetUserOnlineService();
            NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
                @Override
                public void networkEnd(Object o) {
                    try {
                        if (o instanceof CmdGetUserOnlineService) {
                            CmdGetUserOnlineService result = (CmdGetUserOnlineService) o;
                            // A missing response throws inside the try and is only printed, so the
                            // user sees no feedback in that case.
                            String onlineUrl = result.response.onlineUrl;
                            if (!TextUtils.isEmpty(onlineUrl)) {
                                BaseFragment fragment = new Activity_WebViewPage();
                                Bundle args = new Bundle();
                                args.putString("url", onlineUrl);
                                args.putString("name", "在线客服");
                                args.putString("kbl", "1");
                                fragment.setArguments(args);
                                (((Activity_WebViewPage) fragment)).setHandler(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        switch (msg.what) {
                                            case 1:
                                                showTitleBar();
                                                break;
                                        }
                                    }
                                });
                                // The page is added over R.id.main on the back stack, so Back
                                // removes it again.
                                getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.main, fragment).commit();
                                hideTitleBar();
                            } else {
                                AppUtils.showToast(MemberCenterActivity.this, "在线客服地址无效");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void networkError(Object data, String error, String retMsg) {
                    // Falls back to a fixed message when the server gives none.
                    String errMsg = retMsg;
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = "获取在线客服地址失败";
                    }
                    AppUtils.showToast(MemberCenterActivity.this, errMsg);
                }
            });
        }
    }
    private void doCmdGetDialog(final Context context, String url) {
        // The dialog handle is created once and reused, so a repeat request replaces the stored
        // dialog with the new one.
        if (ProgressFlag == null) {
            ProgressFlag = new AtomicReference<>();
        }
        ProgressFlag.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...",
                null));
        CmdGetDialog cmd = new CmdGetDialog();
        cmd.setHttpUrl(url);
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

            @Override
            public void networkEnd(Object data) {
                // If the progress dialog is no longer showing, the result is dropped, with no
                // toast and no refresh.
                if (ProgressFlag != null && !DialogManager.isProgressShowing(ProgressFlag.get())) {
                    return;
                }
                CmdGetDialog cmd = (CmdGetDialog) data;
                try {
                    if (ProgressFlag != null) {
                        DialogManager.closeDialog(ProgressFlag.get());
                    }
                    if (cmd.response != null) {
                        // A toast shows the server's resInfo, or "发送成功" if it has none, and the
                        // privilege query then runs again so the buttons and order info reflect
                        // the new state.
                        AppUtils.showToast(context, cmd.response.resInfo == null ? "发送成功" : cmd.response.resInfo);
                        queryMemberPrivilege();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object data, String error, String retMsg) {
                // Same dismissal check as in networkEnd: a dialog that has already closed means
                // the error is ignored.
                if (!DialogManager.isProgressShowing(ProgressFlag.get())) {
                    return;
                }
                try {
                    if (data != null) {
                        CmdGetDialog cmd = (CmdGetDialog) data;
                        // A dialog supplied by the server takes priority over a toast; without
                        // one, retMsg or "联网失败" is shown. A null data object shows nothing.
                        if (cmd.response.result != null) {
                            DialogManager.showLocalDialog(context, cmd.response.result, false, false, null);
                        } else {
                            String errMsg = retMsg;
                            if (TextUtils.isEmpty(errMsg)) {
                                errMsg = "联网失败";
                            }
                            AppUtils.showToast(context, errMsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If parsing the error throws, the user still gets a toast with retMsg or the
                    // default text.
                    String errMsg = retMsg;
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = "联网失败";
                    }
                    AppUtils.showToast(context, errMsg);
                }
                // The progress dialog is closed only after the error has been reported.
                DialogManager.closeDialog(ProgressFlag.get());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before it is destroyed, and the field is cleared
        // so nothing uses it afterward.
        if (webViewLayout != null) {
            webViewLayout.removeAllViews();
        }
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
}
