/*
 * Runs a two-step screen that binds a phone number and password to the currently logged-in
 * account. In step 1 the typed number is checked locally and then against the server with
 * CmdCheckPhone. If the server allows binding, the number is copied into phoneNumTextView, which
 * becomes the phone source for every later request. In step 2 the user requests an SMS code
 * (followed by a 60-second countdown driven by countdownHandler) and submits code and password
 * with CmdThirdUserBind. After that the user info is fetched again, stored in UserInfoManager, and
 * the activity finishes with RESULT_OK.
 */
package com.telmerex.imusic.controller.login;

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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCheckPhone;
import com.telmerex.net.imusic.CmdGetSmsVerifyCode;
import com.telmerex.net.imusic.CmdGetUserInfo;
import com.telmerex.net.imusic.CmdThirdUserBind;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;

public class UserMobilePswVerification extends BaseActivity implements View.OnClickListener{
    private TextView phoneNumTextView; // 手机号
    private EditText phoneEditText; // 手机号输入框
    private EditText verifyCodeEditText; // 验证码 输入框
    private EditText passwordEditText; // 密码输入框
    private TextView getCodeTextView; // 获取验证码按钮
    private Button nextStepButton; // 第一步提交手机号
    private Button submitButton; // 第二步提交按钮
    private View cleanPhoneView; // 第一步清除手机号输入框
    private View cleanVerifyCodeView; // 清除验证码输入框
    private View cleanPasswordView; // 清除密码输入框
    private LinearLayout step1Layout;
    private LinearLayout step2Layout;

    /**
     * True from a successful code request until the countdown reaches its end; while set,
     * requestVerifyCode returns at once, so repeated taps send no new request.
     */
    private boolean isCodeCounting = false; // 是否开始计数
    /**
     * Seconds still shown in the get-code label; set to 60 by the request callback and decremented
     * by countdownHandler until it drops below zero.
     */
    private int countdownSeconds; // 倒计时计数
    // 密码可见性
    private boolean isPasswordVisible = false;
    private ImageView pwdShowImageView;

    private InputMethodManager inputMethodManager;
    /**
     * Shared by all three input fields. Gaining focus forces the soft keyboard open, and losing
     * focus hides it for the field's window.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (inputMethodManager != null) {
                if (hasFocus) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.avoidScreenshot(this, false);
        setContentView(R.layout.user_verification);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initViews();
    }

    /**
     * Focus is moved to the phone container when the screen pauses, so that a focused field loses
     * focus and its listener can hide the keyboard.
     */
    @Override
    public void onPause() {
        super.onPause();
        findViewById(R.id.phone_rl).requestFocus();
    }

    @Override
    public void onDestroy() {
        // Drops pending countdown messages so that a delayed tick does not update the label of a
        // destroyed activity.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        phoneNumTextView = (TextView) findViewById(R.id.phone_num_tv);
        nextStepButton = (Button) findViewById(R.id.next_step);
        step1Layout = (LinearLayout) findViewById(R.id.step1_ll);
        step2Layout = (LinearLayout) findViewById(R.id.step2_ll);

        // 清除输入框按钮
        cleanPasswordView = findViewById(R.id.clean_regist_password);
        cleanPhoneView = findViewById(R.id.clean_regist_phone);
        cleanVerifyCodeView = findViewById(R.id.clean_regist_verifycode);

        phoneEditText = (EditText) findViewById(R.id.regist_phone);
        verifyCodeEditText = (EditText) findViewById(R.id.regist_verifycode);
        passwordEditText = (EditText) findViewById(R.id.regist_password);

        getCodeTextView = (TextView) findViewById(R.id.registerphone_get_code);
        pwdShowImageView = (ImageView) findViewById(R.id.pwd_show);

        // The night skin swaps the backgrounds of the three input rows for the bordered dark
        // variant.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            findViewById(R.id.phone_rl).setBackgroundResource(R.drawable.border_gray_solid_black_with_right_angles_bg);
            findViewById(R.id.verify_code_rl).setBackgroundResource(R.drawable.border_gray_solid_black_with_right_angles_bg);
            findViewById(R.id.password_layout).setBackgroundResource(R.drawable.border_gray_solid_black_with_right_angles_bg);
        }

        pwdShowImageView.setOnClickListener(this);

        getCodeTextView.setOnClickListener(this);

        cleanPhoneView.setOnClickListener(this);
        cleanVerifyCodeView.setOnClickListener(this);
        cleanPasswordView.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        // The next-step button starts grey and not clickable; only the phone watcher below enables
        // it.
        nextStepButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
        nextStepButton.setClickable(false);

        submitButton = (Button) findViewById(R.id.register_submit);
        submitButton.setOnClickListener(this);
        // 设置按钮不可点击
        submitButton.setClickable(false);

        phoneEditText.setOnFocusChangeListener(focusChangeListener);
        verifyCodeEditText.setOnFocusChangeListener(focusChangeListener);
        passwordEditText.setOnFocusChangeListener(focusChangeListener);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            CharSequence lastText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The next-step button is enabled only when the text captured in beforeTextChanged
                // is exactly 11 characters and passes StringUtil.isValidMobileNumber. It then gets
                // a themed selector with the primary color when normal and the dark primary color
                // when pressed; otherwise it returns to the grey style.
                if (lastText.length() == 11 && StringUtil.isValidMobileNumber(UserMobilePswVerification.this, lastText.toString().trim())) {
                    GradientDrawable normalBackground = SkinManager.getInstance().getDrawable(Color.TRANSPARENT,
                            Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0F);
                    GradientDrawable pressedBackground = SkinManager.getInstance().getDrawable(Color.TRANSPARENT,
                            Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0F);
                    StateListDrawable drawable = SkinManager.getInstance().getSelector(normalBackground, pressedBackground);
                    nextStepButton.setBackgroundDrawable(drawable);
                    nextStepButton.setClickable(true);
                } else {
                    nextStepButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
                    nextStepButton.setClickable(false);
                }

                // The clear icon uses INVISIBLE rather than GONE, so it keeps its space in the
                // layout when the field is empty.
                if (phoneEditText.getText().length() > 0) {
                    cleanPhoneView.setVisibility(View.VISIBLE);
                } else {
                    cleanPhoneView.setVisibility(View.INVISIBLE);
                }
            }
        });

        verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(verifyCodeEditText.getText().length() > 0)
                    cleanVerifyCodeView.setVisibility(View.VISIBLE);
                else
                    cleanVerifyCodeView.setVisibility(View.INVISIBLE);
                // Every edit of the code field re-checks whether submitting is allowed.
                updateSubmitButton();
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(passwordEditText.getText().length() > 0)
                    cleanPasswordView.setVisibility(View.VISIBLE);
                else
                    cleanPasswordView.setVisibility(View.INVISIBLE);
                // Every edit of the password field re-checks whether submitting is allowed.
                updateSubmitButton();
            }
        });
    }

    /**
     * The null checks guard calls made before initViews has bound the views.
     */
    private void updateSubmitButton() {
        if(verifyCodeEditText == null || passwordEditText == null || submitButton == null)
            return;

        // Submitting is allowed only with a non-empty code and a password of at least 6
        // characters, for example code "1234" with password "abcdef". The same themed selector as
        // the next-step button is used; otherwise the button goes back to grey and not clickable.
        if(verifyCodeEditText.getText() != null && !TextUtils.isEmpty(verifyCodeEditText.getText().toString())
                && passwordEditText.getText() != null && passwordEditText.getText().toString().length() >= 6
                && !TextUtils.isEmpty(passwordEditText.getText().toString())) {
            GradientDrawable normalBackground = SkinManager.getInstance().getDrawable(Color.TRANSPARENT,
                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0F);
            GradientDrawable pressedBackground = SkinManager.getInstance().getDrawable(Color.TRANSPARENT,
                    Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0F);
            StateListDrawable drawable = SkinManager.getInstance().getSelector(normalBackground, pressedBackground);
            submitButton.setBackgroundDrawable(drawable);
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
            submitButton.setClickable(false);
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("手机号密码设置");
        // The skip item finishes without calling setResult, so the caller gets the default
        // RESULT_CANCELED instead of RESULT_OK.
        getTitleBar().addIcon("跳过", new MenuItem.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                finish();
            }
        });
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.registerphone_get_code) {             // 获取验证码
            requestVerifyCode();
        } else if (id == R.id.register_submit) {     // 提交
            submitBinding();
        } else if (id == R.id.clean_regist_phone) {        // 清除输入框
            phoneEditText.setText("");
            // Clearing the phone also disables the next-step button directly, along with whatever
            // the phone watcher does on the emptied text.
            nextStepButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
            nextStepButton.setClickable(false);
        } else if (id == R.id.clean_regist_verifycode) {
            verifyCodeEditText.setText("");
        } else if (id == R.id.next_step) {
            checkPhoneAndNext();
        } else if (id == R.id.pwd_show) {
            // Switches between masked and plain display of the password and swaps the eye icon;
            // isPasswordVisible holds the current mode.
            if (isPasswordVisible) {
                pwdShowImageView.setImageResource(R.drawable.password_invisible_icon);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPasswordVisible = false;
            } else {
                pwdShowImageView.setImageResource(R.drawable.password_visible_icon);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPasswordVisible = true;
            }

            // The cursor is placed at the end after the display change, but only when there is
            // text to place it after.
            if (!TextUtils.isEmpty(passwordEditText.getText())) {
                passwordEditText.setSelection(passwordEditText.getText().length()); // 设置光标到行尾
            }
        } else if (id == R.id.clean_regist_password) {
            passwordEditText.setText("");
        }
    }

    // 检验手机账号并跳转
    private void checkPhoneAndNext() {
        final String phoneText = phoneEditText.getText().toString().trim();
        // The length check comes first so that a short entry gets its own message. A 12-digit
        // entry passes this check but then fails the pattern below.
        if (TextUtils.isEmpty(phoneText) || phoneText.length() < 11) {
            AppUtils.showToast(getContext(), "请输入11位电话号码!");
            return;
        }
        // The entry must be exactly 11 digits starting with 1.
        if (!phoneText.matches("[1]\\d{10}")) {
            AppUtils.showToast(getContext(), "请输入正确的电话号码!");
            return;
        }

        final String progressDialog = DialogManager.showProgressDialog(getContext(), "正在验证,请稍候", null);
        CmdCheckPhone cmdCheckPhone = new CmdCheckPhone();
        cmdCheckPhone.request.phone = phoneText;
        NetworkManager.getInstance().connector(getContext(), cmdCheckPhone, new QuietHandler(getContext()){
            @Override
            public void networkEnd(Object output) {
                if (!TextUtils.isEmpty(progressDialog)) {
                    DialogManager.closeDialog(progressDialog);
                }

                CmdCheckPhone result = (CmdCheckPhone) output;
                // An isExist value of 0 means the number can be bound. Step 1 is hidden and step 2
                // is shown, and the number is stored in phoneNumTextView, where requestVerifyCode
                // and submitBinding read it.
                if (result.response.isExist == 0) {
                    // 可绑定
                    verifyCodeEditText.requestFocus();
                    step1Layout.setVisibility(View.GONE);
                    step2Layout.setVisibility(View.VISIBLE);
                    phoneNumTextView.setText(phoneText);
                } else {
                    // Any other value shows the server's resInfo, or a default message when that
                    // is empty.
                    AppUtils.showToast(UserMobilePswVerification.this,
                            TextUtils.isEmpty(result.response.resInfo) ? "对不起，该手机号无法绑定。" : result.response.resInfo);
                }
            }

            @Override
            public void networkError(Object output, String errorCode, String errorMessage) {
                if (!TextUtils.isEmpty(progressDialog)) {
                    DialogManager.closeDialog(progressDialog);
                }

                String desc = "验证失败,请重试!";
                // The server message is used only when the output is a CmdCheckPhone with a
                // non-null resInfo; otherwise the generic retry text is shown.
                if (output != null && output instanceof CmdCheckPhone) {
                    CmdCheckPhone result = (CmdCheckPhone) output;
                    desc = result.response.resInfo != null ? result.response.resInfo : "验证失败,请重试!";
                }
                AppUtils.showToast(getContext(), desc);
            }
        });
    }

    private void submitBinding() {
        // The phone comes from the label filled in step 1, not from the step-1 input field. The
        // password is not trimmed, while phone and code are.
        final String phone = phoneNumTextView.getText().toString().trim();
        final String verifyCode = verifyCodeEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString();

        // Checks run in order: password length, phone length, code presence, network. Only the
        // first failing one is reported.
        if (password.length() < 6) {
            AppUtils.showToast(getContext(), "请输入至少六位密码!");
            return;
        }
        if (phone.length() < 11) {
            AppUtils.showToast(getContext(), "请输入11位电话号码!");
            return;
        }
        if (verifyCode.length() == 0) {
            AppUtils.showToast(getContext(), "验证码不能为空!");
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(getContext())){
            AppUtils.showToast(getContext(), "请检查网络连接");
            return;
        }

        // A single progress dialog covers both the bind request and the follow-up user-info
        // request. Whichever callback ends the chain closes it.
        final String progressDialog = DialogManager.showProgressDialog(getContext(), "正在验证,请稍候", null);

        // The loginAccountId of the stored user is sent with the bind request and reused for the
        // user-info request.
        final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        CmdThirdUserBind cmdThirdUserBind = new CmdThirdUserBind();
        cmdThirdUserBind.request.phone = phone;
        cmdThirdUserBind.request.verifycode = verifyCode;
        cmdThirdUserBind.request.password = password;
        cmdThirdUserBind.request.loginAccountId = userInfo.loginAccountId;
        NetworkManager.getInstance().connector(getContext(), cmdThirdUserBind, new QuietHandler(getContext()) {
            @Override
            public void networkEnd(Object output) {
                // A successful bind shows nothing by itself; it goes straight to re-fetching the
                // user info so the stored copy reflects the binding.
                CmdGetUserInfo getUserInfo = new CmdGetUserInfo();
                getUserInfo.request.loginAccountId = userInfo.loginAccountId;
                NetworkManager.getInstance().connector(getContext(), getUserInfo, new QuietHandler(getContext()) {
                    @Override
                    public void networkEnd(Object output) {
                        CmdGetUserInfo result = (CmdGetUserInfo) output;
                        if (!TextUtils.isEmpty(progressDialog)) {
                            DialogManager.closeDialog(progressDialog);
                        }

                        String desc;
                        // Success is judged by the user-info response code "0". Only then is the
                        // fresh UserInfo stored and the activity finished with a result.
                        if (result.response.resCode.equals("0")) {
                            UserInfoManager.getInstance().setUserInfo(result.response.userInfo);
                            desc = TextUtils.isEmpty(result.response.resInfo) ? "设置成功！" : result.response.resInfo;
                            AppUtils.showToast(getContext(), desc);
                            finishWithResult();
                        } else {
                            desc = TextUtils.isEmpty(result.response.resInfo) ? "设置失败！" : result.response.resInfo;
                            AppUtils.showToast(getContext(), desc);
                        }
                    }

                    @Override
                    public void networkError(Object output, String errorCode, String errorMessage) {
                        if (!TextUtils.isEmpty(progressDialog)) {
                            DialogManager.closeDialog(progressDialog);
                        }

                        String desc = "验证失败,请重试!";
                        // This follows the same fallback as the other error handlers: resInfo from
                        // a CmdGetUserInfo output, otherwise the generic retry text.
                        if (output != null && output instanceof CmdGetUserInfo) {
                            CmdGetUserInfo result = (CmdGetUserInfo) output;
                            desc = result.response.resInfo != null ? result.response.resInfo : "验证失败,请重试!";
                        }
                        AppUtils.showToast(getContext(), desc);
                    }
                });
            }

            @Override
            public void networkError(Object output, String errorCode, String errorMessage) {
                // A failed bind closes the dialog here, because the user-info request is never
                // started.
                if (!TextUtils.isEmpty(progressDialog)) {
                    DialogManager.closeDialog(progressDialog);
                }

                String desc = "验证失败,请重试!";
                if (output != null && output instanceof CmdThirdUserBind) {
                    CmdThirdUserBind result = (CmdThirdUserBind) output;
                    desc = result.response.resInfo != null ? result.response.resInfo : "验证失败,请重试!";
                }
                AppUtils.showToast(getContext(), desc);
            }
        });
    }

    // 设置完成，返回结果
    private void finishWithResult() {
        // RESULT_OK tells the caller the binding finished; the skip path leaves this unset.
        setResult(RESULT_OK);
        finish();
    }

    // 验证码获取
    private void requestVerifyCode() {
        if (isCodeCounting) {
            return;
        }

        // The number is read from the step-1 label, so a code can only go to a number the server
        // has already accepted.
        String phone = phoneNumTextView.getText().toString();
        if (phone.length() < 11) {
            AppUtils.showToast(getContext(), "请输入11位电话号码!");
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(getContext())){
            AppUtils.showToast(getContext(), "请检查网络连接");
            return;
        }

        final String progressDialog = DialogManager.showProgressDialog(getContext(), "正在获取验证码,请稍候", null);

        CmdGetSmsVerifyCode cmd = new CmdGetSmsVerifyCode();
        cmd.request.phone = phone;
        // The type value "5" is passed as it stands to CmdGetSmsVerifyCode.
        cmd.request.type = "5";
        NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {
            @Override
            public void networkEnd(Object output) {
                if (!TextUtils.isEmpty(progressDialog)) {
                    DialogManager.closeDialog(progressDialog);
                }

                // The countdown starts only after a successful response. The isCodeCounting check
                // keeps a second response from restarting a running countdown.
                if (!isCodeCounting) {
                    isCodeCounting = true;
                    countdownSeconds = 60;
                    getCodeTextView.setText("获取验证码(" + countdownSeconds + ")");
                    getCodeTextView.setClickable(false);
                    getCodeTextView.setTextColor(getResources().getColor(R.color.v6_light_gray_color));
                    // The first tick is sent with no delay and shows 60 again. Ticks then follow
                    // at one-second intervals, so the label counts 60 down to 0 before resetting
                    // about 61 seconds later.
                    countdownHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void networkError(Object output, String errorCode, String errorMessage) {
                if (!TextUtils.isEmpty(progressDialog)) {
                    DialogManager.closeDialog(progressDialog);
                }

                // A toast is shown only when the output is a CmdGetSmsVerifyCode. The server text
                // "服务不可用" is replaced by a message telling the user that a code was already sent;
                // no countdown starts on this path.
                if (output != null && output instanceof CmdGetSmsVerifyCode) {
                    CmdGetSmsVerifyCode result = (CmdGetSmsVerifyCode) output;
                    String desc = result.response.resInfo != null ? result.response.resInfo : "获取验证码失败,请重试!";
                    if (desc.equals("服务不可用")) {
                        AppUtils.showToast(getContext(), "该号码已经发送验证码,请耐心等候短信");
                    } else {
                        AppUtils.showToast(getContext(), desc);
                    }
                }
            }
        });
    }

    // 验证码获取倒计时
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick while the count is zero or more schedules the next tick, shows the current
            // value and decrements it. Once it reaches -1, the label, clickability and color are
            // restored and requests are allowed again.
            if (countdownSeconds >= 0) {
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
                getCodeTextView.setText("获取验证码(" + countdownSeconds + ")");
                countdownSeconds--;
            } else { // 倒计时结束
                getCodeTextView.setText("获取验证码");
                getCodeTextView.setClickable(true);
                getCodeTextView.setTextColor(getResources().getColor(R.color.iting_v2_title_color));
                isCodeCounting = false;
            }
        }
    };

    /**
     * Returns the activity itself, used as the Context for toasts, dialogs and network calls,
     * including inside the anonymous handlers.
     */
    private Context getContext() {
        return UserMobilePswVerification.this;
    }

}
