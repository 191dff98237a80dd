/*
 * Shows a share sheet for one of several content kinds and sends the chosen item to WeChat, Yixin,
 * Tencent Weibo, Sina Weibo or the system share chooser. A static show overload fills Intent
 * extras and starts the activity. onCreate reads the extras, then initViewByInfo branches on
 * shareType. The ring and album branches first fetch share details from the server; the other
 * branches fill the header from extras or NetConfig. Each branch ends in setupShareButtons, which
 * attaches the one clickListener. That listener sends the tapped button id to a per-kind share
 * method. All these steps share the activity's mutable fields.
 */
package com.telmerex.imusic.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.wxapi.WXShareUtil;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.share.weibo.ShareDialog;
import com.telmerex.imusic.share.weibo.SinaWeiboV2;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetAlbumShareUrl;
import com.telmerex.net.imusic.CmdGetRingShareUrl;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.iting.yxapi.YXShareUtil;
import com.fenberen.view.IMSimpleDraweeView;

public class APPShareActivity extends ProgressBaseActivity {

	/**
	 * Always this activity; the network handlers, dialogs and share utilities use it as their
	 * Context.
	 */
	private Context shareContext;
	private String musicName;
	private String singerName;
	private String picPath;
	private String musicUrl;
	private String shareUrl;
	private String content;
	private long resId;
	/**
	 * Defaults to 5 when the extra is absent and is sent unchanged as the album or ring type in
	 * the server request.
	 */
	private int resType;
	/**
	 * Selects both the header setup in initViewByInfo and the click route in clickListener: 1
	 * ring, 2 album, 3 picture, 4 client with extras, 5 content, anything else the app itself.
	 */
	private int shareType;// 用于区分从哪触发的分享功能
	/**
	 * Together with description, set only by the album response or by initContentView, and passed
	 * to the album share calls.
	 */
	private String title;
	private String description;
	private IMSimpleDraweeView shareImage;
	private TextView nameView;
	private TextView singerView;
	private String webUrl;

	/**
	 * Launches a share of type type for one resource. Unlike the other overloads it adds no
	 * FLAG_ACTIVITY_NEW_TASK, so the context should be an Activity.
	 */
	public static void show(Context context,int type, long resId, String musicName, String singerName, String musicUrl) {
		Intent intent = new Intent(context, APPShareActivity.class);
		intent.putExtra("musicName", musicName);
		intent.putExtra("singerName", singerName);
		intent.putExtra("resId", resId);
		intent.putExtra("shareType", type);
		intent.putExtra("musicUrl", musicUrl);
		context.startActivity(intent);
	}

	/**
	 * The album title and description travel in the musicName and singerName extras, so the header
	 * code can read them like a song. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
	 */
	public static void show(Context context, int type, long albumId, int albumType, String title, String desc) {
		Intent intent = new Intent(context, APPShareActivity.class);
		intent.putExtra("musicName", title);
		intent.putExtra("singerName", desc);
		intent.putExtra("resId", albumId);
		intent.putExtra("resType", albumType);
		intent.putExtra("shareType", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Picture share always uses shareType 3. It opens only if Yixin or WeChat is installed,
	 * because the "more" button is hidden for pictures and only the two messengers can send a
	 * picture.
	 */
	public static void show(Context context, String title, String desc, String picPath) {
		if(!YXShareUtil.getAPI(context).isYXAppInstalled()
				&& !WXShareUtil.getWXAPI(context).isWXAppInstalled()){
			AppUtils.showToast(context, "请先安装易信或微信客户端");
			return ;
		}
		Intent intent = new Intent(context, APPShareActivity.class);
		intent.putExtra("shareType", 3);
		intent.putExtra("musicName", title);
		intent.putExtra("singerName", desc);
		intent.putExtra("picPath", picPath);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 获取模块间传递的数据
	 */
	public void getIntentInfo() {
		Intent intent = getIntent();
		musicName = intent.getStringExtra("musicName");
		singerName = intent.getStringExtra("singerName");
		resId = intent.getLongExtra("resId", -1);
		resType = intent.getIntExtra("resType", 5);
		shareType = intent.getIntExtra("shareType", 0);
		picPath = intent.getStringExtra("picPath");
		content = intent.getStringExtra("content");
		webUrl = intent.getStringExtra("webUrl");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareContext = this;
		// The layout must be set before initViewByInfo, which looks up share_img, share_name and
		// share_singer. The extras must be read first because the branch depends on shareType.
		setContentView(R.layout.share_pop_view);

		getIntentInfo();
		
		initViewByInfo();
	}

	/**
	 * 根据分享信息初始化界面
	 */
	public void initViewByInfo() {
		shareImage = (IMSimpleDraweeView) this.findViewById(R.id.share_img);
		// Loads whatever picPath came in the extras first; the branches below may replace picPath
		// and load the image again.
		ImageLoaderUtils.load(this, shareImage, picPath);
		nameView = (TextView) this.findViewById(R.id.share_name);
		singerView = (TextView) this.findViewById(R.id.share_singer);

		switch (shareType) {
		case 1:
			loadRingShare();
			break;
		case 2:
			loadAlbumShare();
			break;
		case 3:
			initPictureView();
			break;
		case 4:
			if (musicName != null) {
				nameView.setText(musicName);
			}
			if (singerName != null) {
				singerView.setText(singerName);
			}
			// Type 4 keeps the caller's name and singer for the header but takes the share text
			// and picture from server config.
			content = NetConfig.getStringConfig("shareClientText", "");
			picPath = NetConfig.getStringConfig("shareClientPic", "");
			ImageLoaderUtils.load(this, shareImage, picPath);
			setupShareButtons();
			break;
		case 5:
			initContentView();
			break;
		default:
			initAppView();
			break;
		}
	}

	/**
	 * 活动分享（从内容参数内获取分享信息分享）
	 */
	private void initContentView(){
		if (musicName != null) {
			nameView.setText(musicName);
		}
		if (content != null) {
			singerView.setText(content);
		}

		title = musicName;
		description = content;
		shareUrl = webUrl;
		// The literal key name "shareClientPic" as picPath means "use the configured client
		// picture" rather than a real path.
		if(picPath.equals("shareClientPic")){
			picPath = NetConfig.getStringConfig("shareClientPic", "");
		}
		ImageLoaderUtils.load(this, shareImage, picPath);
		setupShareButtons();
	}
	
	/**
	 * Uses the app name as the header, hides the second line and takes text and picture from
	 * NetConfig. Any exception, such as a missing view or resource, is only printed, so the
	 * buttons may then have no listeners.
	 */
	private void initAppView(){
		try{
			if(shareType != 5){
				content = NetConfig.getStringConfig("shareClientText", "");
			}
			picPath = NetConfig.getStringConfig("shareClientPic",	"");
			ImageLoaderUtils.load(this, shareImage, picPath);
			nameView.setText(getResources().getString(R.string.app_name));
			singerView.setVisibility(View.GONE);
			setupShareButtons();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 照片分享
	 */
	private void initPictureView() {
		ImageLoaderUtils.load(this, shareImage, picPath);
		nameView.setText(musicName);
		singerView.setText(singerName);
		setupShareButtons();
	}

	/**
	 * 专辑分享
	 */
	private void loadAlbumShare() {
		if (nameView != null && musicName != null) {
			nameView.setText(musicName);
		}
		if (singerView != null && singerName != null) {
			singerView.setText(singerName);
		}
		showPregress("正在加载中，请稍等...",true);
		CmdGetAlbumShareUrl url = new CmdGetAlbumShareUrl();
		url.request.albumId = resId;
		url.request.albumType = resType;
		NetworkManager.getInstance().connector(shareContext, url, new QuietHandler(shareContext) {
			@Override
			public void networkEnd(Object result) {
				try {
					closePregress();
					CmdGetAlbumShareUrl url = (CmdGetAlbumShareUrl) result;
					title = url.response.album;
					description = url.response.desc;
					// A blank or whitespace-only description falls back to the album title.
					description = (description != null && description.trim().length() > 0) ? description : title;
					picPath = url.response.pic;
					content = url.response.content;
					shareUrl = url.response.shareUrl;
					if(title != null){
						// Replaces the heart markers with a plain heart character and drops all
						// spaces, so "My [心] List" becomes "My心List".
						title = title.replace("【心】", "心").replace("[心]", "心").replace(" ", "");
					}
					if(description != null){
						description = description.replace("【心】", "心").replace("[心]", "心").replace(" ", "");
					}
					//解析描述中的描述，找出<br>标签后面的描述信息
					try {
						if(description != null) {
							int ix = description.indexOf("<br>");
							// Keeps only the text after the first <br> and only if something
							// follows it. "Intro<br>Tracks" becomes "Tracks", while "Intro<br>"
							// stays as is. Replacing all <br> also drops any later tags.
							if(ix >= 0 && ix + 4 < description.length()) {
								description = description.substring(ix);
								description = description.replace("<br>", "");
							}
						}
					} catch (Exception ee) {

						ee.printStackTrace();
					}
					nameView.setText(title);
					singerView.setText(description);
					ImageLoaderUtils.load(APPShareActivity.this, shareImage, picPath);
					setupShareButtons();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void networkError(Object opp, String code, String message) {
				try {
					closePregress();
					// Code "111" with a non-blank message shows a dialog; confirming or dismissing
					// it closes the activity. With a blank message the method returns without a
					// toast and the activity stays open.
					if(code.equals("111")) {
						if(message != null && message.trim().length() > 0)
							DialogManager.showAlertDialog(
									shareContext,"分享提示", message, false, "确定",new DialogManager.IClickListener() {
										@Override
										public boolean click(Dialog dlg, View v) {
											finish();
											return true;
										}
									}, null, null ,new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											finish();
										}
									});
						return ;
					}
					String errorStr = null;
					// The server message is shown only when it belongs to this album command and
					// is non-empty; otherwise a generic retry text is shown, and the activity
					// closes either way.
					if (opp instanceof CmdGetAlbumShareUrl && message != null && message.length() > 0) {
						errorStr = message;
					} else {
						errorStr = "出错啦,请稍后重试";
					}
					AppUtils.showToastWarn(shareContext, errorStr);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 音乐分享
	 */
	private void loadRingShare() {
		nameView.setText(musicName);
		singerView.setText(singerName);
		showPregress("正在加载中,请稍等...",true);
		CmdGetRingShareUrl url = new CmdGetRingShareUrl();
		url.request.resId = resId;
		url.request.resType = resType;
		NetworkManager.getInstance().connector(shareContext, url,
				new QuietHandler(shareContext) {
					@Override
					public void networkEnd(Object Object) {
						try {
							closePregress();
							CmdGetRingShareUrl url = (CmdGetRingShareUrl) Object;
							musicUrl = url.response.musicUrl;
							picPath = url.response.pic;
							content = url.response.content;
							shareUrl = url.response.shareUrl;
							nameView.setText(url.response.song);
							singerView.setText(url.response.singer);
							ImageLoaderUtils.load(APPShareActivity.this, shareImage, picPath);
							setupShareButtons();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void networkError(Object opp, String code, String message) {
						// The base QuietHandler handling runs before this class's own dialog or
						// toast.
						super.networkError(opp, code, message);
						try {
							closePregress();
							if (code.equals("111")) {
								if(message != null && message.trim().length() > 0)
									DialogManager.showAlertDialog(
											shareContext,"分享提示", message, false,"确定",new DialogManager.IClickListener() {
												@Override
												public boolean click(Dialog dlg, View v) {
													finish();
													return true;
												}
											}, null, null ,new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(DialogInterface dialog) {
													finish();
												}
											});
								return ;
							}
							String errorStr = null;
							// A null or blank message is replaced by a "server busy, try later"
							// text.
							errorStr = (message == null || message.trim().length() <= 0) ? "服务器繁忙 , 请稍后再试. " : message;
							AppUtils.showToastWarn(shareContext, errorStr);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	 /**
	  * Listeners go on all buttons. The code only ever makes the WeChat pair (01/02) and the Yixin
	  * pair (06/07) visible, and only when the client is installed and config isShowShareConfigure
	  * is "1" (the default). Otherwise the layout's own visibility stands.
	  */
	 void setupShareButtons(){
		 String isShowShareConfigure = NetConfig.getStringConfig("isShowShareConfigure", "1");
		RelativeLayout shareLictOneWXCircleRL = (RelativeLayout) this.findViewById(R.id.RelativeLayout01);
		shareLictOneWXCircleRL.setOnClickListener(clickListener);
		RelativeLayout shareLictOneWXMessageRL = (RelativeLayout) this.findViewById(R.id.RelativeLayout02);
		shareLictOneWXMessageRL.setOnClickListener(clickListener);
		if(WXShareUtil.getWXAPI(this).isWXAppInstalled() && isShowShareConfigure.equals("1")){
			shareLictOneWXCircleRL.setVisibility(View.VISIBLE);
			shareLictOneWXMessageRL.setVisibility(View.VISIBLE);
		}
		RelativeLayout shareLictTwoYXCircleRL = (RelativeLayout) this.findViewById(R.id.RelativeLayout06);
		RelativeLayout shareLictTwoYXMessageRL = (RelativeLayout) this.findViewById(R.id.RelativeLayout07);
		shareLictTwoYXCircleRL.setOnClickListener(clickListener);
		shareLictTwoYXMessageRL.setOnClickListener(clickListener);
		if(YXShareUtil.getAPI(this).isYXAppInstalled() && isShowShareConfigure.equals("1")){
			shareLictTwoYXCircleRL.setVisibility(View.VISIBLE);
			shareLictTwoYXMessageRL.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.RelativeLayout03).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout04).setOnClickListener(clickListener);
		//如果是照片分享，就没有默认分享选项，隐藏掉
		if(shareType!=3){
			findViewById(R.id.RelativeLayout05).setOnClickListener(clickListener);
		}else{
			findViewById(R.id.RelativeLayout05).setVisibility(View.GONE);
		}
	 }
	 
	 /**
	  * Shows a toast and returns false when Yixin is missing, so callers skip both the share and
	  * the stat recording.
	  */
	 private boolean checkYXInstalled(){
		 if(!YXShareUtil.getAPI(shareContext).isYXAppInstalled()){
			 AppUtils.showToast(shareContext, "未安装易信客户端");
			 return false;
		 }
		 return true;
	 }
	 
	 private boolean checkWXInstalled(){
		 if(!WXShareUtil.getWXAPI(shareContext).isWXAppInstalled()){
			 AppUtils.showToast(shareContext, "未安装微信客户端");
			 return false;
		 }
		 return true;
	 }
	
	/**
	 * 腾讯微博
	 * 
	 * @param title
	 *            微博标题
	 * @param description
	 *            微博内容
	 * @param shareType
	 *            分享方式：文字、专辑、明星、音乐
	 */
	private void shareToTencentWeibo(String title, String description,int shareType) {
		// The onShare callback is empty, so this dialog posts nothing itself.
		ShareDialog.show(shareContext, "分享到腾讯微博", title, description,shareType, picPath, null, new ShareDialog.OnShareListener() {
			@Override
			public void onShare(String text) {
			}

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 新浪微博
	 * 
	 * @param title
	 *            微博标题
	 * @param description
	 *            微博内容
	 * @param shareType
	 *            分享方式：文字、专辑、明星、音乐
	 */
	private void shareToSinaWeibo(String title, String description, int shareType) {
		ShareDialog.show(shareContext, "分享到新浪微博", title, description,
				shareType, picPath, null, new ShareDialog.OnShareListener() {

					@Override
					public void onShare(String text) {
						// 活动分享时，内容里没有链接则拼接活动页面地址
						String textStr = content;
						try{
							// For content shares whose text has no link, the page URL is appended.
							// If content is null the exception is caught and textStr stays null,
							// so the typed text is posted alone.
							if(APPShareActivity.this.shareType == 5 && !content.contains("http")&&!content.contains("https")){
								textStr = content+webUrl;
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						// An empty template posts just the typed text. Otherwise "Hear this
						// #input#" with input "great" becomes "Hear this great".
						textStr = TextUtils.isEmpty(textStr) ? text : textStr.replace("#input#", text);
						SinaWeiboV2.toShare(shareContext,textStr, picPath);
					}

					@Override
					public void onDismiss() {

					}
				});
	}
	
	/**
	 * Handles the app-share paths (shareType 0, 4 and any other value not routed elsewhere). With
	 * no network connection nothing is shared.
	 */
	public void clickToShareApp(int viewId){
		if(!NetworkUtil.isNetworkConnectivity(shareContext)) {
			AppUtils.showToastWarn(shareContext, "网络未连接，请检查后尝试");
			return ;
		}
		// Each messenger has two buttons that differ only in the final integer passed to the share
		// utility. The WeChat pair passes them in the reverse order of the Yixin pair.
		if (viewId == R.id.RelativeLayout06) {
			if(checkYXInstalled()){
				YXShareUtil.shareText(shareContext, null, 0);
			}
		} else if (viewId == R.id.RelativeLayout07) {
			if(checkYXInstalled()){
				YXShareUtil.shareText(shareContext, null, 1);
			}
		} else if (viewId == R.id.RelativeLayout01) {
			if(checkWXInstalled()){
				WXShareUtil.shareText(shareContext, null, 1);
			}
		} else if (viewId == R.id.RelativeLayout02) {
			if(checkWXInstalled()){
				WXShareUtil.shareText(shareContext, null, 0);
			}
		} else if (viewId == R.id.RelativeLayout03) {
			shareToTencentWeibo("我要把"+ getResources().getString(R.string.app_name)+"分享给TA", "", ShareDialog.TYPE_WEIBO_MUSIC);
		} else if (viewId == R.id.RelativeLayout04) {
			shareToSinaWeibo("我要把"+ getResources().getString(R.string.app_name)+"分享给TA", "", ShareDialog.TYPE_WEIBO_MUSIC);
		} else if(viewId == R.id.RelativeLayout05) {	//更多>>
			// Falls back to the share_app string resource when the config key shareClientText is
			// absent.
			AppUtil.share(shareContext, NetConfig.getStringConfig("shareClientText",shareContext.getResources().getString(R.string.share_app)));
		}
	}
	
	public void clickToSharePicture(int viewId){
		// Rebuilds content on every tap, for example "Beach-未知。#input#" becomes "Beach。#input#",
		// so an unknown second part is dropped. content is only read by the Sina share path here.
		content = musicName + "-" + singerName + "。#input#"; // 本地分享时默认附带的文字内容
		content = content.replace("-未知", "");
		if (viewId == R.id.RelativeLayout06) {
			if(checkYXInstalled()){
				YXShareUtil.sharePicture(shareContext, picPath, 0);
				// Umeng.shareSheep records the resource id plus a platform tag after a share
				// attempt; it is not set when the client check fails.
				Umeng.shareSheep = resId + "_易信";
			}
		} else if (viewId == R.id.RelativeLayout07) {
			if(checkYXInstalled()){
				YXShareUtil.sharePicture(shareContext, picPath, 1);
				Umeng.shareSheep = resId + "_易信";
			}
		} else if (viewId == R.id.RelativeLayout01) {
			if(checkWXInstalled()){
				WXShareUtil.sharePicture(shareContext, picPath, 1);
				Umeng.shareSheep = resId + "_微信";
			}
		} else if (viewId == R.id.RelativeLayout02) {
			if(checkWXInstalled()){
				WXShareUtil.sharePicture(shareContext, picPath, 0);
				Umeng.shareSheep = resId + "_微信朋友圈";
			}
		} else if (viewId == R.id.RelativeLayout03) {
			shareToTencentWeibo(musicName, singerName, ShareDialog.TYPE_WEIBO_MUSIC);
			Umeng.shareSheep = resId + "_QQ";
		} else if (viewId == R.id.RelativeLayout04) {
			shareToSinaWeibo(musicName, singerName, ShareDialog.TYPE_WEIBO_MUSIC);
			Umeng.shareSheep = resId + "_新浪";
		}
	}
	
	/**
	 * Used for album (2) and content (5) shares, with title, description, shareUrl and picPath set
	 * earlier by loadAlbumShare or initContentView.
	 */
	private void shareAlbumToPlatform(int viewId){//分享专辑
		if (viewId == R.id.RelativeLayout06) {// 易信朋友圈
			if(checkYXInstalled()){
				YXShareUtil.shareAlbum(shareContext, shareUrl, title, description,picPath, 0);
				// Sends share feedback with the platform name, resource id and share type; the QQ
				// weibo branch below sends none.
				ShareManager.sendShareFeedback(shareContext, "Yixin", resId, shareType);
				Umeng.shareSheep = resId + "_易信";
			}
		} else if (viewId == R.id.RelativeLayout07) {// 易信
			if(checkYXInstalled()){
				YXShareUtil.shareAlbum(shareContext, shareUrl, title, description,picPath, 1);
				ShareManager.sendShareFeedback(shareContext, "Yixin", resId, shareType);
				Umeng.shareSheep = resId + "_易信";
			}
		} else if (viewId == R.id.RelativeLayout01) {// 微信好友
			if(checkWXInstalled()){
				WXShareUtil.shareAlbum(shareContext, shareUrl, title, description,picPath, 1);
				ShareManager.sendShareFeedback(shareContext, "Weixin",resId, shareType);
				Umeng.shareSheep = resId + "_微信";
			}
		} else if (viewId == R.id.RelativeLayout02) {// 微信朋友圈
			if(checkWXInstalled()){
				WXShareUtil.shareAlbum(shareContext, shareUrl, title, description,picPath, 0);
				ShareManager.sendShareFeedback(shareContext, "Weixin",resId, shareType);
				Umeng.shareSheep = resId + "_微信朋友圈";
			}
		} else if (viewId == R.id.RelativeLayout03) {// QQ微博
			shareToTencentWeibo(title, description, ShareDialog.TYPE_WEIBO_ABULM);
			Umeng.shareSheep = resId + "_QQ";
		} else if (viewId == R.id.RelativeLayout04) {// 新浪微博
			shareToSinaWeibo(title, description, ShareDialog.TYPE_WEIBO_ABULM);
			ShareManager.sendShareFeedback(shareContext, "Weibo",resId, shareType);
			Umeng.shareSheep = resId + "_新浪";
		} else if(viewId == R.id.RelativeLayout05) {
			// Content shares append the page URL after a colon. Other albums send content with the
			// placeholder removed, or an empty string when there is none.
			if(shareType == 5){
				AppUtil.share(shareContext, content + ":"+ webUrl);
			}else{
				AppUtil.share(shareContext, TextUtils.isEmpty(content) ? "" : content.replace("#input#", ""));
			}
			ShareManager.sendShareFeedback(shareContext, "other", resId,shareType);
		}
	}

	// 音乐分享
	private void shareMusicToPlatform(int viewId) {
		// Builds a PlayModel from the current fields to use for text shares and the default "more"
		// text.
		PlayModel playModel = new PlayModel();
		playModel.resID = resId;
		playModel.type = resType;
		playModel.musicName = musicName;
		playModel.songerName = singerName;
		if (4 == shareType) {
			playModel.musicType = 4;
		}

		if (viewId == R.id.RelativeLayout06) {// 易信朋友圈
			if(checkYXInstalled()){
				// A resId of 0 or less, such as the default -1 when no id was passed, sends a text
				// share from the model instead of a music card with musicUrl and shareUrl.
				if(playModel.resID <= 0){
					YXShareUtil.shareText(shareContext, playModel, 0);
				}else{
					YXShareUtil.shareMusic(shareContext, musicUrl, musicName,singerName, shareUrl, 0, picPath);
				}
				ShareManager.sendShareFeedback(shareContext, "Yixin", resId,shareType);
				Umeng.shareSheep = resId + "_易信";
			}
		} else if (viewId == R.id.RelativeLayout07) {// 易信
			if(checkYXInstalled()){
				if(playModel.resID <= 0){
					YXShareUtil.shareText(shareContext, playModel, 1);
				}else{
					YXShareUtil.shareMusic(shareContext, musicUrl, musicName,singerName, shareUrl, 1, picPath);
				}
				ShareManager.sendShareFeedback(shareContext, "Yixin", resId,shareType);
				Umeng.shareSheep = resId + "_易信";
			}
		} else if (viewId == R.id.RelativeLayout01) {// 微信好友
			if(checkWXInstalled()){
				if(playModel.resID <= 0){
					WXShareUtil.shareText(shareContext, playModel, 1);
				}else{
					WXShareUtil.shareMusic(shareContext, musicUrl, musicName,singerName,shareUrl, 1, picPath);
				}
				ShareManager.sendShareFeedback(shareContext, "Weixin", resId,shareType);
				Umeng.shareSheep = resId + "_微信";
			}
		} else if (viewId == R.id.RelativeLayout02) {// 微信朋友圈
			if(checkWXInstalled()){
				if (playModel.resID <= 0) {
					WXShareUtil.shareText(shareContext, playModel, 0);
				} else {
					WXShareUtil.shareMusic(shareContext, musicUrl, musicName,singerName, shareUrl, 0, picPath);
				}
				ShareManager.sendShareFeedback(shareContext, "Weixin", resId,shareType);
				Umeng.shareSheep = resId + "_微信";
			}
		} else if (viewId == R.id.RelativeLayout03) {// QQ微博
			// playModel was just created, so the app-name fallback is not taken and the fields are
			// set back to the model's own names.
			musicName = playModel == null ? "我要把"+ getResources().getString(R.string.app_name)+"分享给TA" : playModel.musicName;
			singerName = playModel == null ? "" : playModel.songerName;
			shareToTencentWeibo(musicName, singerName,ShareDialog.TYPE_WEIBO_MUSIC);
			Umeng.shareSheep = resId + "_QQ";
		} else if (viewId == R.id.RelativeLayout04) {// 新浪微博
			musicName = playModel == null ? "我要把"+ getResources().getString(R.string.app_name)+"分享给TA" : playModel.musicName;
			singerName = playModel == null ? "" : playModel.songerName;
			shareToSinaWeibo(musicName, singerName,ShareDialog.TYPE_WEIBO_MUSIC);
			Umeng.shareSheep = resId + "_新浪";
		} else if(viewId == R.id.RelativeLayout05) {	// 更多>>
			// With no server text the share text is built from the PlayModel; otherwise the
			// "#input#" placeholder is removed.
			AppUtil.share(shareContext, TextUtils.isEmpty(content) ? 
					AppUtils.getShareText(shareContext, playModel) : content.replace("#input#", ""));
			ShareManager.sendShareFeedback(shareContext, "other", resId,shareType);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// Exceptions from the default back handling are printed rather than passed on.
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads shareType at click time and passes the tapped view id on. Content shares (5) reuse the
	 * album path, and type 4 falls into the app-share default.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (shareType) {
			case 1:
				shareMusicToPlatform(v.getId());
				break;
			case 2:
			case 5:
				shareAlbumToPlatform(v.getId());
				break;
			case 3:
				clickToSharePicture(v.getId());
				break;
			default://分享客户端的时候
				clickToShareApp(v.getId());
				break;
			}
		}
	};
	@Override
	public void initTitleBar(TitleBar mTitleBar) {
		mTitleBar.setTitle("分享");
	}
}
