/*
 * Lets a user activate or unsubscribe a carrier free-data package by entering an 11-character
 * phone number and an SMS verification code. The launching Intent's "type" extra picks the mode
 * once, in initView. onClick then sends the main button to activateAtOnce or unSubscribe, and the
 * code link to sendVerifyCodeMessage. Each request goes through UnicomFlowFreeNetworkManager with
 * a params map and an anonymous Handler, which gets what=1 with a command object on success or
 * what=2 with an error string. Successful replies either write "subFlag" and return RESULT_OK, or
 * write "unSubFlag" and simply finish.
 */
package com.telmerex.imusic.controller.vip.unicom;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.vip.unicom.until.Timer;
import com.telmerex.imusic.controller.vip.unicom.until.UnicomFlowFreeNetworkManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.crbt.CmdSendVerifyCode;
import com.telmerex.net.imusic.crbt.CmdUnicomProdUnSubscribe;
import com.telmerex.net.imusic.crbt.CmdUpdateUnicomInfo;
import com.telmerex.net.util.IMProxyUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 联通流量包页面
 */
public class UnicomActivateFlowPackageActivity extends ProgressBaseActivity implements View.OnClickListener {
    /**
     * Robust hot-patch hook shared by every method below. Each body is wrapped in PatchProxy.proxy
     * with its own method number. The original code runs only when that call reports isSupported
     * as false, for example while no patch is installed.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private TitleBar titleBar;
    private Button btnOpenAtOnce;
    private Timer timer;
    private TextView tvSendVerifyCode;
    private TextView tvDescription;
    private EditText etInputPhoneNum;
    private EditText etInputVerifyCode;
    /**
     * Mode label read from the Intent. The value "立即激活" means activation, and any other value,
     * including "立即退订", makes the main button unsubscribe.
     */
    private String type;

    @Override
    public void initTitleBar(TitleBar tb) {
        if (!PatchProxy.proxy(new Object[]{tb}, this, changeQuickRedirect, false, 13440, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            tb.setTitle("在线激活流量包");
            // Kept so initView can retitle the bar in unsubscribe mode. initView relies on this
            // field having been assigned before it runs.
            titleBar = tb;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13441, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_unicom_activate_free_flow);
            initView();
            initEvent();
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13442, new Class[0], Void.TYPE).isSupported) {
            // The countdown is created only in initEvent, so it is checked before use. Cancelling
            // it here stops the countdown started by sendVerifyCodeMessage when the page closes.
            if (timer != null) {
                timer.cancel();
            }
            super.onDestroy();
        }
    }

    private void initView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13443, new Class[0], Void.TYPE).isSupported) {
            btnOpenAtOnce = (Button) findViewById(R.id.btn_activate_at_once);
            // Both button drawables use corner value 5.0 and the theme's primary colour, one
            // normal and one dark. SkinManager combines them into a state selector, so the button
            // follows the current skin.
            GradientDrawable g1 = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0F);
            GradientDrawable g2 = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0F);
            StateListDrawable s3 = SkinManager.getInstance().getSelector(g1, g2);
            btnOpenAtOnce.setBackgroundDrawable(s3);
            tvSendVerifyCode = (TextView) findViewById(R.id.tv_send_verify_code);
            try {
                // ColorStateList uses the first state set that matches. Pressed and focused text
                // therefore turn white, and the empty set, which matches every state, must stay
                // last as the default theme colour.
                int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{}};
                int[] colors = new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.white), Colorful.getThemeDelegate().getPrimaryColor().getColorRes()};
                ColorStateList csl = new ColorStateList(states, colors);
                // Focusable and clickable are set so the pressed and focused states above can
                // actually occur on this TextView.
                tvSendVerifyCode.setFocusable(true);
                tvSendVerifyCode.setClickable(true);
                tvSendVerifyCode.setTextColor(csl);
                GradientDrawable g3 = SkinManager.getInstance().getDrawable(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.transparent), 5.0F);
                GradientDrawable g4 = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0F);
                StateListDrawable s4 = SkinManager.getInstance().getSelector(g3, g4);
                tvSendVerifyCode.setBackgroundDrawable(s4);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvDescription = (TextView) findViewById(R.id.tv_description);
            etInputPhoneNum = (EditText) findViewById(R.id.et_input_phone_num);
            etInputVerifyCode = (EditText) findViewById(R.id.et_input_verify_code);
            // A missing "type" defaults to activation mode. Only the exact value "立即退订" changes
            // the button, title and description text.
            type = getIntent().getExtras().getString("type", "立即激活");
            if ("立即退订".equals(type)) {
                btnOpenAtOnce.setText("立即退订");
                titleBar.setTitle("在线退订流量包");
                tvDescription.setText("退订服务当月申请、次月失效，退订当月本服务仍然生效。");
            }
        }
    }

    private void initEvent() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13444, new Class[0], Void.TYPE).isSupported) {
            btnOpenAtOnce.setOnClickListener(this);
            // The countdown is built with the values 60000 and 1000 and bound to the send-code
            // view. It is started only by sendVerifyCodeMessage and cancelled on a send failure or
            // on destroy.
            timer = new Timer(60000, 1000, tvSendVerifyCode);
            tvSendVerifyCode.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13445, new Class[]{View.class}, Void.TYPE).isSupported) {
            int id = v.getId();
            if (id == R.id.btn_activate_at_once) {
                // An exact match on "立即激活" selects activation; every other mode string falls
                // through to unsubscription.
                if ("立即激活".equals(type)) {
                    activateAtOnce();
                } else {
                    unSubscribe();
                }
            } else if (id == R.id.tv_send_verify_code) {
                sendVerifyCodeMessage();
            }
        }
    }

    private void activateAtOnce() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13446, new Class[0], Void.TYPE).isSupported) {
            // Checks run in order and stop at the first failure, each showing a toast: empty
            // phone, then wrong length, then empty code.
            String phoneNum = etInputPhoneNum.getText().toString().trim();
            String verifyCode = etInputVerifyCode.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                AppUtils.showToast(this, "请输入手机号码");
            } else if (phoneNum.length() != 11) {
                AppUtils.showToast(this, "手机号码格式不正确");
            } else if (TextUtils.isEmpty(verifyCode)) {
                AppUtils.showToast(this, "请输入验证码");
            } else {
                // The returned key identifies this progress dialog, so the Handler can close it
                // whichever way the request ends.
                final String progressKey = DialogManager.showProgressDialog(this, "正在加载中...", null);
                // 【接口】激活联通免流量服务
                Map<String, String> params = new HashMap<>();
                params.put("verifyCode", etInputVerifyCode.getText().toString().trim());
                params.put("callNumber", etInputPhoneNum.getText().toString().trim());
                // A Handler built with no arguments binds to the current thread's Looper, here the
                // UI thread running onClick. handleMessage therefore runs on that thread and may
                // update views and show toasts.
                UnicomFlowFreeNetworkManager.updateUnicomFlowFreeInfo(this, params, new Handler() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleMessage(Message msg) {
                        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 13450, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            super.handleMessage(msg);
                            // 重要:关闭加载窗口
                            DialogManager.closeDialog(progressKey);
                            switch (msg.what) {
                                case 1: // 成功结果
                                    if (msg.obj instanceof CmdUpdateUnicomInfo) {
                                        final CmdUpdateUnicomInfo modealJson = (CmdUpdateUnicomInfo) msg.obj;
                                        AppUtils.showToast(UnicomActivateFlowPackageActivity.this, ((CmdUpdateUnicomInfo.Response) modealJson.response).resInfo);
                                        // The server's resInfo text decides the outcome by
                                        // substring. The not-opened message finishes with subFlag
                                        // "0" and the already-activated message with "1". Any
                                        // other text leaves the page open after the toast.
                                        if (((CmdUpdateUnicomInfo.Response) modealJson.response).resInfo.contains("本手机卡未开通免流量服务")) {
                                            finishActivity("0");
                                        } else if (((CmdUpdateUnicomInfo.Response) modealJson.response).resInfo.contains("免流量服务已激活")) {
                                            finishActivity("1");
                                        }
                                    }
                                    DialogManager.closeDialog(progressKey);// 成功后关闭进度框
                                    break;
                                // Failure also finishes the page with subFlag "0" before the error
                                // toast, so the caller receives RESULT_OK here as well.
                                case 2: // 失败
                                    String errorMsg = (String) msg.obj;
                                    DialogManager.closeDialog(progressKey);// 失败后关闭进度框
                                    finishActivity("0");
                                    AppUtils.showToast(UnicomActivateFlowPackageActivity.this, errorMsg);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    private void unSubscribe() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13447, new Class[0], Void.TYPE).isSupported) {
            String phoneNum = etInputPhoneNum.getText().toString().trim();
            String verifyCode = etInputVerifyCode.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                AppUtils.showToast(this, "请输入手机号码");
            } else if (phoneNum.length() != 11) {
                AppUtils.showToast(this, "手机号码格式不正确");
            } else if (TextUtils.isEmpty(verifyCode)) {
                AppUtils.showToast(this, "请输入验证码");
            } else {
                // The confirmation body is a vertical layout holding two gray 13.33dp text lines:
                // the question, and the note that unsubscription takes effect next month.
                LinearLayout infoLayout = new LinearLayout(UnicomActivateFlowPackageActivity.this);
                infoLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixel values, so these margins of 20 are not scaled for screen
                // density. The same params object is applied to the second line too.
                lp.setMargins(20, 20, 20, 20);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                TextView tv = new TextView(UnicomActivateFlowPackageActivity.this);
                infoLayout.addView(tv);
                tv.setText("是否确认退订爱听畅听流量包？");
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.333333F);
                tv.setTextColor(getResources().getColor(R.color.v6_gray_color));
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setLayoutParams(lp);

                lp.setMargins(20, 20, 20, 20);
                TextView tv2 = new TextView(UnicomActivateFlowPackageActivity.this);
                infoLayout.addView(tv2);
                tv2.setText("(退订后当月仍可使用服务，次月将生效)");
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.333333F);
                tv2.setTextColor(getResources().getColor(R.color.v6_gray_color));
                tv2.setLayoutParams(lp);

                // Nothing is sent until the user presses 确定, and the 取消 button has no listener.
                // The phone number and code are read from the fields at the moment 确定 is pressed.
                DialogManager.showDialog(UnicomActivateFlowPackageActivity.this, "提示", infoLayout, "确定", new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dialog, View view) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 13451, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        } else {
                            // This progress dialog is separate from the confirmation dialog. Its
                            // key is captured by the Handler below, which closes it on either
                            // result.
                            final String progressKey = DialogManager.showProgressDialog(getContext(), "正在加载中...", null);
                            // 联通退订接口
                            Map<String, String> params = new HashMap<>();
                            params.put("verifyCode", etInputVerifyCode.getText().toString().trim());
                            params.put("callNumber", etInputPhoneNum.getText().toString().trim());
                            UnicomFlowFreeNetworkManager.unsubscribeUnicomFlowFree(UnicomActivateFlowPackageActivity.this, params, new Handler() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void handleMessage(Message msg) {
                                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 13452, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                        super.handleMessage(msg);
                                        DialogManager.closeDialog(progressKey);
                                        switch (msg.what) {
                                            case 1: // 成功结果
                                                if (msg.obj instanceof CmdUnicomProdUnSubscribe) {
                                                    final CmdUnicomProdUnSubscribe modealJson = (CmdUnicomProdUnSubscribe) msg.obj;
                                                    AppUtils.showToast(UnicomActivateFlowPackageActivity.this, ((CmdUnicomProdUnSubscribe.Response) modealJson.response).resInfo);
                                                    // Unlike activation, unsubscription compares resInfo
                                                    // for exact equality with two replies, success and
                                                    // already-unsubscribed, and treats both as done.
                                                    if ("退订成功".equals(((CmdUnicomProdUnSubscribe.Response) modealJson.response).resInfo) || "你已经退订过了".equals(((CmdUnicomProdUnSubscribe.Response) modealJson.response).resInfo)) {
                                                        // Stores "unSubFlag" as "1" through NetConfig, then
                                                        // finishes without calling setResult, so the caller
                                                        // gets Android's default RESULT_CANCELED.
                                                        NetConfig.setConfig("unSubFlag", "1", true);
                                                        UnicomActivateFlowPackageActivity.this.finish();
                                                    }
                                                }
                                                DialogManager.closeDialog(progressKey);// 成功后关闭进度框
                                                break;
                                            // On failure the progress dialog closes and an error
                                            // toast shows, but the page stays open so the user can
                                            // try again.
                                            case 2: // 失败
                                                String errorMsg = (String) msg.obj;
                                                DialogManager.closeDialog(progressKey);// 失败后关闭进度框
                                                AppUtils.showToast(UnicomActivateFlowPackageActivity.this, errorMsg);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            });
                            return true;
                        }
                    }
                }, "取消", null, null);
            }
        }
    }

    /**
     * Shared exit for activation. It saves the subscription flag, resets the proxy user through
     * IMProxyUtil, and stores the device IMSI under "uncom_imsi". It then returns RESULT_OK with
     * an empty Intent. The "0" and "1" outcomes both return RESULT_OK, so only the stored flag
     * tells them apart.
     */
    private void finishActivity(String subFlag) {
        if (!PatchProxy.proxy(new Object[]{subFlag}, this, changeQuickRedirect, false, 13448, new Class[]{String.class}, Void.TYPE).isSupported) {
            Intent intent = new Intent();
            NetConfig.setConfig("subFlag", subFlag, true);
            IMProxyUtil.getInstance().resetProxyUser();
            UnicomFlowFreeNetworkManager.setConfig(UnicomActivateFlowPackageActivity.this, "uncom_imsi", PhoneUtil.getInstance(UnicomActivateFlowPackageActivity.this).getIMSI(), true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCodeMessage() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13449, new Class[0], Void.TYPE).isSupported) {
            // Only emptiness of the untrimmed text is checked here. The 11-character rule is
            // applied later, when activating or unsubscribing.
            if (TextUtils.isEmpty(etInputPhoneNum.getText().toString())) {
                AppUtils.showToast(this, "您输入的手机号码格式不正确!");
            } else {
                // The countdown starts before the request is sent, so it is already running while
                // the request is pending. The failure branch below cancels it.
                timer.start();
                Map<String, String> params = new HashMap<>();
                params.put("callNumber", etInputPhoneNum.getText().toString().trim());
                // 【接口】获取验证码
                UnicomFlowFreeNetworkManager.sendVerifyCode(this, params, new Handler() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleMessage(Message msg) {
                        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 13453, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 1: // 成功结果
                                    if (msg.obj instanceof CmdSendVerifyCode) {
                                        AppUtils.showToast(UnicomActivateFlowPackageActivity.this, "发送验证码成功");
                                    }
                                    break;
                                // On failure, after cancelling the countdown, the view's text is
                                // set to 重新发送 and it is made clickable again so the user can
                                // request another code. Success only shows a toast and leaves the
                                // countdown running.
                                case 2: // 失败
                                    String errorMsg = (String) msg.obj;
                                    timer.cancel();
                                    tvSendVerifyCode.setText("重新发送");
                                    tvSendVerifyCode.setClickable(true);
                                    AppUtils.showToast(UnicomActivateFlowPackageActivity.this, errorMsg);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }
}
