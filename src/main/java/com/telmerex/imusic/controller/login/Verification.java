/*
 * Runs a two-step screen that binds a verified phone number and a password to the account held by
 * UserInfoManager. Step one takes a phone number, lets the user continue only once it looks valid,
 * and asks the server through CmdCheckPhone whether it can be bound. Step two asks for an SMS code
 * and a password, then sends CmdThirdUserBind followed by CmdGetUserInfo and ends with RESULT_OK
 * once the refreshed user info is stored. The onStepOne flag and the visibility of the two step
 * layouts change together, and the back button and the title bar back icon both use them. A
 * Handler drives a one-second countdown that keeps the get-code text disabled after each
 * successful code request.
 */
package com.telmerex.imusic.controller.login;

import android.app.Activity;
import android.content.Context;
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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Activity for the phone verification flow; it is the click listener for every tappable view it
 * sets up in initViews. Each overridden or private method first asks the hot-patch PatchProxy
 * whether a patch handles the call, and returns at once when it does.
 */
public class Verification extends BaseActivity implements View.OnClickListener {
    /**
     * Set by the hot-patch library when a patch is loaded; every PatchProxy.proxy call in this
     * class passes it in.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView getCodeText;
    private Button submitButton;
    private Button nextStepButton;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private EditText passwordEdit;
    private View clearPhoneView;
    private View clearVerifyCodeView;
    private View clearPasswordView;
    private ImageView pwdShowImage;
    private TextView phoneNumText;
    private LinearLayout step1Layout;
    private LinearLayout step2Layout;
    private InputMethodManager inputMethodManager;
    /**
     * True while a code has been sent and the countdown is running; requestVerifyCode returns
     * early while it is set, and the countdown handler clears it when the count runs out.
     */
    private boolean codeSending = false;
    /**
     * Whether the password field currently shows plain text; the pwd_show click toggles it
     * together with the field's transformation method and the eye icon.
     */
    private boolean passwordVisible = false;
    /**
     * Read from the EXTRA_KEY_IS_FIRST_AUTH intent extra in initTitleBar; when true, the title bar
     * gets a skip entry.
     */
    private boolean firstAuth = false;
    /**
     * True while step one (phone entry) is on screen; the back handlers use it to choose between
     * leaving the activity and returning to step one.
     */
    private boolean onStepOne = true;

    /**
     * Intent extra key for a boolean that marks the first verification, in which case the user may
     * skip the screen.
     */
    public static final String EXTRA_KEY_IS_FIRST_AUTH = "is_first_auth";

    /**
     * Shared by the phone, code and password fields, so the soft keyboard is forced open when any
     * of them gains focus and hidden when it loses focus.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When a loaded patch handles this call, the patched code runs in place of the body
            // below.
            if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10551, new Class[]{View.class, boolean.class}, Void.TYPE).isSupported) {
                return;
            }
            if (inputMethodManager != null) {
                if (hasFocus) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    };
    /**
     * Seconds left in the resend countdown; requestVerifyCode sets it to 60 and countdownHandler
     * lowers it by one on each message.
     */
    private int countdown;

    /**
     * Drives the resend countdown on the main thread by posting a message to itself every second
     * until countdown drops below zero.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10554, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            // Trace from 60: the first message shows (60) and leaves 59; the message that shows
            // (0) leaves -1, and the next one, about 61 seconds after the start, takes the else
            // branch, restores the plain label, clickability and colour, and clears codeSending.
            if (countdown >= 0) {
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
                getCodeText.setText("获取验证码(" + countdown + ")");
                countdown--;
            } else {
                getCodeText.setText("获取验证码");
                getCodeText.setClickable(true);
                getCodeText.setTextColor(getResources().getColor(R.color.iting_v2_title_color));
                codeSending = false;
            }
        }
    };

    /**
     * Sets up the layout and views; the input method service is fetched before initViews so that
     * the focus listener can already use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10540, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Passes false to ViewUtil.avoidScreenshot for this activity.
        ViewUtil.avoidScreenshot(this, false);
        setContentView(R.layout.user_verification);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
    }

    /**
     * On pause, focus is moved to the phone row container; if it takes focus, the edit field that
     * held it gets a focus-lost call from focusChangeListener, which hides the soft keyboard.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10541, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        findViewById(R.id.phone_rl).requestFocus();
    }

    /**
     * Removes every pending countdown message so that countdownHandler does not update getCodeText
     * once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Looks up the views, applies the night skin, registers click, focus and text listeners, and
     * starts both action buttons in their disabled look; called once from onCreate.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10542, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        phoneNumText = (TextView) findViewById(R.id.phone_num_tv);
        nextStepButton = (Button) findViewById(R.id.next_step);
        step1Layout = (LinearLayout) findViewById(R.id.step1_ll);
        step2Layout = (LinearLayout) findViewById(R.id.step2_ll);

        clearPasswordView = findViewById(R.id.clean_regist_password);
        clearPhoneView = findViewById(R.id.clean_regist_phone);
        clearVerifyCodeView = findViewById(R.id.clean_regist_verifycode);
        phoneEdit = (EditText) findViewById(R.id.regist_phone);
        verifyCodeEdit = (EditText) findViewById(R.id.regist_verifycode);
        passwordEdit = (EditText) findViewById(R.id.regist_password);
        getCodeText = (TextView) findViewById(R.id.registerphone_get_code);
        pwdShowImage = (ImageView) findViewById(R.id.pwd_show);

        //夜间模式
        if (SkinManager.getInstance().isNightNodeSkin()) {
            // Under the night skin, the phone, code and password rows get the dark bordered
            // background.
            findViewById(R.id.phone_rl).setBackgroundResource(R.drawable.border_gray_solid_black_with_right_angles_bg);
            findViewById(R.id.verify_code_rl).setBackgroundResource(R.drawable.border_gray_solid_black_with_right_angles_bg);
            findViewById(R.id.password_layout).setBackgroundResource(R.drawable.border_gray_solid_black_with_right_angles_bg);
        }

        pwdShowImage.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        clearPhoneView.setOnClickListener(this);
        clearVerifyCodeView.setOnClickListener(this);
        clearPasswordView.setOnClickListener(this);

        // The next-step button starts disabled and becomes clickable only when the phone watcher
        // below sees a valid number.
        nextStepButton.setOnClickListener(this);
        nextStepButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
        nextStepButton.setClickable(false);


        // The submit button starts non-clickable; updateSubmitButton turns it on once the code and
        // password meet its rules.
        submitButton = (Button) findViewById(R.id.register_submit);
        submitButton.setOnClickListener(this);
        submitButton.setClickable(false);

        phoneEdit.setOnFocusChangeListener(focusChangeListener);
        verifyCodeEdit.setOnFocusChangeListener(focusChangeListener);
        passwordEdit.setOnFocusChangeListener(focusChangeListener);

        // Phone watcher: sets whether the next-step button is enabled, and shows the clear icon
        // only while the field has text.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            // Saved in beforeTextChanged and checked in afterTextChanged to decide whether the
            // number can move on to step one's check.
            CharSequence previousText;

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                previousText = s;
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 10555, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The button is enabled only for an 11-character value that
                // StringUtil.isValidMobileNumber accepts after trimming; any other length, or a
                // rejected number, gives the grey btn_no_click_bg look and a non-clickable button.
                if (previousText.length() == 11) {
                    boolean vaildPhone = StringUtil.isValidMobileNumber(getHostContext(), previousText.toString().trim());
                    if (vaildPhone) {
                        // The enabled look is a state selector built from the theme's primary
                        // colour for the normal state and its dark variant for the pressed state,
                        // the same way updateSubmitButton styles the submit button.
                        GradientDrawable normalBackground = SkinManager.getInstance().getDrawable(
                                0,
                                Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                                5);
                        final GradientDrawable pressedBackground = SkinManager.getInstance().getDrawable(
                                0,
                                Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(),
                                5);
                        final StateListDrawable stateListDrawable = SkinManager
                                .getInstance().getSelector(normalBackground, pressedBackground);
                        nextStepButton.setBackgroundDrawable(stateListDrawable);
                        nextStepButton.setClickable(true);
                    } else {
                        nextStepButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
                        nextStepButton.setClickable(false);
                    }
                } else {
                    nextStepButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
                    nextStepButton.setClickable(false);
                }
                // The clear icon is set to INVISIBLE rather than GONE, so the row layout keeps its
                // space.
                if (phoneEdit.getText().length() > 0) {
                    clearPhoneView.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Code watcher: toggles the clear icon with the field's content and re-checks whether
        // submit can be enabled.
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 10556, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Any non-empty code shows the clear icon; updateSubmitButton then checks the code
                // and password together.
                if (verifyCodeEdit.getText().length() > 0) {
                    clearVerifyCodeView.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeView.setVisibility(View.INVISIBLE);
                }
                updateSubmitButton();
            }
        });

        // Password watcher: toggles the clear icon and re-checks the submit button, as the code
        // watcher does.
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 10557, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (passwordEdit.getText().length() > 0) {
                    clearPasswordView.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordView.setVisibility(View.INVISIBLE);
                }
                updateSubmitButton();
            }
        });

        // The title bar back icon does what onBackPressed does: on step one it finishes; on step
        // two it returns to step one.
        if (getTitleBar() != null) {
            getTitleBar().setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {

                @Override
                public void onBackIconClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10558, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Going back to step one clears the code and password, which through their
                    // watchers also hides their clear icons and disables submit; the phone number
                    // is kept.
                    if (onStepOne) {
                        finish();
                    } else {
                        onStepOne = true;
                        phoneEdit.requestFocus();
                        verifyCodeEdit.setText("");
                        passwordEdit.setText("");
                        step1Layout.setVisibility(View.VISIBLE);
                        step2Layout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The hardware back key leaves the activity only from step one; from step two it restores step
     * one the same way as the title bar back icon.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10543, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Keep this branch matching the back icon handler in initViews, since both must leave
        // onStepOne and the layouts in the same state.
        if (onStepOne) {
            super.onBackPressed();
        } else {
            onStepOne = true;
            phoneEdit.requestFocus();
            verifyCodeEdit.setText("");
            passwordEdit.setText("");
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Enables submit when the code field is not empty and the password has at least six
     * characters; otherwise the button gets the grey look and is not clickable.
     */
    private void updateSubmitButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10544, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The text watchers can fire while initViews is still running, so the method returns
        // quietly if any of the views it uses is not assigned yet.
        if (verifyCodeEdit == null || passwordEdit == null || submitButton == null) {
            return;
        }
        // Example: code "1234" with password "abc12" (5 characters) stays disabled; adding one
        // more character to the password enables submit.
        if (verifyCodeEdit.getText() != null && TextUtils.isEmpty(verifyCodeEdit.getText().toString()) == false &&
                (passwordEdit.getText() != null && passwordEdit.getText().toString().length() >= 6)
                && TextUtils.isEmpty(passwordEdit.getText().toString()) == false) {
            GradientDrawable normalBackground = SkinManager.getInstance().getDrawable(
                    0,
                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                    5);
            final GradientDrawable pressedBackground = SkinManager.getInstance().getDrawable(
                    0,
                    Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(),
                    5);
            final StateListDrawable stateListDrawable = SkinManager
                    .getInstance().getSelector(normalBackground, pressedBackground);
            submitButton.setBackgroundDrawable(stateListDrawable);
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
            submitButton.setClickable(false);
        }
    }

    /**
     * Sets the title and, for a first verification, adds a skip entry to the title bar; firstAuth
     * is read from the intent here.
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 10545, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // firstAuth keeps its default false when the intent is null or lacks the extra.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_KEY_IS_FIRST_AUTH)) {
            firstAuth = getIntent().getBooleanExtra(EXTRA_KEY_IS_FIRST_AUTH, false);
        }
        titleBar.setTitle("账户手机验证");
        // Skip finishes without calling setResult, unlike finishWithResult, which returns
        // RESULT_OK.
        if (firstAuth)
            getTitleBar().addIcon("跳过", new MenuItem.OnMenuItemClickListener() {

                @Override
                public void onMenuItemClick(MenuItem item) {
                    if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 10559, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    finish();
                }
            });
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * Routes every click registered in initViews by view id.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10546, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = v.getId();
        // The get-code text sends an SMS request, submit starts the bind, and next_step runs the
        // phone check that leads to step two.
        if (id == R.id.registerphone_get_code) {
            requestVerifyCode();
        } else if (id == R.id.register_submit) {
            submit();
        } else if (id == R.id.clean_regist_phone) {
            // Clearing the phone triggers the phone watcher as well; the button is also disabled
            // here directly.
            phoneEdit.setText("");
            nextStepButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
            nextStepButton.setClickable(false);
        } else if (id == R.id.clean_regist_verifycode) {
            verifyCodeEdit.setText("");
        } else if (id == R.id.next_step) {
            checkPhone();
        } else if (id == R.id.pwd_show) {
            // Toggles between the masked and plain password display and swaps the eye icon to
            // match.
            if (passwordVisible) {
                pwdShowImage.setImageResource(R.drawable.password_invisible_icon);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                passwordVisible = false;
            } else {
                pwdShowImage.setImageResource(R.drawable.password_visible_icon);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;
            }
            // Puts the cursor back at the end of the password after the display switch, when the
            // field has text.
            if (!TextUtils.isEmpty(passwordEdit.getText())) {
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        } else if (id == R.id.clean_regist_password) {
            passwordEdit.setText("");
        }
    }

    /**
     * Step one: checks the typed number locally, then asks the server through CmdCheckPhone
     * whether it can be bound, and moves to step two only when the response reports isExist as 0.
     */
    private void checkPhone() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10547, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        final String phone = phoneEdit.getText().toString().trim();
        // The value is trimmed first; fewer than 11 characters, or an empty value, stops here with
        // a toast.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            AppUtils.showToast(getHostContext(), "请输入11位电话号码!");
            return;
        }
        // The pattern needs a "1" followed by exactly ten digits, so together with the length
        // check only 11-digit numbers starting with 1 pass; a 12-character value fails here.
        if (!phone.matches("[1]\\d{10}")) {
            AppUtils.showToast(getHostContext(), "请输入正确的电话号码!");
            return;
        }
        // The dialog is referenced by the string handle returned here; both callbacks close it
        // through DialogManager when the handle is not empty.
        final String progressDialog = DialogManager.showProgressDialog(
                getHostContext(), "正在验证,请稍候", null);
        CmdCheckPhone cmd = new CmdCheckPhone();
        cmd.request.phone = phone;
        // Exactly one of networkError or networkEnd is expected to run for this request, and each
        // closes the progress dialog.
        NetworkManager.getInstance().connector(getHostContext(), cmd,
                new QuietHandler(getHostContext()) {

                    @Override
                    public void networkError(Object reqObj, String errCode,
                                             String errInfo) {
                        if (PatchProxy.proxy(new Object[]{reqObj, errCode, errInfo}, this, changeQuickRedirect, false, 10561, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // On error the toast shows the response resInfo when the request object
                        // carries one, and a generic retry message otherwise.
                        if (!TextUtils.isEmpty(progressDialog)) {
                            DialogManager.closeDialog(progressDialog);
                        }
                        String msg = "验证失败,请重试!";
                        if (reqObj != null && reqObj instanceof CmdCheckPhone) {
                            CmdCheckPhone resObj = (CmdCheckPhone) reqObj;
                            msg = resObj.response.resInfo == null ? msg
                                    : resObj.response.resInfo;
                        }
                        AppUtils.showToast(getHostContext(), msg);
                    }

                    @Override
                    public void networkEnd(Object resObj) {
                        if (PatchProxy.proxy(new Object[]{resObj}, this, changeQuickRedirect, false, 10560, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (!TextUtils.isEmpty(progressDialog)) {
                            DialogManager.closeDialog(progressDialog);
                        }
                        CmdCheckPhone ins = (CmdCheckPhone) resObj;
                        // isExist equal to 0 switches to step two, shows the checked number in
                        // phoneNumText, and focuses the code field; any other value stays on step
                        // one with the server's message or a default cannot-bind message.
                        if (ins.response.isExist == 0) {
                            onStepOne = false;
                            verifyCodeEdit.requestFocus();
                            step1Layout.setVisibility(View.GONE);
                            step2Layout.setVisibility(View.VISIBLE);
                            phoneNumText.setText(phone);
                        } else {
                            AppUtils.showToast(Verification.this, TextUtils.isEmpty(ins.response.resInfo) ? "对不起，该手机号无法绑定。" : ins.response.resInfo);
                        }
                    }
                });
    }

    /**
     * Step two: checks the inputs, sends CmdThirdUserBind with the phone, code, password and the
     * current loginAccountId, and on success refreshes the user info with CmdGetUserInfo before
     * finishing.
     */
    private void submit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10548, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The phone comes from phoneNumText, the number that passed checkPhone, and not from the
        // editable phone field.
        final String phone = phoneNumText.getText().toString().trim();
        final String verifyCode = verifyCodeEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();

        // Checks run in order (password length, phone length, empty code, network) and only the
        // first failure is shown as a toast.
        if (password.length() < 6) {
            AppUtils.showToast(getHostContext(), "请输入至少六位密码!");
        } else if (phone.length() < 11) {
            AppUtils.showToast(getHostContext(), "请输入11位电话号码!");
        } else if (verifyCode.length() == 0) {
            AppUtils.showToast(getHostContext(), "验证码不能为空!");
        } else if (!NetworkUtil.isNetworkConnectivity(getHostContext())) {
            AppUtils.showToast(getHostContext(), "请检查网络连接");
        } else {
            // The same progress dialog stays open from the bind request through the user info
            // request; it is closed in the bind error handler or in one of the user info
            // callbacks.
            final String progressDialog = DialogManager.showProgressDialog(
                    getHostContext(), "正在验证,请稍候", null);
            // Uses the user already held by UserInfoManager; its loginAccountId goes into both the
            // bind request and the later user info request.
            final UserInfo userInfo = UserInfoManager.getInstance()
                    .getUserInfo();
            CmdThirdUserBind cmd = new CmdThirdUserBind();
            cmd.request.phone = phone;
            cmd.request.verifycode = verifyCode;
            cmd.request.password = password;
            cmd.request.loginAccountId = userInfo.loginAccountId;


            // Two chained requests: the bind callback starts CmdGetUserInfo, and only that
            // request's result decides whether the activity finishes.
            NetworkManager.getInstance().connector(getHostContext(), cmd,
                    new QuietHandler(getHostContext()) {

                        @Override
                        public void networkError(Object reqObj, String errCode,
                                                 String errInfo) {
                            if (PatchProxy.proxy(new Object[]{reqObj, errCode, errInfo}, this, changeQuickRedirect, false, 10563, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (!TextUtils.isEmpty(progressDialog)) {
                                DialogManager.closeDialog(progressDialog);
                            }
                            String msg = "验证失败,请重试!";
                            if (reqObj != null
                                    && reqObj instanceof CmdThirdUserBind) {
                                CmdThirdUserBind resObj = (CmdThirdUserBind) reqObj;
                                msg = resObj.response.resInfo == null ? msg
                                        : resObj.response.resInfo;
                            }
                            AppUtils.showToast(getHostContext(), msg);
                        }

                        @Override
                        public void networkEnd(Object resObj) {
                            if (PatchProxy.proxy(new Object[]{resObj}, this, changeQuickRedirect, false, 10562, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // A completed bind is followed by a fresh user info fetch for the same
                            // account, so that UserInfoManager holds the data after the bind.
                            CmdGetUserInfo cmd = new CmdGetUserInfo();
                            cmd.request.loginAccountId = userInfo.loginAccountId;
                            NetworkManager.getInstance().connector(getHostContext(), cmd,
                                    new QuietHandler(getHostContext()) {

                                        @Override
                                        public void networkError(Object reqObj, String errCode,
                                                                 String errInfo) {
                                            if (PatchProxy.proxy(new Object[]{reqObj, errCode, errInfo}, this, changeQuickRedirect, false, 10565, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                                return;
                                            }
                                            if (!TextUtils.isEmpty(progressDialog)) {
                                                DialogManager.closeDialog(progressDialog);
                                            }
                                            String msg = "验证失败,请重试!";
                                            if (reqObj != null
                                                    && reqObj instanceof CmdGetUserInfo) {
                                                CmdGetUserInfo resObj = (CmdGetUserInfo) reqObj;
                                                msg = resObj.response.resInfo == null ? msg
                                                        : resObj.response.resInfo;
                                            }
                                            AppUtils.showToast(getHostContext(), msg);
                                        }

                                        @Override
                                        public void networkEnd(Object resObj) {
                                            if (PatchProxy.proxy(new Object[]{resObj}, this, changeQuickRedirect, false, 10564, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                                return;
                                            }
                                            final CmdGetUserInfo cmd = (CmdGetUserInfo) resObj;
                                            if (!TextUtils.isEmpty(progressDialog)) {
                                                DialogManager.closeDialog(progressDialog);
                                            }
                                            // resCode "0" stores the new user info, shows the
                                            // server message or a default success toast, and
                                            // finishes with RESULT_OK; any other code leaves the
                                            // screen open with the server message or a default
                                            // failure toast.
                                            if (cmd.response.resCode.equals("0")) {
                                                UserInfoManager.getInstance().setUserInfo(cmd.response.userInfo);
                                                AppUtils.showToast(getHostContext(), TextUtils.isEmpty(cmd.response.resInfo) ? "设置成功！" : cmd.response.resInfo);
                                                finishWithResult();
                                            } else {
                                                AppUtils.showToast(getHostContext(), TextUtils.isEmpty(cmd.response.resInfo) ? "设置失败！" : cmd.response.resInfo);
                                            }
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Reports RESULT_OK to the caller and closes the activity; only the successful user info
     * refresh reaches it.
     */
    private void finishWithResult() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10549, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Requests an SMS code for the number confirmed in step one and starts the resend countdown
     * once the request completes.
     */
    private void requestVerifyCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10550, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // While a countdown is running, further taps do nothing.
        if (codeSending) {
            return;
        }
        // Uses the number shown on step two; the 11-character check here does not trim, unlike
        // checkPhone.
        final String phone = phoneNumText.getText().toString();
        if (phone.length() < 11) {
            AppUtils.showToast(getHostContext(), "请输入11位电话号码!");
            return;
        } else if (!NetworkUtil.isNetworkConnectivity(getHostContext())) {
            AppUtils.showToast(getHostContext(), "请检查网络连接");
            return;
        }
        final String progressDialog = DialogManager.showProgressDialog(
                getHostContext(), "正在获取验证码,请稍候", null);
        CmdGetSmsVerifyCode cmd = new CmdGetSmsVerifyCode();
        cmd.request.phone = phone;
        cmd.request.type = "5";
        // The countdown starts only in networkEnd; an error leaves the get-code text clickable so
        // the user can retry.
        NetworkManager.getInstance().connector(getHostContext(), cmd,
                new QuietHandler(getHostContext()) {

                    @Override
                    public void networkEnd(Object resObj) {
                        if (PatchProxy.proxy(new Object[]{resObj}, this, changeQuickRedirect, false, 10552, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        CmdGetSmsVerifyCode cmd = null;
                        if (resObj instanceof CmdGetSmsVerifyCode) {
                            cmd = (CmdGetSmsVerifyCode) resObj;
                        }
                        if (!TextUtils.isEmpty(progressDialog)) {
                            DialogManager.closeDialog(progressDialog);
                        }
                        // If a countdown has started since this request went out, the handler
                        // returns after closing the dialog, so a second countdown is not started.
                        if (codeSending) {
                            return;
                        }
                        // Sets the starting state the countdown handler expects: codeSending true,
                        // 60 seconds, grey non-clickable text; the message sent right away shows
                        // (60) and schedules the following ticks.
                        codeSending = true;
                        countdown = 60;
                        getCodeText.setText("获取验证码(" + countdown
                                + ")");
                        getCodeText.setClickable(false);
                        getCodeText.setTextColor(getResources().getColor(
                                R.color.v6_light_gray_color));
                        countdownHandler.sendEmptyMessage(0);
                        // The toast shows resInfo unless it is null or equals the plain success
                        // word, in which case a fixed success message is shown; nothing is shown
                        // when the response object is not a CmdGetSmsVerifyCode.
                        if (cmd != null) {
                            AppUtils.showToast(getHostContext(),
                                    cmd.response.resInfo != null
                                            && !"成功"
                                            .equals(cmd.response.resInfo) ? cmd.response.resInfo
                                            : "获取验证码成功");
                        }
                    }

                    @Override
                    public void networkError(Object reqObj, String errCode,
                                             String errInfo) {
                        if (PatchProxy.proxy(new Object[]{reqObj, errCode, errInfo}, this, changeQuickRedirect, false, 10553, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        if (!TextUtils.isEmpty(progressDialog)) {
                            DialogManager.closeDialog(progressDialog);
                        }
                        // No toast is shown when the request object is not a CmdGetSmsVerifyCode.
                        if (reqObj != null
                                && reqObj instanceof CmdGetSmsVerifyCode) {
                            CmdGetSmsVerifyCode resObj = (CmdGetSmsVerifyCode) reqObj;
                            String msg = "获取验证码失败,请重试!";
                            if (resObj.response.resInfo == null) {
                                msg = "获取验证码失败,请重试!";
                            } else {
                                msg = resObj.response.resInfo;
                            }

                            // The server's service-unavailable text is replaced by a message
                            // telling the user a code was already sent to this number and to wait
                            // for it; any other text is shown as it came.
                            if (msg.equals("服务不可用")) {

                                AppUtils.showToast(getHostContext(), "该号码已经发送验证码,请耐心等候短信");
                            } else {
                                AppUtils.showToast(getHostContext(), msg);
                            }
                        }
                    }
                });
    }

    /**
     * Returns this activity as the Context for toasts, dialogs and network calls.
     */
    private Context getHostContext() {
        return this;
    }
}
