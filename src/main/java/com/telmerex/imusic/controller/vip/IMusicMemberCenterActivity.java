/*
 * Shows the membership center and keeps it in step with the server. On every resume
 * queryMemberPrivilege fetches the member privilege state, and setMemberPrivilege turns it into
 * the text, visibility and enabled state of the open, unsubscribe, price, order-time and privilege
 * views. It also stores the response as the tag of the open and unsubscribe buttons, which onClick
 * later reads to build the SMS-code order dialog or the unsubscribe confirmation. Ordering goes
 * through orderMemberByEMP and URL requests through doCmdGetDialog; both share the ProgressFlag
 * dialog holder and can post MSG_QUERY_MEMBER_INFO to the handler, which re-runs the query so the
 * screen refreshes.
 */
package com.telmerex.imusic.controller.vip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DeviceUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetDialog;
import com.telmerex.net.imusic.CmdGetUserOnlineService;
import com.telmerex.net.imusic.CmdOrderMemberByEmpFee;
import com.telmerex.net.imusic.CmdQueryMemberPrivilege;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.atomic.AtomicReference;

public class IMusicMemberCenterActivity extends ProgressBaseActivity implements View.OnClickListener {

    private String feeId = "";
    private String productId = "";
    private String smsNumber = "";
    private String smsFormat = "";
    private EditText editSmsCodeInput;
    private TitleBar titleBar;
    private TextView tv_privilege_color_ring;
    private TextView tv_privilege_color_ring_left;
    private LinearLayout vip_info_layout;
    private TextView tv_order_time;
    private TextView vipOpen;
    private LinearLayout ll_privilege_diy;
    private LinearLayout change_payment_layout;
    private TextView tv_unsubscribe_vip;
    private TextView tv_vip_money;
    /**
     * At most one countdown is kept here; the send-code click cancels and replaces it, and
     * onDestroy cancels it.
     */
    private MyCountTimer myCountTimer;
    /**
     * Set to this activity in onCreate; the listeners and network callbacks below use it as their
     * Context.
     */
    private Context context;

    /**
     * Key under which startVipActivity stores its optional msg argument.
     */
    public static final String VIP_BUNDLE_EXTRA = "VIP_BUNDLE_EXTRA";

    /**
     * Entry point for other screens: logged-out users go to login, members or users with
     * mobileSource 0 come here, and every other logged-in user goes to the payment screen.
     */
    public static void startVipActivity(Context context, String msg) {
        // 判断用户是否登录,登录的用户进入VIP业务分发页面,未登录的去登录
        UserInfo loginInfo = UserInfoManager.getInstance().getUserInfo();
        // A missing user, a null account id or an id of zero or less all count as logged out.
        if (loginInfo == null
                || loginInfo.loginAccountId == null
                || loginInfo.loginAccountId <= 0) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            // 进入会员业务分发页面
            if (UserInfoManager.getInstance().getMemberType() == 2
                    || UserInfoManager.getInstance().getMemberType() == 1
                    || loginInfo.mobileSource == 0) {
                Intent intentMember = new Intent(context, IMusicMemberCenterActivity.class);
                // NEW_TASK lets callers pass a non-Activity context such as the application
                // context.
                intentMember.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (msg != null) {
                    intentMember.putExtra(VIP_BUNDLE_EXTRA, msg);
                }
                context.startActivity(intentMember);
            } else {
                Intent intentPayment = new Intent(context, IMusicVipPaymentActivity.class);
                intentPayment.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentPayment);
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ayy_member_order_center);
        context = this;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying in onResume rather than onCreate refreshes the state after returning from the
        // payment screen, the web page or a finished order.
        queryMemberPrivilege();
    }

    /**
     * Holds the most recent progress dialog from DialogManager.showProgressDialog. It is created
     * lazily by doCmdGetDialog or orderMemberByEMP, and a newer request overwrites it. The network
     * callbacks handle a result only while this dialog is still showing.
     */
    private AtomicReference<String> ProgressFlag;

    /**
     * Binds views and registers this activity as click listener for the online-service link, the
     * open button, the unsubscribe button and the change-payment row. It must run after
     * setContentView and before onResume triggers setMemberPrivilege, which writes into these
     * fields.
     */
    private void initView() {
        TextView textView = findViewById(R.id.more_feedbackwrite_webonline);
        textView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        textView.setOnClickListener(this);
        tv_privilege_color_ring = findViewById(R.id.tv_privilege_color_ring);
        tv_privilege_color_ring_left = findViewById(R.id.tv_privilege_color_ring_left);
        vip_info_layout = findViewById(R.id.vip_info_layout);
        vipOpen = findViewById(R.id.vip_open_vip);
        vipOpen.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        tv_unsubscribe_vip = findViewById(R.id.tv_unsubscribe_vip);
        tv_vip_money = findViewById(R.id.vip_money);
        ll_privilege_diy = findViewById(R.id.ll_privilege_diy);
        tv_order_time = findViewById(R.id.tv_order_time);
        vipOpen.setOnClickListener(this);
        tv_unsubscribe_vip.setOnClickListener(this);
        change_payment_layout = findViewById(R.id.vip_change_payment_layout);
        change_payment_layout.setOnClickListener(this);
    }

    /**
     * Applies one query response. The order matters: setSubscribeVip and setUnsubscribeVip first
     * set a baseline from memberFlag and the third-party flag, then the button block overrides
     * text and sets the button tags. Example: for memberFlag 0 with button text X, setSubscribeVip
     * shows the default open caption, then the button block replaces it with X and tags the
     * response so a click can open the order dialog.
     */
    private void setMemberPrivilege(CmdQueryMemberPrivilege cmd) {
        // With no logged-in user nothing is updated, and the views keep their previous state.
        if (UserInfoManager.getInstance().getUserInfo() == null) return;
        //cmd接口返回
        if (cmd == null || cmd.response == null) return;
        int memberFlag = cmd.response.memberFlag;//所属会员类型 普通用户/普通会员/高级会员
        int mobileSource = UserInfoManager.getInstance().getUserInfo().mobileSource;
        // Orders whose source is "thirdpartyPay" get no unsubscribe button; they show validity
        // dates instead.
        boolean isThirdPartyFlag = "thirdpartyPay".equals(cmd.response.orderSource);

        setSubscribeVip(mobileSource, memberFlag, isThirdPartyFlag, cmd.response.orderTime, cmd.response.validTime);
        setUnsubscribeVip(memberFlag, isThirdPartyFlag);
        // Tags are set only in this block. An empty button text leaves a button untagged or
        // holding an older tag, and a click on an untagged button does nothing.
        if (cmd.response.button != null && !TextUtils.isEmpty(cmd.response.button.text)) {
            if (cmd.response.memberFlag != 1 && cmd.response.memberFlag != 2) {
                vipOpen.setText(cmd.response.button.text);
                vipOpen.setTag(cmd.response);
                vipOpen.setVisibility(View.VISIBLE);
                vipOpen.setEnabled(true);
                tv_vip_money.setText("10元/月");
                tv_vip_money.setVisibility(View.VISIBLE);
            } else {
                // Type 4 shows the unsubscribe view as a greyed, non-clickable label without a
                // tag. It is forced visible even when setUnsubscribeVip just hid it for a
                // third-party order.
                if (cmd.response.type == 4) {
                    vipOpen.setVisibility(View.GONE);
                    tv_unsubscribe_vip.setVisibility(View.VISIBLE);
                    tv_unsubscribe_vip.setText("已退订钻石会员");
                    tv_unsubscribe_vip.setClickable(false);
                    tv_unsubscribe_vip.setBackgroundResource(R.drawable.btn_grey);
                } else {
                    tv_unsubscribe_vip.setText(cmd.response.button.text);
                    tv_unsubscribe_vip.setTag(cmd.response);
                }
            }

            // Only for mobileSource 0, and only the first entry of leftPrevilges is shown. Flag 2
            // hides that line.
            if (mobileSource == 0 && cmd.response.leftPrevilges != null && cmd.response.leftPrevilges.size() > 0) {
                if (memberFlag == 2) {
                    tv_privilege_color_ring_left.setVisibility(View.GONE);
                } else {
                    tv_privilege_color_ring_left.setVisibility(View.VISIBLE);
                    tv_privilege_color_ring_left.setText(cmd.response.leftPrevilges.get(0));
                }
            }
        }


        // Flags other than 1 and 2 match neither branch, so the privilege text and the DIY row
        // keep their layout defaults.
        if (memberFlag == 2) {
            tv_privilege_color_ring.setText("彩铃免费任订(仅限电信用户)");
            ll_privilege_diy.setVisibility(View.VISIBLE);
        } else if (memberFlag == 1) {
            tv_privilege_color_ring.setText("5首彩铃订购(仅限电信用户)");
            ll_privilege_diy.setVisibility(View.GONE);
        }

        // The fee and order-time line shows for direct orders, or for type 4 whatever the source.
        // For type 4 it shows the tips text and is hidden when tips is empty.
        if ((!isThirdPartyFlag) || (cmd.response.type==4)) {
            tv_order_time.setVisibility(View.VISIBLE);
            if (cmd.response.type == 4) {
                if (!TextUtils.isEmpty(cmd.response.tips)) {
                    tv_order_time.setText(cmd.response.tips);
                } else  {
                    tv_order_time.setVisibility(View.GONE);
                }
            } else
            if (!TextUtils.isEmpty(cmd.response.orderTime))
                if (memberFlag == 1) {
                    tv_order_time.setText("资费:5元/月\n开通时间:" + cmd.response.orderTime);
                } else {
                    tv_order_time.setText("资费:10元/月\n开通时间:" + cmd.response.orderTime);
                }
            else {
                if (memberFlag == 1) {
                    tv_order_time.setText("资费:5元/月");
                } else {
                    tv_order_time.setText("资费:10元/月");
                }
            }
        } else  {
            tv_order_time.setVisibility(View.GONE);

        }

    }

    /**
     * 设置退订按钮的显示状态
     */
    private void setUnsubscribeVip(int memberFlag, boolean isThirdPartyFlag) {

        // Only flags 1 and 2 are treated as members. A member who ordered directly sees the
        // unsubscribe view; a third-party member and any non-member do not.
        if (memberFlag == 2 || memberFlag == 1) {
            if (isThirdPartyFlag) {
                tv_unsubscribe_vip.setVisibility(View.GONE);
            } else {
                tv_unsubscribe_vip.setVisibility(View.VISIBLE);
            }
        } else {
            tv_unsubscribe_vip.setVisibility(View.GONE);
        }

    }

    /**
     * 设置开通按钮中的文字
     */
    private void setSubscribeVip(int mobileSource, int memberFlag, boolean isThirdPartyFlag, String orderTime, String endTime) {

        // Members never see the change-payment divider and row. Third-party members get a disabled
        // grey button naming their tier (2 diamond, 1 premium) and their dates, and direct members
        // have the whole info block hidden. Everyone else sees the payment switch and an enabled
        // open button with the 10-per-month price.
        if (memberFlag == 2 || memberFlag == 1) {

            findViewById(R.id.vip_change_payment_split_view).setVisibility(View.GONE);
            change_payment_layout.setVisibility(View.GONE);

            if (isThirdPartyFlag) {
                vip_info_layout.setVisibility(View.VISIBLE);
                if (memberFlag == 2) {
                    vipOpen.setText("已开通钻石会员");
                } else {
                    vipOpen.setText("已开通高级会员");
                }
                vipOpen.setBackgroundResource(R.drawable.btn_grey);
                vipOpen.setEnabled(false);
                // Example: endTime E with an empty orderTime shows only the "valid until E" line;
                // with no endTime the price view is hidden.
                if (!TextUtils.isEmpty(endTime)) {
                    if (!TextUtils.isEmpty(orderTime)) {
                        tv_vip_money.setText("开通时间:" + orderTime + "\n有效期至:" + endTime);
                    } else {
                        tv_vip_money.setText("有效期至:" + endTime);
                    }
                    tv_vip_money.setVisibility(View.VISIBLE);
                } else {
                    tv_vip_money.setVisibility(View.GONE);
                }
            } else {
                vip_info_layout.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.vip_change_payment_split_view).setVisibility(View.VISIBLE);
            change_payment_layout.setVisibility(View.VISIBLE);

            vip_info_layout.setVisibility(View.VISIBLE);
            vipOpen.setText("开通钻石会员");
            vipOpen.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            vipOpen.setEnabled(true);
            vipOpen.setVisibility(View.VISIBLE);
            tv_vip_money.setText("10元/月");
            tv_vip_money.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id. The open and unsubscribe branches need the response tag
        // left by setMemberPrivilege; before the first query returns the tag is null and the click
        // only logs the analytics event.
        if (v.getId() == R.id.vip_open_vip) {
            MobclickAgent.onEvent(context, "activity_vip_open", "");
            CountlyAgent.onEvent(context, "activity_vip_open", "");
            final CmdQueryMemberPrivilege.Response response = (CmdQueryMemberPrivilege.Response) v.getTag();
            if (response != null && response.button != null) {
                View inflater1 = LayoutInflater.from(context).inflate(R.layout.ayy_verify_code_input, null);

                TextView tv_explain = (TextView) inflater1.findViewById(R.id.tv_explain);
                UserInfo userInfoLogin = UserInfoManager.getInstance().getUserInfo();
                // The phone number is added to the explanation only when the logged-in user has a
                // non-empty mobile; otherwise the layout text stays.
                if (userInfoLogin != null && !TextUtils.isEmpty(userInfoLogin.mobile)) {
                    tv_explain.setText("手机号: " + AppUtils.getFormatPhone(userInfoLogin.mobile) + "    资费: 10元/月");
                }
                final EditText sendedt = (EditText) inflater1.findViewById(R.id.sendedt);

                Button sendBtn = (Button) inflater1.findViewById(R.id.sendBtn);
                sendBtn.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                sendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The send-code button does nothing for an empty URL. A non-empty URL that
                        // StringUtil.isHttpUrl rejects also does nothing, and starts no countdown.
                        if (TextUtils.isEmpty(response.button.url)){
                            return;
                        }
                        if (StringUtil.isHttpUrl(response.button.url)) {
                            // The handler is null here, so sending a code never triggers a
                            // re-query of the member state.
                            doCmdGetDialog(IMusicMemberCenterActivity.this.context, response.button.url, null);
                            // The old timer is cancelled first so that only one countdown writes
                            // to the button.
                            if (myCountTimer != null) {
                                myCountTimer.cancel();
                                myCountTimer = null;
                            }

                            // 80 seconds with one-second ticks. Each tick floors the remaining
                            // milliseconds, so 79,500 ms shows 79 seconds, and the button stays
                            // unclickable until onFinish.
                            myCountTimer = new MyCountTimer(80 * 1000, 1000, (Button) view);
                            myCountTimer.start();
                        }
                    }
                });
                // The confirm listener checks, in this order, a non-empty trimmed code, a readable
                // IMSI (SIM present) and network connectivity. Each failure shows a toast and
                // returns false; only when all pass does it hide the keyboard, send the order and
                // return true.
                DialogManager.showDialog(context, response.button.text, "NONE", inflater1, "确定",
                        new DialogManager.IClickListener() {
                            @Override
                            public boolean click(Dialog dialog, View view) {
                                if (TextUtils.isEmpty(sendedt.getText().toString().trim())) {
                                    AppUtils.showToast(context, "请输入验证码");
                                    return false;
                                }

                                if (DeviceUtil.getIMSI(context) == null) {
                                    AppUtils.showToast(IMusicMemberCenterActivity.this, "请检查手机是否插入sim卡！");
                                    return false;
                                }

                                if (!NetworkUtil.isNetworkConnectivity(context)) {
                                    AppUtils.showToast(IMusicMemberCenterActivity.this, "网络连接异常,请检查！");
                                    return false;
                                }
                                AppUtils.hideInputKeyboard(context, sendedt);
                                // Passing the activity handler makes a successful order post
                                // MSG_QUERY_MEMBER_INFO and refresh the screen.
                                orderMemberByEMP(sendedt.getText().toString().trim(), handler);

                                return true;
                            }
                        }, "取消", new DialogManager.IClickListener() {
                            @Override
                            public boolean click(Dialog dialog, View view) {
                                AppUtils.hideInputKeyboard(context, sendedt);
                                return true;
                            }
                        }, null, false);
            }
        } else if (v.getId() == R.id.tv_unsubscribe_vip) {
            MobclickAgent.onEvent(context, "activity_vip_unsubscribe", "");
            CountlyAgent.onEvent(context, "activity_vip_unsubscribe", "");
            final CmdQueryMemberPrivilege.Response response = (CmdQueryMemberPrivilege.Response) v.getTag();
            if (response != null && response.button != null) {
                String message;
                // The prompt depends on memberFlag; any other flag falls back to the server's
                // button text.
                if (response.memberFlag == 2) {
                    message = "是否退订钻石会员？";
                } else if (response.memberFlag == 1) {
                    message = "是否退订高级会员?";
                } else {
                    message = response.button.text;
                }

                DialogManager.showAlertDialog(context, "提示", message,
                        "确定", new DialogManager.IClickListener() {
                            @Override
                            public boolean click(Dialog dialog, View view) {
                                // Only URLs beginning with "http:" are requested, so an "https:"
                                // URL makes the confirm button just close. The handler is passed
                                // so a successful reply re-queries the member state.
                                if (!TextUtils.isEmpty(response.button.url) && response.button.url.startsWith("http:")) {
                                    doCmdGetDialog(context, response.button.url, handler);
                                }
                                return true;
                            }
                        }, "取消", null);
            }
        } else if (v.getId() == R.id.vip_change_payment_layout) {
            // Plain start with no task flag, since the context is this activity.
            Intent intent = new Intent(context, IMusicVipPaymentActivity.class);
            context.startActivity(intent);
        } else if (v.getId() == R.id.more_feedbackwrite_webonline) {
            // Fetches the online-service URL and, when it is non-empty, opens it in an
            // Activity_WebViewPage fragment added over R.id.main on the back stack.
            CmdGetUserOnlineService cmd = new CmdGetUserOnlineService();
            NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
                @Override
                public void networkEnd(Object ret) {
                    try {
                        if (ret instanceof CmdGetUserOnlineService) {
                            CmdGetUserOnlineService result = (CmdGetUserOnlineService) ret;
                            final String url = result.response.onlineUrl;
                            if (!TextUtils.isEmpty(url)) {
                                BaseFragment fragment = new Activity_WebViewPage();

                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                bundle.putString("name", "在线客服");
                                bundle.putString("kbl", "1");
                                fragment.setArguments(bundle);

                                ((Activity_WebViewPage) fragment).setHandler(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        switch (msg.what) {
                                            case 1:
                                                showTitleBar();
                                                break;
                                        }
                                    }
                                });

                                getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                        .add(R.id.main, fragment).commit();
                                hideTitleBar();
                            } else {
                                AppUtils.showToast(IMusicMemberCenterActivity.this, "在线客服地址无效");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void networkError(Object req, String code, String msg) {
                    // Falls back to a fixed failure text when the server gives no message.
                    msg = TextUtils.isEmpty(msg) ? "获取在线客服地址失败" : msg;
                    AppUtils.showToast(IMusicMemberCenterActivity.this, msg);
                }
            });
        }
    }

    /**
     * The only message the activity handler acts on; any other what value is ignored by its
     * switch.
     */
    private static final int MSG_QUERY_MEMBER_INFO = 100;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QUERY_MEMBER_INFO:
                    queryMemberPrivilege();
                    break;
            }
        }
    };

    /**
     * 会员特权查询
     */
    private void queryMemberPrivilege() {
        // The progress overlay opened here is closed in both callbacks. A result that is not a
        // CmdQueryMemberPrivilege closes it without touching the views.
        showPregress("数据加载中,请稍等...", true);
        CmdQueryMemberPrivilege cmdQueryMemberPrivilege = new CmdQueryMemberPrivilege();
        NetworkManager.getInstance().connector(this, cmdQueryMemberPrivilege, new QuietHandler(this) {
            @Override
            public void networkEnd(Object ret) {
                closePregress();
                if (ret instanceof CmdQueryMemberPrivilege) {
                    CmdQueryMemberPrivilege cmd = (CmdQueryMemberPrivilege) ret;
                    setMemberPrivilege(cmd);
                }
            }

            @Override
            public void networkError(Object req, String code, String ret) {
                super.networkError(req, code, ret);
                closePregress();
                // The toast shows the error text exactly as received, with no fallback when it is
                // empty.
                AppUtils.showToast(context, ret);
            }
        });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("爱音乐会员");
        // Keeps the title bar reference the base activity passes in, after setting its title.
        this.titleBar = titleBar;
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from writing into the button of a destroyed screen.
        if (myCountTimer != null) {
            myCountTimer.cancel();
            myCountTimer = null;
        }
    }

    /**
     * Drives the send-code button: each tick makes it unclickable and shows the whole seconds
     * left, and the finish makes it clickable again with retry text. It stores the button given by
     * the click that started it.
     */
    private class MyCountTimer extends CountDownTimer {
        private Button mButtonView;

        public MyCountTimer(long millisInFuture, long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            mButtonView = button;
        }

        @Override
        public void onFinish() {
            mButtonView.setText("重新获取");
            mButtonView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mButtonView.setClickable(false);
            mButtonView.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 请求指定地址并提示返回结果
     */
    private void doCmdGetDialog(final Context context, String url, final Handler handler) {
        // Requests the given URL and toasts the reply. Success is handled only while the tracked
        // progress dialog still shows; it closes that dialog, toasts resInfo or a default success
        // text, and, when a handler is given, posts MSG_QUERY_MEMBER_INFO.
        if (ProgressFlag == null)
            ProgressFlag = new AtomicReference<>();
        ProgressFlag.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        CmdGetDialog cmdGetDialog = new CmdGetDialog();
        cmdGetDialog.setHttpUrl(url);
        NetworkManager.getInstance().connector(context, cmdGetDialog, new QuietHandler(context) {
            @Override
            public void networkEnd(Object ret) {
                if (ProgressFlag == null || DialogManager.isProgressShowing(ProgressFlag.get())) {
                    // The cast assumes the result is a CmdGetDialog; an exception here or below is
                    // printed and skips the toast.
                    CmdGetDialog cmdGetDialog = (CmdGetDialog) ret;
                    try {
                        if (ProgressFlag != null)
                            DialogManager.closeDialog(ProgressFlag.get());
                        if (cmdGetDialog.response != null) {
                            String resInfo = cmdGetDialog.response.resInfo == null ? "发送成功" : cmdGetDialog.response.resInfo;
                            AppUtils.showToast(context, resInfo);
                            if (handler != null)
                                handler.sendEmptyMessage(MSG_QUERY_MEMBER_INFO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void networkError(Object req, String code, String ret) {
                try {
                    // Message 1 goes to whatever handler the caller passed; the activity handler's
                    // switch has no case for it.
                    if (handler != null)
                        handler.sendEmptyMessage(1);
                    if (!DialogManager.isProgressShowing(ProgressFlag.get()))
                        return;
                    // A failed request that carries a result in its response shows it in a local
                    // dialog; otherwise a toast shows the error text or a fixed network-failure
                    // fallback.
                    if (req != null) {
                        CmdGetDialog cmdGetDialog = (CmdGetDialog) req;
                        if (cmdGetDialog.response.result != null) {
                            DialogManager.showLocalDialog(context, cmdGetDialog.response.result, false, false, null);
                        } else {
                            ret = TextUtils.isEmpty(ret) ? "联网失败" : ret;
                            AppUtils.showToast(context, ret);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = TextUtils.isEmpty(ret) ? "联网失败" : ret;
                    AppUtils.showToast(context, ret);
                }
                // Reached after every error path except the early return, so the progress dialog
                // is closed here.
                DialogManager.closeDialog(ProgressFlag.get());
            }
        });
    }

    /**
     * 爱音乐会员开通
     */
    private void orderMemberByEMP(String verifyCode, final Handler handler) {
        // Sends the SMS-code order for member type 2. It reads mobile from the stored user info
        // without a null check, so it needs a logged-in user, which startVipActivity and
        // setMemberPrivilege require before this screen acts.
        if (ProgressFlag == null)
            ProgressFlag = new AtomicReference<>();
        ProgressFlag.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        CmdOrderMemberByEmpFee cmdOrderMemberByEmpFee = new CmdOrderMemberByEmpFee();
        cmdOrderMemberByEmpFee.request.mobile = UserInfoManager.getInstance().getUserInfo().mobile;
        cmdOrderMemberByEmpFee.request.verifyCode = verifyCode;
        cmdOrderMemberByEmpFee.request.memberType = 2;
        NetworkManager.getInstance().connector(context, cmdOrderMemberByEmpFee, new QuietHandler(context) {
            @Override
            public void networkEnd(Object ret) {
                // As in doCmdGetDialog, the reply is handled only while the tracked progress
                // dialog still shows.
                if (ProgressFlag == null || DialogManager.isProgressShowing(ProgressFlag.get())) {
                    CmdOrderMemberByEmpFee cmdOrderMemberByEmpFee = (CmdOrderMemberByEmpFee) ret;
                    try {
                        if (ProgressFlag != null)
                            DialogManager.closeDialog(ProgressFlag.get());
                        if (cmdOrderMemberByEmpFee.response != null) {
                            String resInfo = cmdOrderMemberByEmpFee.response.resInfo == null ? "开通成功" : cmdOrderMemberByEmpFee.response.resInfo;
                            AppUtils.showToast(context, resInfo);

                            // On success the member type is set to 2 locally and the user info is
                            // stored again, so the next startVipActivity call routes straight to
                            // this screen. The handler message then refreshes the views from the
                            // server.
                            UserInfoManager.getInstance().setMemberType(2);
                            UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
                            if (handler != null)
                                handler.sendEmptyMessage(MSG_QUERY_MEMBER_INFO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void networkError(Object req, String code, String ret) {
                try {
                    // Errors toast only while the progress dialog shows and a request object is
                    // present, using the error text or a network-failure fallback, then the dialog
                    // is closed.
                    if (!DialogManager.isProgressShowing(ProgressFlag.get()))
                        return;
                    if (req != null) {
                        ret = TextUtils.isEmpty(ret) ? "联网失败" : ret;
                        AppUtils.showToast(context, ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = TextUtils.isEmpty(ret) ? "联网失败" : ret;
                    AppUtils.showToast(context, ret);
                }
                DialogManager.closeDialog(ProgressFlag.get());
            }
        });
    }
}
