/*
 * Sends text, web-page links and local images to WeChat through one shared IWXAPI instance kept in
 * a static field. getWXAPI creates that instance lazily, choosing the app id by the host package
 * name, and registerApp and unregisterApp wrap the SDK's registration. The sending methods call
 * unregisterApp and then registerApp before each sendReq. shareUrl checks its input, loads the
 * thumbnail picture asynchronously and passes the bitmap to a ShareUrlHandler, which builds the
 * web-page message and sends it. Each static method except setTransaction first asks the Robust
 * patch proxy, and returns the patched result when the proxy reports it as supported.
 */
package com.telmerex.imusic.controller.diy.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.net.util.PicUtils;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.telmerex.net.util.WXUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信分享工具类
 */
public class WXShareUtil {

	/**
	 * Single SDK instance shared by every method here; it stays null until getWXAPI or registerApp
	 * sees one of the three known package names.
	 */
	private static IWXAPI wxApi;

	/**
	 * Bundle stored by setTransaction and read by getTransaction; it is held until the next
	 * setTransaction call replaces it.
	 */
	private static Bundle bundle;

	/**
	 * Patch redirect field read by the PatchProxy.proxy calls; the integer passed in each call
	 * identifies which method is being redirected.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	public interface IGetShareDataListener {

		public boolean getDataDone();

	}
	private static final String WX_APP_ID_ITING = "WX_APP_ID_ITING_PLACEHOLDER";

	private static final String WX_APP_ID_IMUSIC = "WX_APP_ID_IMUSIC_PLACEHOLDER";

	private static final String WX_APP_ID_ISHANG = "WX_APP_ID_ISHANG_PLACEHOLDER";

	/**
	 * 获取微信api
	 * @param context
	 */
	public static IWXAPI getWXAPI(Context context) {
		// When a patch handles this method, its result replaces the whole body below.
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8585, new Class[]{Context.class}, IWXAPI.class);
		if (result.isSupported){
			return (IWXAPI) result.result;
		}else {
			// Created once and then reused, so a later call from a different package still gets
			// the first instance.
			if (wxApi == null) {
				if ("com.fenberen.iting".equals(context.getPackageName())){
					// 根据用户的APPID初始化微信sdk
					wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID_ITING, true);
				}else if ("com.telmerex.imusic.controller".equals(context.getPackageName())){
					// 根据用户的APPID初始化微信sdk
					wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID_IMUSIC, true);
				}else if ("com.fenberen.ishang".equals(context.getPackageName())){
					wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID_ISHANG, true);
				}
			}
			// Stays null when the package name matches none of the three ids, so callers receive
			// null in that case.
			return wxApi;
		}
	}

	/**
	 * 注册APP到微信
	 * @param context
	 */
	public static void registerApp(Context context) {
		if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8586, new Class[]{Context.class}, Void.TYPE).isSupported){
			return;
		}else {
			// Each branch makes sure wxApi exists, then registers the id that matches the package;
			// an unmatched package leaves both untouched.
			if ("com.fenberen.iting".equals(context.getPackageName())){
				if (wxApi == null) {
					// 根据用户的APPID初始化微信sdk
					wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID_ITING, true);
				}
				//注册到微信
				wxApi.registerApp(WX_APP_ID_ITING);
			}else if ("com.telmerex.imusic.controller".equals(context.getPackageName())){
				if (wxApi == null) {
					// 根据用户的APPID初始化微信sdk
					wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID_IMUSIC, true);
				}
				//注册到微信
				wxApi.registerApp(WX_APP_ID_IMUSIC);
			}else if ("com.fenberen.ishang".equals(context.getPackageName())){
				if (wxApi == null) {
					// 根据用户的APPID初始化微信sdk
					wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID_ISHANG, true);
				}
				//注册到微信
				wxApi.registerApp(WX_APP_ID_ISHANG);
			}
		}
	}

	/**
	 * 反注册APP到微信
	 */
	public static void unregisterApp() {
		if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8587, new Class[0], Void.TYPE).isSupported){
			return;
		}else {
			// There is nothing to unregister before the instance exists.
			if (wxApi == null) {
				return;
			}
			wxApi.unregisterApp();
		}
	}

	/**
	 * 缩略图大小
	 */
	private static final int THUMB_SIZE = 150;

	/**
	 * 封装交易流水
	 * 
	 * @param type 如果type为null，只返回一个构造时间段
	 */
	private static String buildTransaction(final String type) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, 8588, new Class[]{String.class}, String.class);
		if (result.isSupported){
			return (String) result.result;
		}else {
			// The ternary covers the whole expression. A null type gives just the millisecond
			// count; otherwise the type is prefixed, so with a clock of 1234 ms "img" yields
			// "img1234".
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
					+ System.currentTimeMillis();
		}
	}

	/**
	 * 微信分享文本
	 * 
	 * @param context
	 */
	public static void shareText(Context context) {
		if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8589, new Class[]{Context.class}, Void.TYPE).isSupported){
			return;
		}else {
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = "aaaaaa";

			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = "bbbbbbb";

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction here is the bare millisecond time, the same value
			// buildTransaction(null) would give.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			getWXAPI(context);
			unregisterApp();
			registerApp(context);
			wxApi.sendReq(req);
		}
	}

	/**
	 * 保存微信传入的数据
	 * 
	 * @param bundle
	 */
	public static void setTransaction(final Bundle bundle) {
		// Keeps the bundle in a static field so getTransaction can read it later; a new call
		// replaces it.
		WXShareUtil.bundle = bundle;
	}

	/**
	 * 获取微信请求的transaction
	 */
	public static String getTransaction() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8590, new Class[0], String.class);
		if (result.isSupported){
			return (String) result.result;
		}else {
			// Rebuilds the incoming WeChat request from the stored bundle and returns its
			// transaction id.
			final GetMessageFromWX.Req getMessageReq = new GetMessageFromWX.Req(bundle);
			return getMessageReq.transaction;
		}
	}

	/**
	 * 微信分享网址
	 * 
	 * @param context
	 * @param shareTitle
	 * @param shareDesc
	 * @param sharePicUrl
	 * @param shareUrl
	 * @param isFriendGroup
	 */
	public static boolean shareUrl(final Context context,
			final String shareTitle,
			final String shareDesc, final String sharePicUrl,
			final String shareUrl, boolean isFriendGroup) {
		// The boolean is boxed as a Byte, 1 for true and 0 for false, to fit the proxy's argument
		// array.
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, shareTitle, shareDesc, sharePicUrl, shareUrl, new Byte(isFriendGroup ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8591, new Class[]{Context.class, String.class, String.class, String.class, String.class, boolean.class}, Boolean.TYPE);
		if (result.isSupported){
			return (Boolean) result.result;
		}else {
			// 判断是否安装了微信
			IWXAPI api = getWXAPI(context);
			// Every false return in this method shows a toast first, so callers only need the
			// boolean.
			if (!api.isWXAppInstalled()) {
				AppUtils.showToast(context, "未安装微信客户端");
				return false;
			}

			// 判断图片URL是否正确
			if (TextUtils.isEmpty(sharePicUrl) || TextUtils.isEmpty(shareDesc)) {
				AppUtils.showToast(context, "分享图片出错");
				return false;
			}

			if (TextUtils.isEmpty(shareUrl)) {
				AppUtils.showToast(context, "分享地址出错");
				return false;
			}
			// The handler gets everything except the picture now; the bitmap arrives later as
			// message 0.
			final ShareUrlHandler handler = new ShareUrlHandler(context, shareTitle, shareDesc, shareUrl, isFriendGroup);
			// 异步获取图片
			try {
				PicUtils.getcontentPic(sharePicUrl);
				ImageView imgView = new ImageView(context);
				// The cast needs an Activity. Any other context throws, and the catch below
				// returns false.
				new QLAsyncImage((Activity) context).loadImage(sharePicUrl,
						imgView, new QLAsyncImage.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bitmap, String url) {
								// The body runs only when no patch handles the callback. A null
								// bitmap posts no message, so nothing is shared and no error is
								// shown.
								if (!PatchProxy.proxy(new Object[]{bitmap, url}, this, changeQuickRedirect, false, 8593, new Class[]{Bitmap.class, String.class}, Void.TYPE).isSupported){
									System.out
											.println("====bitmap==========" + bitmap);
									if (bitmap != null) {
										Message msg = new Message();
										msg.what = 0;
										msg.obj = bitmap;
										// Posting the bitmap hands the building and sending of the
										// request to the handler's thread.
										handler.sendMessage(msg);
									}
								}
							}
						});
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return false;
			}
			// True means the picture load was started, not that anything has reached WeChat.
			return true;
		}
	}

	/**
	 * 微信分享本地图片
	 *
	 * @param shareUrl
	 * @param isFriendGroup
	 */
	public static void shareLocalImage(Context context, String shareUrl, boolean isFriendGroup) {
		if (PatchProxy.proxy(new Object[]{context, shareUrl, new Byte(isFriendGroup ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8592, new Class[]{Context.class, String.class, boolean.class}, Void.TYPE).isSupported){
			return;
		}else {
			// 判断是否安装了微信
			IWXAPI api = getWXAPI(context);
			if (!api.isWXAppInstalled()) {
				AppUtils.showToast(context, "未安装微信客户端！");
				return;
			}

			// Here shareUrl is a local file path, not a web address.
			File file = new File(shareUrl);
			if(!file.exists()){
				AppUtils.showToast(context, "抱歉，找不到图片路径");
				return;
			}

			//注册微信分享
			unregisterApp();
			registerApp(context);
			try {
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(shareUrl);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// The thumbnail is the decoded file squeezed to 150 by 150, ignoring aspect ratio.
				// A file that cannot be decoded makes the scaling throw, and the catch below ends
				// the share without sending.
				Bitmap oriBitmap = BitmapFactory.decodeFile(shareUrl);
				Bitmap thumBitmap = Bitmap.createScaledBitmap(oriBitmap, THUMB_SIZE, THUMB_SIZE, true);
				// The original is recycled only after the scaled copy exists, unless it is that copy.
				if (oriBitmap != null && oriBitmap != thumBitmap && !oriBitmap.isRecycled()) {
					oriBitmap.recycle();
				}
				msg.setThumbImage(thumBitmap);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				// True sends to the timeline (WXSceneTimeline), false to a single chat
				// (WXSceneSession).
				req.scene = isFriendGroup ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				wxApi.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates it in shareUrl.
	 */
	private static class ShareUrlHandler extends Handler {

		private String shareTitle;
		private String shareDesc;
		private String shareUrl;
		private boolean isFriendGroup;
		private Context context;

		public ShareUrlHandler(Context context, String shareTitle,
							   String shareDesc, String shareUrl, boolean isFriendGroup) {
			super();
			this.context = context;
			this.shareTitle = shareTitle;
			this.shareDesc = shareDesc;
			this.shareUrl = shareUrl;
			this.isFriendGroup = isFriendGroup;
		}

		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void handleMessage(Message msg) {
			if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8594, new Class[]{Message.class}, Void.TYPE).isSupported){
				return;
			}else {
				// Message 0 carries the loaded bitmap; any other message carries text that is
				// shown as a toast.
				if (msg.what == 0) {
					try {
						// Waits one second on the handler's thread before building the request.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Bitmap bitmap = (Bitmap) msg.obj;
					// Same order as shareText: make sure wxApi exists, unregister, register, then
					// send.
					getWXAPI(context);
					unregisterApp();
					registerApp(context);
					final WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = this.shareUrl;
					WXMediaMessage mWxMediaMessage = new WXMediaMessage(webpage);
					mWxMediaMessage.title = this.shareTitle;

					mWxMediaMessage.description = shareDesc;
					System.out.println("~~~~~~微信bitmap~~~" + bitmap.getWidth());
					mWxMediaMessage.thumbData = WXUtils.Bitmap2Bytes(bitmap);

					final SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = WXShareUtil.buildTransaction("webpage");
					req.message = mWxMediaMessage;
					req.scene = isFriendGroup ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					wxApi.sendReq(req);
				} else {
					AppUtils.showToast(this.context, msg.obj.toString());
				}
			}
		}
	}
}
