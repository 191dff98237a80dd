/*
 * Bridges the login web page and native code: page JavaScript calls these methods, and answers
 * come back as return values or as javascript: URLs run in the WebViewHost through
 * JsBridgeUtil.executeJs. One-tap login runs preGetMobile, which fetches an access code on a
 * background thread. It continues with encryptParams, which builds the request and stores its key,
 * then decryptResult, which decodes the reply with that key and keeps an AuthResultModel.
 * autoLoginSuccess then hands that model to AuthCallback. SMS and account logins call loginWay and
 * then loginSuccess instead. Most steps are also reported through LogReporter.
 */
package cn.com.chinatelecom.account.lib.base.h5api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.check.LoginChecker;
import cn.com.chinatelecom.account.lib.app.info.AppInfoUtil;
import cn.com.chinatelecom.account.lib.app.helper.AppConfig;
import cn.com.chinatelecom.account.lib.app.helper.dispatch.AuthResultDispatcher;
import cn.com.chinatelecom.account.lib.app.utils.ActivityLauncher;
import cn.com.chinatelecom.account.lib.app.utils.ApmInfoStore;
import cn.com.chinatelecom.account.lib.app.utils.DeviceFingerprintUtil;
import cn.com.chinatelecom.account.lib.app.utils.JsBridgeUtil;
import cn.com.chinatelecom.account.lib.app.utils.LoginMessages;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.app.utils.ToastUtil;
import cn.com.chinatelecom.account.lib.report.LogReporter;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeInfo;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeResult;
import cn.com.chinatelecom.account.lib.base.model.AuthData;
import cn.com.chinatelecom.account.lib.base.model.TraceInfo;
import cn.com.chinatelecom.account.lib.base.view.WebViewHost;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.entities.UBInfo;
import cn.com.chinatelecom.account.lib.base.manager.AccessCodeManager;
import cn.com.chinatelecom.account.lib.base.manager.AuthCallback;
import cn.com.chinatelecom.account.lib.base.manager.ClientInfoProvider;
import cn.com.chinatelecom.account.lib.base.manager.SessionHelper;
import cn.com.chinatelecom.account.lib.base.parser.ClientDataEncoder;
import cn.com.chinatelecom.account.lib.base.parser.ResponseParser;
import cn.com.chinatelecom.account.lib.base.utils.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class JSKitOnClient extends BaseJsInterface{

	/**
	 * Second copy of the Context, used for toasts, finishing the activity and running JavaScript.
	 */
	private Context context;
	/**
	 * Receives login results and supplies the current page URL and the phone number.
	 */
	private AuthCallback authCallback;
	private WebViewHost webView;
	/**
	 * Set only by a successful decryptResult and consumed then cleared by autoLoginSuccess; null
	 * makes autoLoginSuccess report -8102 to the page.
	 */
	private AuthResultModel pendingAuthResult = null;
	/**
	 * Replaced whenever the verify callback delivers a trace, and passed to the preGetMobile and
	 * decryptResult reports.
	 */
	private TraceInfo traceInfo = new TraceInfo();
	/**
	 * Log type used by every preGetMobile and decryptResult report.
	 */
	private String preGetMobileType = "2";
	/**
	 * Log type loginSuccess uses when loginWay is "account".
	 */
	private String accountLoginType = "3";
	/**
	 * Log type loginSuccess uses when loginWay is "sms".
	 */
	private String smsLoginType = "4";
	/**
	 * Extra type argument passed with the preGetMobile and decryptResult reports.
	 */
	private String logType = "3";
	/**
	 * Key decryptResult decrypts with; encryptParams overwrites it with the key of the request it
	 * built, so encryptParams must run first.
	 */
	private String encryptKey;
	/**
	 * Static, so the value set through one instance is what loginSuccess of any instance reads.
	 */
	private static String loginWay = "";  // 登录方式
	/**
	 * Static and overwritten by every constructor. 1 sends loginSuccess results to the callback, 2
	 * opens FingerAfterAuthActivity, and any other value delivers nothing.
	 */
	private static int loginMode = 1;
	/**
	 * Token from the last successful decryptResult, saved by autoLoginSuccess; it is still "" if
	 * decryption never succeeded.
	 */
	private String lastToken = "";

	public JSKitOnClient(Context context, AuthCallback authCallback,
			WebViewHost webView) {
		super(context);
		this.context = context;
		this.authCallback = authCallback;
		this.webView = webView;
		// Key derived from the app key, used until encryptParams supplies a request-specific one.
		this.encryptKey = AppInfoUtil
				.getEncryptKey(AppConfig.getAppKey());
		this.loginMode = AppConfig.getLoginMode();

	}

	/**
	 * 方法名称：访问方法包装 功能描述：提供负责的参数访问方法
	 */
	@JavascriptInterface
	public void methodWithJsonPara(String jsonPara) {
		// Expects {"result":int,"msg":string}. Result -5000 only shows msg as a toast, if msg is
		// non-empty. Any other result, including a missing one that optInt reads as 0, goes to
		// authCallback.onResult. Invalid JSON is printed and ignored.
		try {
			JSONObject jsonObj = new JSONObject(jsonPara);
			if (null != jsonObj) {
				if (-5000 == jsonObj.optInt("result")) {
					if (!TextUtils.isEmpty(jsonObj.optString("msg"))){
						ToastUtil.showToast(context,jsonObj.optString("msg"));
					}
				} else {
					this.authCallback.onResult(jsonObj.optInt("result"), jsonObj.optString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取客户端基础信息
	 */
	@JavascriptInterface
	public String getClientInitData() {
		// Encoded client data built from the app key, embedded in the init payload.
		String data = ClientDataEncoder.encodeClientData(context,
				AppConfig.getAppKey());

		// AccessCode数据
		AccessCodeInfo info = AccessCodeManager.getAccessInfo();

		// 根据当前页面确定错误日志的ErrorType
		String errorType = "autoLogin";
		// The error type follows the page path and defaults to "autoLogin". For example,
		// ".../sms_login.html?x=1" gives "smsLogin". A null URL throws NullPointerException here.
		String url = this.authCallback.getCurrentUrl();
		if (url.contains("/auto_login.html")){
			errorType = "autoLogin";
		} else if (url.contains("/sms_login.html")) {
			errorType = "smsLogin";
		} else if (url.contains("/login.html")) {
			errorType = "accountLogin";
		}

		// Bundles the app settings, the session token, the cached access code (possibly null) and
		// the error type into the string the page starts from.
		return JsBridgeUtil.buildInitData(context, AppConfig.getAppId(),
				AppConfig.getSdkVersion(), data, AppConfig.getAppName(),
				Boolean.toString(AppConfig.isDebug()),
				AppConfig.getSessionToken(), info, errorType, ClientInfoProvider.getClientInfo());
	}

	/**
	 * 功能描述：一键登录成功
	 */
	@JavascriptInterface
	public void autoLoginSuccess() {
		// 清除预获取的accesscode
		AccessCodeManager.setAccessInfo((AccessCodeInfo) null);
		// Saves APM info for the pending openId before handing the stored result to the callback.
		if(this.pendingAuthResult != null) {
			ApmInfoStore.saveApmInfo(context, this.pendingAuthResult.openId, AppConfig.getAppId());
			
			authCallback.onSuccess(this.pendingAuthResult);
		} else {
			// No successful decryptResult preceded this call, so the page receives -8102 through
			// preGetMobileUtil.callBackGetMobile.
			JSONObject json = new JSONObject();
			try {
				json.put("result", -8102);
				json.put("msg", LoginMessages.describeCode(-8102));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String preGetMsg = "javascript:preGetMobileUtil.callBackGetMobile('"
					+ (json != null ? json.toString() : "") + "'"
					+ ")";
			JsBridgeUtil.executeJs(context, preGetMsg, this.webView, 200);
		}
		// Cleared so that a repeated call cannot deliver the same result twice.
		this.pendingAuthResult = null;
		// 清除登录缓存暂存的参数
		JsBridgeUtil.clearLoginCache(context);
		// Stores lastToken after the cache is cleared; it is "" when no decryption succeeded.
		JsBridgeUtil.saveLastToken(context, lastToken);
	}



	/**
	 * 打开指纹认证界面
	 */
	private void openFingerAuthActivity(AuthResultModel authResultModel){
		// The current screen is finished first, only when the Context is an Activity, then the
		// target class is started by name with the model under "auth_result_model_key".
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("auth_result_model_key", authResultModel);
		ActivityLauncher.startActivity(context, "cn.com.chinatelecom.account.finger.ui.FingerAfterAuthActivity", mBundle);
	}

	/**
	 * 功能描述：记录登录方式
	 */
	@JavascriptInterface
	public void loginWay(String loginWay) {
		// Expects {"loginWay":"sms"} or {"loginWay":"account"}. A missing key stores "", which
		// leaves loginSuccess with an empty log type.
		try {
			JSONObject json = new JSONObject(loginWay);
			if (null != json) {
				this.loginWay = json.optString("loginWay");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能描述：获以及认证成功之后的结果
	 */
	@JavascriptInterface
	public void loginSuccess(String result) {
		// Maps loginWay to a log type: "sms" gives "4", "account" gives "3", and anything else
		// gives "".
		String sdkLogType = "";
		if (TextUtils.equals(this.loginWay, "sms")){
			sdkLogType = smsLoginType;
		}
		if (TextUtils.equals(this.loginWay, "account")){
			sdkLogType = accountLoginType;
		}
		JSONObject jsonObject = null;
		// An empty result is not parsed, so it falls through to the -7005 error branch.
		if (!TextUtils.isEmpty(result)){
			jsonObject = JsBridgeUtil.parseResponse(result, AppConfig.getAppKey());
		}
		if (jsonObject!= null){
			AuthData authData = JsBridgeUtil.toAuthData(jsonObject);
			// 处理openId相同问题
			if (authData != null && authData.result == 0){
				// When the decoded openId matches the configured user, the page is told via
				// checkUserLogin('true') and nothing is reported or delivered.
				if (JsBridgeUtil.isSameOpenId(AppConfig.getUserId(), authData.openId)) {
					// 同一账号，通知页面用户已登录
					String preGetMsg = "javascript:checkUserLogin('true')";
					JsBridgeUtil.executeJs(this.context, preGetMsg, this.webView, 200);
					return;
				}
			}
			// 上报返回token换取信息
			LogReporter.report(
					context,
					AppConfig.getAppId(),
					AppConfig.getAppKey(),
					"networkAuth.do?loginSuccess",
					sdkLogType,
					"0",
					authData != null ? authData.msg : "",
					authData == null ? "" : authData.token,
					"",
					"",
					"",
					"",
					"",
					"",
					"");

			// 检测Accesscode的值
			if(authData != null
					&& !TextUtils.isEmpty(AppConfig.getAppKey())
					&& authData.result == 0
					&& TextUtils.isEmpty(authData.accessCode)) {
				// A successful result with no access code fails with -7005, but only when an app
				// key is configured.
				this.authCallback.onError(-7005);
				return;
			}

			if (authData != null){
				// 存储openId对应的ApmInfo
				ApmInfoStore.saveApmInfo(context, authData.openId, AppConfig.getAppId());
			}
			// 根据loginMode判断返回结果
			if (loginMode == 1){
				// Mode 1 delivers the converted model to the callback; mode 2 finishes this screen
				// and opens the follow-up activity instead.
				this.authCallback.onSuccess(AuthData.toAuthResultModel(authData));
			} else if (loginMode == 2){
				openFingerAuthActivity(AuthData.toAuthResultModel(authData));
			}
		} else {
			// 上报返回token换取信息
			LogReporter.report(
					context,
					AppConfig.getAppId(),
					AppConfig.getAppKey(),
					"networkAuth.do?loginSuccess",
					sdkLogType,
					Integer.toString(-7005),
					"",
					"",
					"",
					"",
					"result为空",
					"",
					"",
					"",
					"");
			// Parsing gave nothing: the failure is reported with an empty-result note, and the
			// callback gets -7005.
			this.authCallback.onError(-7005);
		}
	}

	/**
	 * 功能描述：跳转到指定页面
	 */
	@JavascriptInterface
	public void redirectJs(String toUrl) {
		// Expects {"toUrl":...}. A missing key throws, which is caught here, and nothing is run.
		try {
			JSONObject json = new JSONObject(toUrl);
			String url = json.getString("toUrl");

			String currentUrl = this.authCallback.getCurrentUrl();
			// URLs starting with "http", and any URL when no current URL is known, are used
			// unchanged. Other URLs are resolved against the directory of the current page.
			if (url == null || url.startsWith("http")||TextUtils.isEmpty(currentUrl)){

			} else {
				String host = currentUrl.substring(0,currentUrl.lastIndexOf('/') + 1);
				url = host + url;
			}
			// The resulting URL is handed to executeJs, the same path the javascript: callbacks
			// take.
			JsBridgeUtil.executeJs(context, url, this.webView, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能描述：调用键盘
	 */
	@JavascriptInterface
	public void callClientKeyBoard(String data) {
		// Focus moves to the web view first so that typed input lands there. toggleSoftInput flips
		// the keyboard, so repeated calls alternate between show and hide. The data argument is
		// ignored.
		this.webView.requestFocus(WebView.FOCUS_DOWN);
		InputMethodManager imm = null;
		try {
			imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			imm.isActive();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * js 授权页一键登录部分 如果登录失败 点击 其他登录方式 触发此回调函数
	 */
	@JavascriptInterface
	public void basicLoginCallBack(String btn) {
		// "triggerByClick" gives -8994014 and "triggerByAuto" gives -899405. Any other value
		// dispatches the model with its default fields. The Context is then cast to Activity and
		// finished before AuthResultDispatcher.dispatch(model, true).
		AuthResultModel model = new AuthResultModel();
		if (!TextUtils.isEmpty(btn) && btn.equals("triggerByClick")){
			// 手动点击“其他登录方式”
			model.result = -8994014;
			model.msg = LoginMessages.describeCode(-8994014);
		} else if (!TextUtils.isEmpty(btn) && btn.equals("triggerByAuto")){
			// 自动切换
			model.result = -899405;
			model.msg = LoginMessages.describeCode(-899405);
		}

		// 关闭activity
		((Activity) context).finish();
		//直接调用静态的方法把值传递出去
		AuthResultDispatcher.dispatch(model,true);
	}

	/**
	 * 功能描述：获取AccessCode数据
	 */
	@JavascriptInterface
	public String getAccessCodeData() {
		// With no cached access code, the result is "{}".
		AccessCodeInfo info = AccessCodeManager.getAccessInfo();
		JSONObject json = new JSONObject();
		if (info != null) {
			try {
				json.put("accessCode", info.accessCode);
				json.put("accessCodeVaildTime", info.accessCodeVaildTime);
				json.put("encryptMobile", info.encryptMobile);
				json.put("accessOperator", info.accessOperator);
				json.put("accessCodeCreateTime", info.accessCodeCreateTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}


	/**
	 * 功能描述：预取号接口
	 */
	@JavascriptInterface
	public void preGetMobile(final String params) {
		// 预登录接口手机号为空不请求预登录，直接返回-730001错误码
		if(!LoginChecker.isValidPhone(authCallback.getPhoneNumber())) {
			// The phone number was rejected: the page gets -730001, the event is reported with a
			// null trace, and no request is made.
			JSONObject json = new JSONObject();
			try {
				json.put("result", -730001);
				json.put("msg", LoginMessages.describeCode(-730001));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String preGetMsg = "javascript:preGetMobileUtil.callBackGetMobile('"
					+ (json != null ? json.toString() : "") + "'"
					+ ")";
			JsBridgeUtil.executeJs(context, preGetMsg, this.webView, 200);

			LogReporter.report(
					context,
					AppConfig.getAppId(),
					AppConfig.getAppKey(),
					"preGetMobile.do",
					preGetMobileType,
					"-730001",
					"",
					"",
					LoginMessages.describeCode(-730001),
					logType,
					null);
			return;
		}
		// Runs off the calling bridge thread. Every outcome reaches the page only through
		// preGetMobileUtil.callBackGetMobile.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonPara = new JSONObject(params);
					if (null != jsonPara) {
						// A missing "preGetMobileParams" throws, which is caught at the end, so
						// the page gets no callback at all.
						String preGetMobileParams = jsonPara.getString("preGetMobileParams");
						// Without a network connection, the page gets -8100 and verifyMobile is
						// not called.
						if (!NetworkUtil.isNetworkAvailable(context)) {
							// 无网络
							JSONObject json = new JSONObject();
							try {
								json.put("result", -8100);
								json.put("msg", LoginMessages.describeCode(-8100));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String str = "javascript:preGetMobileUtil.callBackGetMobile('"
									+ (json != null ? json.toString() : "") + "'"
									+ ")";
							JsBridgeUtil.executeJs(context, str, webView, 200);
						} else {
							// 有网
							AccessCodeManager accessCodeManager = new AccessCodeManager();
							accessCodeManager.verifyMobile(context,
									AppConfig.getAppId(),
									AppConfig.getAppKey(), "", preGetMobileParams,
									new AccessCodeManager.VerifyCallback() {
										// The error code and message are forwarded to the page
										// unchanged, then reported.
										@Override
										public void onError(int result, String msg,
												int subResult, String subMsg) {

											// 1、如果非0的错误，直接返回前端
											JSONObject jsonObj = new JSONObject();
											try {
												jsonObj.put("result", result);
												jsonObj.put("msg", msg);
											} catch (JSONException e) {
												e.printStackTrace();
											}

											String preGetMsg = "javascript:preGetMobileUtil.callBackGetMobile('"
													+ (jsonObj != null ? jsonObj.toString() : "") + "'"
													+ ")";
											JsBridgeUtil.executeJs(context, preGetMsg, webView, 200);

											String emag = "";
											// Only -720002 adds its sub-message to the report. For
											// example, msg "m" with subMsg "s" is reported as
											// "m::s"; other codes are reported as "m::".
											if (result == -720002) {
												emag = subMsg;
											}
											LogReporter
													.report(
															context,
															AppConfig
																	.getAppId(),
															AppConfig
																	.getAppKey(),
															"preGetMobile.do",
															preGetMobileType,
															result + "",
															"",
															"",
															msg + "::" + emag,
															logType,
															traceInfo);

										}

										@Override
										public void onSuccess2(
												AccessCodeResult resultModel,
												AccessCodeInfo info) {

											// 2、result为0且有accessCode时，直接回调给前端
											if (null != resultModel 
													&& resultModel.result == 0 && !TextUtils.isEmpty(resultModel.accessCode) && info != null  ) {
												JSONObject json = new JSONObject();
												if (info != null) {
													try {
														json.put("result", 0);
														json.put("accessCode", info.accessCode);
														json.put("accessCodeVaildTime", info.accessCodeVaildTime);
														json.put("encryptMobile", info.encryptMobile);
														json.put("accessOperator", info.accessOperator);
														json.put("accessCodeCreateTime", info.accessCodeCreateTime);
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												String preGetMsg = "javascript:preGetMobileUtil.callBackGetMobile('"
														+ (json != null ? json.toString() : "") + "'"
														+ ")";
												JsBridgeUtil.executeJs(context, preGetMsg, webView, 200);
											} else {
												// 3、否则把错误回调给前端并上报
												String result = "";
												String msg = "";
												if (resultModel != null){
													result = resultModel.result + "";
													msg = resultModel.msg;


												} else {
													result = "-710001";
												}

												JSONObject json = new JSONObject();
												try {
													json.put("result", result);
													json.put("msg", msg);
												} catch (JSONException e) {
													e.printStackTrace();
												}
												String preGetMsg = "javascript:preGetMobileUtil.callBackGetMobile('"
														+ (json != null ? json.toString() : "") + "'"
														+ ")";
												JsBridgeUtil.executeJs(context, preGetMsg, webView, 200);

												LogReporter.report(
														context,
														AppConfig.getAppId(),
														AppConfig.getAppKey(),
														"preGetMobile.do",
														preGetMobileType,
														result,
														"",
														"",
														msg,
														logType,
														traceInfo);
											}
										}

										@Override
										public void onResult(TraceInfo trace) {
											// The latest trace is kept for this request's reports
											// and for later decryptResult reports.
											traceInfo = trace;
										}

									});
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@JavascriptInterface
	public String encryptParams(String params) {
		// "" is returned whenever any step below throws.
		String encryptParm = "";
		String authKey = "";
		try {
			// An empty string is not valid JSON, so empty input ends in the catch and returns "".
			if (TextUtils.isEmpty(params)) {
				params = "";
			}
			JSONObject jsonObject = new JSONObject(params);
			// Both "accessCode" and "networkAuthParams" are required; a missing key throws.
			String accessCode = jsonObject.getString("accessCode");
			String networkAuthParams = jsonObject.getString("networkAuthParams");
			String paramsInfo = ClientDataEncoder.encodeParams(context,networkAuthParams);
			// The topClass value is appended as one more query-style parameter.
			paramsInfo = paramsInfo + "&topClass=" + UBInfo.getTopClass(context);
			// Looks up the code cached for this access code, which goes into the request along
			// with the session.
			String code = AccessCodeManager.getCachedCode(accessCode);
			// Helper.cinetw returns JSON whose "p" object is handed back to the page and whose "k"
			// string is the key for the reply.
			String abc = Helper.cinetw(context, AppConfig.getAppId(),AppConfig.getAppKey(),accessCode, code, 1,SessionHelper.getSession(context),paramsInfo);
			JSONObject json =  new JSONObject(abc);
			// A missing "p" makes toString throw, so the method returns "" and encryptKey keeps
			// its old value.
			encryptParm = json.optJSONObject("p").toString();
			authKey = json.optString("k").toString();
			// Stores the key only after every earlier step succeeded; decryptResult needs it to
			// read this request's reply.
			encryptKey = authKey;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptParm;
	}


	@JavascriptInterface
	public String decryptResult(String result) {
		// Empty input is normalised to "" before parsing.
		if (TextUtils.isEmpty(result)) {
			result = "";
		}
		// Decodes with the key from the last successful encryptParams, or the constructor's key if
		// there was none.
		AuthData authData = ResponseParser.parseTokenResult(result, this.encryptKey);
		// Success needs result 0 and both an access code and an openId.
		if (authData != null && authData.result == 0 && !TextUtils.isEmpty(authData.accessCode) && !TextUtils.isEmpty(authData.openId)){
			// When a session token and a stored openId both exist but the openId differs from the
			// decoded one, the login is refused with -710002.
			String localOpenId = AppConfig.getStoredOpenId();
			// 如果有缓存token且对应的openid与免密的返回不一致，则返回错误
			if (!TextUtils.isEmpty(AppConfig.getSessionToken())
					&& !TextUtils.isEmpty(localOpenId)
					&& !localOpenId.equals(authData.openId)) {
				// token失效的账号的openid与免密认证的不一致
				pendingAuthResult = null;
				// 上报埋点
				LogReporter.report(
						context,
						AppConfig.getAppId(),
						AppConfig.getAppKey(),
						"networkWAuth.do",
						preGetMobileType,
						"-710002",
						"",
						"",
						"token失效的账号的openid与免密认证的不一致",
						logType,
						traceInfo);
				// The page gets -710002 with empty mobile and token, the same-user flag false and
				// "false" in the last argument.
				return JsBridgeUtil.buildResultJson(-710002, "", "",
						LoginMessages.describeCode(-710002), NetworkUtil.getNetworkType(context), false,
						DeviceFingerprintUtil.getFingerprint(context), "false").toString();
			}
			// 认证结果封装成对象
			pendingAuthResult = AuthData.toAuthResultModel(authData);
			// 返回手机号和token信息
			lastToken = authData.token;
			// The page receives the mobile number, the encoded token, the network type, the
			// same-user flag and the device fingerprint. The model and token were already kept for
			// autoLoginSuccess.
			JSONObject userInfoJson = JsBridgeUtil.buildResultJson(0, authData.mobile, JsBridgeUtil.encodeAuthInfo(authData.token), LoginMessages.describeCode(0),
					NetworkUtil.getNetworkType(context),
					JsBridgeUtil.isSameOpenId(AppConfig.getUserId(), authData.openId),
					DeviceFingerprintUtil.getFingerprint(context), "");
			// 这里上报到后台记录日志
			String resCode = "";
			String msg = "";
			if (authData != null){
				resCode = authData.result + "";
				msg = authData.msg;
			} else {
				resCode = "";
			}
			// Reports the decoded result with the encoded token.
			LogReporter.report(context, AppConfig.getAppId(), AppConfig.getAppKey(),
					"networkWAuth.do", preGetMobileType,
					resCode, msg,
					JsBridgeUtil.encodeAuthInfo(authData.token), msg, logType, traceInfo);
			// 上报认证结果
			AccessCodeManager
					.reportAccessCode(context, AppConfig.getAppId(), AppConfig.getAppKey(), authData);
			// The decoded access code is also reported through AccessCodeManager.reportAccessCode
			// before the JSON is returned.
			return userInfoJson.toString();
		} else {
			// On any failure, the raw result string is saved as the session and no pending result
			// remains.
			SessionHelper.saveSession(context, result);
			pendingAuthResult = null;
			String resultValue = "";
			String msg = "";
			if (authData != null){
				resultValue = authData.result + "";
				msg = authData.msg;
			} else {
				resultValue = "";
			}
			LogReporter.report(context, AppConfig.getAppId(), AppConfig.getAppKey(),
					"networkWAuth.do", preGetMobileType,
					resultValue, "",
					"", msg, logType, traceInfo);
			// A null authData or result 0 (access code or openId missing) gives -710001; otherwise
			// the decoded error code is passed on. For example, a result of -7 returns -7.
			int errResultValue = -710001;
			if (authData != null) {
				if (authData.result == 0){
					errResultValue = -710001;
				} else {
					errResultValue = authData.result;
				}
			} else {
				errResultValue = -710001;
			}
			return JsBridgeUtil.buildResultJson(errResultValue, "", "", LoginMessages.describeCode(errResultValue),
					NetworkUtil.getNetworkType(context), false,
					DeviceFingerprintUtil.getFingerprint(context), "").toString();
		}
	}

	@JavascriptInterface
	public boolean getFirstLoginByMobile(final String mobile) {
		// An empty mobile or a null Context counts as a first login (true); otherwise
		// JsBridgeUtil.isFirstLogin decides.
		return !TextUtils.isEmpty(mobile) && this.context != null ? JsBridgeUtil.isFirstLogin(context, mobile).booleanValue() : true;
	}

}
