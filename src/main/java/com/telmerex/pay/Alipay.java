/*
 * Places an Alipay order by sending CmdAlipaySubscribe with either single-song or product fields.
 * It then pays with the returned orderInfo. For the product ids configured as "baoyueVipPid" and
 * "musicPackagePid", orderInfo is appended to an Alipay client URI and opened, and no result is
 * reported here. Other orders call the SDK's blocking PayTask.pay on a worker thread and post its
 * result string to a main-looper Handler, which routes status 9000 to paySuccess() and anything
 * else to payError().
 */
package com.telmerex.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alipay.sdk.app.PayTask;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.pay.NetCmd.CmdAlipaySubscribe;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Alipay extends AbsPay {

	/**
	 * Messages for non-success Alipay result statuses; codes not listed fall back to a generic
	 * failure text at lookup.
	 */
	public static final SparseArray<String> RESULT_STATUS_MAP = new SparseArray<String>(
			4);

	static {
		RESULT_STATUS_MAP.put(8000, "正在处理中");
		RESULT_STATUS_MAP.put(4000, "订单支付失败");
		RESULT_STATUS_MAP.put(6001, "取消支付");
		RESULT_STATUS_MAP.put(6002, "网络连接出错");
	}

	/**
	 * orderInfo from the server is appended to this prefix unchanged to build the client URI.
	 */
	private String ALIPAY_URL = "alipays://platformapi/startapp?appId=20000067&url=";
	/**
	 * Kept as an Activity because PayTask is constructed with one; it is the same object as
	 * mContext.
	 */
	private Activity mActivity;
	
	public static ChangeQuickRedirect changeQuickRedirect;

	public Alipay(Activity context, String string_musicResId,
			int purchaseType, Handler handler) {
		super(context, string_musicResId, purchaseType, handler);
		mActivity = context;
	}

	public Alipay(Activity context, String source,
			int purchaseType, DownloadInfo downloadInfo, Handler handler) {
		super(context, source, purchaseType, downloadInfo, handler);
		mActivity = context;
	}

	public Alipay(Activity context, String source,
			int purchaseType, PlayModel playModel, Handler handler) {
		super(context, source, purchaseType, playModel, handler);
		mActivity = context;
	}
	
	
	public Alipay(Activity context, String jsonString, Handler handler,
			String productId) {
		super(context, jsonString, handler, productId);
		mActivity = context;
	}

	@Override
	public void payMonery() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22249, new Class[0], Void.TYPE).isSupported) {
			return;
		}

		CmdAlipaySubscribe cmd = new CmdAlipaySubscribe();
		// The order source path is sent only when one has been recorded.
		if (!TextUtils.isEmpty(Umeng.Ordersource)) {
			try {
				cmd.request.parentPath = Umeng.Ordersource;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Same split as the feedback in paySuccess(): resType 5 with purchaseType for single
		// songs, or the product id with a positive login account id.
		if (TextUtils.isEmpty(mProductId)) {
			cmd.request.resId = singleSongResId();
			cmd.request.purchaseType = purchaseType;
			cmd.request.resType = 5;
		} else {
			UserInfo userInfo = UserInfoManager.getInstance()
					.getUserInfo();
			if (userInfo != null && userInfo.loginAccountId != null
					&& userInfo.loginAccountId > 0) {
				cmd.request.loginAccountId = userInfo.loginAccountId;
			}
			cmd.request.productId = mProductId;
		}
		NetworkManager.getInstance().connector(mContext, cmd,
				new QuietHandler(mContext) {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void networkEnd(Object message) {
						if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 22250, new Class[]{Object.class}, Void.TYPE).isSupported) {
							return;
						}

						// The progress dialog is closed before paying; paySuccess() opens a new
						// one while feedback is pending.
						closeProgressDialog();
						if (message instanceof CmdAlipaySubscribe) {
							final CmdAlipaySubscribe alipaySubscribe = (CmdAlipaySubscribe) message;
							// PayTask.pay blocks until the payment UI returns, so it runs off the
							// main thread.
							Runnable payRunnable = new Runnable() {
								public static ChangeQuickRedirect changeQuickRedirect;

								@Override
								public void run() {
									if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22252, new Class[0], Void.TYPE).isSupported) {
										return;
									}

									// Built on the main looper so that the result handling below,
									// including dialogs and toasts, runs on the UI thread even
									// though the Handler is created on the worker thread.
									Handler handler = new Handler(Looper
											.getMainLooper()) {
										public static ChangeQuickRedirect changeQuickRedirect;

										@Override
										public void handleMessage(Message msg) {
											if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 22253, new Class[]{Message.class}, Void.TYPE).isSupported) {
												return;
											}

											PayResult payResult = new PayResult(
													(String) msg.obj);
											String info = payResult.getResult();
											String status = payResult
													.getResultStatus();
											// Only "9000" counts as paid; its outTradeNo comes
											// from the subscribe response, not from the SDK
											// result.
											if (TextUtils.equals(status, "9000")) {
												paySuccess("alipay",
														alipaySubscribe.response.outTradeNo);
												CountlyAgent
														.onEvent(
																mContext,
																"activity_vip_pay_ok",
																"ALI_"
																		+ mProductId
																		+ "_"
																		+ Umeng.orderPrice
																		+ "_成功");
											} else {
												String Erroinfo = PAY_ERROR_MSG;
												try {
													// Status "6001" maps to the cancel text, and an
													// unlisted code such as "1234" gets the default. A
													// null or non-numeric status throws in
													// Integer.valueOf, so the message stays
													// PAY_ERROR_MSG and no event is logged.
													Erroinfo = RESULT_STATUS_MAP
															.get(Integer
																	.valueOf(status),
																	"支付宝支付失败，请稍后重试");
													CountlyAgent
															.onEvent(
																	mContext,
																	"activity_vip_pay_ok",
																	"ALI_"
																			+ mProductId
																			+ "_"
																			+ Umeng.orderPrice
																			+ "_"
																			+ Erroinfo);
												} catch (Exception e) {
													e.printStackTrace();
												}
												payError(Erroinfo);
											}
											// The price is reset after each result so that the
											// next order's events do not reuse it.
											Umeng.orderPrice = 0;
										}
									};
									// 包月会员和音乐包产品跳转支付宝客户端支付
									if (TextUtils
											.equals(
													alipaySubscribe.request.productId,
													NetConfig
															.getStringConfig(
																	"baoyueVipPid",
																	""))
											|| TextUtils
													.equals(
															alipaySubscribe.request.productId,
															NetConfig
																	.getStringConfig(
																			"musicPackagePid",
																			""))) {
										// The client-jump branch does not call paySuccess() or
										// payError(), so the caller's handler gets no message from
										// this path.
										Uri uri = Uri.parse(ALIPAY_URL
												+ alipaySubscribe.response.orderInfo);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										mContext.startActivity(intent);
									} else {
										String orderInfo = alipaySubscribe.response.orderInfo;
										// The SDK's raw result string becomes msg.obj and is
										// parsed by PayResult in handleMessage.
										Message msg = handler.obtainMessage(
												0,
												new PayTask(mActivity).pay(
														orderInfo, true));
										msg.sendToTarget();
									}
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}
					}

					@Override
					public void networkError(Object message, String errorCode,
							String errorMsg) {
						if (PatchProxy.proxy(new Object[]{message, errorCode, errorMsg}, this, changeQuickRedirect, false, 22251, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
							return;
						}

						// A failed subscribe request shows the error, logs it with the product id
						// and price, and clears the price.
						payError(errorMsg);
						CountlyAgent.onEvent(mContext, "activity_vip_pay_ok",
								"ALI_" + mProductId + "_" + Umeng.orderPrice
										+ "_" + errorMsg);
						Umeng.orderPrice = 0;
					}
				});

	}
}
