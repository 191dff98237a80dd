/*
 * Runs an account-deletion screen made of four stacked panels: loading, notice, confirmation
 * (phone and SMS code entry) and success. showStateView keeps at most one panel visible by
 * matching each panel's tag. createView builds the drawables, finds the views, binds the listeners
 * and then loads data, and this order matters because each step uses fields set by the step before
 * it. The notice text comes from the server, an SMS code request starts a countdown handler that
 * blocks the code button, and confirming sends the phone, account id and code. A positive server
 * result logs the user out and posts a LogOffEvent. The fields codeSent, verifyCode, phoneNumber
 * and logOffInProgress carry state between the listeners and the network callbacks.
 */
package com.telmerex.imusic.controller.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.IMLoadingProgressBar;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCheckUserLogout;
import com.telmerex.net.imusic.CmdGetSmsVerifyCode;
import com.telmerex.net.imusic.CmdGetUserLogoutNotice;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.imusic.utils.EventHelper;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 注销账号
 */
public class LogOffFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed to every PatchProxy.proxy call in this class; whenever the proxy reports the call as
     * supported, the method returns early (with the proxy's result where it has a return value)
     * and skips the body below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    Activity activity;
    /**
     * Set in loadData from UserInfoManager and read later by applyLogOff and logoutThirdParty; it
     * may be null when no user is stored.
     */
    private UserInfo userInfo;
    private InputMethodManager inputMethodManager;
    /**
     * Holds the four panel layouts in the order built by initLayouts; showStateView iterates over
     * it, so it must be filled before the first showStateView call.
     */
    private View[] stateViews;
    /**
     * Becomes true only after a successful SMS code request and becomes false again on a request
     * error or when the countdown runs out; applyLogOff refuses to submit while it is false.
     */
    private boolean codeSent;
    /**
     * Guards against submitting twice; it is set just before the deletion request and cleared in
     * the callbacks.
     */
    private boolean logOffInProgress;
    /**
     * phoneNumber holds digits only (from the stored mobile, or from formatPhone); verifyCode is
     * the trimmed text of the code field and stays null until the user types.
     */
    private String phoneNumber, verifyCode;
    /**
     * Seconds left on the code button; countdownHandler decrements it once per tick, and a
     * negative value ends the countdown.
     */
    private int codeCountdown;
    /**
     * Pixel radii converted in initDrawables from 5 dp (code button) and 25 dp (apply and confirm
     * buttons).
     */
    private int smallCornerRadius, largeCornerRadius;
    /**
     * Pressed-state selectors; applyButtonBackground is the same instance set on both the apply
     * and confirm buttons, and codeButtonBackground is restored when the countdown ends.
     */
    private StateListDrawable codeButtonBackground, applyButtonBackground;
    private View rootView;
    //申请注销文案
    private final String logTag = "LogOffFragment",
            logOffWarning = "账号注销是不可恢复的操作，在您提交注销申请前，清先确认以下信息：\n" +
                    "1、账号相关信息将被清空：包括头像、昵称、生日、签名、浏览记录、收藏的歌单/视频/节目、创建的歌单、我的关注/粉丝等。\n" +
                    "2、已订购的产品视为自动放弃：包括已订购的钻石会员、付费音乐包、付费歌曲/专辑等。\n" +
                    "3、账号注销后无法找回：账号注销后，您使用相同的手机号码注册，依旧无法找回之前的账号信息，会以新的身份登陆。";
    //注销进行中文案
    private final String processingNotice = "示例音乐团队将在3个工作日内处理您的注销申请并删除您的账号，在此期间，请不要登陆账号，以确保注销顺利完成。";
    //短信验证码类型
    private final String smsVerifyType = "9";
    //状态视图标签
    private final String loadingLabel = "加载中",
            noticeLabel = "注销须知",
            confirmLabel = "确认注销",
            successLabel = "注销成功",
            failureLabel = "注销失败";
    //验证码获取倒计时秒
    private final int codeCountdownSeconds = 60;
    /**
     * containerLayout is the focus sink used by onPause and loadData; the other four layouts are
     * the state panels tagged in initLayouts.
     */
    private RelativeLayout containerLayout, progressLayout, needKnowLayout, confirmLayout, successLayout;
    private TextView needKnowContent, applyButton, mobileHint, getCodeButton, confirmButton, successContent;
    private EditText mobileEdit, codeEdit;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // Titles the screen with the account-deletion label.
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 10223, new Class[]{TitleBar.class}, Void.TYPE).isSupported)
            return;
        titleBar.setTitle("注销账号");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a supported patch the returned View is used as-is, and none of the setup below runs.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 10224, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported)
            return (View) proxyResult.result;
        activity = getActivity();
        // Kept for the code field's focus listener, which shows and hides the soft keyboard.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        rootView = inflater.inflate(R.layout.log_off, null);
        // Must come before initViews, because initViews applies codeButtonBackground and
        // applyButtonBackground to the buttons.
        initDrawables();
        initViews();
        bindListeners();
        // Runs last because it writes into the views and listeners set up above and then starts
        // the notice request.
        loadData();
        return rootView;
    }

    private void initDrawables() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10225, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        smallCornerRadius = ViewUtil.dp2px(activity, 5.0F);
        largeCornerRadius = ViewUtil.dp2px(activity, 25.0F);
        // Each selector pairs a transparent-stroked drawable in the theme's primary color (normal)
        // with one in its dark variant (pressed), giving the same rounded shape in both states.
        GradientDrawable codeButtonNormal = SkinManager.getInstance().getDrawable(Color.TRANSPARENT, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), smallCornerRadius);
        GradientDrawable codeButtonPressed = SkinManager.getInstance().getDrawable(Color.TRANSPARENT, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), smallCornerRadius);
        codeButtonBackground = SkinManager.getInstance().getSelector(codeButtonNormal, codeButtonPressed);
        GradientDrawable applyButtonNormal = SkinManager.getInstance().getDrawable(Color.TRANSPARENT, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), largeCornerRadius);
        GradientDrawable applyButtonPressed = SkinManager.getInstance().getDrawable(Color.TRANSPARENT, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), largeCornerRadius);
        applyButtonBackground = SkinManager.getInstance().getSelector(applyButtonNormal, applyButtonPressed);
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10226, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Layouts are tagged first so that the showStateView call at the end of this method can
        // match the loading panel.
        initLayouts();
        needKnowContent = rootView.findViewById(R.id.tv_need_know_content);
        applyButton = rootView.findViewById(R.id.tv_apply_log_off);
        mobileEdit = rootView.findViewById(R.id.edt_mobile);
        mobileHint = rootView.findViewById(R.id.tv_mobile_hint);
        getCodeButton = rootView.findViewById(R.id.tv_code);
        confirmButton = rootView.findViewById(R.id.tv_confirm_log_off);
        successContent = rootView.findViewById(R.id.tv_log_off_success_content);
        codeEdit = rootView.findViewById(R.id.edit_code);
        getCodeButton.setBackgroundDrawable(codeButtonBackground);
        applyButton.setBackgroundDrawable(applyButtonBackground);
        confirmButton.setBackgroundDrawable(applyButtonBackground);
        // Colors the phone text with the theme's primary color, the same source used for the
        // button drawables.
        mobileEdit.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        IMLoadingProgressBar progressBar = rootView.findViewById(R.id.base_progressbar);
        progressBar.updateTheme();
        // Starts on the loading panel; loadLogoutNotice later switches to the notice panel.
        showStateView(loadingLabel);
    }

    private void initLayouts() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10227, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        containerLayout = rootView.findViewById(R.id.container_layout);
        progressLayout = rootView.findViewById(R.id.lin_base_progress);
        needKnowLayout = rootView.findViewById(R.id.log_off_need_know_layout);
        confirmLayout = rootView.findViewById(R.id.confirm_log_off_layout);
        successLayout = rootView.findViewById(R.id.log_off_success_layout);
        progressLayout.setTag(loadingLabel);
        needKnowLayout.setTag(noticeLabel);
        confirmLayout.setTag(confirmLabel);
        successLayout.setTag(successLabel);
        // The array order has no effect on display, since showStateView compares tags and not
        // positions.
        stateViews = new View[]{progressLayout, needKnowLayout, confirmLayout, successLayout};
    }

    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10228, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        applyButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        mobileEdit.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 10244, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // An empty field shows the hint overlay; any content hides it.
                if (s == null || s.length() == 0) {
                    mobileHint.setVisibility(View.VISIBLE);
                } else {
                    mobileHint.setVisibility(View.GONE);
                    // Reformat the number as "xxx xxxx xxxx"
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        // A space is kept only if it sits at index 3 or 8 of the old text; every
                        // other space is dropped, and digits are kept. A space is then inserted
                        // before the last char whenever the rebuilt text reaches length 4 or 9,
                        // which gives groups of 3, 4 and 4.
                        if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                            sb.append(s.charAt(i));
                            // For example, typing the fourth digit of "1381" yields sb "1381" of
                            // length 4; its last char is not a space, so a space is inserted at
                            // index 3, giving "138 1".
                            if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                    // Reformatting only runs when the text changed, so the setText below fires
                    // this listener again, finds the text already formatted, and stops.
                    if (!sb.toString().equals(s.toString())) {
                        // The cursor starts just after the edited position. In the "1381" example,
                        // start is 3 and before is 0, sb.charAt(3) is a space, so the index
                        // becomes 5, the end of "138 1". Deleting the space in "138 1234" gives
                        // start 3 and before 1, so the index becomes 3, just before the restored
                        // space.
                        int index = start + 1;
                        // sb.charAt(start) is read only when the rebuilt text is longer than start,
                        // and the cursor is kept within the rebuilt text.
                        if (start < sb.length() && sb.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else if (before == 1) {
                            index--;
                        }
                        mobileEdit.setText(sb.toString());
                        mobileEdit.setSelection(Math.min(index, sb.length()));
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10245, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (LogOffFragment.this.inputMethodManager != null) {
                    if (hasFocus) {
                        // Shows the soft keyboard when the code field gains focus;
                        // hideSoftInputFromWindow hides it when focus leaves.
                        LogOffFragment.this.inputMethodManager.toggleSoftInput(2, 0);
                    } else {
                        LogOffFragment.this.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 10246, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (s != null) {
                    // Stores the trimmed code for applyLogOff, which checks it for emptiness and a
                    // length of exactly 4.
                    LogOffFragment.this.verifyCode = s.toString().trim();
                } else {
                    LogOffFragment.this.verifyCode = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10229, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both panels get local default texts first; loadLogoutNotice and a successful deletion
        // may replace them with server text.
        needKnowContent.setText(logOffWarning);
        successContent.setText(processingNotice);
        userInfo = UserInfoManager.getInstance().getUserInfo();
        // With no stored mobile, the user must type a number; otherwise the stored number is shown
        // formatted and the field is locked.
        if (userInfo == null || TextUtils.isEmpty(userInfo.mobile)) {
            mobileHint.setVisibility(View.VISIBLE);
            mobileEdit.setEnabled(true);
            // Delays the focus request by 500 ms and clears the container's focus first, so that
            // the phone field, not the container, ends up focused.
            new Handler().postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10247, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    LogOffFragment.this.containerLayout.clearFocus();
                    LogOffFragment.this.mobileEdit.requestFocus();
                }
            }, 500L);
        } else {
            // phoneNumber keeps the raw stored value here; requestSmsCode re-derives it through
            // formatPhone before sending.
            phoneNumber = userInfo.mobile;
            mobileHint.setVisibility(View.GONE);
            mobileEdit.setText(AppUtils.getFormatPhoneWithSpace(phoneNumber));
            mobileEdit.setEnabled(false);
        }
        loadLogoutNotice();
    }

    private void loadLogoutNotice() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10230, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CmdGetUserLogoutNotice cmdGetUserLogoutNotice = new CmdGetUserLogoutNotice();
        // QuietHandler callbacks take the activity; the notice panel is shown on both success and
        // error, so the screen only stays on the loading panel if networkEnd gets an object of
        // another type.
        NetworkManager.getInstance().connector(activity, cmdGetUserLogoutNotice, new QuietHandler(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object resObject) {
                if (!PatchProxy.proxy(new Object[]{resObject}, this, changeQuickRedirect, false, 10248, new Class[]{Object.class}, Void.TYPE).isSupported && (resObject instanceof CmdGetUserLogoutNotice)) {
                    CmdGetUserLogoutNotice resultCmd = (CmdGetUserLogoutNotice) resObject;
                    // Server text replaces the local warning only when it is non-empty.
                    if (!TextUtils.isEmpty(resultCmd.response.logoutNotify)) {
                        needKnowContent.setText(resultCmd.response.logoutNotify);
                    }
                    showStateView(noticeLabel);
                }
            }

            @Override
            public void networkError(Object reqObject, String exceptionString, String errorNo) {
                if (PatchProxy.proxy(new Object[]{reqObject, exceptionString, errorNo}, this, changeQuickRedirect, false, 10249, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On error the local warning text set in loadData stays in place.
                showStateView(noticeLabel);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10231, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_apply_log_off) {
            // The apply button only switches panels; no request is made until the confirm button
            // is pressed.
            showStateView(confirmLabel);
        } else if (id == R.id.tv_code) {
            requestSmsCode();
        } else if (id == R.id.tv_confirm_log_off) {
            applyLogOff();
        }
    }

    private String formatPhone(String phone) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{phone}, this, changeQuickRedirect, false, 10232, new Class[]{String.class}, String.class);
        // Removes every literal "+86" and every non-digit char. For example, "+86 138 1234 5678"
        // becomes "13812345678", 11 chars, which passes the length check in requestSmsCode.
        return proxyResult.isSupported ? (String) proxyResult.result : Pattern.compile("(\\+86)|[^0-9]").matcher(phone).replaceAll("");
    }

    private void requestSmsCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10233, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(getContext())) {
            AppUtils.showToast(getContext(), "请检查网络连接");
        } else {
            // Prefers the stored mobile over the typed one; the typed field is read only when no
            // user or no mobile is stored.
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo == null || TextUtils.isEmpty(userInfo.mobile)) {
                phoneNumber = formatPhone(mobileEdit.getText().toString());
            } else {
                phoneNumber = formatPhone(userInfo.mobile);
            }
            if (TextUtils.isEmpty(phoneNumber)) {
                AppUtils.showToast(activity, "请输入手机号码");
            } else if (phoneNumber.length() != 11) {
                AppUtils.showToast(activity, "手机号码格式不正确");
            } else {
                // showProgressDialog returns a string key, and each callback below uses it to
                // close that dialog when it is non-empty.
                final String progressDialog = DialogManager.showProgressDialog(getContext(), "正在获取验证码,请稍候", null);
                CmdGetSmsVerifyCode cmdGetSmsVerifyCode = new CmdGetSmsVerifyCode();
                cmdGetSmsVerifyCode.request.phone = phoneNumber;
                // Tags the SMS request with the fixed type constant declared above.
                cmdGetSmsVerifyCode.request.type = smsVerifyType;
                NetworkManager.getInstance().connector(activity, cmdGetSmsVerifyCode, new QuietHandler(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object resObject) {
                        if (!PatchProxy.proxy(new Object[]{resObject}, this, changeQuickRedirect, false, 10250, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            if (!TextUtils.isEmpty(progressDialog)) {
                                DialogManager.closeDialog(progressDialog);
                            }
                            if (resObject instanceof CmdGetSmsVerifyCode) {
                                codeSent = true;
                                CmdGetSmsVerifyCode resultCmd = (CmdGetSmsVerifyCode) resObject;
                                // The label is set immediately, and the first message runs the
                                // handler at once; with the count starting at 60, ticks show 60
                                // down to 0, and the tick after 0 restores the button.
                                codeCountdown = codeCountdownSeconds;
                                getCodeButton.setText("获取验证码(" + codeCountdown + ")");
                                getCodeButton.setClickable(false);
                                // While the countdown runs, the button is unclickable and uses a
                                // gray background with the small radius.
                                getCodeButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(Color.TRANSPARENT, SkinManager.getInstance().getColor(R.color.v6_light_gray_color), smallCornerRadius));
                                if (countdownHandler != null) {
                                    countdownHandler.sendEmptyMessage(0);
                                }
                                if (resultCmd != null) {
                                    // A null resInfo, or one equal to the server's success word,
                                    // shows the generic success toast; any other text is shown
                                    // as-is.
                                    AppUtils.showToast(getContext(), (resultCmd.response.resInfo == null || "成功".equals(resultCmd.response.resInfo)) ? "获取验证码成功" : resultCmd.response.resInfo);
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object reqObject, String exceptionString, String errorNo) {
                        String resultInfo;
                        if (PatchProxy.proxy(new Object[]{reqObject, exceptionString, errorNo}, this, changeQuickRedirect, false, 10251, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (!TextUtils.isEmpty(progressDialog)) {
                            DialogManager.closeDialog(progressDialog);
                        }
                        // A failed request clears codeSent, so confirming asks for a new code.
                        codeSent = false;
                        String toastText = "获取验证码失败,请重试!";
                        // The message comes from the request object's response when it is a
                        // CmdGetSmsVerifyCode, falling back to the generic retry text.
                        if (reqObject != null && (reqObject instanceof CmdGetSmsVerifyCode)) {
                            CmdGetSmsVerifyCode resultCmd = (CmdGetSmsVerifyCode) reqObject;
                            if (resultCmd.response.resInfo == null) {
                                resultInfo = "获取验证码失败,请重试!";
                            } else {
                                resultInfo = resultCmd.response.resInfo;
                            }
                            toastText = resultInfo;
                        }
                        // The server's "service unavailable" text is shown as a message telling
                        // the user a code was already sent to this number and to wait for the SMS.
                        if (toastText.equals("服务不可用")) {
                            AppUtils.showToast(activity, "该号码已经发送验证码,请耐心等候短信");
                        } else {
                            AppUtils.showToast(activity, toastText);
                        }
                    }
                });
            }
        }
    }

    private void showStateView(String label) {
        if (PatchProxy.proxy(new Object[]{label}, this, changeQuickRedirect, false, 10234, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        for (View view : stateViews) {
            // Tags are compared as strings, so a label that matches no panel (such as
            // failureLabel) hides all four panels.
            view.setVisibility(TextUtils.equals(view.getTag().toString(), label) ? View.VISIBLE : View.GONE);
        }
    }

    private void applyLogOff() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10235, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(getContext())) {
            AppUtils.showToast(getContext(), "请检查网络连接");
        } else if (!logOffInProgress && !EventHelper.isRubbish(activity, "apply_log_off", 500L)) {
            if (!codeSent) {
                AppUtils.showToast(activity, "请先获取验证码");
            } else if (TextUtils.isEmpty(verifyCode)) {
                AppUtils.showToast(activity, "请输入验证码");
            } else if (verifyCode.length() != 4) {
                AppUtils.showToast(activity, "验证码错误");
            } else {
                // Set before the request so that a second tap cannot start another one; both
                // callbacks clear it.
                logOffInProgress = true;
                final String progressDialog = DialogManager.showProgressDialog(getContext(), "正在注销,请稍候", null);
                CmdCheckUserLogout cmdCheckUserLogout = new CmdCheckUserLogout();
                cmdCheckUserLogout.request.phone = phoneNumber;
                // userInfo is read from loadData; with no stored user the request goes without an
                // account id and the server's refusal is shown.
                cmdCheckUserLogout.request.loginAccountId = userInfo == null ? null : String.valueOf(userInfo.loginAccountId);
                cmdCheckUserLogout.request.verifycode = verifyCode;
                NetworkManager.getInstance().connector(activity, cmdCheckUserLogout, new QuietHandler(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object resObject) {
                        String toastText;
                        if (!PatchProxy.proxy(new Object[]{resObject}, this, changeQuickRedirect, false, 10252, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            // Cleared as soon as a result arrives, before the result is checked.
                            logOffInProgress = false;
                            if (resObject instanceof CmdCheckUserLogout) {
                                final CmdCheckUserLogout resultCmd = (CmdCheckUserLogout) resObject;
                                // Only a logoutResult of 1 counts as deleted; any other value
                                // takes the failure toast path below.
                                if (resultCmd.response.logoutResult == 1) {
                                    // The progress dialog stays open until LoginUtils reports back
                                    // through updateOK.
                                    LoginUtils.logout(activity, userInfo, new LoginUtils.IUpdateListener() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void updateOK(boolean success) {
                                            if (!PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10254, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                                                if (!TextUtils.isEmpty(progressDialog)) {
                                                    DialogManager.closeDialog(progressDialog);
                                                }
                                                // When success is false, the dialog is closed and
                                                // the screen stays on the confirmation panel without
                                                // a toast.
                                                if (success) {
                                                    if (!TextUtils.isEmpty(resultCmd.response.logoutNotify)) {
                                                        successContent.setText(resultCmd.response.logoutNotify);
                                                    }
                                                    // Server text, if any, replaces the local processing
                                                    // notice before the success panel is shown.
                                                    showStateView(successLabel);
                                                    logoutThirdParty();
                                                    if (MainBaseActivity.notifyHandler != null) {
                                                        // MainBaseActivity.notifyHandler receives an empty
                                                        // message 0 when it is set.
                                                        MainBaseActivity.notifyHandler.sendEmptyMessage(0);
                                                    }
                                                    // Posted on the default EventBus so that subscribers
                                                    // elsewhere can react to the deletion.
                                                    EventBus.getDefault().post(new LogOffEvent());
                                                    AppUtils.showToast(activity, "注销成功");
                                                }
                                            }
                                        }
                                    }, true);
                                } else {
                                    if (!TextUtils.isEmpty(progressDialog)) {
                                        DialogManager.closeDialog(progressDialog);
                                    }
                                    // An empty resInfo falls back to the generic failure text.
                                    if (TextUtils.isEmpty(resultCmd.response.resInfo)) {
                                        toastText = "注销失败";
                                    } else {
                                        toastText = resultCmd.response.resInfo;
                                    }
                                    AppUtils.showToast(activity, toastText);
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object reqObject, String exceptionString, String errorNo) {
                        String toastText;
                        if (!PatchProxy.proxy(new Object[]{reqObject, exceptionString, errorNo}, this, changeQuickRedirect, false, 10253, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            if (!TextUtils.isEmpty(progressDialog)) {
                                DialogManager.closeDialog(progressDialog);
                            }
                            // The in-progress flag and the toast are handled only when the request
                            // object is a CmdCheckUserLogout; the dialog is closed in every case.
                            if (reqObject instanceof CmdCheckUserLogout) {
                                CmdCheckUserLogout resultCmd = (CmdCheckUserLogout) reqObject;
                                logOffInProgress = false;
                                if (TextUtils.isEmpty(resultCmd.response.resInfo)) {
                                    toastText = "注销失败";
                                } else {
                                    toastText = resultCmd.response.resInfo;
                                }
                                AppUtils.showToast(activity, toastText);
                            }
                        }
                    }
                });
            }
        }
    }

    private void logoutThirdParty() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10237, new Class[0], Void.TYPE).isSupported) {
            try {
                // Only a user type of 2 triggers the QQ and Sina logouts. A null userInfo or type
                // throws inside the try block, and the catch prints the exception instead of
                // propagating it.
                if (userInfo.type.intValue() == 2) {
                    new QQLogin(activity).logout(activity);
                    new SinaLogin().logout(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void backClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10238, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Back from the confirmation panel returns to the notice panel (the literal equals
        // noticeLabel); from any other panel it uses the default back handling.
        if (confirmLayout.getVisibility() != View.VISIBLE) {
            super.backClick();
        } else {
            showStateView("注销须知");
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10239, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        // Moves focus off the phone field onto the container when the screen pauses.
        mobileEdit.clearFocus();
        containerLayout.requestFocus();
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10240, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroyView();
        // Removes pending ticks and nulls the handler, so a later SMS success callback skips
        // starting a countdown on a destroyed view.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    /**
     * Drives the code-button countdown with message 0. Each tick reschedules itself 1 s later,
     * shows the current count and then decrements it.
     */
    private Handler countdownHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10241, new Class[]{Message.class}, Void.TYPE).isSupported) {
                // Once the count drops below zero, the button's text, clickability and selector
                // background are restored, and codeSent is cleared. After that, applyLogOff again
                // asks for a code first.
                if (LogOffFragment.this.codeCountdown < 0) {
                    getCodeButton.setText("获取验证码");
                    getCodeButton.setClickable(true);
                    getCodeButton.setBackgroundDrawable(codeButtonBackground);
                    codeSent = false;
                    return;
                }
                // The next tick is queued before the label is updated, so the loop continues until
                // the negative-count branch returns without queuing another.
                countdownHandler.sendEmptyMessageDelayed(0, 1000L);
                getCodeButton.setText("获取验证码(" + codeCountdown + ")");
                LogOffFragment.this.codeCountdown--;
            }
        }
    };
}
