/*
 * Runs one paid order from start to server confirmation and reports the outcome to the caller's
 * Handler. pay() checks the network, shows a progress dialog and hands off to the subclass's
 * payMonery(). The subclass then calls paySuccess() or payError(). paySuccess() sends a feedback
 * command to the server and shows the server's result in a dialog. The tag the user picks in that
 * dialog starts the follow-up step: a download, playback, a membership update or closing the
 * activity. Each request is either a single-song order (resType 5 with purchaseType) or a product
 * order, chosen by whether mProductId is empty. The progress dialog tag, downloadInfo and
 * mProductId are shared across these steps.
 */
package com.telmerex.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.pay.PayChosiceAcitivty;
import com.telmerex.imusic.controller.vip.SongPaymentActivity;
import com.telmerex.imusic.controller.zeroflowpackage.GetIsITing4gEvent;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.pay.NetCmd.CmdPayFeedback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared payment flow: subclasses implement payMonery() to place an order, then call paySuccess()
 * or payError(). The constructors decide whether an order is built from musicResId (or, without
 * one, from downloadInfo's resID) or from mProductId.
 */
public abstract class AbsPay {

	/**
	 * Robust patch hook: methods that pass it to PatchProxy.proxy return straight away, skipping
	 * their own body, when a loaded patch reports the call as supported.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	protected static final String PAY_ERROR_MSG = "支付失败，请重试";
	protected final Context mContext;
	protected final PlayModel playModel;
	protected String source;
	protected int purchaseType;
	protected String mProductId;
	/**
	 * Tag returned by DialogManager for the open progress dialog; null when none is open, so
	 * closeProgressDialog() knows whether there is anything to close.
	 */
	private String progressDlgFlag;
	protected String musicResId;
	/**
	 * Starts as an empty instance so the musicResId constructor and the field writes in the
	 * PlayModel constructor have an object to use; other constructors and the dialog callback
	 * replace it.
	 */
	protected DownloadInfo downloadInfo = new DownloadInfo();
	/**
	 * May be null, in which case results are only shown as toasts and no message is sent.
	 */
	private final Handler handler;

	public abstract void payMonery();

	/**
	 * Single-song order keyed by musicResId, which must parse as a long when the order is built;
	 * source and mProductId stay null.
	 */
	public AbsPay(Context context, String string_musicResId, int purchaseType, Handler handler) {
		super();
		this.mContext = context;
		this.playModel = null;
		this.source = null;
		this.mProductId = null;
		this.handler = handler;
		this.musicResId = string_musicResId;
		this.purchaseType = purchaseType;
	}

	/**
	 * Single-song order keyed by the given downloadInfo's resID, because musicResId stays null.
	 */
	public AbsPay(Context context, String source, int purchaseType, DownloadInfo downloadInfo, Handler handler) {
		super();
		this.mContext = context;
		this.source = source;
		this.purchaseType = purchaseType;
		this.downloadInfo = downloadInfo;
		this.playModel = null;
		this.handler = handler;
	}

	/**
	 * Copies name, artist, type and parent id from the play model into the default downloadInfo;
	 * playModel must not be null or the constructor throws.
	 */
	public AbsPay(Context context, String source, int purchaseType, PlayModel playModel, Handler handler) {
		super();
		this.mContext = context;
		this.source = source;
		this.purchaseType = purchaseType;
		this.downloadInfo.resID = playModel.resID;
		this.downloadInfo.resID = playModel.parentId;
		this.downloadInfo.resType = playModel.type;
		this.downloadInfo.musicName = playModel.musicName;
		this.downloadInfo.artist = playModel.songerName;
		this.downloadInfo.parentId = playModel.parentId;
		this.playModel = playModel;
		this.handler = handler;
	}

	/**
	 * jsonString：专辑json数据；productId：产品id，为空时从jsonString解析订单参数
	 */
	public AbsPay(Context context, String jsonString, Handler handler, String productId) {
		this.mContext = context;
		this.playModel = null;
		this.handler = handler;
		// With no productId, the album JSON is parsed in order: downloadInfo, then "source", then
		// "purchaseType". A JSONException stops the sequence, so a JSON without "source" leaves
		// source null and purchaseType 0.
		if (TextUtils.isEmpty(productId)) {
			try {
				JSONObject jo = new JSONObject(jsonString);
				this.downloadInfo = json2DownloadInfo(jo);
				this.source = jo.getString("source");
				this.purchaseType = jo.getInt("purchaseType");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			this.mProductId = productId;
		}
	}

	/**
	 * @return the mProductId
	 */
	public String getProductUd() {
		return mProductId;
	}

	// A single-song order is for musicResId, or for downloadInfo's resID without one.
	protected long singleSongResId() {
		// For example, musicResId "1024" yields 1024L. A non-numeric musicResId throws
		// NumberFormatException, which nothing in this class catches.
		return musicResId != null ? Long.valueOf(musicResId) : downloadInfo.resID;
	}

	// JSONObject 转 DownloadInfo
	public static DownloadInfo json2DownloadInfo(JSONObject jObject) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jObject}, null, changeQuickRedirect, true, 22239, new Class[]{JSONObject.class}, DownloadInfo.class);
		if (proxyResult.isSupported) {
			return (DownloadInfo) proxyResult.result;
		}

		// Keys are read in a fixed order and the first missing required key ends reading. With
		// only musicName and resId present, those two fields and parentId (0) are set, and
		// resType, artist, bit and downloadUrl keep their defaults. A null object gives an empty
		// DownloadInfo.
		DownloadInfo downloadInfo = new DownloadInfo();
		if (jObject != null) {
			try {
				downloadInfo.musicName = jObject.getString("musicName");
				downloadInfo.resID = jObject.getLong("resId");
				// Only parentId is optional; it falls back to 0 instead of raising.
				downloadInfo.parentId = JSONUtil.getLong(jObject, "parentId", 0L);
				downloadInfo.resType = jObject.getInt("resType");
				downloadInfo.artist = jObject.getString("artist");
				downloadInfo.bit = jObject.getInt("bit");
				downloadInfo.downloadUrl = jObject.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return downloadInfo;
	}

	public void pay() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22240, new Class[0], Void.TYPE).isSupported) {
			return;
		}

		// Without connectivity only a toast is shown; payMonery() is not called and the handler
		// gets no message.
		if (!NetworkUtil.isNetworkConnectivity(mContext)) {
			AppUtils.showToast(mContext, "暂无网络，无法完成支付", Toast.LENGTH_SHORT);
		} else {
			showProgressDlg(null);
			payMonery();
		}
	}

	/**
	 * 显示正在获取订单数据的对话框
	 */
	public void showProgressDlg(String msg) {
		if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 22241, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}

		// Closing first keeps a single tracked dialog; otherwise the new tag would overwrite the
		// old one and leave that dialog open.
		closeProgressDialog();
		progressDlgFlag = DialogManager.showProgressDialog(mContext,
				TextUtils.isEmpty(msg) ? "数据获取中，请稍候..." : msg, null);
	}

	/**
	 * 关闭 正在获取订单数据的对话框
	 */
	public void closeProgressDialog() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22242, new Class[0], Void.TYPE).isSupported) {
			return;
		}

		if (progressDlgFlag != null && progressDlgFlag.length() > 0) {
			DialogManager.closeDialog(progressDlgFlag);
			// Clearing the tag makes repeated calls a no-op.
			progressDlgFlag = null;
		}
	}

	/**
	 * 支付异常
	 */
	public void payError(String msg) {
		if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 22243, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}

		// Dialog closed, caller told false, then the toast; an empty msg falls back to
		// PAY_ERROR_MSG.
		closeProgressDialog();
		sendMessageToHandler(false);
		AppUtils.showToast(mContext, TextUtils.isEmpty(msg) ? PAY_ERROR_MSG : msg, Toast.LENGTH_SHORT);
	}

	private void sendMessageToHandler(boolean paySuccess) {
		if (PatchProxy.proxy(new Object[]{new Byte(paySuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 22244, new Class[]{boolean.class}, Void.TYPE).isSupported) {
			return;
		}

		if (null != handler) {
			// Message what is 0 and obj is the boxed Boolean result, so receivers read success
			// from msg.obj.
			Message msg = handler.obtainMessage(0, paySuccess);
			msg.sendToTarget();
		}
	}

	public void paySuccess(final String type, final String outTradeNo) {
		if (PatchProxy.proxy(new Object[]{type, outTradeNo}, this, changeQuickRedirect, false, 22245, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
			return;
		}

		// The event label is "ALI" plus mProductId whatever the payType; with no product id it
		// reads "ALInull".
		CountlyAgent.onEvent(mContext, "activity_vip_pay_ok", "ALI" + mProductId);
		showProgressDlg("订单返回中..");
		CmdPayFeedback cmd = new CmdPayFeedback();
		cmd.request.payType = type;
		// Single-song feedback carries resId, resType 5 and purchaseType. Product feedback carries
		// the product id, the outTradeNo from the payment callback and a login account id, sent
		// only when it is positive.
		if (TextUtils.isEmpty(mProductId)) {
			cmd.request.resId = singleSongResId();
			cmd.request.resType = 5;
			cmd.request.purchaseType = purchaseType;
		} else {
			// mProductId 不为空时，订单号为支付回调返回的外部订单号
			UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
			if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
				cmd.request.loginAccountId = userInfo.loginAccountId;
			}
			cmd.request.productId = mProductId;
			cmd.request.outTradeNo = outTradeNo;
		}
		NetworkManager.getInstance().connector(mContext, cmd, new QuietHandler(mContext) {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void networkEnd(Object message) {
				if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 22246, new Class[]{Object.class}, Void.TYPE).isSupported) {
					return;
				}

				// Success is reported to the caller as soon as the feedback request finishes,
				// before the response type is checked or any dialog is shown.
				sendMessageToHandler(true);
				closeProgressDialog();
				if (message instanceof CmdPayFeedback) {
					CmdPayFeedback cmdFeedback = (CmdPayFeedback) message;
					if (AppUtil.isIMusicApp(mContext)) {
						try {
							String url = cmdFeedback.response.result.buttons.get(0).url;
							if (url != null && url.startsWith("msg://")) {
								url = url.replace("msg://", "");
								JSONObject obj = new JSONObject(url);
								String urlType = obj.getString("type");
								String value = obj.getString("return");
								if (urlType.equals("order_vip") && value.equals("0")) {//订购会员成功
									UserInfoManager.getInstance().setMemberType(2);
									UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The server result is shown as a dialog, and the user's choice comes back to
					// onFinished() as a JSON tag whose "type" picks the follow-up.
					DialogManager.showLocalDialog(mContext, cmdFeedback.response.result, true, false,
							new DialogManager.LocalCallInterface() {
								public static ChangeQuickRedirect changeQuickRedirect;

								@Override
								public void onFinished(String binderCallBackTag) {
									if (PatchProxy.proxy(new Object[]{binderCallBackTag}, this, changeQuickRedirect, false, 22248, new Class[]{String.class}, Void.TYPE).isSupported) {
										return;
									}
									try {
										JSONObject jo = new JSONObject(binderCallBackTag);
										String type = jo.getString("type");
										String url = JSONUtil.getString(jo, "url", null);
										// Unknown types do nothing, and any exception in the
										// branches below is printed and swallowed.
										if ("download".equals(type)) {
											// 下载歌曲
											if (!TextUtils.isEmpty(url)) {
												downloadInfo = json2DownloadInfo(jo);
												DownloadManager.getInstance().download(mContext, downloadInfo);
											}
										} else if ("download_single_song".equals(type)) {
											// 单曲下载，先删除旧的下载记录
											try {
												if (!TextUtils.isEmpty(url)) {
													downloadInfo = json2DownloadInfo(jo);
													// The old download record is removed first so that
													// the paid copy is downloaded again instead of
													// matching an existing entry.
													DownloadManager.getInstance().delDownloadInfo2(mContext, downloadInfo);
													DownloadManager.getInstance().download(mContext,
															downloadInfo);
												}
												if (mContext instanceof SongPaymentActivity) {
													((Activity) mContext).finish();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										} else if ("listen_single_song".equals(type)) {
											// 单曲播放，播放歌曲,关闭支付页面
											if (!MusicPlayManager.getInstance(mContext).isPlaying()) {
												PlayModel model = MusicPlayManager.getInstance(mContext).getPlayModel();
												MusicPlayManager.getInstance(mContext).play(model);
											}
											if (mContext instanceof SongPaymentActivity) {
												((Activity) mContext).finish();
											}
										} else if ("album_pay_success".equals(type)) {
											if (mContext instanceof SongPaymentActivity) {
												((Activity) mContext).finish();
											}
										} else if ("download_and_openweb".equals(type)) {
											// 下载并打开网页
											if (!TextUtils.isEmpty(url)) {
												// Reuses the current downloadInfo and overrides
												// url, and resID when musicResId is set. open_web must
												// be present, or the exception skips the rest.
												if (musicResId != null) {
													downloadInfo.resID = Long.parseLong(musicResId);
												}
												downloadInfo.downloadUrl = url;
												DownloadManager.getInstance().download(mContext, downloadInfo);
											}
											mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jo
													.getString("open_web"))));
										} else if ("order_vip".equals(type)) {
											// 订购会员成功
											if (mContext instanceof Activity) {
												// Result code 2 tells the calling activity that a
												// membership was ordered; the activity finishes
												// before the configs are updated.
												Intent intent = new Intent();
												((Activity) mContext).setResult(2, intent);
												((Activity) mContext).finish();
											}
											NetConfig.setConfig("subscribeInSideSwitch", 1, false);
											NetConfig.setConfig("itingVip", 1, false);
											UserInfoManager.getInstance().setMemberType(2);
											UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
											// The event is posted only for the iTing app when the
											// "iting4G" config is still 0.
											if (AppUtil.isITingApp(mContext) && NetConfig.getIntConfig("iting4G", 0) == 0) {
												EventBus.getDefault().post(new GetIsITing4gEvent());
											}
										} else if ("musicPackage".equals(type)) {
											// Music-package orders leave result checking to the
											// choice activity; other contexts ignore this type.
											if (mContext instanceof PayChosiceAcitivty) {
												((PayChosiceAcitivty) mContext).checkPayResult();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// A failed dialog changes nothing; the handler has already been
								// told success.
								@Override
								public void onFailed() {

								}

							});
				}
			}

			@Override
			public void networkError(Object message, String errorCode,
			                         String errorMsg) {
				if (PatchProxy.proxy(new Object[]{message, errorCode, errorMsg}, this, changeQuickRedirect, false, 22247, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
					return;
				}

				// Server feedback errors go through the same path as payment errors, so an empty
				// errorMsg shows PAY_ERROR_MSG.
				payError(errorMsg);
			}
		});
	}
}
