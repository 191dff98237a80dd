/*
 * Handles a click on a button of a server-described dialog by dispatching on the button's url. An
 * http url fetches the next dialog from the server, while msg:, web:, jump: and sdkpay: urls run a
 * local action and then close the dialog keyed by localDialogFlag. Outcomes reach the caller
 * through the LocalCallInterface as onFinished or onFailed. For a fetch, the handler built in
 * onClick, the Timer from requestDialog and the network callbacks share progressDialogId and
 * timer: a progress dialog is shown, a 15-second timeout posts message 1, and the callbacks act
 * only while that progress dialog is still showing, so a late response is dropped.
 */
package com.telmerex.imusic.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.vip.IMusicMemberCenterActivity;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.cr.MyColorRing;
import com.telmerex.imusic.cr.RingBoxActivity;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetDialog;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.StringUtil;
import com.telmerex.pay.Alipay;
import com.telmerex.pay.WXPay;
import com.telmerex.pay.YiPay;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CrLocalClickListener implements View.OnClickListener {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Id of the progress dialog shown by requestDialog; null until a fetch starts, and reset to
	 * null when the timeout fires.
	 */
	private String progressDialogId;
	/**
	 * Pending 15-second timeout; replaced on each fetch and cancelled by a response, an error, a
	 * handled msg action or the timeout itself.
	 */
	private Timer timer ;
	/**
	 * Created anew on each click on the clicking thread, so messages posted from the Timer thread
	 * are handled there instead.
	 */
	private Handler handler;
	/**
	 * Key of the dialog that owns this button; closed after each local action and whenever a fetch
	 * response arrives.
	 */
	private String localDialogFlag;
	private Context context;
	DialogElement.Button button;
	final DialogManager.LocalCallInterface callback;
	
	/**
	 * Passed on to showLocalDialog for dialogs built from fetched results.
	 */
	final boolean keepOpen;
	
	/**
	 * Copied into each DownloadInfo built by downloadMusic; stays null when the five-argument
	 * constructor is used.
	 */
	String resJson;
	
	public CrLocalClickListener(Context context, String dialogKey, DialogElement.Button btn, DialogManager.LocalCallInterface callback,
	                            boolean keepOpen, String resJson){
		this.button = btn;
		this.callback = callback;
		this.keepOpen = keepOpen;
		this.context = context;
		localDialogFlag = dialogKey;
		this.resJson = resJson;
	}

    /**
     * 传入dialog标符
     * @param context
     * @param dialogKey
     * @param btn
     * @param callback
     * @param keepOpen
     */
    public CrLocalClickListener(Context context, String dialogKey, DialogElement.Button btn, DialogManager.LocalCallInterface callback,
                                boolean keepOpen) {
        this.button = btn;
        this.callback = callback;
        this.keepOpen = keepOpen;
        this.context = context;
        localDialogFlag = dialogKey;
    }
	
	public void setBtndata(DialogElement.Button button) {
		this.button = button;
	}
	
	@Override
	public void onClick(View v) {
		if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14232, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		try{
			/**
			 * 轮询时间结束回调方法
			 */
			CRPlayer.getInstance().release();
			handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 14241, new Class[]{Message.class}, Void.TYPE).isSupported) {
						return;
					}
					super.handleMessage(msg);
					switch (msg.what) {
						// Timeout path: stops the timer, tells the user, closes the progress
						// dialog and clears its id so the network callbacks see nothing showing,
						// then reports failure.
						case 1:
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							AppUtils.showToast(context,"网络连接超时,请稍后再试");
							if (progressDialogId != null) {
								DialogManager.closeDialog(progressDialogId);
							}
							progressDialogId = null;
							if (callback != null) {
								callback.onFailed();
							}
							break;
					}
				}
			};
			if (button != null && button.url != null) {
				if (StringUtil.isHttpUrl(button.url)) {
					//开启请求dialog
					requestDialog(button.url);
				} else {
					if (button.url.startsWith("msg:")) {
						handleMsg(button.url.replace("msg://", "").replace("msg:", ""));
						DialogManager.closeDialog(localDialogFlag);
					} else if (button.url.startsWith("web:")) {
						openWeb(button.url.replace("web://", "").replace("web:", ""));
						DialogManager.closeDialog(localDialogFlag);
					} else if (button.url.startsWith("jump:")) {
						jumpTo(button.url.replace("jump://", "").replace("jump:", ""));
						DialogManager.closeDialog(localDialogFlag);
					} else if (button.url.startsWith("sdkpay:")) {
						pay2(button.url.replace("sdkpay://", "").replace("sdkpay:", ""));
						DialogManager.closeDialog(localDialogFlag);
					} else {
						AppUtils.showToast(context, "参数未知类型错误");
						DialogManager.closeDialog(localDialogFlag);
					}
				}
			} else {
				// A missing button or url counts as failure and closes the owning dialog.
				if (callback != null) {
					callback.onFailed();
				}
				DialogManager.closeDialog(localDialogFlag);
			}
		}catch (NullPointerException e){
			e.printStackTrace();
			try{
				if (callback!=null){
					callback.onFailed();
				}
				DialogManager.closeDialog(localDialogFlag);
			}catch (Exception err){
				err.printStackTrace();
			}
		}
	}
	
	/**
	 * 服务器返回的SDK支付参数
	 *
	 * @param url
	 */
	private void pay2(String url) {
		if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 14233, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		// The stripped url must itself be a JSON object with a type field, and the whole JSON
		// string is handed to the chosen payment class. An unknown type does nothing; a missing
		// type throws JSONException, which is only logged. The alipay branch casts context to
		// Activity.
		JSONObject json;
		try {
			json = new JSONObject(url);
			String type = json.getString("type");
			if ("wxpay".equals(type)) {
				WXPay wxPay = new WXPay(context, url, null, null);
				wxPay.pay();//微信支付
			} else if ("alipay".equals(type)) {
				Alipay alipay = new Alipay((Activity) context, url, null, null);
				alipay.pay();//支付宝支付
			} else if ("yipay".equals(type)) {
				YiPay yiPay = new YiPay(context, url, null, null);
				yiPay.pay();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 服务器跳转界面
	 *
	 * @param content
	 */
	private void jumpTo(String content) {
		if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 14234, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(content);
			Intent intent = null;
			// A non-blank action wins and becomes an implicit intent; only otherwise is className
			// used.
			String act = obj.optString("action");
			if (act != null && act.trim().length() > 0) {
				intent = new Intent(act);
			} else {
				String className = obj.optString("className");
				if ("com.telmerex.imusic.controller.vip.VipMainActivity".equals(className)) {
					VipMainActivity.startVipActivity(context, null);
					return;
				} else if (className.equals("com.telmerex.imusic.controller.vip.MemberCenterActivity")) {
					// Member center opens only for a logged-in user whose loginAccountId is above
					// 0; a null user or an id of 0 launches LoginActivity instead.
					if (UserInfoManager.getInstance().getUserInfo() != null && UserInfoManager.getInstance().getUserInfo().loginAccountId != null && UserInfoManager.getInstance().getUserInfo().loginAccountId > 0) {
						IMusicMemberCenterActivity.startVipActivity(context, null);

					} else {
						intent = new Intent(context, LoginActivity.class);
					}
				} else {
					// Any other name is loaded by reflection; an unknown or empty name throws, and
					// the generic catch only logs it.
					intent = new Intent(context, Class.forName(className));
				}
			}
			if (intent != null) {
				// NEW_TASK is required when context is not an Activity; setFlags also clears any
				// flags set before.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开一个网页
	 *
	 * @param url
	 */
	private void openWeb(String url) {
		if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 14235, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); // 调用浏览器
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// onFinished(null) fires only after the view intent was sent; if startActivity throws,
			// no callback fires.
			if (callback != null) {
				callback.onFinished(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 执行操作
	 *
	 * @param content
	 */
	private void handleMsg(String content) {
		if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 14236, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(content);
			// optString gives an empty string when type is missing, which falls to the last else
			// and reports the raw content as finished.
			String type = obj.optString("type");
			
			//1.播放音乐 play
			if ("play".equals(type)) {
				MusicPlayManager.getInstance(context).play(MusicPlayManager.getInstance(context).getPlayModel());
			} else if ("play_mv".equals(type)) {
				AppUtils.openMv(context, obj);
			} else if ("download_mv".equals(type)) {
				downloadMv2(obj);
			} else if ("finish".equals(type)) {
				handleFinish(obj);
			} else if ("download".equals(type)) {//4.下载
				downloadMusic(obj);
			} else if ("download_and_openweb".equals(type)) {
				// Downloads first, then opens the open_web url; openWeb also calls
				// onFinished(null).
				downloadMusic(obj);
				openWeb(obj.optString("open_web"));
			} else if ("purchaseVip".equals(type)) {//5.购买vip
				VipMainActivity.startVipActivity(context, "");
				// The caller hears about the VIP flow only when hosted in RingBoxActivity.
				if (context instanceof RingBoxActivity) {
					if (callback != null) {
						callback.onFinished(content);
					}
				}
			} else if ("purchaseMem".equals(type)) {
				IMusicMemberCenterActivity.startVipActivity(context, null);
			} else if ("purchase".equals(type)) {//6.彩铃购买
				context.startActivity(new Intent(context, MyColorRing.class)); //打开彩铃
				// In RingBoxActivity the caller is told first and the activity then finishes
				// behind the newly started color ring screen.
				if (context instanceof RingBoxActivity) {
					if (callback != null) {
						callback.onFinished(content);
					}
					((RingBoxActivity) context).finish();
				}

			}else {
				if (callback != null) {
					callback.onFinished(content);
				}
			}
			// Whatever the action, a progress dialog still showing from an earlier fetch is closed
			// here and its timeout stopped.
			if (progressDialogId != null && DialogManager.isProgressShowing(progressDialogId)) {
				if (timer!=null){
					timer.cancel();
					timer = null;
				}
				DialogManager.closeDialog(progressDialogId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//处理结果
	private void handleFinish(JSONObject obj) {
		if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14237, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
			return;
		}
		// optInt yields 0 for a missing or non-numeric return, so such payloads count as success:
		// {"return":1} calls onFailed, while {} calls onFinished with "{}".
		if (obj.optInt("return") == 0) {
			if (callback != null) {
				callback.onFinished(obj.toString());
			}
		} else {
			if (callback != null) {
				callback.onFailed();
			}
		}
	}
	
	/**
	 * 下载音乐
	 *
	 * @param param
	 */
	private void downloadMusic(JSONObject param) {
		if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 14238, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
			return;
		}
		// Without connectivity the user is told and nothing is queued.
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "网络连接错误，请检查网络设置");
			return;
		}
		try {
			DownloadInfo info = new DownloadInfo();
			// Each missing field falls back to an empty string or 0.
			info.downloadUrl = JSONUtil.getString(param, "url", "");
			info.artist = JSONUtil.getString(param, "artist", "");
			info.musicName = JSONUtil.getString(param, "musicName", "");
			info.resID = JSONUtil.getInt(param, "resId", 0);
			info.parentId = JSONUtil.getLong(param, "parentId", 0);
			info.resType = JSONUtil.getInt(param, "resType", 0);
			info.bit = JSONUtil.getInt(param, "bit", 0);
			info.resJson = resJson;
			DownloadManager.getInstance().download(context, info);

			// isMsg is raised only after the download call returns without throwing.
			DialogManager.isMsg = true;
			try {
				// For resId 123 the value is 123_ followed by source, position and the bit label,
				// joined by underscores; a failure here is logged and leaves the download running.
				String value = info.resID + "_" + Umeng.source + "_" + Umeng.position + "_" + Umeng.bitToChStr(info.bit);
				CountlyAgent.onEvent(context, "activity_source_download_ok", value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showToast(context, "下载数据解析出错了...");
		}
	}

	/**
	 * 下载MV
	 *
	 * @param obj
	 */
	private void downloadMv2(JSONObject obj) {
		if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14239, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
			return;
		}
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "网络连接错误，请检查网络设置");
			return;
		}
		try {
			DownloadInfo info = new DownloadInfo();
			// Same steps as downloadMusic but with the MV keys singer, resName and bitRate; source
			// is stored as parentPath.
			info.downloadUrl = JSONUtil.getString(obj, "url", "");
			info.artist = JSONUtil.getString(obj, "singer", "");
			info.musicName = JSONUtil.getString(obj, "resName", "");
			info.resID = JSONUtil.getInt(obj, "resId", 0);
			info.resType = JSONUtil.getInt(obj, "resType", 0);
			info.parentId = JSONUtil.getLong(obj, "parentId", 0);
			info.parentPath = JSONUtil.getString(obj, "source", "");
			info.bit = JSONUtil.getInt(obj, "bitRate", 0);
			// visible is forced to 1 for every MV download.
			info.visible = 1;
			DownloadManager.getInstance().downloadMv(context, info.resID, "mv", "", info,true);
			DialogManager.isMsg = true;
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showToast(context, "下载数据解析出错了...");
		}
	}
	
	/**
	 * 开启请求dialog
	 *
	 * @param url
	 */
	
	private void requestDialog(String url) {
		if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 14240, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		// An existing progress dialog is reused only while it is still showing; otherwise a new
		// one is shown and its id kept.
		if (progressDialogId == null || DialogManager.isProgressShowing(progressDialogId) == false) {
			progressDialogId = DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", callback);
		}
		// Cancels an earlier timeout so repeated clicks keep a single timer.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14242, new Class[0], Void.TYPE).isSupported) {
					return;
				}
				// Runs on the Timer thread, so it only posts message 1; the handler does the UI
				// work.
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
		}, 15 * 1000);
		CmdGetDialog cmdGetDialog = new CmdGetDialog();
		cmdGetDialog.setHttpUrl(url);
		NetworkManager.getInstance().connector(context, cmdGetDialog,
			/*
			 *  网络监听
			 *
			 */
				new QuietHandler(context) {
					@Override
					public void networkEnd(Object transObj) {
						if (PatchProxy.proxy(new Object[]{transObj}, this, changeQuickRedirect, false, 14243, new Class[]{Object.class}, Void.TYPE).isSupported) {
							return;
						}
						// The owning dialog closes on every response, even one arriving after the
						// timeout.
						DialogManager.closeDialog(localDialogFlag);
						cancelTimeout();
						// After a timeout or a dismissal the progress dialog is gone and the
						// result is ignored.
						if (DialogManager.isProgressShowing(progressDialogId)) {
							CmdGetDialog resp = (CmdGetDialog) transObj;
							try {
								DialogManager.closeDialog(progressDialogId);
								if (resp.response.result.buttons != null && resp.response.result.buttons.size() > 0 &&
										resp.response.result.buttons.get(0).url != null && resp.response.result.buttons.get(0).url.startsWith("sdkpay://")) {
									DialogManager.showPayDialog(context, resp.response.result, false, callback);
								} else {
									DialogManager.showLocalDialog(context, resp.response.result, false, keepOpen,
											callback);
								}
							} catch (Exception e) {
								// Missing response parts throw here and become onFailed.
								e.printStackTrace();
								if (callback != null) {
									callback.onFailed();
								}
							}
						}
					}
					
					// 网络监听
					@Override
					public void networkError(Object transObj, String code, String msg) {
						if (PatchProxy.proxy(new Object[]{transObj, code, msg}, this, changeQuickRedirect, false, 14244, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
							return;
						}
						cancelTimeout();
						try {
							// Dialog already dismissed, so no error UI is shown and the failure
							// callback below is skipped; the pending timeout is cancelled.
							if (!DialogManager.isProgressShowing(progressDialogId)) {
								//走到这里说明dialog消失了
								DialogManager.closeDialog(localDialogFlag);
								return;
							}
							CmdGetDialog resp = (CmdGetDialog) transObj;
							// Inside RingBoxActivity the error dialog gets no callback, so only
							// the onFailed below reaches the caller.
							if (context instanceof RingBoxActivity){
								if(TextUtils.equals(code,"1002")){
									AppUtils.showToast(context, msg);
								}else {
									DialogManager.showLocalDialog(context, resp.response.result, false, keepOpen, null);
									DialogManager.closeDialog(localDialogFlag);
								}
							}else {
								// Code 1002 only shows the server message as a toast and leaves
								// the owning dialog open.
								if(TextUtils.equals(code,"1002")){
									AppUtils.showToast(context, msg);
								}else {
									DialogManager.showLocalDialog(context, resp.response.result, false, keepOpen, callback);
									DialogManager.closeDialog(localDialogFlag);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Falls back to a generic text when the server sent no message.
							AppUtils.showToast(context, TextUtils.isEmpty(msg) ? "连网失败" : msg);
						}
						// Runs whenever the progress dialog was still showing, even after a caught
						// exception: closes it and reports failure once.
						DialogManager.closeDialog(progressDialogId);
						if (callback != null) {
							callback.onFailed();
						}
					}
				});
	}

	/**
	 * Besides stopping the timer, removes a message 1 the timer may already have posted but the
	 * handler not yet run; when no timer is pending nothing happens.
	 */
	private void cancelTimeout() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			handler.removeMessages(1);
		}
	}
}
