/*
 * Shows a login page in a WebView and sends its outcome back to the caller. start packs the url,
 * the headers and params (in one ParcelableMap), a Messenger and the device info into the Intent.
 * onCreate unpacks them, reloads the credentials through Auth and loads the page, POSTing the
 * params when there are any. The page reports back through the JSKitOnClient JavaScript bridge,
 * and isCallbackUrl and parseCallbackParams help read callback urls. Every exit sends a Message to
 * the caller's Messenger and finishes, and finish clears all cookies.
 */
package cn.com.chinatelecom.account.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.bean.ParcelableMap;
import com.cn21.netlib.mulutils.MULUtils;
import com.cn21.netlib.mulutils.StringUtil;
import cn.com.chinatelecom.account.lib.net.NetAccess;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.base.parser.ApiClient;
import cn.com.chinatelecom.account.lib.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy; used as the Context for cookie syncing and for
	 * toasts raised from the JavaScript bridge.
	 */
	static AuthorizeActivity instance = null;
	ProgressBar progressBar;
	
	protected LinearLayout rootLayout = null;
	
	private String appId = null;
	String appSecret = null;
	String tag = AuthorizeActivity.class.getSimpleName();
	private EnumSdkName sdkName = null;
	private String sdkVersion = null;
	
	private Intent intent = null;
	private String requestUrl = null;
	private Map additionalHeaders = null;
	private Map params = null;
	private Messenger messenger = null;
	
	protected WebView webView = null;
	private String deviceInfo = "";

	public static AuthorizeActivity getInstance() {
		return instance;
	}
	
	/**
	 * Headers and params travel together in one ParcelableMap; the Messenger is the only channel
	 * for the result to get back to the caller.
	 */
	public static void start(Context context, String requestUrl, Map additionalHeaders, Map params, Messenger messenger, String deviceInfo) {
		Intent startIntent = new Intent(context, AuthorizeActivity.class);
		startIntent.putExtra("requestUrl", requestUrl);
		startIntent.putExtra("parcelableMap", new ParcelableMap(additionalHeaders, params));
		startIntent.putExtra("mMessenger", messenger);
		startIntent.putExtra("deviceInfo", deviceInfo);
		context.startActivity(startIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rootLayout = new LinearLayout(this);
		setContentView(rootLayout);
				
		synchronized(this) {
			instance = this;
		}
		
		appId = Auth.loadAppId(this);
		appSecret = Auth.loadAppSecret(this);
		sdkName = Auth.getSdkName(this);
		sdkVersion = SdkVersionHelper.getVersion(sdkName);
		intent = getIntent();
		// Orientation comes from Auth.getScreenChoise, which is 1 when init stored none.
		setRequestedOrientation(Auth.getScreenChoise(this));
		requestUrl = intent.getStringExtra("requestUrl");
		// With no url supplied, the default login endpoint is picked by the stored SDK name.
		if (TextUtils.isEmpty(requestUrl)) {
			if(sdkName == EnumSdkName.SDK_THIRD) {				
				requestUrl = ApiClient.baseUrl + "/api/clientSuit/wapLogin4third.do";
			} else {				
				requestUrl = ApiClient.baseUrl + "/api/clientSuit/wapLogin4ct.do";
			}
		}
		
		deviceInfo = intent.getStringExtra("deviceInfo");
		// A missing map leaves headers and params null, which means no user-agent suffix and a
		// plain GET load.
		ParcelableMap parcelableMap = intent.getParcelableExtra("parcelableMap");
		if(null != parcelableMap) {			
			additionalHeaders = parcelableMap.getAdditionalHeaders();
			params = parcelableMap.getParams();
		}
		
		messenger = intent.getParcelableExtra("mMessenger");
		
		initView();
	}

	private void initView() {
		setupWebView(rootLayout);
		loadRequestUrl();
	}

	// 设置WebView
	private void setupWebView(LinearLayout rootLayout) {
		// Creates the WebView and the progress bar, wires in the JavaScript bridge and the
		// clients, and applies headers as a user-agent suffix.
		webView = new WebView(AuthorizeActivity.this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		try {
			progressBar.setIndeterminate(false);
			progressBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));	
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));	
			// The progress bar goes into rootLayout's parent, not into rootLayout itself; if that
			// fails it is only logged and the page loads without it.
			ViewGroup layout = (ViewGroup) rootLayout.getParent();
			layout.addView(progressBar);
		} catch(Exception e) {
			Logger.w(tag, "setWebView throw Exception:", e);
		}
		rootLayout.addView(webView);
		
		WebSettings webSettings = webView.getSettings();
		
		if (null != additionalHeaders && additionalHeaders.size() > 0) {
			// Header values are added to the end of the default user-agent string rather than sent
			// as real headers.
			webSettings.setUserAgentString(webSettings.getUserAgentString() + NetAccess.getUserAgentStringParams(additionalHeaders));
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		// Exposes the bridge to page JavaScript under the name JSKitOnClient; this depends on
		// JavaScript being enabled on the line above.
		webView.addJavascriptInterface(new JSKitOnClient(), "JSKitOnClient");
		
		webView.setWebViewClient(new AuthWebViewClient(AuthorizeActivity.this));
		webView.setWebChromeClient(new AuthWebChromeClient(AuthorizeActivity.this));		
	}
	
	// 同步deviceInfo到cookie
	private void syncCookies(String deviceInfo) {
		if (!TextUtils.isEmpty(deviceInfo)) {
			try {
				CookieSyncManager.createInstance(instance);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				String webHost = "";
				try {
					webHost = requestUrl.substring(requestUrl.indexOf("//") + 2);
					webHost = webHost.substring(0,webHost.indexOf('/'));
				} catch (Exception e) {	
					Logger.w(tag, "setDeviceInfoOfCookie Exception", e);
				}
				cookieManager.setCookie(webHost, deviceInfo);
			    CookieSyncManager.getInstance().sync();
			} catch (Exception e) {
				Logger.w(tag, "CookieSyncManager:", e);
			}
		}
	}

	// 加载接口
	private void loadRequestUrl() {
		// The API version depends on the SDK name. Cookies are synced before the load so that the
		// first request already carries deviceInfo.
		String apiVersion = "v1.3";
		if(sdkName == EnumSdkName.SDK_THIRD) {			
			apiVersion = "v1.1";
		}
		syncCookies(deviceInfo);
		if (params != null) {			
			// Merges params with the fixed code "30020", the format, the version and the
			// credentials, encodes them as a form string and POSTs it.
			String postData = NetAccess.getStringParams(NetAccessRequest.getCtParams("30020", "json", apiVersion, appId, appSecret, params));
			webView.postUrl(requestUrl, StringUtil.getBytes(postData));
		} else {			
			webView.loadUrl(requestUrl);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first steps through web history; only on the first page does it report -7002 as a
		// user cancel and close.
		if(webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {	 
			JSONObject result = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7002, "用户取消!");
			finishWithResult(result);
		}
	}
	
	@Override
	public void finish() {
		// Every way of closing clears cookies, so the deviceInfo cookie does not outlive the page.
		clearCookies();
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Each teardown step catches and logs its own exception so that super.onDestroy still
		// runs.
		try {
			if(rootLayout != null) {				
				rootLayout.removeAllViews();
			}
		} catch(Exception e) {
			Logger.w(tag, "onDestroy Exception", e);
		}
		
		try {
			if(webView != null) {
				webView.setVisibility(View.GONE);		
				webView.removeAllViews();		
				webView.destroy();
			}
			
			synchronized(this) {
				instance = null;
			}
			
		} catch(Exception e) {
			Logger.w(tag, "onDestroy Exception", e);
		}
	
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result extra is decrypted with a fixed key. Result code 7002, a missing extra or a
		// failed decrypt or parse all rebuild the WebView and reload the page. Any other code is
		// forwarded with what 0 and the activity finishes.
		boolean toInit = true;
		super.onActivityResult(requestCode, resultCode, data);
		Message msg = Message.obtain();
		if(null != data && !TextUtils.isEmpty(data.getStringExtra("result"))) {
			try {
				String resultString = data.getStringExtra("result");
				JSONObject result = new JSONObject(MULUtils.decryptXXTea(resultString, "cn.com.chinatelecom.account"));
				int resultCode1 = result.optInt("result");
				if(resultCode1 == 7002) {
					toInit = true;
				} else {
					// 已开始发送结果后出错不再重新加载
					toInit = false;
					msg.obj = result;
					msg.what = 0;
					sendResultAndFinish(msg);
				}
			} catch(Exception e) {
				msg.what = -1;
				Logger.w(tag, "onActivityResult Exception", e);
			}
		} 
		if(toInit) {
			if(webView != null) {
				// The old WebView and progress bar are removed before initView adds new ones, so
				// they do not stack up.
				rootLayout.removeView(webView);
				webView.destroy();
			}
			if(progressBar != null && progressBar.getParent() != null) {
				((ViewGroup) progressBar.getParent()).removeView(progressBar);
			}
			initView();
		}
	}

	// 解析json字符串后返回结果并关闭页面
	final void finishWithJson(String resultStr) {
		// Unparsable text sends a null result instead of failing.
		JSONObject result = null;
		try {
			result = new JSONObject(resultStr);
		} catch(JSONException e) {
			Logger.w(tag, "finishResult throw JSONException:", e);
		}
		finishWithResult(result);
	}

	private void finishWithResult(JSONObject result) {
		// Every result raised by the page or by the back button is sent with what -8000.
		finishResult(-8000, result);
	}

	// 发送结果并关闭页面
	final void finishResult(int what, JSONObject result) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = result;
		sendResultAndFinish(msg);
	}

	private void sendResultAndFinish(Message msg) {
		// With no Messenger the result is dropped, but the activity still finishes.
		if (messenger != null) {
			try {
				messenger.send(msg);
			} catch (RemoteException e) {
				Logger.w(tag, "finishResult throw Exception:", e);
			}
		}
		finish();
	}

	// 判断是否是回调的URL
	final boolean isCallbackUrl(String url) {
		// Matches only urls that begin with the base url plus the callback path.
		if (!TextUtils.isEmpty(url)) {
			return url.startsWith(ApiClient.baseUrl + "/api/oauthLoginSuitCallBack.jsp");
		}
		return false;
	}
	
	// 解析回调的URL参数
	final JSONObject parseCallbackParams(String url) {
		// Parses the url's query parameters and decrypts "paras" with appSecret. When that
		// decrypted text is non-empty, its parameters replace the result. "mailp" is then removed
		// from whichever object is returned.
		JSONObject result = NetAccess.parseUrlParams(url);
		if(null != result) {			
			String paras = MULUtils.decryptXXTea(result.optString("paras"), appSecret);
			if(!TextUtils.isEmpty(paras)) {
				result = NetAccess.parseUrlParams(paras);
			}
			if(null != result) {				
				result.remove("mailp");
			}
		}
		return result;
	}

	public class JSKitOnClient {
		
		@JavascriptInterface
		public String getClassName() {
			return "JSKitOnClient";
		}

		@JavascriptInterface
		public void methodWithJsonPara(String jsonDatas) {
			// 获取接口的json，做结果处理
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonDatas);
				// A result of -5000 only shows its msg as a toast and keeps the page open. Any
				// other result, or unparsable JSON (which sends null), closes the page.
				int result = jsonObject.optInt("result");
				if (-5000 == result) {
					if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
						Logger.showToast(AuthorizeActivity.instance, jsonObject.optString("msg"));
					}
					return;
				}
			} catch (JSONException e) {
				Logger.w(tag, "JSKitOnClient methodWithJsonPara JSONException", e);
			}
			finishWithResult(jsonObject);
		}

		@JavascriptInterface
		public void logined(String jsonDatas) {
			// The data is decrypted with the appSecret loaded in onCreate.
			JSONObject json = MULUtils.decryptResponseData(jsonDatas, appSecret);
			finishWithResult(json);
		}

		@JavascriptInterface
		public void myPageColse(String resultJson) {
			// Both close and logout pass the page's JSON through finishWithJson unchanged.
			finishWithJson(resultJson);
		}

		@JavascriptInterface
		public void loginOut(String resultJson) {
			finishWithJson(resultJson);
		}
	}

	// 清除cookies
	private void clearCookies() {
		try {
			// Removes session cookies and then all cookies, including the deviceInfo cookie set by
			// syncCookies.
			CookieSyncManager.createInstance(instance);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
		    CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			Logger.w(tag, "clearCookie Exception", e);
		}
	}
}
