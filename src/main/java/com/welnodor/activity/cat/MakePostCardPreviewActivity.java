/*
 * Shows a square, script-driven preview of a user-made card and offers buttons that share it.
 * onCreate reads the track URL, share image and share link from the launching intent, then builds
 * the views. It renders an HTML template from the assets with the clip image paths, track URL and
 * effect number held by the application class, writes the result to app storage and loads it in
 * the WebView. A click on the back button finishes the activity, and a click on a share button
 * records an analytics event and passes the card name, image URL and link to a share helper. Audio
 * focus is requested in onPause and given back in onResume or onDestroy, and onDestroy detaches
 * and tears down the WebView.
 */
package com.welnodor.activity.cat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.DiyBaseActivity;
import com.telmerex.imusic.controller.diy.share.QQLogin;
import com.telmerex.imusic.share.weibo.ShareDialog;
import com.telmerex.imusic.controller.diy.share.SinaWeiboV2;
import com.telmerex.imusic.controller.diy.share.WXShareUtil;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.yxapi.YXShareUtil;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.imusic.util.IMStreamProxy;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.imusicdiy.R;
import com.welnodor.KKMusicFmApplication;
import com.welnodor.widget.GradientTextView;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the preview WebView and acts as the click listener for the back button and all seven share
 * buttons, dispatching on view id in onClick.
 */
@SuppressLint("NewApi")
public class MakePostCardPreviewActivity extends DiyBaseActivity implements View.OnClickListener {
	private ImageButton userButton; // 用户中心按钮
	private WebView webView;
	private RelativeLayout webViewContainer; // WebView容器控件
	private GradientTextView titleMessage; // 标题消息
	private TextView songText; // 歌曲显示控件
	private View weixinShare, friendsShare, qqShare, weiboShare, qzoneShare,yixinShare,yixinFriendsShare; // 分享控件

	private long msgId;
	private String msgName;
	private String msgUrl;
	private String msgText;
	private List<String> items = new ArrayList<String>();

	private int index = 0;
	private String shareImageUrl; // 分享图片链接地址
	private String shareLink; // 分享页面链接地址
	/**
	 * Set only while the focus request made in onPause is outstanding; abandonFocus clears it, so
	 * a null value means there is nothing to give back.
	 */
	private AudioManager.OnAudioFocusChangeListener afChangeListener;

	/**
	 * Must run after setContentView, since every lookup here reads the inflated preview layout;
	 * loadPreviewCard and bindListeners then use the fields set here.
	 */
	private void initViews() {
		userButton = (ImageButton) findViewById(R.id.main_title_user);
		titleMessage = (GradientTextView) findViewById(R.id.main_title_message);
		songText = (TextView) findViewById(R.id.post_card_mode_song);
		webViewContainer = (RelativeLayout) findViewById(R.id.mode_webview_rl);
		webView = (WebView) findViewById(R.id.mode_webview);
		// 设置WebView支持或部分支持 javascript
		WebSettings webSettings = webView.getSettings();
		webView.clearCache(true);
		webView.clearHistory();
		// Color 0 is fully transparent, so the container behind the WebView shows through the
		// page's transparent areas.
		webView.setBackgroundColor(0);
		// Only on API levels 11 through 17, three named objects are removed from the page's
		// JavaScript scope; any Throwable is printed and setup continues.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false); // 不保存密码
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Built-in zoom controls are turned off only on API level 15 and on for every other level.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			webSettings.setBuiltInZoomControls(false); // 不显示缩放按钮
		} else {
			webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		}
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setGeolocationEnabled(false); // 禁用定位

		// 使用软件渲染
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

		// 初始化分享控件
		weixinShare = findViewById(R.id.share_weixin);
		friendsShare = findViewById(R.id.share_friends);
		qqShare = findViewById(R.id.share_qq);
		weiboShare = findViewById(R.id.share_weibo);
		qzoneShare = findViewById(R.id.share_qzone);
		yixinShare = findViewById(R.id.share_yixin);
		yixinFriendsShare = findViewById(R.id.share_yixin_friends);
	}

	/**
	 * Setting a listener again on a view replaces the previous one, so the repeat call from
	 * onRestart still leaves one listener per button.
	 */
	private void bindListeners() {
		userButton.setOnClickListener(this);
		weixinShare.setOnClickListener(this);
		friendsShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
		weiboShare.setOnClickListener(this);
		qzoneShare.setOnClickListener(this);
		yixinShare.setOnClickListener(this);
		yixinFriendsShare.setOnClickListener(this);
	}

	/**
	 * Sizes the WebView to a square whose side is the screen width less a 30dp margin; with a
	 * 1080-pixel screen and a margin that converts to 90 pixels, the side is 990 pixels.
	 */
	private void loadPreviewCard() {
		titleMessage.setText("预览：" + KKMusicFmApplication.CardName);
		int margin = ViewUtil.dip2px(this, 30);
		int w = ScreenUtils.getScreenWidth(this) - margin;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
		webView.setLayoutParams(lp);
		// A null result means the asset could not be read; then nothing is rendered or loaded, but
		// the clients below are still installed.
		String html = getFromAssets("diyjs/card_preview.html");
		if (html != null) {
			System.out.println("=====playurl="+msgUrl+"====effect="+KKMusicFmApplication.playType);
			Template tmpl = Mustache.compiler().compile(html);
			HashMap<String, Object> context = new HashMap<String, Object>();
			context.put("images", KKMusicFmApplication.mClipPaths);
			// When the stream proxy is in use, the template receives the proxy's local URL for the
			// track instead of the remote one.
			if (IMProxyUtil.getInstance().isUsingProxy()) {
				context.put("track", IMStreamProxy.getInstance().getLocalUrl(msgUrl));
			} else {
				context.put("track", msgUrl);
			}
			// An empty play type becomes effect 0; otherwise the string must parse as an integer,
			// so "2" gives 2 and a non-numeric value throws NumberFormatException out of this
			// method.
			context.put("effect", KKMusicFmApplication.playType.equals("") ? 0 : Integer.parseInt(KKMusicFmApplication.playType));
			String touchCode = tmpl.execute(context);
			try {
				// The rendered page is written to a file and loaded by file URL; on an IOException
				// the trace is printed and the WebView is left without a page.
				String path = writeFile(touchCode,"card_preview1.html");
				System.out.println(path);
				System.out.println(touchCode);
				webView.loadUrl("file://"+path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels every navigation the page starts, so link taps never
				// leave the preview.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// Android默认的处理方式
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsHidePrompt() {
				super.onGeolocationPermissionsHidePrompt();
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants the requesting origin access for this request only; the false third
				// argument keeps the answer from being remembered.
				callback.invoke(origin, true, false);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Shows the page's alert as a non-cancelable dialog whose single button confirms
				// the JsResult; returning true tells the WebView the app handles the alert, so the
				// script waits until that button is pressed.
				AlertDialog.Builder b = new AlertDialog.Builder(MakePostCardPreviewActivity.this);
				b.setTitle("提示");
				b.setMessage(message);
				b.setPositiveButton("提交",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}

			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// Same dialog as the alert but with a neutral button that cancels, so the page's
				// confirm() returns true or false depending on the button pressed.
				AlertDialog.Builder b = new AlertDialog.Builder(MakePostCardPreviewActivity.this);
				b.setTitle("提示");
				b.setMessage(message);
				b.setPositiveButton("提交",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});

				b.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The activity title follows the title of the loaded page.
				MakePostCardPreviewActivity.this.setTitle(title);
				super.onReceivedTitle(view, title);
			}
		});
	}

	// 读取assets目录下指定文件的内容
	public String getFromAssets(String fileName) {
		// Lines are joined with no separator because readLine strips line endings, so a two-line
		// asset "a" and "b" becomes "ab"; any failure, including a missing asset, yields null
		// rather than a partial string.
		String result = null;
		BufferedReader bufReader = null;
		try {
			bufReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open(fileName)));
			String line = "";
			result = "";
			while ((line = bufReader.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// When EventHelper.isRubbish returns true for this key and 700, the click is dropped
		// before any branch runs.
		if(EventHelper.isRubbish(this, "MakePostCardPreviewActivity_share_click", 700)) {
			return;
		}
		
		if (v.getId() == R.id.main_title_user) { // 返回按钮
			finish();
		} else if (v.getId() == R.id.share_weixin) { // 分享微信
			// Each share branch logs the same event id to both analytics agents with a label
			// naming the target, then passes the card name as both title and description.
			MobclickAgent.onEvent(this, "activity_diy_slide_share", "微信好友");
			CountlyAgent.onEvent(this, "activity_diy_slide_share", "微信好友");
			// The last argument is false here and true for the second button of the same helper,
			// which is the only difference between the two calls.
			WXShareUtil.shareUrl(this , KKMusicFmApplication.CardName,
					KKMusicFmApplication.CardName,shareImageUrl, shareLink, false);
		} else if (v.getId() == R.id.share_friends) { // 分享朋友圈
			MobclickAgent.onEvent(this, "activity_diy_slide_share", "朋友圈");
			CountlyAgent.onEvent(this, "activity_diy_slide_share", "朋友圈");
			WXShareUtil.shareUrl(this, KKMusicFmApplication.CardName,
					KKMusicFmApplication.CardName,shareImageUrl, shareLink, true);
		} else if (v.getId() == R.id.share_qq) { // 分享QQ好友
			MobclickAgent.onEvent(this, "activity_diy_slide_share", "QQ");
			CountlyAgent.onEvent(this, "activity_diy_slide_share", "QQ");
			// A new helper object is built per click with a null second argument and used only for
			// this one share.
			QQLogin qqLogin = new QQLogin(MakePostCardPreviewActivity.this, null);
			qqLogin.shareMessage(MakePostCardPreviewActivity.this,KKMusicFmApplication.CardName,KKMusicFmApplication.CardName, shareImageUrl, shareLink);
		} else if (v.getId() == R.id.share_qzone) { // 分享QQ空间
			MobclickAgent.onEvent(this, "activity_diy_slide_share", "QQ空间");
			CountlyAgent.onEvent(this, "activity_diy_slide_share", "QQ空间");
			QQLogin qqLogin = new QQLogin(MakePostCardPreviewActivity.this, null);
			qqLogin.shareMessageToQzone(MakePostCardPreviewActivity.this,KKMusicFmApplication.CardName,KKMusicFmApplication.CardName,shareImageUrl, shareLink);
		} else if (v.getId() == R.id.share_weibo) { // 分享新浪微博
			MobclickAgent.onEvent(this, "activity_diy_slide_share", "新浪微博");
			CountlyAgent.onEvent(this, "activity_diy_slide_share", "新浪微博");
			ShareDialog.show(MakePostCardPreviewActivity.this, KKMusicFmApplication.CardName,
					KKMusicFmApplication.CardName, shareImageUrl,
					new ShareDialog.OnShareListener() {

						@Override
						public void onShare(String message) {
							// An empty or null message from the dialog falls back to a default
							// text; the share link is appended with no separator in either case.
							if (TextUtils.isEmpty(message)) {
								message = "分享DIY幻灯片";
							}
							SinaWeiboV2.toShare(MakePostCardPreviewActivity.this, message + shareLink, shareImageUrl);
						}

						@Override
						public void onDismiss() {

						}
					});
		}else if (v.getId() == R.id.share_yixin) { // 分享易信
			MobclickAgent.onEvent(this, "activity_diy_slide_share", "易信好友");
			CountlyAgent.onEvent(this, "activity_diy_slide_share", "易信好友");
			YXShareUtil.shareUrl(this , KKMusicFmApplication.CardName,
					KKMusicFmApplication.CardName,shareImageUrl, shareLink, false);
		} else if (v.getId() == R.id.share_yixin_friends) { // 分享易信朋友圈
			MobclickAgent.onEvent(this, "activity_diy_slide_share", "易信朋友圈");
			CountlyAgent.onEvent(this, "activity_diy_slide_share", "易信朋友圈");
			YXShareUtil.shareUrl(this, KKMusicFmApplication.CardName,
					KKMusicFmApplication.CardName,shareImageUrl, shareLink, true);
		}
	}

	/**
	 * Extras missing from the intent leave the string fields null and msgId at -1; initViews must
	 * precede loadPreviewCard and bindListeners because both use the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kkmusic_post_card_preview);
		adjustStatusBarHeight();
		msgId = getIntent().getLongExtra("MSG_ID", -1);
		msgName = getIntent().getStringExtra("MSG_NAME");
		msgUrl = getIntent().getStringExtra("MSG_URL");
		msgText = getIntent().getStringExtra(MakePostCardModeActivity.MSG_MSG);
		shareImageUrl = getIntent().getStringExtra(MakePostCardModeActivity.MSG_PIC);
		shareLink = getIntent().getStringExtra(MakePostCardModeActivity.MSG_SHARE);
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Hands the application context's window manager to a static object reached through
		// WebView's private fields; onDestroy passes null to clear it again.
		setConfigCallback(wm);
		initViews();
		loadPreviewCard();
		bindListeners();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		// The listener ignores every focus change; it exists so the request can be abandoned later
		// with the same object.
		afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			public void onAudioFocusChange(int focusChange) {
				
			}
		};
		
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Requests transient focus on the music stream each time the activity pauses; the request
		// stays until onResume or onDestroy calls abandonFocus.
		mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate no request is outstanding, so abandonFocus does
		// nothing.
		abandonFocus();
	}

	@SuppressWarnings("deprecation")
	private void abandonFocus() {
		// Calling this twice is harmless because the listener is nulled after the first abandon.
		if (afChangeListener != null) {
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(afChangeListener);
			afChangeListener = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from a stopped state re-renders the template, rewrites the preview file and
		// reloads it, so current values of the application-wide clip paths, play type and card
		// name are shown.
		loadPreviewCard();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		abandonFocus();
		setConfigCallback(null);
		// Removing all children of the container detaches the WebView before it is cleared and
		// destroyed.
		webViewContainer.removeAllViews();
		if (webView != null) {
			webView.loadUrl("about:blank");
			try {
				// onPause is looked up and called by reflection; if that fails, the failure is
				// logged and the page is replaced by empty HTML instead.
				WebView.class.getMethod("onPause").invoke(webView, (Object[]) null);
			} catch (Exception e1) {
				Log.e("TAG", "Didn't work");
				webView.loadData("", "text/html", "utf-8");
			}
			webView.stopLoading();
			webView.destroyDrawingCache();
			webView.destroy();
		}
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	/**
	 * Walks three private fields from WebView to a static config callback and sets its window
	 * manager field; a null callback returns early, and any missing field throws an exception that
	 * is swallowed, so on runtimes without this chain the call has no effect.
	 */
	public void setConfigCallback(WindowManager windowManager) {
		try {
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);
			if (null == configCallback) {
				return;
			}
			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
		} catch (Exception e) {
		}
	}

	// 存储html文件
	protected String writeFile(String html,String file) throws IOException {
		// Builds the path under the app's external files directory in a diyjs folder; parent
		// folders are created when the file is new, and an existing file is truncated and
		// overwritten.
		String path = this.getExternalFilesDir(null)+"/diyjs/"+file;
		File f = new File(path);
		if(!f.exists()){
			f.getParentFile().mkdirs();
		}
		OutputStream os = new FileOutputStream(f);
		// The writer uses the platform default charset; both streams are closed in the finally
		// block even if the write throws, and the exception still reaches the caller.
		OutputStreamWriter ows = new OutputStreamWriter(os);
		try {
			ows.write(html);
		} finally {
			ows.close();
			os.close();
		}
		return path;
	}

	//适配Tcl P316L系统顶部状态栏的处理
	private void adjustStatusBarHeight(){
		// The status bar placeholder takes the measured status bar height only on API 21 and later
		// and only for the one device model matched; elsewhere its layout height is left
		// unchanged.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && "TCL P316L".equals(Build.MODEL)){
			findViewById(R.id.view_statusbar_lay).getLayoutParams().height = AppUtils.getStatusBarHeight(this);
		}
	}
}
