package com.telmerex.imusic.service;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.DialogManager.IClickListener;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.MsgManager;
import com.telmerex.imusic.utils.MsgManager.ISendMessageResultListener;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdSmsSubscribeFeedback;
import com.telmerex.net.imusic.CmdSmsSubscribeLocal;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.DialogElement.Button;
import com.telmerex.net.util.JSONUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资费管理类
 */
public class FeeManager {
	/**
	 * At most one pending confirm-SMS timer exists across all purchases, because each new flow
	 * cancels the previous one before scheduling its own.
	 */
	public static Timer timerMsg;
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Shared handshake flag between the confirm-SMS timer and the user's click in the confirm
	 * dialog. Whichever of the two arrives first only sets it to true, and whichever arrives
	 * second sends the confirm SMS. The confirm SMS therefore goes out only after both the delay
	 * has passed and the button was pressed. It is static, so only one such handshake can be in
	 * flight at a time.
	 */
	static boolean smsConfirmed;

	/**
	 * Each flow is meant to end in one returnStatus call. Some paths above make none or more than
	 * one.
	 */
	public interface CallBack {
		/**
		 * 购买回调接口
		 * @param isSuccess 是否购买成功
		 */
		public void returnStatus(boolean isSuccess);
	}
	
	public static final int PURCHASE_TYPE_NONE = 0;
	public static final int PURCHASE_TYPE_PRELISTEN = 1;
	public static final int PURCHASE_TYPE_DOWNLOAD = 2;	//购买下载音乐
	public static final int PURCHASE_TYPE_GLOBAL = 3;
	
	public static final String SOURCE_DOWNLOAD = "Download";
	public static final String SOURCE_PLAYER = "Player";
	public static final String SOURCE_SONGLIST = "SongList";
	public static final String SOURCE_ADVERTISE = "Advertise";
	public static final String SOURCE_CATALOG = "Catalog";
	public static final String SOURCE_PLAYINGPOPUP = "PlayingPopup";
		

	/**
	 * 获取指定资源的资费信息并处理订购流程
	 * @param context
	 * @param source 页面源（播放页还是专辑页面等）
	 * @param resId 歌曲或专辑ID
	 * @param parentId 父资源ID
	 * @param resType 资源类型（歌曲或者专辑）
	 * @param purchaseType 购买类型
	 * @param callBack 订购结果回调
	 */
	public static void getFee(final Context context, final String source, final long resId, final long parentId, final int resType, final int purchaseType, final CallBack callBack) {
		// When a patch is loaded for this method, the call is forwarded to it and the body below
		// is skipped. Every PatchProxy pair in this file follows the same rule and must stay the
		// first statement of its method.
		if(PatchProxy.isSupport(new Object[]{context,source,resId,parentId,resType,purchaseType,callBack}, null, changeQuickRedirect, true, 11480, new Class[]{Context.class, String.class, Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, CallBack.class}, Void.TYPE)){
			PatchProxy.accessDispatch(new Object[]{context,source,resId,parentId,resType,purchaseType,callBack}, null, changeQuickRedirect, true, 11480, new Class[]{Context.class, String.class, Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, CallBack.class}, Void.TYPE);
			return;
		}
		// Fail fast when offline, before any dialog is shown or any request is built.
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			if(callBack != null)
				callBack.returnStatus(false);
			Log.w("FeeManager", "Can not perform the purchase process,because of the network is not usable");
			return;
		}
		// 获取资费信息
		final AtomicReference<String> progressRef = new AtomicReference<String>();
		// The playing popup gets no progress dialog, so progressRef stays null there.
		// isProgressShowing is then asked about a null id.
		if(!source.equals(SOURCE_PLAYINGPOPUP))
			progressRef.set(DialogManager.showProgressDialog(context,"正在请求数据,请您稍等...",null));
		CmdSmsSubscribeLocal cmd = new CmdSmsSubscribeLocal();
		cmd.request.resId = resId;
		cmd.request.parentId=parentId;
		cmd.request.resType=resType;
		cmd.request.purchaseType = purchaseType;
		cmd.request.source = source;
		NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

			public void networkError(Object messager, String errorId, String errorMessage) {
				if(PatchProxy.isSupport(new Object[]{messager,errorId,errorMessage}, this, changeQuickRedirect, false, 11476, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
					PatchProxy.accessDispatch(new Object[]{messager,errorId,errorMessage}, this, changeQuickRedirect, false, 11476, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
					return;
				}
				if(DialogManager.isProgressShowing(progressRef.get())){
					DialogManager.closeDialog(progressRef.get());
				}
				if(messager instanceof CmdSmsSubscribeLocal){
					CmdSmsSubscribeLocal cmd = (CmdSmsSubscribeLocal) messager;
					if(cmd.response != null && cmd.response.result != null){
						// This path assumes the error response has at least one button. Its text
						// labels the only button, which has no listener.
						DialogManager.showAlertDialog(context, cmd.response.result.title, cmd.response.result.message, true, cmd.response.result.buttons.get(0).text,null,null,null);
					}
				}else{
					AppUtils.showToast(context,errorMessage);
				}
				if(callBack != null)
					callBack.returnStatus(false);
			}

			public void networkEnd(Object messager) {
				if(PatchProxy.isSupport(new Object[]{messager}, this, changeQuickRedirect, false, 11475, new Class[]{Object.class}, Void.TYPE)){
					PatchProxy.accessDispatch(new Object[]{messager}, this, changeQuickRedirect, false, 11475, new Class[]{Object.class}, Void.TYPE);
					return;
				}
				// 关闭等待界面
				if(DialogManager.isProgressShowing(progressRef.get())){
					DialogManager.closeDialog(progressRef.get());
				}
				if (messager instanceof CmdSmsSubscribeLocal){
					CmdSmsSubscribeLocal cmd = (CmdSmsSubscribeLocal) messager;
					// With no response body this returns without calling the callback, so the
					// caller gets no result at all in that case.
					if(cmd.response==null||cmd.response.result==null){
						return;
					}else{
						// "0" is the only success code. Any other code shows the server's resInfo
						// and ends the flow as failed.
						if(!"0".equals(cmd.response.resCode)){
							AppUtils.showToast(context,cmd.response.resInfo);
							if (callBack != null)
								callBack.returnStatus(false);
							return;
						}
						
						List<Button> buttons = cmd.response.result.buttons;
						if (buttons.size() >= 1) {
							String url = buttons.get(0).url;
							if ((url != null) && (url.startsWith("msg://"))) {
								String params = url.replace("msg://", "");
								try {
									JSONObject obj = new JSONObject(params);
									String type = obj.getString("type");
									// "finish" means the purchase is already done, so success is
									// reported when the user acknowledges the dialog.
									if (type.equals("finish")) {
										DialogManager.showAlertDialog(context, cmd.response.result.title, cmd.response.result.message, true, cmd.response.result.buttons.get(0).text, new DialogManager.IClickListener() {
											@Override
											public boolean click(Dialog dialog, View view) {
												if(PatchProxy.isSupport(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11442, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
													return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11442, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
												}
												if(callBack != null)
													callBack.returnStatus(true);
												return true;
											}

										}, null,null);
									} else if (type.equals("download")) {// 下载资源
										// The download is started only for result type 4. Any
										// other type with a "download" message does nothing and
										// does not call the callback.
										if (cmd.response.result.type == 4) {
											if (!NetworkUtil.isNetworkConnectivity(context)) {
												AppUtils.showToast(context,"网络连接错误，请检查网络设置");
											} else {
												try {
													String downUrl = JSONUtil.getString(obj,"url", "");
													DownloadInfo downloadObject = new DownloadInfo();
													downloadObject.downloadUrl = downUrl;
													downloadObject.artist = JSONUtil.getString(obj, "artist","");
													downloadObject.musicName = JSONUtil.getString(obj, "musicName","");
													downloadObject.resID =JSONUtil.getLong(obj, "resId", 0L);
													downloadObject.parentId = JSONUtil.getLong(obj, "parentId", 0L);
													downloadObject.resType = JSONUtil.getInt(obj,"resType", 0);
													downloadObject.bit = JSONUtil.getInt(obj,"bit", 0);
													DownloadManager.getInstance().download(context, downloadObject);
													// This marks for DialogManager that the download was
													// started from a message-driven dialog.
													DialogManager.isMsg=true;
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								} catch (Exception e) {
									if (callBack != null)
										callBack.returnStatus(false);
									e.printStackTrace();
								}
							} else if ((url != null) && (url.startsWith("sms://"))) {
								String params = url.replace("sms://", "");
								// 发短信并查询
								final String sendSmsMode = NetConfig
										.getStringConfig("sendSmsMode", "1");
								// The playing popup always uses the in-place confirm dialog,
								// whatever sendSmsMode says.
								if(source.equals(SOURCE_PLAYINGPOPUP)){
									showSmsDialog(cmd.response.result);
								}else{
									// Only "1" and "2" are handled. Any other configured mode ends
									// the flow without a callback.
									if (sendSmsMode.equals("1")) {
										sendSmsWithTimeout(cmd.response.result);
									} else if (sendSmsMode.equals("2")) {
										sendSmsWithDialog(cmd.response.result);
									} 
								}
							} else if ((url != null) && (url.startsWith("http:"))) {
								// The http: url is left to DialogManager's local dialog, and no
								// callback is made from here.
								DialogManager.showLocalDialog(context,cmd.response.result, false,false, null);
							} else {
								if(callBack != null) callBack.returnStatus(false);
							}
						}else{
							if(callBack != null) callBack.returnStatus(false);
						}
					}
				}
			}

			/**
			 * 短信发送并提示
			 */
			private void sendSmsWithDialog(final DialogElement dialogElement) {
				if(PatchProxy.isSupport(new Object[]{dialogElement}, this, changeQuickRedirect, false, 11477, new Class[]{DialogElement.class}, Void.TYPE)){
					PatchProxy.accessDispatch(new Object[]{dialogElement}, this, changeQuickRedirect, false, 11477, new Class[]{DialogElement.class}, Void.TYPE);
					return;
				}
				// 发送短信
				Button button = dialogElement.buttons.get(0);
				String url = button.url;
				String params = url.replace("sms://", "");
				// The handshake must be reset before the order SMS is sent. Otherwise a true value
				// left by an earlier purchase would make the first event of this one send the
				// confirm SMS at once.
				smsConfirmed = false;
				final AtomicReference<String> progressRef = new AtomicReference<String>();
				progressRef.set(DialogManager.showProgressDialog(context,"正在请求数据,请您稍等...",null));
				JSONObject obj;
					try {
						obj = new JSONObject(params);
						String port = obj.getString("port");
						final String msg = obj.getString("text");
						final String surePort = obj.getString("surePort");
						final String sureMsg = obj.getString("sureText");
						MsgManager.sendMsg(context, port,msg,new ISendMessageResultListener() {
							@Override
							public void onResult(int result) {
								if(PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 11449, new Class[]{Integer.TYPE}, Void.TYPE)){
									PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 11449, new Class[]{Integer.TYPE}, Void.TYPE);
									return;
								}
								if(DialogManager.isProgressShowing(progressRef.get())){
									// 关闭进度对话框
									DialogManager.closeDialog(progressRef.get());
								}
								if (result == MsgManager.FLAG_SUCCESS) {
									//根据网络侧设定的时间进行定时任务
									String autoSendSmsDelayTime = NetConfig.getStringConfig("autoSendSmsDelayTime","40");
									// Cancel any confirm timer left from an earlier purchase so
									// two timers cannot race on the shared flag and send the
									// confirm SMS twice.
									if (timerMsg != null) {
										timerMsg.cancel();
										timerMsg = null;
									}
									//在点击确定按钮后才走端上的逻辑
									timerMsg = new Timer(); 
									timerMsg.schedule(new TimerTask() {
										@Override
										public void run() {
											if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11443, new Class[0], Void.TYPE)){
												PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11443, new Class[0], Void.TYPE);
												return;
											}
											//按钮还未点击
											if(!smsConfirmed){
												smsConfirmed = true;
											}else{
												//按钮已经点击过后需要发送确定短信
												MsgManager.sendMsg(context, surePort, sureMsg,
														new MsgManager.ISendMessageResultListener() {

															@Override
															public void onResult(int result) {

															}
														});
											}
										}
									}, Integer.parseInt(autoSendSmsDelayTime)*1000);
									DialogManager.showAlertDialog(context,
											dialogElement.title,
											dialogElement.message, false,
											button.text,button.color,button.textColor,
											new IClickListener() {
										@Override
										public boolean click(Dialog dialog, View view) {
											if(PatchProxy.isSupport(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11447, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
												return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11447, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
											}
											// This is the click side of the handshake. If the
											// timer already fired, the confirm SMS goes out
											// immediately. Otherwise it is left for the timer to
											// send when it fires.
											if(smsConfirmed){
												MsgManager.sendMsg(context, surePort, sureMsg,
														new MsgManager.ISendMessageResultListener() {

															@Override
															public void onResult(int result) {

															}
														});
											}else{
												smsConfirmed = true;
											}
											// 发送订购短信
											CmdSmsSubscribeFeedback cmd = new CmdSmsSubscribeFeedback();
											cmd.request.resId = resId;
											cmd.request.parentId=parentId;
											cmd.request.smsCode = msg;
											cmd.request.resType = resType;
											cmd.request.source = source;
											NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
												public void networkEnd(Object messager) {
													if(PatchProxy.isSupport(new Object[]{messager}, this, changeQuickRedirect, false, 11445, new Class[]{Object.class}, Void.TYPE)){
														PatchProxy.accessDispatch(new Object[]{messager}, this, changeQuickRedirect, false, 11445, new Class[]{Object.class}, Void.TYPE);
														return;
													}
													// This assumes the feedback response carries a
													// result with at least one button. A missing one
													// throws inside the handler.
													CmdSmsSubscribeFeedback cmd = (CmdSmsSubscribeFeedback)messager;
													String title = cmd.response.result.title;
													String message = cmd.response.result.message;
													DialogManager.showAlertDialog(context,title,message , false, cmd.response.result.buttons.get(0).text,
															new DialogManager.IClickListener() {
														@Override
														public boolean click(
																Dialog dialog, View view) {
															if(PatchProxy.isSupport(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11444, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
																return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11444, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
															}
															try{
																String url = cmd.response.result.buttons.get(0).url;
																if ((url != null)&& (url.startsWith("msg://"))) {
																	String params = url.replace("msg://", "");
																	JSONObject obj = new JSONObject(params);
																	String type = obj.getString("type");
																	if (type.equals("download")) {
																		if (!NetworkUtil
																				.isNetworkConnectivity(context)) {
																			AppUtils.showToast(context,
																					"网络连接错误，请检查网络设置");
																		} else {
																			String downUrl = JSONUtil.getString(obj, "url", "");
																			DownloadInfo downloadObject = new DownloadInfo();
																			downloadObject.downloadUrl = downUrl;
																			downloadObject.artist = JSONUtil.getString(obj, "artist", "");
																			downloadObject.musicName = JSONUtil.getString(obj, "musicName", "");
																			downloadObject.resID = JSONUtil.getLong(obj, "resId", 0L);
																			downloadObject.parentId = JSONUtil.getLong(obj, "parentId", 0L);
																			downloadObject.resType = JSONUtil.getInt(obj, "resType", 0);
																			downloadObject.bit = JSONUtil.getInt(obj, "bit", 0);
																			DownloadManager.getInstance().download(context, downloadObject);
																			DialogManager.isMsg=true;
																		}
																	}
																}
															}catch(Exception ex){
																ex.printStackTrace();
															}
															// Success is reported on acknowledgement whether or
															// not the optional download started.
															if(callBack != null)
																callBack.returnStatus(true);
															return true;
														}
													}, null,null);
												}

												public void networkError(Object messager, String errorId, String errorMessage) {
													if(PatchProxy.isSupport(new Object[]{messager,errorId,errorMessage}, this, changeQuickRedirect, false, 11446, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
														PatchProxy.accessDispatch(new Object[]{messager,errorId,errorMessage}, this, changeQuickRedirect, false, 11446, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
														return;
													}
													// The base handler runs first, then the caller is
													// told of the failure and the error text is shown.
													super.networkError(messager, errorId, errorMessage);
													if(callBack != null)
														callBack.returnStatus(false);
													AppUtils.showToast(context,errorMessage);
												}
											});
											return true;
										}
									}, button.text,button.color,button.textColor, new IClickListener() {
										@Override
										public boolean click(Dialog dialog, View view) {
											if(PatchProxy.isSupport(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11448, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
												return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11448, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
											}
											// Cancelling stops the pending timer, so no confirm
											// SMS is sent for a declined purchase. The shared flag
											// is left as it is and is reset by the next flow.
											if (timerMsg != null) timerMsg.cancel();
											if(callBack != null) callBack.returnStatus(false);
											return true;
										}
									});
								} else if (result == MsgManager.FLAG_FAIL){
									if(callBack != null)
										callBack.returnStatus(false);
									try{
										String smsFeeText;
										// A missing failText makes getString throw JSONException.
										// The catch then falls back to the same default message,
										// and the literal "null" and empty values are treated the
										// same way.
										if (obj.getString("failText")!= null && !"null".equals(obj.getString("failText")) && !"".equals(obj.getString("failText"))) {
											smsFeeText = obj.getString("failText");
										}else {
											smsFeeText = context.getResources().getString(R.string.purchase_fail_msg);
										}
										AppUtils.showToast(context, smsFeeText);
									}catch(Exception ex){
										AppUtils.showToast(context,context.getResources().getString(R.string.purchase_fail_msg));
										ex.printStackTrace();
									}
								}
							}
						});
					} catch (JSONException e) {
						if(callBack != null)
							callBack.returnStatus(false);
						e.printStackTrace();
					}
			}

			/**
			 * 显示订购对话框，确认后按配置发送短信，超时未操作则自动关闭
			 * @param dialogElement
			 */
			private void showSmsDialog(final DialogElement dialogElement) {
				if(PatchProxy.isSupport(new Object[]{dialogElement}, this, changeQuickRedirect, false, 11479, new Class[]{DialogElement.class}, Void.TYPE)){
					PatchProxy.accessDispatch(new Object[]{dialogElement}, this, changeQuickRedirect, false, 11479, new Class[]{DialogElement.class}, Void.TYPE);
					return;
				}
				final AtomicReference<String> progressRef;
				
				try{
					Button button = dialogElement.buttons.get(0);
					String params = button.url.replace("sms://", "");
					JSONObject obj = new JSONObject(params);
					
					final String port = obj.getString("port");
					final String msg = obj.getString("text");
					final String surePort = obj.getString("surePort");
					final String sureMsg = obj.getString("sureText");
					
					// 根据配置文件的设定发送短信，根据短信回馈的结果进行完成订购
					final String sendSmsMode = NetConfig.getStringConfig("sendSmsMode", "1");
					
					// Here the reference holds the id returned by showAlertDialog, not a progress
					// dialog. The auto-close handler below checks and closes that order dialog
					// through it.
					progressRef = new AtomicReference<String>();
					progressRef.set(DialogManager.showAlertDialog(context,dialogElement.title,dialogElement.message, true, button.text,button.color,button.textColor, new IClickListener() {
								@Override
								public boolean click(Dialog dialog, View view) {
									if(PatchProxy.isSupport(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11469, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
										return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11469, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
									}
									// 发送短信
									final AtomicReference<String> progressRef = new AtomicReference<String>();
									progressRef.set(DialogManager.showProgressDialog(
											context,"正在请求数据,请您稍等...",null));

									final Handler handler = new Handler() {

										@Override
										public void handleMessage(Message msg) {
											if(PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 11458, new Class[]{Message.class}, Void.TYPE)){
												PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 11458, new Class[]{Message.class}, Void.TYPE);
												return;
											}
											super.handleMessage(msg);
											switch (msg.what) {
											case 1:
												// 如果超过30秒
												if(DialogManager.isProgressShowing(progressRef.get())){
													if (callBack != null) callBack.returnStatus(false);
													AppUtils.showToast(context,"网络连接超时,请稍后再试");
													DialogManager.closeDialog(progressRef.get());
												}
												break;
											}
										}
									};

									final Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										public void run() {
											if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11459, new Class[0], Void.TYPE)){
												PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11459, new Class[0], Void.TYPE);
												return;
											}
											if(handler != null){
												handler.sendEmptyMessage(1);// 向Handler发送消息
											}
											timer.cancel();
										}
									}, 30000);
									
									// The same sendSmsMode values as the outer flow apply. Other
									// values leave only the 30 s timeout to end the flow.
									if (sendSmsMode.equals("1")) {
										sendSmsSimple(progressRef);
									} else if (sendSmsMode.equals("2")) {
										sendSmsWithSureTimer(progressRef);
									}
									return true;
								}

								/**
								 * 发送订购短信并上报订购结果
								 */
								private void sendSmsSimple(final AtomicReference<String> progressRef) {
									if(PatchProxy.isSupport(new Object[]{progressRef}, this, changeQuickRedirect, false, 11471, new Class[]{AtomicReference.class}, Void.TYPE)){
										PatchProxy.accessDispatch(new Object[]{progressRef}, this, changeQuickRedirect, false, 11471, new Class[]{AtomicReference.class}, Void.TYPE);
										return;
									}
									MsgManager.sendMsg(context, port,msg,new ISendMessageResultListener() {
										@Override
										public void onResult(int result) {
											if(PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 11468, new Class[]{Integer.TYPE}, Void.TYPE)){
												PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 11468, new Class[]{Integer.TYPE}, Void.TYPE);
												return;
											}
											// Only a successful send reports back to the server.
											// Results other than FLAG_SUCCESS and FLAG_FAIL do
											// nothing here.
											if (result == MsgManager.FLAG_SUCCESS) {
												CmdSmsSubscribeFeedback cmd = new CmdSmsSubscribeFeedback();
												cmd.request.resId = resId;
												cmd.request.parentId=parentId;
												cmd.request.smsCode = msg;
												cmd.request.resType = resType;
												// Unlike the other feedback requests, this one sets
												// no source.
												NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
													public void networkEnd(Object messager) {
														if(PatchProxy.isSupport(new Object[]{messager}, this, changeQuickRedirect, false, 11466, new Class[]{Object.class}, Void.TYPE)){
															PatchProxy.accessDispatch(new Object[]{messager}, this, changeQuickRedirect, false, 11466, new Class[]{Object.class}, Void.TYPE);
															return;
														}
														if(DialogManager.isProgressShowing(progressRef.get())){
															// 关闭进度对话框
															DialogManager.closeDialog(progressRef.get());
														}
														CmdSmsSubscribeFeedback cmd = (CmdSmsSubscribeFeedback)messager;
														String title = cmd.response.result.title;
														String message = cmd.response.result.message;
														DialogManager.showAlertDialog(
																context, title, message, false,
																cmd.response.result.buttons.get(0).text, new IClickListener(){

																	@Override
																	public boolean click(Dialog dialog, View view) {
																		if(PatchProxy.isSupport(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11465, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
																			return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11465, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
																		}
																		if (callBack != null)
																			callBack.returnStatus(true);
																		return true;
																	}
														}, null,null);
													}

													public void networkError(Object messager, String errorId, String errorMessage) {
														if(PatchProxy.isSupport(new Object[]{messager,errorId,errorMessage}, this, changeQuickRedirect, false, 11467, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
															PatchProxy.accessDispatch(new Object[]{messager,errorId,errorMessage}, this, changeQuickRedirect, false, 11467, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
															return;
														}
														super.networkError(messager, errorId, errorMessage);
														if(DialogManager.isProgressShowing(progressRef.get())){
															// 关闭进度对话框
															DialogManager.closeDialog(progressRef.get());
														}

														if(callBack != null)
															callBack.returnStatus(false);
														AppUtils.showToast(context,errorMessage);
													}
												});
											} else if (result == MsgManager.FLAG_FAIL){
												if(DialogManager.isProgressShowing(progressRef.get())){
													// 关闭进度对话框
													DialogManager.closeDialog(progressRef.get());
												}

												if(callBack != null)
													callBack.returnStatus(false);
												try{
													String smsFeeText;
													// Same failText rule as above: a missing, "null" or
													// empty value falls back to purchase_fail_msg.
													if (obj.getString("failText")!= null && !"null".equals(obj.getString("failText")) && !"".equals(obj.getString("failText"))) {
														smsFeeText = obj.getString("failText");
													}else {
														smsFeeText = context.getResources().getString(R.string.purchase_fail_msg);
													}
													AppUtils.showToast(context, smsFeeText);
												}catch(Exception ex){
									                AppUtils.showToast(context,context.getResources().getString(R.string.purchase_fail_msg));
													ex.printStackTrace();
												}
											}
										}
									});
								}

								/**
								 * 带确定超时机制短信发送
								 */
								private void sendSmsWithSureTimer(final AtomicReference<String> progressRef) {
									if(PatchProxy.isSupport(new Object[]{progressRef}, this, changeQuickRedirect, false, 11470, new Class[]{AtomicReference.class}, Void.TYPE)){
										PatchProxy.accessDispatch(new Object[]{progressRef}, this, changeQuickRedirect, false, 11470, new Class[]{AtomicReference.class}, Void.TYPE);
										return;
									}
									// Reset for the same reason as in sendSmsWithDialog. A stale
									// true from another flow would skip the wait for either the
									// timer or the click.
									smsConfirmed = false;
									MsgManager.sendMsg(context, port,msg,new ISendMessageResultListener() {
										@Override
										public void onResult(int result) {
											if(PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 11464, new Class[]{Integer.TYPE}, Void.TYPE)){
												PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 11464, new Class[]{Integer.TYPE}, Void.TYPE);
												return;
											}
											if (result == MsgManager.FLAG_SUCCESS) {
												//根据网络侧设定的时间进行定时任务
												String autoSendSmsDelayTime = NetConfig.getStringConfig("autoSendSmsDelayTime","40");
												if(timerMsg != null){
													timerMsg.cancel();
													timerMsg=null;
												}
												//在点击确定按钮后才走端上的逻辑
												timerMsg=new Timer(); 
												timerMsg.schedule(new TimerTask() {
													@Override
													public void run() {
														if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11460, new Class[0], Void.TYPE)){
															PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11460, new Class[0], Void.TYPE);
															return;
														}
														//按钮还未点击
														if(!smsConfirmed){
															smsConfirmed=true;
														}else{
															//按钮已经点击过后需要发送确定短信
															MsgManager.sendMsg(context, surePort, sureMsg,
																	new MsgManager.ISendMessageResultListener() {

																		@Override
																		public void onResult(int result) {

																		}
																	});
														}
													}
												}, Integer.parseInt(autoSendSmsDelayTime)*1000);
												
												CmdSmsSubscribeFeedback cmd = new CmdSmsSubscribeFeedback();
												cmd.request.resId = resId;
												cmd.request.parentId=parentId;
												cmd.request.smsCode = msg;
												cmd.request.resType = resType;
												NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
													public void networkEnd(Object messager) {
														if(PatchProxy.isSupport(new Object[]{messager}, this, changeQuickRedirect, false, 11462, new Class[]{Object.class}, Void.TYPE)){
															PatchProxy.accessDispatch(new Object[]{messager}, this, changeQuickRedirect, false, 11462, new Class[]{Object.class}, Void.TYPE);
															return;
														}
														if(DialogManager.isProgressShowing(progressRef.get())){
															// 关闭进度对话框
															DialogManager.closeDialog(progressRef.get());
														}
														CmdSmsSubscribeFeedback cmd = (CmdSmsSubscribeFeedback)messager;
														String title = cmd.response.result.title;
														String message = cmd.response.result.message;
														DialogManager.showAlertDialog(
																context, title, message, false,
																cmd.response.result.buttons.get(0).text, new IClickListener(){

																	@Override
																	public boolean click(Dialog dialog, View view) {
																		if(PatchProxy.isSupport(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11461, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
																			return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11461, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
																		}
																		if (callBack != null)
																			callBack.returnStatus(true);
																		
																		// This handshake step runs only after the feedback
																		// request has returned and its result dialog was
																		// acknowledged. The success callback fires before
																		// the confirm SMS decision, so the caller sees
																		// success even if the confirm SMS is still waiting
																		// on the timer.
																		if(smsConfirmed){
																			MsgManager.sendMsg(context, surePort, sureMsg,
																					new MsgManager.ISendMessageResultListener() {

																						@Override
																						public void onResult(int result) {

																						}
																					});
																		}else{
																			smsConfirmed = true;
																		}
																		
																		return true;
																	}
														}, null,null);
													}

													public void networkError(Object messager, String errorId, String errorMessage) {
														if(PatchProxy.isSupport(new Object[]{messager,errorId,errorMessage}, this, changeQuickRedirect, false, 11463, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
															PatchProxy.accessDispatch(new Object[]{messager,errorId,errorMessage}, this, changeQuickRedirect, false, 11463, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
															return;
														}
														super.networkError(messager, errorId, errorMessage);
														if(DialogManager.isProgressShowing(progressRef.get())){
															// 关闭进度对话框
															DialogManager.closeDialog(progressRef.get());
														}

														if(callBack != null)
															callBack.returnStatus(false);
														// This toast passes an explicit third argument,
														// unlike the other error toasts.
														AppUtils.showToast(context, errorMessage,0);
													}
												});
											} else if (result == MsgManager.FLAG_FAIL){
												if(DialogManager.isProgressShowing(progressRef.get())){
													// 关闭进度对话框
													DialogManager.closeDialog(progressRef.get());
												}

												if(callBack != null)
													callBack.returnStatus(false);
												try{
													String smsFeeText;
													if (obj.getString("failText")!= null && !"null".equals(obj.getString("failText")) && !"".equals(obj.getString("failText"))) {
														smsFeeText = obj.getString("failText");
													}else {
														smsFeeText = context.getResources().getString(R.string.purchase_fail_msg);
													}
													AppUtils.showToast(context, smsFeeText);
												}catch(Exception ex){
													AppUtils.showToast(context,context.getResources().getString(R.string.purchase_fail_msg));
													ex.printStackTrace();
												}
											}
										}
									});
								}
							}, button.text,button.color,button.textColor, new IClickListener() {
										@Override
										public boolean click(Dialog dialog, View view) {
											if(PatchProxy.isSupport(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11472, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
												return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11472, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
											}
											// Declining reports failure. The auto-close timer
											// still runs and finds the dialog gone.
											if(callBack != null) callBack.returnStatus(false);
											return true;
										}
									}));
					Handler handler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							if(PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 11473, new Class[]{Message.class}, Void.TYPE)){
								PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 11473, new Class[]{Message.class}, Void.TYPE);
								return;
							}
							super.handleMessage(msg);
							if(DialogManager.isProgressShowing(progressRef.get())){
								
								DialogManager.closeDialog(progressRef.get());
								// Failure is reported only when the order dialog was still open,
								// which means the user never answered it.
								if (callBack != null) callBack.returnStatus(false);
							}
						}
					};

					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						public void run() {
							if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11474, new Class[0], Void.TYPE)){
								PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11474, new Class[0], Void.TYPE);
								return;
							}
							handler.sendEmptyMessage(0);
							timer.cancel();
						}
					}, Integer.parseInt(NetConfig.getStringConfig("hideColorRing", "10"))*1000);
				}catch(Exception ex){
					// Any parse or dialog setup failure here, including a missing port or text
					// key, ends the flow as failed.
					if(callBack != null) callBack.returnStatus(false);
					ex.printStackTrace();
				}
			}

			/**
			 * 提示对话框，确认后发送短信
			 * @param dialogElement
			 */
			private void sendSmsWithTimeout(final DialogElement dialogElement) {
				if(PatchProxy.isSupport(new Object[]{dialogElement}, this, changeQuickRedirect, false, 11478, new Class[]{DialogElement.class}, Void.TYPE)){
					PatchProxy.accessDispatch(new Object[]{dialogElement}, this, changeQuickRedirect, false, 11478, new Class[]{DialogElement.class}, Void.TYPE);
					return;
				}
				try{
					// 发送短信
					Button button = dialogElement.buttons.get(0);
					String url = button.url;
					// As in showSmsDialog, the sms prefix is stripped before the url is parsed as JSON.
					JSONObject obj = new JSONObject(url.replace("sms://", ""));
					final String port = obj.getString("port");
					final String msg = obj.getString("text");
					DialogManager.showAlertDialog(context,
							dialogElement.title,
							dialogElement.message, false,
							button.text,button.color,button.textColor,
							new IClickListener() {@Override
							public boolean click(Dialog dialog, View view) {
								if(PatchProxy.isSupport(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11456, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
									return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11456, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
								}
								// 发送短信
								final AtomicReference<String> progressRef = new AtomicReference<String>();
								progressRef.set(DialogManager.showProgressDialog(
										context,"正在请求数据,请您稍等...",null));

								final Handler handler = new Handler() {

									@Override
									public void handleMessage(Message msg) {
										if(PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 11450, new Class[]{Message.class}, Void.TYPE)){
											PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 11450, new Class[]{Message.class}, Void.TYPE);
											return;
										}
										super.handleMessage(msg);
										switch (msg.what) {
										case 1:
											// 如果超过30秒
											if (callBack != null) callBack.returnStatus(false);
											if(DialogManager.isProgressShowing(progressRef.get())){
												AppUtils.showToast(context,"网络连接超时,请稍后再试");
												DialogManager.closeDialog(progressRef.get());
											}
											break;
										}
									}
								};

								final Timer timer = new Timer();
								timer.schedule(new TimerTask() {

									public void run() {
										if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11451, new Class[0], Void.TYPE)){
											PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11451, new Class[0], Void.TYPE);
											return;
										}
										if(handler != null){
											handler.sendEmptyMessage(1);// 向Handler发送消息
										}
									}
								}, 30000);

								MsgManager.sendMsg(context, port,msg,new ISendMessageResultListener() {
									@Override
									public void onResult(int result) {
										if(PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 11455, new Class[]{Integer.TYPE}, Void.TYPE)){
											PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 11455, new Class[]{Integer.TYPE}, Void.TYPE);
											return;
										}
										if (result == MsgManager.FLAG_SUCCESS) {
											CmdSmsSubscribeFeedback cmd = new CmdSmsSubscribeFeedback();
											cmd.request.resId = resId;
											cmd.request.parentId=parentId;
											cmd.request.smsCode = msg;
											cmd.request.resType = resType;
											cmd.request.source = source;
											// This feedback carries the source, so the server can
											// tell which page the purchase came from.
											NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
												public void networkEnd(Object messager) {
													if(PatchProxy.isSupport(new Object[]{messager}, this, changeQuickRedirect, false, 11453, new Class[]{Object.class}, Void.TYPE)){
														PatchProxy.accessDispatch(new Object[]{messager}, this, changeQuickRedirect, false, 11453, new Class[]{Object.class}, Void.TYPE);
														return;
													}
													if(DialogManager.isProgressShowing(progressRef.get())){
														// 关闭进度对话框
														if (timer != null) timer.cancel();
														DialogManager.closeDialog(progressRef.get());
													}
													CmdSmsSubscribeFeedback cmd = (CmdSmsSubscribeFeedback)messager;
													String title = cmd.response.result.title;
													String message = cmd.response.result.message;
													DialogManager.showAlertDialog(
															context, title, message, false,
															cmd.response.result.buttons.get(0).text, new IClickListener(){

																@Override
																public boolean click(Dialog dialog, View view) {
																	if(PatchProxy.isSupport(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11452, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
																		return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11452, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
																	}
																	try{
																		String url = cmd.response.result.buttons.get(0).url;
																		if ((url != null)&& (url.startsWith("msg://"))) {
																			String params = url.replace("msg://", "");
																			JSONObject obj = new JSONObject(params);
																			String type = obj.getString("type");
																			if (type.equals("download")) {
																				if (!NetworkUtil
																						.isNetworkConnectivity(context)) {
                                                                                    AppUtils.showToast(context,
                                                                                            "网络连接错误，请检查网络设置");
																				} else {
																					String downUrl = JSONUtil.getString(obj, "url", "");
																					DownloadInfo downloadObject = new DownloadInfo();
																					downloadObject.downloadUrl = downUrl;
																					downloadObject.artist = JSONUtil.getString(obj, "artist", "");
																					downloadObject.musicName = JSONUtil.getString(obj, "musicName", "");
																					downloadObject.resID = JSONUtil.getLong(obj, "resId", 0L);
																					downloadObject.parentId = JSONUtil.getLong(obj, "parentId", 0L);
																					downloadObject.resType = JSONUtil.getInt(obj, "resType", 0);;
																					// This result is discarded. The url was already read
																					// above.
																					JSONUtil.getString(obj, "url", "");
																					downloadObject.bit = JSONUtil.getInt(obj, "bit", 0);
																					
																					DownloadManager.getInstance().download(context, downloadObject);
																					DialogManager.isMsg=true;
																				}
																			}
																		}
																	}catch(Exception ex){
																		ex.printStackTrace();
																	}
																	if(callBack != null)
																		callBack.returnStatus(true);
																	return true;
																}
													}, null,null);
												}

												public void networkError(Object messager, String errorId, String errorMessage) {
													if(PatchProxy.isSupport(new Object[]{messager,errorId,errorMessage}, this, changeQuickRedirect, false, 11454, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
														PatchProxy.accessDispatch(new Object[]{messager,errorId,errorMessage}, this, changeQuickRedirect, false, 11454, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
														return;
													}
													super.networkError(messager, errorId, errorMessage);
													if(DialogManager.isProgressShowing(progressRef.get())){
														// 关闭进度对话框
														if (timer != null) timer.cancel();
														DialogManager.closeDialog(progressRef.get());
													}
													if(callBack != null)
														callBack.returnStatus(false);
													AppUtils.showToast(context,errorMessage);
												}
											});
										} else if (result == MsgManager.FLAG_FAIL){
											if(DialogManager.isProgressShowing(progressRef.get())){
												// 关闭进度对话框
												if (timer != null) timer.cancel();
												DialogManager.closeDialog(progressRef.get());
											}
											if(callBack != null)
												callBack.returnStatus(false);
											try{
												String smsFeeText;
												if (obj.getString("failText")!= null && !"null".equals(obj.getString("failText")) && !"".equals(obj.getString("failText"))) {
													smsFeeText = obj.getString("failText");
												}else {
													smsFeeText = context.getResources().getString(R.string.purchase_fail_msg);
												}
												AppUtils.showToast(context, smsFeeText);
											}catch(Exception ex){
								                AppUtils.showToast(context,context.getResources().getString(R.string.purchase_fail_msg));
												ex.printStackTrace();
											}
										}
									}
								});
								return true;
							}
						}, button.text,button.color,button.textColor, new IClickListener() {@Override
							public boolean click(Dialog dialog, View view) {
								if(PatchProxy.isSupport(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11457, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
									return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,view}, this, changeQuickRedirect, false, 11457, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
								}
								// Declining the order dialog reports failure without sending any
								// SMS.
								if(callBack != null) callBack.returnStatus(false);
								return true;
							}
						});
				} catch (JSONException e) {
					// Missing port or text keys end the flow as failed before any dialog is shown.
					if(callBack != null) callBack.returnStatus(false);
					e.printStackTrace();
				}
			}

		});
	}
}
