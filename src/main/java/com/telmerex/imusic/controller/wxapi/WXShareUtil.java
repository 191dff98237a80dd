/*
 * Sends content to WeChat through the Tencent open SDK: music cards, plain text, webpage cards
 * from server data or album details, and local pictures. Every path uses the one static IWXAPI
 * handle, so getWXAPI or registerApp must create it before any sendReq. Each share builds a
 * WXMediaMessage, wraps it in a SendMessageToWX.Req with a timestamped transaction, and sends it;
 * scene 0 posts to the timeline and any other value to a chat session. Thumbnails come either from
 * asynchronous downloads, where callbacks finish the send later, or from the app icon as a
 * fallback, and are encoded by Bitmap2Bytes or setThumbImage.
 */
package com.telmerex.imusic.controller.wxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.HttpDownloader;
import com.telmerex.imusic.utils.NetworkDrawable;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetClientShareUrl;
import com.fenberen.common.R;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WXShareUtil {
	/**
	 * Chosen once, when the class initializes, from whether AppUtil reports the running
	 * application as the iTing app; later changes have no effect.
	 */
	private static final String appId = AppUtil.isITingApp(ImusicApplication.getInstence()) ? "YOUR_ITING_WX_APP_ID" : "YOUR_WX_APP_ID";
	/**
	 * Created lazily and then reused by every share method; it stays null until getWXAPI or
	 * registerApp runs.
	 */
	private static IWXAPI api;

	/**
	 * Builds the handle from the application context, so the static field does not keep the passed
	 * Activity alive; later calls return the same instance whatever context they pass.
	 */
	public static IWXAPI getWXAPI(Context context) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
		}
		return api;
	}

	/**
	 * Same lazy creation as getWXAPI, followed by registering the app id on every call.
	 */
	public static void registerApp(Context context) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
		}
		api.registerApp(appId);
	}

	/**
	 * Leaves the api field set, so a following registerApp reuses the same handle.
	 */
	public static void unregisterApp() {
		if (api != null) {
			api.unregisterApp();
		}
	}

	public static void shareMusic(final Context context, final String dataUrl, final String title, final String description, final String musicUrl, final int scene,
			final String imageUrl) {
		// The handle is ensured, then unregistered and registered again, so registration is
		// refreshed before the asynchronous send below uses api.
		getWXAPI(context);
		unregisterApp();
		registerApp(context);

		// Zero keeps the default dialog theme; only the night skin switches to progressBackDialog.
		int style = 0;
		if (SkinManager.getInstance().isNightNodeSkin()) {
			style = R.style.progressBackDialog;
		}
		ProgressDialog progressDialog = null;
		// A ProgressDialog needs an Activity window, so other contexts get no dialog, and progress
		// stays null so each dismiss check below skips it.
		if ((context instanceof BaseActivity)) {
			if (style == R.style.progressBackDialog) {
				progressDialog = new ProgressDialog(context, style);
			} else {
				progressDialog = new ProgressDialog(context);
			}
			progressDialog.setMessage("加载中,请稍后...");
			progressDialog.show();
		}
		final ProgressDialog progress = progressDialog;
		// Handler() binds to the calling thread's Looper, so shareMusic must be called from a
		// Looper thread such as the main thread; what 0 carries the downloaded drawable in
		// msg.obj, and what 1 falls back to the app icon.
		NetworkDrawable.getNetworkDrawable(context, imageUrl, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					try {
						WXMusicObject music = new WXMusicObject();
						// The suffix starts with '&', so musicUrl is expected to carry a query
						// already; for example "...?id=5" becomes "...?id=5&source=weixin".
						music.musicUrl = musicUrl + "&source=weixin";
						music.musicDataUrl = dataUrl;

						WXMediaMessage mediaMessage = new WXMediaMessage();
						mediaMessage.mediaObject = music;
						mediaMessage.title = title;
						mediaMessage.description = description;
						// The encoding follows the URL text: ".png" or ".PNG" anywhere in imageUrl
						// selects PNG, everything else JPEG.
						if (imageUrl != null && (imageUrl.contains(".png") || imageUrl.contains(".PNG"))) {
							mediaMessage.thumbData = Bitmap2Bytes((((BitmapDrawable) msg.obj).getBitmap()), true);
						} else {
							mediaMessage.thumbData = Bitmap2Bytes((((BitmapDrawable) msg.obj).getBitmap()), false);
						}
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("music");
						req.message = mediaMessage;
						if (scene == 0) {
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						} else {
							req.scene = SendMessageToWX.Req.WXSceneSession;
						}
						// The dialog is dismissed after sending, and the catch below dismisses it
						// too, so a failure never leaves it on screen.
						api.sendReq(req);
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
					}
				} else if (msg.what == 1) {
					try {
						WXMusicObject music = new WXMusicObject();
						music.musicUrl = musicUrl + "&source=weixin";
						music.musicDataUrl = dataUrl;
						WXMediaMessage mediaMessage = new WXMediaMessage();
						mediaMessage.mediaObject = music;
						mediaMessage.title = title;
						mediaMessage.description = description;
						// Fallback thumbnail: the app icon scaled to 100x100 and always encoded as
						// PNG.
						Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
						Bitmap thumb = Bitmap.createScaledBitmap(icon, 100, 100, true);
						// The source icon can be recycled here because createScaledBitmap has
						// already produced the thumbnail from it, unless it is the thumbnail.
						if (icon != null && icon != thumb && !icon.isRecycled()) {
							icon.recycle();
						}
						mediaMessage.thumbData = Bitmap2Bytes(thumb, true);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("music");
						req.message = mediaMessage;
						if (scene == 0) {
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						} else {
							req.scene = SendMessageToWX.Req.WXSceneSession;
						}
						api.sendReq(req);

						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
					}
				}
			};
		});

	}

	/**
	 * Returns null for a null bitmap. When the encoding exceeds the size limit, bm is recycled and
	 * a smaller copy is encoded recursively, so callers must not draw bm after this call.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm, boolean isPNG) {
		if (bm == null) {
			return null;
		}
		Log.e("", "-=-=-=-=-=-=-=-=-=-=-=-=-=Bitmap2Bytes() isPNG=" + isPNG);
		byte[] result = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (isPNG) {
			bm.compress(Bitmap.CompressFormat.PNG, 90, baos);
		} else {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		}
		result = baos.toByteArray();
		try {
			// Anything over 32 KB (32 * 1024 bytes) is shrunk to three quarters of its width and
			// encoded again, until it fits. For example, a 400 px bitmap is tried at 300, then
			// 225, then 168. The height shrinks by the same factor, so the aspect is kept.
			if (result.length > 32 * 1024) {
				int newSize = bm.getWidth() * 3 / 4;
				Bitmap newBm = Bitmap.createScaledBitmap(bm, newSize, bm.getHeight() * 3 / 4, true);
				// Recycling happens only after the scaled copy exists; a copy that is still too
				// large is recycled in turn one level deeper.
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
				result = Bitmap2Bytes(newBm, isPNG);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The type prefix is joined to the millisecond clock; for example "music" at 123456 ms gives
	 * "music123456". A null type gives only the digits, and two calls within the same millisecond
	 * get equal values.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Without a network only a toast is shown. A null playModel fetches title, text, link and
	 * picture from the server and sends a webpage card once the picture is downloaded; otherwise
	 * plain text built from playModel is sent at once.
	 */
	public static void shareText(final Context context, final PlayModel playModel, final int scene) {
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "请检测网络！");
			return;
		}
		registerApp(context);
		if (playModel == null) {

			CmdGetClientShareUrl sharecmd = new CmdGetClientShareUrl();
			sharecmd.request.source = "Weixin";
			NetworkManager.getInstance().connector(context, sharecmd, new QuietHandler(context) {
				@Override
				public void networkError(Object cmd, String errorCode, String error) {
					super.networkError(cmd, errorCode, error);
					AppUtils.showToastWarn(context, error);
				}

				@Override
				public void networkEnd(Object cmd) {
					CmdGetClientShareUrl sharecmd = (CmdGetClientShareUrl) cmd;
					// An empty server title falls back to "爱听4G"; text, URL and picture are taken
					// as returned.
					String title = TextUtils.isEmpty(sharecmd.response.shareClientTitle) ? "爱听4G" : sharecmd.response.shareClientTitle;
					String playShareText = sharecmd.response.shareClientText;
					String url = sharecmd.response.shareWebUrl;
					String shareClientPic = sharecmd.response.shareClientPic;

					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;

					final WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = webpage;
					msg.title = title;
					msg.description = playShareText;

					HttpDownloader.asyncDownWithExtraCache(context, shareClientPic, new HttpDownloader.DownFileListener(context) {
						@Override
						public boolean onProgress(String url, long total, long loaded) {
							return false;
						}

						@Override
						public void onFinished(String url, String savePath) {
							try {
								// decodeFile returns null on a failed decode; Bitmap2Bytes then
								// yields null thumbData and the card is sent without a thumbnail.
								Bitmap icon = BitmapFactory.decodeFile(savePath);

								// As in shareMusic, the format follows the text of the path:
								// ".png" or ".PNG" selects PNG, anything else JPEG.
								if (savePath != null && (savePath.contains(".png") || savePath.contains(".PNG"))) {
									msg.thumbData = Bitmap2Bytes(icon, true);
								} else {
									msg.thumbData = Bitmap2Bytes(icon, false);
								}

								// 构造一个Req
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
								req.message = msg;
								if (scene == 0) {
									req.scene = SendMessageToWX.Req.WXSceneTimeline;
								} else {
									req.scene = SendMessageToWX.Req.WXSceneSession;
								}
								// 调用api接口发送数据到微信
								api.sendReq(req);
							} catch (OutOfMemoryError e) {
								// On running out of memory nothing is sent and no toast is shown;
								// only a garbage collection is requested.
								System.gc();
								e.printStackTrace();
							} catch (Exception e) {
								AppUtils.showToastWarn(context, "分享失败，请稍后重试");
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String url, String error) {
							AppUtils.showToastWarn(context, "分享失败，请稍后重试");
						}
					});

				}
			});
			// Returning here skips the text branch; the send for this case happens later, inside
			// the download callback.
			return;
		}

		// The same text fills both the text object and the description.
		final String shareText = AppUtils.getShareText(context, playModel);

		WXTextObject textObject = new WXTextObject();
		textObject.text = shareText;

		final WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObject;
		msg.description = shareText;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		if (scene == 0) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		// 调用api接口发送数据到微信
		api.sendReq(req);

	}

	/**
	 * Sends a webpage card for url, with a thumbnail scaled to 100x100 and handed to
	 * setThumbImage. Unlike shareMusic, it uses no night-skin dialog style and does not unregister
	 * first.
	 */
	public static void shareAlbum(final Context context, final String url, final String title, final String description, final String imageUrl, final int scene) {

		registerApp(context);
		ProgressDialog progressDialog = null;
		if ((context instanceof BaseActivity)) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("加载中,请稍后...");
			progressDialog.show();
		}
		final ProgressDialog progress = progressDialog;
		NetworkDrawable.getNetworkDrawable(context, imageUrl, new Handler() {
			public void handleMessage(Message msg) {
				try {
					if (msg.what == 0) {

						// The downloaded bitmap is recycled once the thumbnail exists, unless
						// createScaledBitmap returned that same bitmap.
						Bitmap image = ((BitmapDrawable) msg.obj).getBitmap();
						Bitmap thumb = Bitmap.createScaledBitmap(image, 100, 100, true);
						if (image != null && image != thumb && !image.isRecycled()) {
							image.recycle();
						}

						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = url;

						final WXMediaMessage mediaMessage = new WXMediaMessage();
						mediaMessage.mediaObject = webpage;
						mediaMessage.title = title;
						mediaMessage.description = description;
						mediaMessage.setThumbImage(thumb);

						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
						req.message = mediaMessage;
						if (scene == 0) {
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						} else {
							req.scene = SendMessageToWX.Req.WXSceneSession;
						}
						// On this path the dialog is dismissed before sendReq; on the fallback
						// path it is dismissed before the icon is even decoded.
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						api.sendReq(req);
					} else if (msg.what == 1) {
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
						Bitmap thumb = Bitmap.createScaledBitmap(icon, 100, 100, true);
						if (icon != null && icon != thumb && !icon.isRecycled()) {
							icon.recycle();
						}

						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = url;

						final WXMediaMessage mediaMessage = new WXMediaMessage();
						mediaMessage.mediaObject = webpage;
						mediaMessage.title = title;
						mediaMessage.description = description;
						mediaMessage.setThumbImage(thumb);

						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
						req.message = mediaMessage;
						if (scene == 0) {
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						} else {
							req.scene = SendMessageToWX.Req.WXSceneSession;
						}

						// 调用api接口发送数据到微信
						api.sendReq(req);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});

	}

	/**
	 * Runs synchronously on the caller's thread: the image goes by file path in a WXImageObject,
	 * and the thumbnail is the whole file decoded and scaled to 100x100.
	 */
	public static void sharePicture(final Context context, final String imgFilePath, final int scene) {

		try {
			if (!new File(imgFilePath).exists()) {
				AppUtils.showToast(context, "图片不存在..." + imgFilePath);
			}

			registerApp(context);

			// 初始化一个WXImageObject对象
			WXImageObject imgObj = new WXImageObject();
			// 设置文件路径
			imgObj.setImagePath(imgFilePath);
			// 初始化一个WXMediaMessage对象
			final WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// 设置缩略图
			Bitmap image = BitmapFactory.decodeFile(imgFilePath);
			Bitmap thumb = Bitmap.createScaledBitmap(image, 100, 100, true);
			if (image != null && image != thumb && !image.isRecycled()) {
				image.recycle();
			}

			msg.setThumbImage(thumb);
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			if (scene == 0) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			// 调用api接口发送数据到微信
			api.sendReq(req);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 微信传入的请求数据，用于读取transaction **/
	private static Bundle bundle;

	/**
	 * Only the reference is kept; getTransaction reads it later.
	 */
	public static void setTransaction(Bundle bundle) {
		WXShareUtil.bundle = bundle;
	}

	/**
	 * 获取请求发送请求的唯一标识
	 * 
	 * @return
	 */
	public static String getTransaction() {
		// The request is rebuilt from the stored Bundle on every call, so setTransaction must have
		// run first.
		GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
		return req.transaction;

	}

	/** 获取分享数据监听接口 **/
	public interface IGetShareDataListener {
		/**
		 * 获取分享数据成功
		 * 
		 * @return
		 */
		public boolean getDataDone();
	}
}
