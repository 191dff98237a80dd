/*
 * Runs the app's login screen: phone-and-password login, Sina Weibo, QQ, Tianyi and WeChat
 * sign-in, plus links to registration, password recovery and the protocol pages. onCreate builds
 * the views and registers with EventBus, and onClick dispatches each tap by view id after a
 * debounce check. Results arrive on several paths: the LoginUtils callback, onActivityResult for
 * registration, Sina and QQ, the static WXLogin.isLogin flag checked in onResume, and any
 * UpdateEvent, which closes the screen. The sinaLogin and qqLogin fields carry the third-party
 * login in progress to onActivityResult, and onDestroy clears them and unregisters from EventBus.
 */
package com.telmerex.imusic.controller.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.cn21.util.SurfingLogin;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.UpdateEvent;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.sina.weibo.sdk.WbSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request code for RegisterUser; onActivityResult checks it before handing any result to a
	 * third-party handler.
	 */
	private static final int REQUEST_REGISTER = 1;

	/**
	 * Set on each Weibo tap and cleared when QQ login starts, so onActivityResult can tell which
	 * handler gets the result.
	 */
	private SinaLogin sinaLogin = null;	//新浪登录
	private QQLogin qqLogin = null;		//QQ登录

	/**
	 * Shown in onPause when the activity is not finishing, and hidden again in onResume.
	 */
	private View overlayLayout;						//局部覆盖层
	private TextView protocolView;			//提示协议
	private EditText phoneNumberEdit;		//电话号码
	private EditText pwdEdit;				//密码
	private View cleanPwdView;
	private View cleanNumberView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtil.avoidScreenshot(this, false);
		setContentView(R.layout.login);
		initViews();

		// Lets onEventMainThread receive UpdateEvent; onDestroy unregisters, so the two calls must
		// stay paired.
		EventBus.getDefault().register(this);

		System.out.println("==onCreate==");
	}
	private void initViews() {
		// One try covers all setup, so an exception at any step skips every step after it and is
		// only printed.
		try {
			overlayLayout = this.findViewById(R.id.overlay_layout);
			phoneNumberEdit = (EditText) findViewById(R.id.login_number);
			try{
				// Optional "phoneNumber" extra pre-fills the number; null or empty leaves the
				// field blank.
				String phoneNumber = getIntent().getStringExtra("phoneNumber");
				if((!TextUtils.isEmpty(phoneNumber))){
					phoneNumberEdit.setText(phoneNumber);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			protocolView = (TextView) findViewById(R.id.login_protocol);
			setupProtocolLinks();
			pwdEdit = (EditText) findViewById(R.id.login_pwd);
			cleanPwdView = findViewById(R.id.clean_login_pwd);
			cleanNumberView = findViewById(R.id.clean_login_number);

			if(SkinManager.getInstance().isNightNodeSkin()){
				View login_ll = findViewById(R.id.input_ll);
				login_ll.setBackgroundResource(R.drawable.border_gray_solid_black_with_right_angles_bg);
			}
			// Builds the confirm button background from the theme's primary colour and its dark
			// variant, combined by getSelector into one StateListDrawable.
			GradientDrawable voice_title_bg = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
			GradientDrawable voice_title_color_bg = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
			StateListDrawable selecter  = SkinManager.getInstance().getSelector(voice_title_bg,voice_title_color_bg);
			this.findViewById(R.id.login_sure).setBackgroundDrawable(selecter);

			this.findViewById(R.id.clean_login_number).setOnClickListener(this);
			this.findViewById(R.id.clean_login_pwd).setOnClickListener(this);
			this.findViewById(R.id.login_sure).setOnClickListener(this);
			this.findViewById(R.id.login_forget_pwd).setOnClickListener(this);
			this.findViewById(R.id.login_register).setOnClickListener(this);
			this.findViewById(R.id.login_sina).setOnClickListener(this);
			this.findViewById(R.id.login_qq).setOnClickListener(this);
			this.findViewById(R.id.login_tianyi).setOnClickListener(this);
			this.findViewById(R.id.login_wechat).setOnClickListener(this);

			// This watcher is added after the pre-fill above, so pre-filled text does not change
			// the clear button until the next edit. The clear button uses INVISIBLE rather than
			// GONE, so it keeps its layout space when the field is empty.
			phoneNumberEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void afterTextChanged(Editable s) {
					if (phoneNumberEdit.getText().length() > 0) {
						cleanNumberView.setVisibility(View.VISIBLE);
					} else {
						cleanNumberView.setVisibility(View.INVISIBLE);
					}
				}
			});
			pwdEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void afterTextChanged(Editable s) {
					if (pwdEdit.getText().length() > 0) {
						cleanPwdView.setVisibility(View.VISIBLE);
					} else {
						cleanPwdView.setVisibility(View.INVISIBLE);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupProtocolLinks() {
		// The login_hint string is parsed as HTML, so its anchor tags become URLSpans on the
		// TextView text.
		String html = getResources().getString(R.string.login_hint);
		protocolView.setText(Html.fromHtml(html));

		protocolView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = protocolView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable spannable = (Spannable) protocolView.getText();
			URLSpan[] urls = spannable.getSpans(0, end, URLSpan.class);
			// The text is copied and its spans stripped, so only the ClickableSpans added below
			// handle taps; a link then opens the in-app web view instead of the URLSpan's own
			// handling.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();// should clear old spans
			int i = 0;
			for (URLSpan span : urls) {
				// linkPosition is the link's index in the array returned by getSpans. For example,
				// with three links, positions 0, 1 and 2 get the titles 用户服务协议, 隐私政策 and 协议.
				final int linkPosition = i++;
				ClickableSpan myClickable = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (span == null || span.getURL() == null) {
							return;
						}
						IMLog.i("LoginActivity", "LoginActivity >>> url=" + span.getURL());
						String title = "";
						if (linkPosition == 0) {//用户协议
							title += "用户服务协议";
						} else if (linkPosition == 1) {//隐私政策
							title += "隐私政策";
						} else {// 其他协议
							title += "协议";
						}
						ActivityFunctionManager.showWebViewUI(LoginActivity.this, title, span.getURL());
					}
				};
				// Each new span takes the exact start and end of the URLSpan it replaces, so the
				// clickable range matches the original link text.
				style.setSpan(myClickable, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			protocolView.setText(style);
		}
	}

	@Override
	public void onClick(View v) {
		// 防止频繁点击
		if (EventHelper.isRubbish(this, "login_click", 350L)) {
			Log.e("LoginActivity", "login_click is quick");
			return;
		}
		int code = v.getId();
		if (code == R.id.login_sure) {
			login(this);
			CountlyAgent.onEvent(this, "activity_login");
		} else if (code == R.id.login_forget_pwd) {
			Intent intent = new Intent(this, FindPasswordActivity.class);
			// Passes the current number as "mobile", even when it is empty, so the recovery screen
			// can reuse it.
			if(this.phoneNumberEdit != null && this.phoneNumberEdit.getText() != null) {
				intent.putExtra("mobile", this.phoneNumberEdit.getText().toString());
			}
			startActivity(intent);
			CountlyAgent.onEvent(this, "activity_find_password");
		}
		else if (code == R.id.login_register) {
			// Started for a result so that a RESULT_OK from registration also closes this screen.
			startActivityForResult(new Intent(this, RegisterUser.class), REQUEST_REGISTER);
			CountlyAgent.onEvent(this, "activity_register");
		}
		else if (code == R.id.login_sina) {
			// 新浪微博登录
			if (!NetworkUtil.isNetworkConnectivity(this)) {
				AppUtils.showToast(this,"请检查网络连接");
				return;
			}
			// Weibo login needs the installed client; each tap creates a fresh SinaLogin that
			// replaces the previous one.
			if (!WbSdk.isWbInstall(LoginActivity.this)) {
				AppUtils.showToast(this, "未安装新浪微博客户端！");
				return;
			}
			sinaLogin = new SinaLogin();
			sinaLogin.login(this);
			CountlyAgent.onEvent(this, "activity_login_sina");
		}
		else if (code == R.id.login_qq) {
			// QQ登录
			if (!NetworkUtil.isNetworkConnectivity(this)) {
				AppUtils.showToast(this,"请检查网络连接");
				return;
			}
			sinaLogin = null;
			qqLogin = new QQLogin(this);
			qqLogin.qqLogin();
			CountlyAgent.onEvent(this, "activity_login_qq");
		}
		else if (code == R.id.login_tianyi) {
			// 天翼登录
			if (!NetworkUtil.isNetworkConnectivity(this)) {
				AppUtils.showToast(this,"请检查网络连接");
				return;
			}
			// The Tianyi login object is not kept; onRequestPermissionsResult creates a new one if
			// permission request 123 is granted.
			SurfingLogin surfingLogin = new SurfingLogin(this);
			surfingLogin.requestSuringLogin();
			CountlyAgent.onEvent(this, "activity_login_onekey");
		}
		else if (code == R.id.login_wechat) {
			// 微信登录
			if (!NetworkUtil.isNetworkConnectivity(LoginActivity.this)) {
				AppUtils.showToast(this,"请检查网络连接");
				return;
			}
			if (!WXLogin.getWXAPI(LoginActivity.this).isWXAppInstalled()) {
				AppUtils.showToast(this,"未安装微信客户端！");
				return;
			}
			// The WeChat result does not come back through onActivityResult; onResume reads
			// WXLogin.isLogin instead.
			WXLogin.Login(this);
			CountlyAgent.onEvent(this, "activity_login_wx");
		}else if (code == R.id.clean_login_number) {
			phoneNumberEdit.setText("");
		}else if (code == R.id.clean_login_pwd) {
			pwdEdit.setText("");
		}
	}

	/**
	 * IMusic登录
	 * @param context
	 */
	private void login(Context context) {
		// The checks run in order: length of exactly 11, mobile-number validity, non-empty
		// password, then network. For example, the 10-digit "1380013800" stops at the first toast
		// before any other check.
		String pwd  = pwdEdit.getText().toString();
		String number  = phoneNumberEdit.getText().toString();
		//检测电话号码长度
		if(number.length() != 11) {
			AppUtils.showToast(context,"请输入11位的手机号码!");
			return;
		}
		if(!StringUtil.isValidMobileNumber(context, number)){
			AppUtils.showToast(context,"请输入正确的手机号码!");
			return;
		}
		if(TextUtils.isEmpty(pwd)){
			AppUtils.showToast(context,"请输入密码");
			return;
		}
		AppUtils.hideInputKeyboard(this);
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context,"请检查网络连接");
			return;
		}
		// The returned string identifies the dialog for closeDialog. The callback always closes
		// it, but finishes only on success, so a failed login leaves the form open for another
		// try.
		final String progressDialog = DialogManager.showProgressDialog(context, "正在登录...", null);

		LoginUtils.login(context, number, pwd, new LoginUtils.IUpdateListener() {
			@Override
			public void updateOK(boolean success) {
				if (progressDialog != null) {
					DialogManager.closeDialog(progressDialog);
				}
				if (success) {
					finish();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The registration check comes first, so a successful registration closes the screen
		// without reaching the Sina or QQ handlers.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("LoginActivity", "-->onActivityResult "+ requestCode + " resultCode="+resultCode);
		// a registration logs the new account in: the login screen is done too
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			finish();
			return;
		}
        // Only one third-party handler receives the result. Starting QQ login drops any earlier
        // Sina login object, so a QQ result started later in the same activity reaches QQ.
        if ((sinaLogin != null) && (sinaLogin.mSsoHandler != null)) {
			sinaLogin.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        } else if ((qqLogin != null) && (qqLogin.mTencent != null)) {
        	// While qqLogin is set, results with any other request code are ignored.
        	if( requestCode == 11101               //Tencent.REQUEST_LOGIN
        			|| requestCode == 10102      //Tencent.REQUEST_APPBAR
                    ) {
	        	qqLogin.onActivityResult(requestCode, resultCode, data);
        	}
        }
    }

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		// The title is 登录 followed by the app_name string resource.
		titleBar.setTitle("登录"+ getResources().getString(R.string.app_name));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sinaLogin = null;
		qqLogin = null;

        System.out.println("myDiyFavIdList, start from LoginActivity ");
        // Requests the DIY favourite id list each time this screen is destroyed, whatever the
        // login outcome.
        DIYManager.getInstance().getDiyFavIdList(this);

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("==onResume==");
		// The flag is static and is reset after finishing, so a later instance of this screen does
		// not close at once.
		if(WXLogin.isLogin){
	  		finish();
	  		WXLogin.isLogin = false;
    	}
		//隐藏局部覆盖层

		if(this.overlayLayout != null){
			this.overlayLayout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();

		// The overlay shows only when another screen, such as a third-party client, covers this
		// one; a deliberate finish skips it.
		if(!isFinishing() && overlayLayout!=null){//非主动finish 局部隐藏
			this.overlayLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	@SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
												int[] grantResults) {
		try{
			switch (requestCode) {
				// When the first result is granted, request 123 retries Tianyi login; an empty or
				// denied result shows a toast. Any exception in this method is swallowed.
				case 123:
					if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						SurfingLogin surfingLogin = new SurfingLogin(this);
						surfingLogin.requestSuringLogin();
					} else {
						AppUtils.showToast(LoginActivity.this, "授权失败,停止登录",Toast.LENGTH_LONG);
					}
					break;
				default:
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
					break;
			}
		}catch (Exception e){
		}
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateEvent event){
		// Any non-null UpdateEvent closes the screen, whatever its contents.
		if(event == null){
			return;
		}

		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
