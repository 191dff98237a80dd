/*
 * Lets a user whose mobile number arrives as the "mobile" intent extra request an SMS verification
 * code and set a new password with it. onCreate closes the screen at once when that extra is
 * empty; otherwise it hides the number entry and shows the number as text. Tapping the send-code
 * control runs requestVerifyCode, whose success stores the request time in seconds in shared
 * preferences and starts a 60-second countdown driven by timerHandler messages. onResume reads
 * that stored time so the countdown continues after the screen is left and reopened. Text watchers
 * on both inputs enable the submit button, which runs resetPassword and, on success, posts
 * finishMessage to close the screen.
 */
package com.telmerex.imusic.controller.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSmsVerifyCode;
import com.telmerex.net.imusic.CmdUserResetPassword;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;

/**
 * Activity with a title bar that receives clicks from every tappable view and sorts them by view
 * id in onClick.
 */
public class PasswordReset extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for timerHandler: tickMessage counts one second down, finishMessage closes the
     * activity, and startCountdownMessage resumes a countdown already in progress.
     */
    private final int tickMessage = 1;
    private final int finishMessage = 2;
    private final int startCountdownMessage = 9;
    private View cleanCodeButton;
    private View cleanNewPasswordButton;
    private View cleanVerifyCodeButton;
    private View mobileLayout;
    private View verifyLayout;// 验证码输入框布局
    private EditText verifyCodeInput;
    private EditText newPasswordInput;
    private ImageView showPasswordIcon;
    private TextView sendCodeText;
    private Button submitButton;
    /**
     * Length of the resend lockout in seconds; onResume uses the same value written out as a
     * literal 60.
     */
    private final int countdownSeconds = 60;
    private TextView mobileText;
    /**
     * Whether the new password is shown as plain text; only the eye icon branch of onClick flips
     * it.
     */
    private boolean passwordVisible = false;
    private InputMethodManager inputMethodManager;
    /**
     * Account number from the intent, used both as the SMS target and as the login account in the
     * reset request.
     */
    private String mobile = null;
    /**
     * Seconds left before another code may be requested; set by requestVerifyCode and onResume,
     * and lowered by one on each tickMessage.
     */
    private int countdownRemaining = countdownSeconds;
    /**
     * Created during field initialization on the UI thread, so it is bound to the main looper and
     * may touch views. Each tick posts the next one, and that chain is what keeps the countdown
     * running.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == tickMessage) {
                // 当是tickMessage时，变更倒计时时间，并将当前消息延迟1秒再发
                countdownRemaining--;
                // At zero the label returns to its plain text, the control becomes tappable again
                // and takes back the theme color; no further tick is posted, which ends the loop.
                if (countdownRemaining <= 0) {
                    sendCodeText.setText("获取验证码");
                    sendCodeText.setClickable(true);
                    sendCodeText.setTextColor(Colorful.getThemeDelegate()
                            .getPrimaryColor().getColorRes());
                } else {
                    sendCodeText.setText("获取验证码(" + countdownRemaining + ")");
                    // 循环倒计时
                    this.sendEmptyMessageDelayed(tickMessage, 1000);
                }
            } else if (msg.what == finishMessage) {

                // Finishing lands the user on the login screen below (the number check before
                // this screen has closed itself).
                if (PasswordReset.this != null) {
                    PasswordReset.this.finish();
                }
            } else if (msg.what == startCountdownMessage) {
                // Used by onResume: shows the remaining seconds, disables the control, and
                // schedules the first tick one second later.
                sendCodeText.setText("获取验证码(" + countdownRemaining + ")");
                sendCodeText.setClickable(false);
                sendCodeText.setTextColor(getResources().getColor(
                        R.color.v6_light_gray_color));
                this.sendEmptyMessageDelayed(tickMessage, 1000);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.avoidScreenshot(this, false);
        try {
            // ADJUST_NOTHING keeps the layout from resizing or panning when the keyboard opens;
            // any failure here is only logged.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.password_reset);
        // Must run before the mobile check, because the else branch uses mobileLayout and
        // mobileText, which initViews looks up.
        initViews();
        if (getIntent() != null) {
            mobile = getIntent().getStringExtra("mobile");
        }

        if (TextUtils.isEmpty(mobile)) {
            // Without a number neither the code request nor the reset can be made, so the screen
            // closes.
            finish();
        } else {
            // 隐藏手机号码输入区域，只显示验证码输入
            mobileLayout.setVisibility(View.GONE);
            if (mobileText != null) {
                mobileText.setVisibility(View.VISIBLE);
                mobileText.setText(mobile);
            }
        }

        inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // Each input shows the keyboard when it gains focus and hides it when it loses focus; the
        // password field below uses the same pair of calls.
        verifyCodeInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            inputMethodManager.toggleSoftInput(
                                    InputMethodManager.HIDE_NOT_ALWAYS, 0);
                        } else {
                            inputMethodManager.hideSoftInputFromWindow(
                                    v.getWindowToken(), 0);
                        }
                    }
                });
        newPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputMethodManager.toggleSoftInput(
                            InputMethodManager.HIDE_NOT_ALWAYS, 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getWindowToken(), 0);
                }
            }
        });
        // 默认状态验证码输入框为焦点
        verifyCodeInput.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Epoch seconds of the last successful code request, written by requestVerifyCode; 0 when
        // none was ever stored.
        long last_verifycode_time = SharedPreferencesUtil.getLongConfig(this,
                "imusic", "user_verifycode_property", 0l);
        int dur_time = (int) (((System.currentTimeMillis() / 1000)
                - last_verifycode_time));
        // Only a request made within the last 59 seconds restarts the countdown. Example: stored
        // 1000, now 1010 gives dur_time 10 and countdownRemaining 51; startCountdownMessage shows
        // 51 and the first tick a second later shows 50. With nothing stored, dur_time is the
        // whole epoch seconds value, so nothing happens.
        if (dur_time > 0 && dur_time < 60) {
            countdownRemaining = 60 - dur_time + 1;
            // Pending messages are removed first so a countdown that is still running does not get
            // a second chain of ticks and drop two seconds per second.
            timerHandler.removeMessages(tickMessage);
            timerHandler.removeMessages(startCountdownMessage);
            timerHandler.sendEmptyMessage(startCountdownMessage);
        }
    }

    @Override
    public void onDestroy() {
        verifyCodeInput.clearFocus();
        newPasswordInput.clearFocus();
        // Removing pending ticks and nulling the handler stops later UI updates; both network
        // callbacks check timerHandler for null before posting to it.
        if (timerHandler != null) {
            timerHandler.removeMessages(tickMessage);
            timerHandler = null;
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        cleanCodeButton = findViewById(R.id.clean_reg_code_key);
        cleanNewPasswordButton = findViewById(R.id.clean_pwd_new_pwd);
        cleanVerifyCodeButton = findViewById(R.id.clean_pwd_verify_code);
        verifyLayout = findViewById(R.id.pwd_verify_layout);
        mobileLayout = findViewById(R.id.pwd_number_rl);
        // The code entry area is visible from the start, not only after a code has been sent.
        verifyLayout.setVisibility(View.VISIBLE);
        verifyCodeInput = (EditText) findViewById(R.id.pwd_verify_code);
        newPasswordInput = (EditText) findViewById(R.id.pwd_new_pwd);
        showPasswordIcon = (ImageView) findViewById(R.id.pwd_show);
        showPasswordIcon.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.pwd_submit_but);
        submitButton.setOnClickListener(this);
        // Submit starts disabled; updateSubmitButton enables it once both inputs meet its rule.
        submitButton.setClickable(false);

        cleanCodeButton.setOnClickListener(this);
        cleanNewPasswordButton.setOnClickListener(this);
        cleanVerifyCodeButton.setOnClickListener(this);

        newPasswordInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                // The password clear icon becomes INVISIBLE, keeping its space, whereas the code
                // clear icon below becomes GONE.
                if (newPasswordInput.getText().length() > 0) {
                    cleanNewPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    cleanNewPasswordButton.setVisibility(View.INVISIBLE);
                }
                updateSubmitButton();
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                if (verifyCodeInput.getText().length() > 0) {
                    cleanVerifyCodeButton.setVisibility(View.VISIBLE);
                } else {
                    cleanVerifyCodeButton.setVisibility(View.GONE);
                }
                updateSubmitButton();
            }
        });

        sendCodeText = (TextView) findViewById(R.id.tv_send_verify_code);
        // 设置倒计时间提示样式
        try {
            // States are matched in order, with the empty set last as the default: white text
            // while pressed or focused, the theme primary color otherwise.
            int[][] state = {{android.R.attr.state_pressed},
                    {android.R.attr.state_focused}, {}};

            int[] color = {getResources().getColor(R.color.white),
                    getResources().getColor(R.color.white),
                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes()};

            ColorStateList colorList = new ColorStateList(state, color);
            sendCodeText.setFocusable(true);
            sendCodeText.setClickable(true);
            sendCodeText.setTextColor(colorList);
            // Pressed and normal backgrounds come from the skin manager and are joined into one
            // selector; if building them throws, the exception is logged and the control keeps its
            // layout background.
            GradientDrawable pressDrawable = SkinManager
                    .getInstance()
                    .getDrawable(
                            1,
                            Colorful.getThemeDelegate().getPrimaryColor()
                                    .getColorRes(),
                            getResources().getColor(R.color.transparent), 5f);
            GradientDrawable normalDrawable = SkinManager
                    .getInstance()
                    .getDrawable(
                            GradientDrawable.RECTANGLE,
                            Colorful.getThemeDelegate().getPrimaryColor()
                                    .getDarkColorRes(), 5f);
            StateListDrawable selector = SkinManager.getInstance().getSelector(
                    pressDrawable, normalDrawable);
            sendCodeText.setBackgroundDrawable(selector);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendCodeText.setOnClickListener(this);

        // The night skin gives the two input rows a dark bordered background.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            findViewById(R.id.rel_verify).setBackgroundResource(
                    R.drawable.border_gray_solid_black_with_right_angles_bg);
            findViewById(R.id.linearlayout_new_password)
                    .setBackgroundResource(
                            R.drawable.border_gray_solid_black_with_right_angles_bg);
        }

        // findViewById returns null when the layout has no such view, which is why onCreate checks
        // mobileText before using it.
        mobileText = (TextView) findViewById(R.id.tv_mobile);
    }

    /**
     * Enables submit only when the password has at least 6 characters and the code is non-empty;
     * the 16-character maximum and the weak-password rule are checked later in resetPassword. Both
     * text watchers call this after every edit.
     */
    private void updateSubmitButton() {
        if (newPasswordInput == null || verifyCodeInput == null
                || submitButton == null)
            return;
        if (newPasswordInput.getText() != null && !TextUtils.isEmpty(newPasswordInput.getText().toString())
                && newPasswordInput.getText().toString().length() >= 6 && verifyCodeInput.getText() != null && !TextUtils
                .isEmpty(verifyCodeInput.getText().toString())) {
            // Enabled look: a rectangle in the primary color and one in the dark primary color,
            // both with radius 5, joined by the skin manager into a selector.
            GradientDrawable pressDrawable = SkinManager
                    .getInstance()
                    .getDrawable(
                            GradientDrawable.RECTANGLE,
                            Colorful.getThemeDelegate().getPrimaryColor()
                                    .getColorRes(), 5f);
            GradientDrawable normalDrawable = SkinManager
                    .getInstance()
                    .getDrawable(
                            GradientDrawable.RECTANGLE,
                            Colorful.getThemeDelegate().getPrimaryColor()
                                    .getDarkColorRes(), 5f);
            StateListDrawable selector = SkinManager.getInstance().getSelector(
                    pressDrawable, normalDrawable);

            submitButton
                    .setBackgroundDrawable(selector);
            submitButton.setClickable(true);
        } else {
            // Disabled look uses a fixed drawable and stops taps from reaching onClick.
            submitButton
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
            submitButton.setClickable(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Focus is cleared and the keyboard hidden for both inputs so the keyboard does not stay
        // up while the screen is in the background.
        try {
            if (verifyCodeInput != null)
                verifyCodeInput.clearFocus();
            if (newPasswordInput != null)
                newPasswordInput.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (verifyCodeInput != null)
            inputMethodManager
                    .hideSoftInputFromWindow(verifyCodeInput.getWindowToken(),
                            0);
        if (newPasswordInput != null)
            inputMethodManager
                    .hideSoftInputFromWindow(
                            newPasswordInput.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // This clear button only disables submit; it empties no field.
        if (vId == R.id.clean_reg_code_key) {
            submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
            submitButton.setClickable(false);
        } else if (vId == R.id.clean_pwd_new_pwd) {
            newPasswordInput.setText("");
        } else if (vId == R.id.clean_pwd_verify_code) {
            verifyCodeInput.setText("");
        } else if (vId == R.id.pwd_submit_but) {
            resetPassword(this);
        } else if (vId == R.id.pwd_show) {
            // Switching between PasswordTransformationMethod and HideReturnsTransformationMethod
            // masks or reveals the password, and the icon changes to match.
            if (passwordVisible) {
                showPasswordIcon.setImageResource(R.drawable.password_invisible_icon);
                newPasswordInput
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                passwordVisible = false;
            } else {
                showPasswordIcon.setImageResource(R.drawable.password_visible_icon);
                newPasswordInput
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                passwordVisible = true;
            }
            // After the switch the cursor is put back at the end of any text that is present.
            if (!TextUtils.isEmpty(newPasswordInput.getText())) {
                newPasswordInput.setSelection(newPasswordInput.getText()
                        .length());
            }
        } else if (vId == R.id.tv_send_verify_code) {
            // The analytics event is recorded even when requestVerifyCode rejects the number or
            // the network check and returns early.
            requestVerifyCode(PasswordReset.this);

            try {
                CountlyAgent.onEvent(ImusicApplication.getInstence(),
                        "activity_find_password_vericode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 拨打电话
    private void callHotline() {
        // ACTION_DIAL only opens the dialer with the hotline filled in and places no call; when no
        // app can handle it, a toast shows the number instead.
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:4001234567"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            IMLog.printStackTrace(ex);
            AppUtils.showToast(this, "请拨打4001234567进行电话申诉");
        }
    }

    /**
     * Checks in order that the code is non-empty, the password is 6 to 16 characters inclusive,
     * the network is up, and the password is not weak; the first failure shows a toast and stops.
     * Otherwise it shows a progress dialog and sends mobile, code and password in a single
     * CmdUserResetPassword request.
     */
    private void resetPassword(final Context context) {
        String code = verifyCodeInput.getText().toString();
        String password = newPasswordInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            AppUtils.showToast(context, "验证码不能为空");
            return;
        }
        // 校验密码
        if (password.length() < 6 || password.length() > 16) {
            AppUtils.showToast(context, "密码长度为6-16位");
            return;
        }
        // 校验网络
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        } else if (AppUtils.isWeakPassword(password)) {
            AppUtils.showToast(context, "您输入的密码太简单，请重新输入");
            return;
        } else {
            final String progressDialog = DialogManager.showProgressDialog(context,
                    "正在提交数据...", null);

            CmdUserResetPassword cmd = new CmdUserResetPassword();
            cmd.request.loginAccount = mobile;
            cmd.request.verifyCode = code;
            cmd.request.password = password;
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

                // On failure the dialog closes and the server message is shown, or a fallback text
                // when that message is empty; the screen stays open so the user can retry.
                public void networkError(Object reqData, String resultCode, String resultMessage) {
                    super.networkError(reqData, resultCode, resultMessage);
                    if (progressDialog != null)
                        DialogManager.closeDialog(progressDialog);
                    AppUtils.showToast(context, TextUtils.isEmpty(resultMessage) ? "修改密码失败"
                            : resultMessage);
                }

                public void networkEnd(Object obj) {
                    if (progressDialog != null)
                        DialogManager.closeDialog(progressDialog);

                    // On success resInfo is shown, or a fallback success text when it is empty,
                    // and closing goes through timerHandler; a null handler means onDestroy has
                    // already run, so nothing is posted.
                    CmdUserResetPassword resetResultCmd = (CmdUserResetPassword) obj;
                    CmdUserResetPassword.Response response = resetResultCmd.response;
                    String msg = TextUtils.isEmpty(response.resInfo) ? "修改密码成功"
                            : response.resInfo;
                    AppUtils.showToast(context, msg);
                    // 关闭页面
                    if (timerHandler != null)
                        timerHandler.sendEmptyMessage(finishMessage);
                }
            });

            // The finish event is logged as soon as the request is sent, before its result is
            // known.
            try {
                CountlyAgent.onEvent(ImusicApplication.getInstence(),
                        "activity_find_password_finish");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks that the stored number has at least 11 characters and passes StringUtil's mobile
     * check, and that the network is up, then sends a CmdGetSmsVerifyCode with type "2".
     */
    private void requestVerifyCode(final Context context) {
        // 校验手机号
        String phone = mobile;
        // mobile is non-empty here, since onCreate closes the screen when it is empty.
        if (phone.length() < 11) {
            AppUtils.showToast(context, "请输入11位电话号码!");
            return;
        } else if (!StringUtil.isValidMobileNumber(context, phone)) {
            AppUtils.showToast(context, "请输入正确的手机号码!");
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        final String progressDialog = DialogManager.showProgressDialog(context,
                "正在获取验证码,请稍候", null);
        CmdGetSmsVerifyCode cmd = new CmdGetSmsVerifyCode();
        cmd.request.phone = phone;
        cmd.request.type = "2";
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

            // On failure the countdown is not started, so the control stays tappable for another
            // try.
            public void networkError(Object reqData, String resultCode, String resultMessage) {
                super.networkError(reqData, resultCode, resultMessage);
                if (progressDialog != null)
                    DialogManager.closeDialog(progressDialog);
                AppUtils.showToast(context, TextUtils.isEmpty(resultMessage) ? "获取验证码失败"
                        : resultMessage);

            }

            public void networkEnd(Object obj) {
                if (progressDialog != null)
                    DialogManager.closeDialog(progressDialog);
                // On success the countdown restarts from the full 60 seconds: the label shows 60
                // at once and the first tick, one second later, shows 59.
                countdownRemaining = countdownSeconds;
                if (timerHandler != null && sendCodeText != null) {
                    timerHandler.sendEmptyMessageDelayed(tickMessage, 1000);
                    sendCodeText.setText("获取验证码(" + countdownRemaining + ")");
                    sendCodeText.setClickable(false);
                    sendCodeText.setTextColor(getResources().getColor(
                            R.color.v6_light_gray_color));
                }
                AppUtils.showToast(context, "获取验证码成功");

                // The number entry is hidden, the code entry shown, submit is relabeled, and focus
                // moves to the code field.
                verifyLayout.setVisibility(View.VISIBLE);
                mobileLayout.setVisibility(View.GONE);
                submitButton.setText("完成");

                ((EditText) findViewById(R.id.pwd_verify_code)).requestFocus();

                // Stored in seconds so onResume can work out how much of the 60-second lockout is
                // left after the screen comes back.
                SharedPreferencesUtil
                        .setConfig(
                                PasswordReset.this,
                                "imusic",
                                "user_verifycode_property",
                                (System.currentTimeMillis() / 1000));// 获取手机验证码的时间,单位秒
            }
        });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // Sets the title and adds a title bar action that opens the dialer through callHotline.
        titleBar.setTitle("找回密码");
        titleBar.addIcon("电话申诉", new MenuItem.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(MenuItem item) {
                callHotline();
            }
        });
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }
}
