/*
 * Runs the first step of password recovery. The user types a mobile number, and a text watcher
 * makes the Next button clickable and themed while the input is 11 characters and passes
 * StringUtil.isValidMobileNumber. On Next, goToNextStep checks the number and the network again,
 * shows a progress dialog and sends a CmdUserIsEsurfing request. A response whose isEsurfing is 1
 * opens a recovery web page through openRecoveryPage. Any other value starts PasswordReset with
 * the number and finishes this screen. The keyboard follows the input's focus, and a title bar
 * item opens the dialer for a phone appeal.
 */
package com.telmerex.imusic.controller.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdUserIsEsurfing;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 找回密码页面
 */
public class FindPasswordActivity extends BaseActivity implements
	View.OnClickListener {
	
		/**
		 * Hot-patch hook read by each PatchProxy.proxy call. When that call reports isSupported, a
		 * patch has handled the call and the method returns without running its own body.
		 */
		public static ChangeQuickRedirect changeQuickRedirect;
		private Context context = null;
		/**
		 * Intent extra key for a number to prefill. The same literal "mobile" is used when the
		 * number is passed on to PasswordReset.
		 */
		public static final String EXTRA_KEY_MOBILE = "mobile";
	
		private EditText mobileInput; //手机号码输入框
		/**
		 * Visible only while the input has text. A click clears the input and disables Next.
		 */
		private View clearButton;
		/**
		 * Its clickability and background are switched by the text watcher, the prefill in
		 * initViews and the clear button.
		 */
		private Button nextButton;
		private InputMethodManager inputMethodManager;
	
		/**
		 * Order matters here: initViews assigns mobileInput, so it must run before the focus
		 * listener is attached. The listener is attached before requestFocus so that the initial
		 * focus opens the keyboard.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10208, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
				return;
			}
			super.onCreate(savedInstanceState);
			context = this;

			// 防止录屏
			ViewUtil.avoidScreenshot(this, false);

			try{
				// Keeps the layout from resizing or panning when the keyboard appears. A failure
				// is caught and does not stop the screen from opening.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			}catch(Exception e){
				e.printStackTrace();
			}

			setContentView(R.layout.password_reset);
			initViews();

			inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Gaining focus forces the keyboard open with SHOW_FORCED. Losing focus hides it using
			// the view's window token.
			View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
				public static ChangeQuickRedirect changeQuickRedirect;
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10217, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
						return;
					}
					if(hasFocus){//打开软件盘
						inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}else{//关闭软件盘
						inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			};
			mobileInput.setOnFocusChangeListener(listener);
			mobileInput.requestFocus();
		}
	
		/**
		 * Focus is cleared before super.onDestroy so the focus listener can hide the keyboard.
		 * Exceptions from the parent's teardown are caught and logged.
		 */
		@Override
		public void onDestroy() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10209, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			mobileInput.clearFocus();
			try{
				super.onDestroy();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	
		/**
		 * Must run before anything reads mobileInput, clearButton or nextButton, since it is where
		 * they are found and wired.
		 */
		private void initViews(){
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10210, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			mobileInput = (EditText)findViewById(R.id.pwd_number);			
			clearButton = (View) findViewById(R.id.clean_reg_code_key);
			// The night skin gets a separate background for the input row.
			if (SkinManager.getInstance().isNightNodeSkin()) {
				findViewById(R.id.pwd_number_rl).setBackgroundResource(R.drawable.border_gray_solid_black_with_right_angles_bg);
			}	
			nextButton = (Button) findViewById(R.id.pwd_submit_but);
			nextButton.setText("下一步");
			nextButton.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;
				@Override
				public void onClick(View v) {
					if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10218, new Class[]{View.class}, Void.TYPE).isSupported) {
						return;
					}
					goToNextStep();
				}
			});
			clearButton.setOnClickListener(this);
			// beforeTextChanged keeps a reference to the text in temp, and afterTextChanged tests
			// its length and validity. For example, an 11th valid digit turns Next on with the
			// theme's primary color and a darker pressed color at radius 5. A 12th character fails
			// the length test and turns it off again with the grey drawable.
			mobileInput.addTextChangedListener(new TextWatcher() {
				public static ChangeQuickRedirect changeQuickRedirect;
				CharSequence temp;
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					temp=s;
				}
				@Override
				public void afterTextChanged(Editable s) {
					if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 10219, new Class[]{Editable.class}, Void.TYPE).isSupported) {
						return;
					}
					if (temp.length() == 11 && StringUtil.isValidMobileNumber(context, temp.toString().trim())) {
						GradientDrawable background = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0F);
						GradientDrawable pressedBackground = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0F);
						
						StateListDrawable selector = SkinManager.getInstance().getSelector(background,pressedBackground);
						nextButton.setBackgroundDrawable(selector);
						nextButton.setClickable(true);
					}else {
						nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
						nextButton.setClickable(false);
					}
					// INVISIBLE rather than GONE keeps the clear button's space, so the input row
					// does not shift.
					if(mobileInput.getText().length() > 0){
						clearButton.setVisibility(View.VISIBLE);
					}else{
						clearButton.setVisibility(View.INVISIBLE);
					}
				}
			});
			// setText also fires the text watcher. The block after it then enables Next on length
			// alone, without isValidMobileNumber, but goToNextStep repeats all the checks before
			// any request is sent.
			if(null != getIntent()){
				String m = getIntent().getStringExtra(EXTRA_KEY_MOBILE);
				if(!TextUtils.isEmpty(m)){
					mobileInput.setText(m);
					if(m.length() == 11) {
						GradientDrawable background = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0F);
						GradientDrawable pressedBackground = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0F);
						
						StateListDrawable selector = SkinManager.getInstance().getSelector(background,pressedBackground);
						nextButton.setBackgroundDrawable(selector);
						nextButton.setClickable(true);
					}
				}
			}
		}
	
		/**
		 * Clears focus and then hides the keyboard with the input's window token. Both steps are
		 * skipped if the views were never set up.
		 */
		@Override
		public void onPause() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10211, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			super.onPause();
			try{
				if(null != mobileInput){
					mobileInput.clearFocus();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			if(null != mobileInput){
				inputMethodManager.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0); 
			}
		}
	
		/**
		 * Only the clear button uses this listener, since Next has its own. Setting empty text
		 * also hides the clear button through the watcher, and Next is disabled here explicitly.
		 */
		@Override
		public void onClick(View view) {
			if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10212, new Class[]{View.class}, Void.TYPE).isSupported) {
				return;
			}
			int id = view.getId();
			if(id == R.id.clean_reg_code_key){
				mobileInput.setText("");
				nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_no_click_bg));
				nextButton.setClickable(false);
			}
		}
	
		/**
		 * ACTION_DIAL opens the dialer with the number filled in but does not place the call. If
		 * no app can handle it, the exception is caught and a toast shows the number to call
		 * instead.
		 */
		private void callHotline(){
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10213, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			try{
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
				AppUtils.showToast(context, "请拨打4001234567进行申诉");
			}
		}

	    /**
	     * Checks run in order and each failure shows a toast and returns. A 9-digit entry gets the
	     * 11-digit message. A 12-digit entry passes the length test and is left to
	     * isValidMobileNumber. The network check comes last.
	     */
	    private void goToNextStep() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10214, new Class[0], Void.TYPE).isSupported) {
				return;
			}
	        final String mobile = mobileInput.getText().toString();
			if(mobile.length() < 11){
				AppUtils.showToast(context, "请输入11位电话号码!");
				return;
			} else if(!StringUtil.isValidMobileNumber(context, mobile)){
				AppUtils.showToast(context, "请输入正确的手机号码!");
				return;
			}else if(!NetworkUtil.isNetworkConnectivity(context)){
				AppUtils.showToast(context, "请检查网络连接");
				return;
			}
	
			// The returned string identifies the dialog, and both callbacks use it to close the
			// dialog. It is final so the anonymous handler can capture it.
			final String progressDialog = DialogManager.showProgressDialog(context, "正在处理中,请稍候", null);
			// 直接发送手机号码到服务器获取独立密码页面
			CmdUserIsEsurfing uIsEsurfing = new CmdUserIsEsurfing();
			uIsEsurfing.request.mobile = mobile;
			// networkEnd first closes the dialog and then acts only on a CmdUserIsEsurfing result.
			// networkError runs the parent handling, closes the dialog and shows the server
			// message, or a generic one when the message is empty.
			NetworkManager.getInstance().connector(context, uIsEsurfing, new QuietHandler(context){
				public static ChangeQuickRedirect changeQuickRedirect;
	
				@Override
				public void networkEnd(Object o) {
					if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 10220, new Class[]{Object.class}, Void.TYPE).isSupported) {
						return;
					}
					if(null != progressDialog){
						DialogManager.closeDialog(progressDialog);
					}
					if(o instanceof CmdUserIsEsurfing){
						CmdUserIsEsurfing cmd = (CmdUserIsEsurfing)o;
						// Only an isEsurfing value of exactly 1 takes the web page route. Any
						// other value, including 0, goes to PasswordReset with the typed number.
						if(cmd.response.isEsurfing == 1){//天翼账户
							openRecoveryPage(cmd.response.findPwdUrl, cmd.response.homePage, cmd.response.elementId);
						}else{
							//非天翼账户
							Intent intent = new Intent(context, PasswordReset.class); 
							intent.putExtra("mobile", mobile);
							context.startActivity(intent);
							// the reset goes on there and ends on the login screen below
							finish();
						}
					}
				}
	
				@Override
				public void networkError(Object o, String errorCode, String message) {
					if (PatchProxy.proxy(new Object[]{o, errorCode, message}, this, changeQuickRedirect, false, 10221, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
						return;
					}
					super.networkError(o, errorCode, message);
					if(null != progressDialog){
						DialogManager.closeDialog(progressDialog);
					}
					if(TextUtils.isEmpty(message)){
						AppUtils.showToast(context, "出错了");
					}else{
						AppUtils.showToast(context, message);
					}
				}
			});
	    }  
	    
	    @Override 
		public boolean isShowTitleBar() { 
			return true; 
		} 
	    
		/**
		 * Sets the title and adds a text item. Tapping the item dials the appeal line first and
		 * then records an analytics event, whose failure is caught so it cannot affect the dial.
		 */
		@Override 
		public void initTitleBar(TitleBar titleBar) { 
			if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 10216, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
				return;
			}
			titleBar.setTitle("找回密码"); 
			titleBar.addIcon("电话申诉", new MenuItem.OnMenuItemClickListener() { 
				public static ChangeQuickRedirect changeQuickRedirect;
				@Override
				public void onMenuItemClick(MenuItem item) { 
					if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 10222, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
						return;
					}
					callHotline();
					try {
						 CountlyAgent.onEvent(ImusicApplication.getInstence(), "activity_find_password_call");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
			}); 
		}

		/**
		 * Builds the arguments for an Activity_WebViewPage fragment: the recovery url, the page
		 * name, homePage under eaccount_forbid_url, the is_eaccount_find_password flag and
		 * IS_USE_DEFAULT_UA set to 1. eaccount_element_id is added only when non-empty. The
		 * fragment opens in FullActivity, and this screen stays open, unlike the PasswordReset
		 * route. Any exception is caught and logged, so nothing opens.
		 */
		private void openRecoveryPage(String findPwdUrl, String homePage, String elememtId) {
			if (PatchProxy.proxy(new Object[]{findPwdUrl, homePage, elememtId}, this, changeQuickRedirect, false, 10215, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
				return;
			}
			try {
                BaseFragment f = new Activity_WebViewPage();
                Bundle bundle = new Bundle();
				bundle.putString("url", findPwdUrl);
                bundle.putString("name", "找回密码");
				bundle.putString("eaccount_forbid_url",homePage);
				bundle.putBoolean("is_eaccount_find_password", true);
				bundle.putInt("IS_USE_DEFAULT_UA", 1);
                if (!TextUtils.isEmpty(elememtId)) {
					bundle.putString("eaccount_element_id", elememtId);
				}
                f.setArguments(bundle);
				FullActivity.startFullActivity(this, f, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
