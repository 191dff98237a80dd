/*
 * Shows a form for subscribing to a Unicom flow package using a phone number and an SMS
 * verification code. onCreate inflates the layout, initView themes the buttons from the skin's
 * primary color, and initEvent creates a 60-second Timer and registers the clicks, so the views
 * exist before the listeners are wired. Tapping the send-code text starts the countdown and
 * requests a code. Tapping the open button validates input, asks for confirmation in a dialog,
 * then posts the subscription. Network results come back to Handler callbacks, where what 1 means
 * success and 2 means failure. A confirmed subscription goes through finishActivity, which stores
 * flags in NetConfig and returns RESULT_OK. Every method first asks PatchProxy whether a
 * registered patch replaces its body, and returns early if so.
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

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.vip.unicom.until.Timer;
import com.telmerex.imusic.controller.vip.unicom.until.UnicomFlowFreeNetworkManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.crbt.CmdSendVerifyCode;
import com.telmerex.net.imusic.crbt.CmdUnicomProdSubscribe;
import com.telmerex.net.util.IMProxyUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 联通流量包开通
 */
public class UnicomOrderFlowPackageActivity extends ProgressBaseActivity implements View.OnClickListener {

    /**
     * Robust hook shared by all instances; while it is null, PatchProxy reports the call as
     * unsupported and each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Button btnOpenAtOnce;

    /**
     * 标题栏
     */
    private TitleBar titleBar;
    /**
     * 发送验证码TextView
     */
    private TextView tvSendVerifyCode;

    /**
     * 输入手机号输入框
     */
    private EditText etInputPhoneNum;

    /**
     * 输入验证码输入框
     */
    private EditText etInputVerifyCode;
    /**
     * 计时器工具类
     */
    private Timer timer;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 13468, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("爱听畅听流量包");
        // Kept in a field so the activity holds the same title bar instance that
        // ProgressBaseActivity passed in.
        this.titleBar = titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a patch takes over, everything below is skipped, including super.onCreate, so the
        // patch must do that work itself.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13469, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unicom_order_free_flow);
        // initView must run before initEvent, because initEvent uses tvSendVerifyCode and
        // btnOpenAtOnce; reversing the order would throw a NullPointerException.
        initView();
        initEvent();
        CountlyAgent.onEvent(getContext(), "page_unicom");
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13470, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The timer is null if initEvent never ran. Cancelling it stops a countdown started by
        // sendVerifyCodeMessage from outliving the screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13471, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        btnOpenAtOnce = (Button) findViewById(R.id.btn_activate_at_once);
        // The normal shape uses the theme's primary color and the pressed shape uses its dark
        // variant, both with a radius argument of 5. getSelector combines them into the button's
        // state background.
        GradientDrawable drawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0f);
        GradientDrawable drawablePressed = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0f);
        StateListDrawable backgroundDrawable = SkinManager.getInstance().getSelector(drawable, drawablePressed);
        btnOpenAtOnce.setBackgroundDrawable(backgroundDrawable);

        tvSendVerifyCode = (TextView) findViewById(R.id.tv_send_verify_code);
        // Any exception while theming is only printed, and the send-code text keeps its layout
        // styling. The EditText lookups sit after the catch, so they are bound even when theming
        // fails.
        try {
            // ColorStateList picks the first row whose states all match. The empty last row is the
            // fallback, so the text is white while pressed or focused and uses the primary color
            // otherwise.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed}, // 按下
                    new int[]{android.R.attr.state_focused}, // 获得焦点
                    new int[]{}
            };

            int[] colors = new int[]{
                    getResources().getColor(R.color.white),
                    getResources().getColor(R.color.white),
                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
            };

            ColorStateList colorList = new ColorStateList(states, colors);
            // Making the view focusable lets the focused row of the color list take effect.
            tvSendVerifyCode.setFocusable(true);
            tvSendVerifyCode.setClickable(true);
            tvSendVerifyCode.setTextColor(colorList);
            // The idle background uses a transparent fill with primary-colored arguments, and the
            // pressed background is the filled dark variant. Together with the white pressed text,
            // this keeps the label readable on press.
            GradientDrawable tvBgDrawable = SkinManager.getInstance().getDrawable(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                    getResources().getColor(R.color.transparent), 5.0f);
            GradientDrawable tvPressedBgDrawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0f);
            StateListDrawable tvStateListDrawable = SkinManager.getInstance().getSelector(tvBgDrawable, tvPressedBgDrawable);
            tvSendVerifyCode.setBackgroundDrawable(tvStateListDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        etInputPhoneNum = (EditText) findViewById(R.id.et_input_phone_num);
        etInputVerifyCode = (EditText) findViewById(R.id.et_input_verify_code);
    }

    private void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13472, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The Timer gets a 60 000 ms total and a 1 000 ms step, which is 60 one-second ticks, and
        // is given the send-code view.
        timer = new Timer(60 * 1000L, 1000L, tvSendVerifyCode);
        tvSendVerifyCode.setOnClickListener(this);
        btnOpenAtOnce.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13473, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both views send clicks here through initEvent, so the view id alone selects the action.
        int id = v.getId();
        if (id == R.id.btn_activate_at_once) {
            CountlyAgent.onEvent(getContext(), "activity_unicom_open");
            subscribeFlowFree();
        } else if (id == R.id.tv_send_verify_code) {
            sendVerifyCodeMessage();
        }
    }


    /**
     * 订购流量包
     */
    private void subscribeFlowFree() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13474, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Declared final so the confirm listener below can fill it when the user accepts.
        final Map<String, String> params = new HashMap<>();
        String phoneNum = etInputPhoneNum.getText().toString().trim();
        String verifyCode = etInputVerifyCode.getText().toString().trim();
        String checkVerifyCode = etInputVerifyCode.getText().toString().trim();
        // The checks run in order and the first failure shows a toast and returns before any
        // dialog appears: empty phone, then length other than 11 characters (for example,
        // "1380013800" has 10 and is rejected), then empty code. Only the length is checked, not
        // the characters.
        if (TextUtils.isEmpty(phoneNum)) {
            AppUtils.showToast(this, "请输入手机号码");
            return;
        }

        if (phoneNum.length() != 11) {
            AppUtils.showToast(this, "手机号码格式不正确");
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            AppUtils.showToast(this, "请输入验证码");
            return;
        }

        if (!TextUtils.isEmpty(checkVerifyCode)) {
            if (!checkVerifyCode.equals(verifyCode)) {
                AppUtils.showToast(this, "验证码不正确，请重新输入");
                return;
            }
        }
        // The dialog body is built in code as a vertical column with a question line and a price
        // line ("(9元/月)").
        LinearLayout contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(20, 20, 20, 20);
        contentParams.gravity = Gravity.CENTER_HORIZONTAL;

        TextView tempText2 = new TextView(this);
        contentView.addView(tempText2);
        String str2 = "是否确认开通爱听畅听流量包?";
        tempText2.setText(str2);
        // 40 / 3f gives about 13.33 dip.
        tempText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 / 3f);
        tempText2.setTextColor(getResources().getColor(R.color.v6_gray_color));
        tempText2.setGravity(Gravity.CENTER_HORIZONTAL);
        tempText2.setLayoutParams(contentParams);

        contentParams.setMargins(20, 20, 20, 20);
        TextView tvPrice = new TextView(this);
        contentView.addView(tvPrice);
        String price = "(9元/月)";
        tvPrice.setText(price);
        tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 / 3f);
        tvPrice.setTextColor(getResources().getColor(R.color.v6_gray_color));
        tvPrice.setLayoutParams(contentParams);

        // The confirm button runs the subscription, and the cancel button gets no listener.
        DialogManager.showDialog(this, "提示", contentView, "确定", new DialogManager.IClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean click(final Dialog dialog, View view) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 13477, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                CountlyAgent.onEvent(getContext(), "activity_unicom_open_define");
                // The returned String identifies the progress dialog, so the callback can close it
                // later with closeDialog.
                final String progressDialog = DialogManager.showProgressDialog(getContext(), "正在加载中...", null);
                // Both values are read from the fields again and trimmed at the moment of
                // confirmation.
                params.put("verifyCode", etInputVerifyCode.getText().toString().trim());
                params.put("callNumber", etInputPhoneNum.getText().toString().trim());
                // A Handler built with no looper binds to the current thread, which is the UI
                // thread here, so handleMessage can show toasts and finish the activity directly.
                UnicomFlowFreeNetworkManager.subscribeUnicomFlowFree(UnicomOrderFlowPackageActivity.this, params, new Handler() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleMessage(Message msg) {
                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 13478, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.handleMessage(msg);
                        // The progress dialog is closed before the switch, so it also disappears
                        // for message codes that neither branch handles.
                        DialogManager.closeDialog(progressDialog);
                        switch (msg.what) {
                            case 1:
                                //请求网络成功后的操作
                                CountlyAgent.onEvent(getContext(), "activity_unicom_open_ok", "成功");
                                // Only a CmdUnicomProdSubscribe result is inspected. If resInfo
                                // contains either the success text or the already-subscribed text,
                                // finishActivity("1") runs. The server's resInfo is shown as a
                                // toast in every case, whether or not the screen finishes.
                                if (msg.obj instanceof CmdUnicomProdSubscribe) {
                                    CmdUnicomProdSubscribe result = (CmdUnicomProdSubscribe) msg.obj;
                                    if (((CmdUnicomProdSubscribe.Response) result.response).resInfo.contains("订购成功")
                                            || ((CmdUnicomProdSubscribe.Response) result.response).resInfo.contains("已定购过了本产品")) {
                                        finishActivity("1");
                                    }
                                    AppUtils.showToast(UnicomOrderFlowPackageActivity.this, ((CmdUnicomProdSubscribe.Response) result.response).resInfo);
                                }
                                DialogManager.closeDialog(progressDialog);
                                break;
                            case 2:
                                //请求网路失败的操作
                                String message = (String) msg.obj;
                                AppUtils.showToast(UnicomOrderFlowPackageActivity.this, message);
                                DialogManager.closeDialog(progressDialog);
                                CountlyAgent.onEvent(getContext(), "activity_unicom_open_ok", message);
                                break;
                            default:
                                break;
                        }
                    }
                });
                return true;
            }
        }, "取消", null, null);


    }

    /**
     * 发送验证码操作
     */
    private void sendVerifyCodeMessage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13475, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only an empty raw field is rejected here. Unlike subscribeFlowFree, there is no length
        // check, and the number is trimmed only when it is put into params.
        if (TextUtils.isEmpty(etInputPhoneNum.getText().toString())) {
            AppUtils.showToast(this, "您输入的手机号码格式不正确!");
        } else {
            // The countdown starts before the request is sent, so the user cannot send again while
            // waiting.
            timer.start();
            Map<String, String> params = new HashMap<>();
            params.put("callNumber", etInputPhoneNum.getText().toString().trim());
            UnicomFlowFreeNetworkManager.sendVerifyCode(this, params, new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 13479, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            //请求网络成功后的操作
                            if (msg.obj instanceof CmdSendVerifyCode) {
                                AppUtils.showToast(UnicomOrderFlowPackageActivity.this, "发送验证码成功");
                            }
                            break;
                        case 2:
                            //请求网路失败的操作
                            String message = (String) msg.obj;
                            // On failure the countdown is cancelled, and the text is reset to
                            // "重新发送" and made clickable so the user can request a code again at
                            // once.
                            timer.cancel();
                            tvSendVerifyCode.setText("重新发送");
                            tvSendVerifyCode.setClickable(true);
                            AppUtils.showToast(UnicomOrderFlowPackageActivity.this, message);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The flags are stored as opposite values: subFlag "1" stores unSubFlag "0", and any other
     * value stores "1". The proxy user is reset only after both flags are written. The result
     * Intent has no extras, so the caller learns only that the result is RESULT_OK.
     */
    private void finishActivity(String subFlag) {
        if (PatchProxy.proxy(new Object[]{subFlag}, this, changeQuickRedirect, false, 13476, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent();
        NetConfig.setConfig("subFlag", subFlag, true);
        if ("1".equals(subFlag)) {
            NetConfig.setConfig("unSubFlag", "0", true);
        } else {
            NetConfig.setConfig("unSubFlag", "1", true);
        }
        IMProxyUtil.getInstance().resetProxyUser();
        setResult(RESULT_OK, intent);
        finish();
    }
}
