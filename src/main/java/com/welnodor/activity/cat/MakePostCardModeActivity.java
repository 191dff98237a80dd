/*
 * Lets the user pick a slide animation for a music postcard, preview it in a WebView and save it
 * to the server. onCreate reads the song id, name and URL from the intent, starts an asset copy on
 * a background thread, builds the WebView and effect grid, then renders an HTML page from a
 * Mustache template over the clip image paths held in KKMusicFmApplication. Tapping a grid cell
 * stores the position in KKMusicFmApplication.playType and calls setEffect in the page's
 * JavaScript. The save button checks the stored user, and submitCard then sends the clips, name,
 * resource id and effect type from a worker thread; network callbacks post to resultHandler, which
 * hides the loading view and either opens the preview screen or shows a toast.
 */
package com.welnodor.activity.cat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.DiyBaseActivity;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.IMWebView;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyAudioVideoSave;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ScreenUtils;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.imusicdiy.R;
import com.welnodor.KKMusicFmApplication;
import com.welnodor.URLConstant;
import com.welnodor.adapter.PostCardModeAdapter;
import com.welnodor.util.AssetCopyer;
import com.welnodor.widget.GradientTextView;
import com.telmerex.imusic.view.MyGridView;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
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
import java.util.Map;

/**
 * 音乐明信片动画模式选择与保存页面
 */
@SuppressLint("NewApi")
public class MakePostCardModeActivity extends DiyBaseActivity implements View.OnClickListener{
	private ImageButton titleUser;
	private GradientTextView titleButton,titleMessage;
	public static String MSG_TITLE = "MSG_TITLE";
	/**
	 * Intent extra keys; resultHandler uses MSG_MSG, MSG_PIC and MSG_SHARE to pass the server
	 * response fields on to MakePostCardPreviewActivity.
	 */
	public static String MSG_MSG = "MSG_MSG";
	public static String MSG_PIC = "MSG_PIC";
	public static String MSG_SHARE = "MSG_SHARE";
	private MyGridView gridView;
	PostCardModeAdapter adapter;
	private WebView webView;
	private TextView songText;
	private String msgUrl;
	/**
	 * Holds -1 when the starting intent carries no MSG_ID; it is sent as the request's resid and
	 * forwarded to the preview screen.
	 */
	private long msgId;
	private String msgName;
	private File clipFile;
	
	private RelativeLayout webViewContainer;
	
	/**
	 * Hidden at setup, shown by submitCard, and hidden again by resultHandler whichever way the
	 * request ends.
	 */
	private LinearLayout loadingLayout;
	
	/**
	 * Advanced by clipHandler: each handled message appends a path and bumps uploadIndex until it
	 * reaches the clip count.
	 */
	private List<String> uploadedImages = new ArrayList<String>();
	private int uploadIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kkmusic_post_card_mode);
		//状态栏适配
		adjustStatusBarHeight();
		msgId = getIntent().getLongExtra("MSG_ID", -1L);
		msgName = getIntent().getStringExtra("MSG_NAME");
		msgUrl = getIntent().getStringExtra("MSG_URL");
		// The copy thread is not awaited, so onCreate goes on building the views while it runs; an
		// IOException is only printed.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AssetCopyer assetCopyer = new AssetCopyer(MakePostCardModeActivity.this); 
				try {  
		            assetCopyer.copy();  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        }  
			}
		}).start();
		
		// Resets the chosen effect to the first one; submitCard parses this string into
		// effectType.
		KKMusicFmApplication.playType = "0";
		setConfigCallback((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		initViews();
		//加载可播放页面
		initWebView();
		bindListeners();
	}
	
	private void initViews(){
		titleUser = (ImageButton) findViewById(R.id.main_title_user);
		titleMessage = (GradientTextView) findViewById(R.id.main_title_message);
		titleButton = (GradientTextView) findViewById(R.id.main_title_button);
		// Picks the save button's text colour by package name; any other package keeps the colour
		// from the layout.
		if("com.fenberen.iting".equals(getPackageName())){
			titleButton.setTextColor(getResources().getColorStateList(R.color.text_red_lyric_show_click));
		}else if("com.telmerex.imusic.controller".equals(getPackageName())){
			titleButton.setTextColor(getResources().getColorStateList(R.color.text_green_lyric_show_click));
		}else if("com.fenberen.ishang".equals(getPackageName())){
			titleButton.setTextColor(getResources().getColorStateList(R.color.text_yellow_lyric_show_click));
		}
		songText = (TextView) findViewById(R.id.post_card_mode_song);
		webViewContainer =(RelativeLayout) findViewById(R.id.mode_webview_rl);
		gridView = (MyGridView)findViewById(R.id.mode_listview);
		
		// The WebView is built with the application context and added in code, and onDestroy
		// detaches and destroys it.
		webView = new IMWebView(getApplicationContext()); 
		webViewContainer .addView(webView );
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings settings = webView.getSettings();
		webView.clearCache(true);
		webView.clearHistory();
		// Colour 0 is fully transparent, so the container background shows through.
		webView.setBackgroundColor(0);
		// api11-api17 searchBoxJavaBridge_ 安全漏洞
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1){
			// Throwable is caught so a failure here never stops the rest of the WebView setup.
			try{
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
			}catch (Throwable tr){
				tr.printStackTrace();
			}
		}
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Built-in zoom controls are turned off only on API 15 and on for every other level.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			settings.setBuiltInZoomControls(false);
		}else  {
			settings.setBuiltInZoomControls(true);
		}
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setGeolocationEnabled(false);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		loadingLayout = (LinearLayout) findViewById(R.id.productions_loading_ll);
		loadingLayout.setVisibility(View.GONE);
		TextView sandglassText = (TextView) findViewById(R.id.sandglassText);
		sandglassText.setText("正在保存，请稍后");
	}
	
	
	/**
	 * Joins the uploaded image names with commas, e.g. ["a.png","b.png"] gives "a.png,b.png", and
	 * joins the music codes from postMusicList the same way. The album path becomes the base image
	 * URL plus the first uploaded name. Empty card name or description fall back to fixed
	 * defaults, and the four strings go into the first four slots of a local array.
	 */
	private void buildShareParams(){
		String imagesStr = "";
		for (int i = 0; i < uploadedImages.size(); i++) {
			imagesStr += uploadedImages.get(i);
			if(i !=uploadedImages.size() -1){
				imagesStr +=",";
			}
		}
		// Guarded because an empty upload list has no first element to read.
		if(uploadedImages.size() > 0){
			KKMusicFmApplication.MusicAblumPath = URLConstant.BASEWAPIMGURL + uploadedImages.get(0);
		}
		
		
		
		String musicStr = "";
		for (int i = 0; i < KKMusicFmApplication.postMusicList.size(); i++) {
			musicStr += KKMusicFmApplication.postMusicList.get(i).getLcode();
			if(i !=KKMusicFmApplication.postMusicList.size() -1){
				musicStr +=",";
			}
		}
		
		String mCardName = KKMusicFmApplication.CardName;
		String mCardDec = KKMusicFmApplication.CardDec;
		if(TextUtils.isEmpty(mCardName)){
			mCardName = "音乐明信片";
		}
		if(TextUtils.isEmpty(mCardDec)){
			mCardDec = "音乐致意，卡片传情";
		}
		String[] mParams = new String[5];
		mParams[0] = mCardName;
		mParams[1] = mCardDec;
		mParams[2] = imagesStr;
		mParams[3] = musicStr;
	}
	
	private void bindListeners() {
		titleUser.setOnClickListener(this);
		titleButton.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is stored as text, e.g. position 2 becomes "2", which
				// submitCard sends as effectType 2.
				KKMusicFmApplication.playType = "" + position;
				// Position 0, and any position above 4, is logged under the default label.
				String mEvent = "淡出";
				if(position == 1){
					mEvent = "百叶窗";
				}else if(position == 2){
					mEvent = "旋转木马";
				}else if(position == 3){
					mEvent = "切片";
				}else if(position == 4){
					mEvent = "翻书";
				}
				MobclickAgent.onEvent(MakePostCardModeActivity.this, "activity_diy_slide_mode", mEvent);
				CountlyAgent.onEvent(MakePostCardModeActivity.this, "activity_diy_slide_mode", mEvent);
				// Passes the position to the page's setEffect function as a quoted string.
				webView.loadUrl("javascript:setEffect('"+ position + "')");
				if(adapter != null) adapter.notifyDataSetChanged();
			}
		});
	}

	private void initWebView(){
		adapter = new PostCardModeAdapter(this);
		gridView.setAdapter(adapter);
		
		titleButton.setText("保存并分享");
		titleMessage.setText(KKMusicFmApplication.CardName);
		//加载可播放页面
		int screenPadding = ViewUtil.dip2px(this, 30.0F);
		int padding = ScreenUtils.getScreenWidth(MakePostCardModeActivity.this);
		int size  =  padding - screenPadding;
		webView.setLayoutParams(new RelativeLayout.LayoutParams(size,size));
		gridView.setLayoutParams(new LinearLayout.LayoutParams(size, size / 5));
		
		// A null name also passes this check and reaches setText.
		if (!"".equals(msgName))
			songText.setText(msgName);
		// getFromAssets returns null on any read failure, in which case no page is rendered or
		// loaded.
		String diyjsContent = getFromAssets("diyjs/card_make.html");
		if (diyjsContent != null) {
			Template templ = Mustache.compiler().compile(diyjsContent);
			Map<String, List<String>> maps = new HashMap<String, List<String>>();
			// The template sees the clip path list under the key "images"; the list is passed as
			// is, not copied.
			maps.put("images", KKMusicFmApplication.mClipPaths);			
			diyjsContent = templ.execute(maps);
			String filePath = "";
			try {
				// The rendered page is written to external storage and loaded through a file URL;
				// if the write throws, nothing is loaded.
				filePath = writeFile(diyjsContent ,"card_make1.html");
				System.out.println(filePath);
				System.out.println(diyjsContent);
				webView.loadUrl("file://" + filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		webView.setWebViewClient(new WebViewClient(){
			
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			// Every navigation is loaded in this same WebView instead of handing it to another
			// app.
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				view.loadUrl(url);
				return true;
			}
			
			// Any SSL error cancels that load.
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Page alerts become non-cancelable dialogs, so the JsResult is always confirmed
				// through the single button.
				AlertDialog.Builder builder = new AlertDialog.Builder(MakePostCardModeActivity.this);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						result.confirm();

					}
				});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final JsResult result) {
				// Page confirms get two buttons, confirm and cancel, and cannot be dismissed any
				// other way, so the script always receives an answer.
				AlertDialog.Builder builder = new AlertDialog.Builder(MakePostCardModeActivity.this);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						result.confirm();

					}
				});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						result.cancel();

					}
				});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page's title is copied to the activity title.
				MakePostCardModeActivity.this.setTitle(title);
				super.onReceivedTitle(view, title);
			}
			
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				  // Grants the request for this session without remembering it, though geolocation
				  // is disabled in the settings above.
				  callback.invoke(origin, true, false);
			}
			
			public void onGeolocationPermissionsHidePrompt() {
				super.onGeolocationPermissionsHidePrompt();
			}
			
		});
	}
	
	private void submitCard() {
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			
			@Override
			public void run () {
				CmdCrDiyAudioVideoSave cr = new CmdCrDiyAudioVideoSave();
				// Each decodable clip is re-encoded as a lossless PNG and Base64 encoded with DEFAULT flags,
				// which insert line breaks. Only the first five clips map to pic1 to pic5; any
				// beyond five are encoded but not sent.
				for (int i = 0; i < KKMusicFmApplication.mClipPaths.size(); i++) {
					String picStream;
					// A clip that cannot be decoded is skipped, leaving its picN field unset;
					// later clips still map by their own index, not by a packed count.
					Bitmap bitmap = BitmapFactory.decodeFile(KKMusicFmApplication.mClipPaths.get(i));
					if (bitmap == null)
						continue;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] imageByte = baos.toByteArray();
					picStream =Base64.encodeToString(imageByte, 0, imageByte.length,Base64.DEFAULT);
					if (i == 0)
						cr.request.pic1 = picStream;
					else if (i == 1)
						cr.request.pic2 = picStream;
					else if (i == 2)
						cr.request.pic3 = picStream;
					else if (i == 3)
						cr.request.pic4 = picStream;
					else if (i == 4)
						cr.request.pic5 = picStream;
				}
				try {
					cr.request.diyName = KKMusicFmApplication.CardName;
					cr.request.resid = msgId;
					// An empty playType sends 0; a non-numeric value throws, the exception is
					// caught below, and no request is sent.
					cr.request.effectType  = KKMusicFmApplication.playType.equals("")?0:Integer.parseInt(KKMusicFmApplication.playType);
					// networkEnd posts what 0 with the response object and networkError posts what
					// 1 with the message; resultHandler was created on the main thread, so both
					// are handled there.
					NetworkManager.getInstance().connector(MakePostCardModeActivity.this,cr,new QuietHandler(MakePostCardModeActivity.this) {
						@Override
						protected void networkEnd(Object data) {
							if (resultHandler != null)
								resultHandler.obtainMessage(0, data).sendToTarget();
						}
						
						@Override
						protected void networkError(Object ex, String methodName, final String message) {
							if (resultHandler != null)
								resultHandler.obtainMessage(1, message).sendToTarget();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * An index at or past the end of the clip list does nothing; otherwise the clip file is opened
	 * and keyed as "image" in a local map.
	 */
	private void loadClip(int index) {
		if (index < KKMusicFmApplication.mClipPaths.size()) {
			clipFile = new File(KKMusicFmApplication.mClipPaths.get(index));
			if (clipFile != null) {
				String[] headerNames = new String[1];
				headerNames[0] = clipFile.getName();
				Map<String, File> files = new HashMap<String, File>();
				files.put("image", clipFile);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The title's user button simply closes this screen.
		if (v.getId() == R.id.main_title_user) {
			finish();
		} else if (v.getId() == R.id.main_title_button) {
			// With no stored user the login screen opens. A null loginAccountId counts as 0. The
			// card is submitted when the phone has at least 11 characters or the user manager
			// reports a login. An account with a nonzero mobileSource and no phone is sent to
			// phone verification with a toast. Every other case opens login.
			UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(MakePostCardModeActivity.this);
			if (userInfo != null) {
				long accountId = (userInfo.loginAccountId == null) ? 0 : userInfo.loginAccountId;
				String phone = userInfo.mobile;
				int mobileSource = userInfo.mobileSource;
				if (accountId > 0 && mobileSource == 0 && phone != null && phone.length() >= 11) {
					submitCard();
				} else if (((phone != null && phone.length() >= 11) || (UserInfoManager.getInstance().isLogin() == true)) ) {
					submitCard();
				} else if (accountId > 0 && mobileSource != 0) {
					if (TextUtils.isEmpty(phone)) {
						AppUtils.showToast(MakePostCardModeActivity.this, "请先绑定手机号码");
						Intent intent = new Intent();
						intent.setClassName(MakePostCardModeActivity.this, "com.telmerex.imusic.controller.login.Verification");
						startActivity(intent);
					} else {
						submitCard();
					}
				} else {
					Settings.jumpLogin(MakePostCardModeActivity.this);
				}
			} else {
				Settings.jumpLogin(MakePostCardModeActivity.this);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the window manager reference set by reflection in onCreate.
		setConfigCallback(null);
		webViewContainer.removeAllViews();
		if (webView != null) {
			// Blanks the page and calls onPause through reflection before destroying; if that call
			// fails, empty HTML is loaded instead.
			webView.loadUrl("about:blank");
			try {
				WebView.class.getMethod("onPause").invoke(webView);
			} catch (Exception e) {
				Log.e("TAG", "Didn't work");
				webView.loadData("", "text/html", "utf-8");
			}
			webView.destroyDrawingCache();
			webView.destroy();
		}
		System.gc();
        Runtime.getRuntime().gc();
	}
	
	/**
	 * Walks private WebView fields, mWebViewCore then mBrowserFrame then the static
	 * sConfigCallback, and if that callback is non-null sets its mWindowManager. If any field is
	 * missing, the reflection exception is swallowed and the call does nothing.
	 */
	public void setConfigCallback(WindowManager windowManager) {
		 try {
			 Field field = WebView.class.getDeclaredField("mWebViewCore");
			 field = field.getType().getDeclaredField("mBrowserFrame");
			 field = field.getType().getDeclaredField("sConfigCallback");
			 
			 field.setAccessible(true);
			 // The callback field is static, so it is read with a null receiver.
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
	
	/**
	 * Reads an asset line by line and joins the lines with no separator, so "a\nb" comes back as
	 * "ab". Any exception makes the result null, and the reader is closed either way.
	 */
	public String getFromAssets(String fileName){ 
		String result = null;
		InputStreamReader inputReader = null;
		try { 
		   inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
		   BufferedReader bufReader = new BufferedReader(inputReader); 
		   String line=""; 
		   result="";
		   while((line = bufReader.readLine()) != null){
			   result += line;
		   }
		} catch(Exception e) { 
			e.printStackTrace(); 
			result = null;
		}   
		if (inputReader != null) {
			try {
				inputReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Results of submitCard, on the main thread. On success with a save response it opens the
	 * preview with the song extras and the server's share picture, description and share URL,
	 * tells MakePostCardActivity's handler with message 0, and finishes. Any other success payload
	 * only hides the loading view; what 1 shows the error text as a toast.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(final Message msg) {
			if (loadingLayout != null)
				loadingLayout.setVisibility(View.GONE);
			switch(msg.what) {
			case 0:
				if(msg.obj instanceof CmdCrDiyAudioVideoSave) {
					CmdCrDiyAudioVideoSave result = (CmdCrDiyAudioVideoSave) msg.obj;
					Intent intent = new Intent(MakePostCardModeActivity.this,
							MakePostCardPreviewActivity.class);
					intent.putExtra("MSG_ID", msgId);
					intent.putExtra("MSG_NAME", msgName);
					intent.putExtra("MSG_URL", msgUrl);
					intent.putExtra(MSG_PIC, result.response.picShareUrl);
					intent.putExtra(MSG_MSG, result.response.description);
					intent.putExtra(MSG_SHARE, result.response.shareUrl);
					startActivity(intent);
					if (MakePostCardActivity.mHandler != null) MakePostCardActivity.mHandler.sendEmptyMessage(0);
					finish();
				}
				break;
				
			case 1:
				AppUtils.showToast(MakePostCardModeActivity.this, msg.obj.toString());
				break;
			}
		};
	};
	
	private Handler clipHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch(msg.what) {
			case 0:
                // Each message carries one uploaded path; after the last clip the share parameters
                // are built, otherwise the next clip is loaded.
                String newPath = (String) msg.obj;
                uploadedImages.add(newPath);
                uploadIndex++;
                if (uploadIndex >= KKMusicFmApplication.mClipPaths.size())
                        buildShareParams();
                else
                        loadClip(uploadIndex);
                break;
			}
		}
	};
	
	/**
	 * Writes the content with the platform default charset to diyjs/fileName under the app's
	 * external files directory, creating parent folders when the file is absent. An existing file
	 * is overwritten, and the full path is returned for the file URL.
	 */
	protected String writeFile (String content, String fileName) throws IOException {
        String destinationPath = this.getExternalFilesDir(null) + "/diyjs/" + fileName;

        File destinationFile = new File(destinationPath);
        if (!destinationFile.exists()) {
                destinationFile.getParentFile().mkdirs();
        }

        OutputStream os = new FileOutputStream(destinationFile);
        OutputStreamWriter osw = new OutputStreamWriter(os);
        try {
                osw.write(content);
        } finally {
                osw.close();
                os.close();
        }
        return destinationPath;
	}
	private void adjustStatusBarHeight() {
		// Applies only above API 20 and only on the TCL P316L model, setting the status bar
		// spacer's layout height to the real status bar height.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH) {
			if ("TCL P316L".equals(Build.MODEL)) {
				View statusBar = findViewById(R.id.view_statusbar_lay);
				ViewGroup.LayoutParams params = statusBar.getLayoutParams();
				int statusBarHeight = AppUtils.getStatusBarHeight(this);
				params.height = statusBarHeight;
			}
		}
	}
}
