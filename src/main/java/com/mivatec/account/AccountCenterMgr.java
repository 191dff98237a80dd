/*
 * Keeps the signed-in account in shared preferences and a cached AccountInfo, and drives
 * phone-number registration through AccountApi. getAccountInfo rebuilds the cache from stored keys
 * whenever the stored id changes, while setAccountInfo and clearAccountInfo update the store and
 * the cache together. Auto-registration starts in doAutoBindTask. A reply carrying a step list
 * fills registSteps, and dispatchRegistStep pops the steps one at a time; each async handler pops
 * the next step on failure, until one succeeds or the list runs out. Outcomes reach callers only
 * through the IRegistListener given to setIAutoRegist, and the SMS-code methods do nothing without
 * one.
 */
package com.mivatec.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;

import com.mivatec.account.api.AccountApi;
import com.mivatec.account.bean.RegistStep;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.dlg.SureDialog;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * getInstance creates a single instance lazily, and that instance borrows FlowCenterMgr's handler
 * for delayed work.
 */
public class AccountCenterMgr {

	/**
	 * Keys into FSetSpref for the chosen city name and id, the saved mobile number, and the verify
	 * id kept between requesting and checking an SMS code.
	 */
	public static final String SAVE_AREA_ID = "CityID", SAVE_SELECT_AREA = "CityName", SAVE_MOBILE_NUM = "mobile_number", SAVE_VERIFY_ID = "verifyId";
	/**
	 * Compared with FunctionUtil.checkVendor results in SilentlyLogin to pick a SIM step code.
	 */
	public static final int OPRATOR_DIANXIN = 0, OPRATOR_YIDONG = 1, OPRATOR_LIANTONG = 2;

	private static AccountCenterMgr instance = null;
	private AccountInfo accountInfo = null;
	/**
	 * Pending steps from the server's step reply, taken from the front by popRegistStep; each new
	 * step reply replaces the whole list.
	 */
	private ArrayList<RegistStep> registSteps = null;
	/**
	 * Taken from FlowCenterMgr at construction and used to delay the SMS-binding check after a
	 * message is sent.
	 */
	public Handler mHandler = null;
	/**
	 * Receives every registration and SMS-code outcome; while it is null, nothing is reported and
	 * the SMS-code methods are no-ops.
	 */
	IRegistListener registListener;

	private AccountCenterMgr() {
		mHandler = FlowCenterMgr.instance().mHandler;
	}

	public static AccountCenterMgr getInstance() {
		if (instance == null)
			instance = new AccountCenterMgr();
		return instance;
	}

	public void setIAutoRegist(IRegistListener iautoregist) {
		this.registListener = iautoregist;
	}

	/**
	 * Returns null when no id is stored. If the cache is empty or holds another id, every field is
	 * reloaded from preferences, with operators defaulting to 0 and user level to 100; otherwise
	 * only the token is refreshed, so a changed stored token is picked up on every call. It is
	 * synchronized with set and clear so that store and cache are read together.
	 */
	public synchronized AccountInfo getAccountInfo() {
		String casid = FSetSpref.getInstance().getSaveString("ACCOUNT_CASID");
		if (FunctionUtil.isEmpty(casid)) {
			return null;
		}
		String token = FSetSpref.getInstance().getSaveString("ACCOUNT_TOKEN");
		if (accountInfo == null || !casid.equals(accountInfo.getCasId())) {
			long belong = FSetSpref.getInstance().getSaveLong("ACCOUNT_BELONG");
			String nickname = FSetSpref.getInstance().getSaveString("ACCOUNT_NICK");
			int level = FSetSpref.getInstance().getSaveInt("ACCOUNT_OPERATES", 0);
			int userLevel = FSetSpref.getInstance().getSaveInt("ACCOUNT_USERLEVEL", 100);
			String shortName = FSetSpref.getInstance().getSaveString("ACCOUNT_PROVINCESHORTNAME");

			// Updating the existing object in place means holders of an earlier reference see the
			// new values.
			if (accountInfo == null)
				accountInfo = new AccountInfo(casid, token, nickname, belong, level, userLevel, shortName);
			else
				accountInfo.setAccountInfo(casid, token, nickname, belong, level, userLevel, shortName);
		} else {
			accountInfo.setAccessToken(token);
		}
		return accountInfo;
	}

	/**
	 * Persists every field first, then updates or creates the cache; note that the parameters take
	 * belong before nickname, unlike AccountInfo's constructor.
	 */
	public synchronized void setAccountInfo(String casid, String token, long belong, String nickname, int operators, int userLevel, String shortName) {
		FSetSpref.getInstance().setSaveString("ACCOUNT_CASID", casid);
		FSetSpref.getInstance().setSaveString("ACCOUNT_TOKEN", token);
		FSetSpref.getInstance().setSaveLong("ACCOUNT_BELONG", belong);
		FSetSpref.getInstance().setSaveString("ACCOUNT_NICK", nickname);
		FSetSpref.getInstance().setSaveInt("ACCOUNT_OPERATES", operators);
		FSetSpref.getInstance().setSaveInt("ACCOUNT_USERLEVEL", userLevel);
		FSetSpref.getInstance().setSaveString("ACCOUNT_PROVINCESHORTNAME", shortName);

		if (accountInfo == null) {
			accountInfo = new AccountInfo(casid, token, nickname, belong, operators, userLevel, shortName);
		} else {
			accountInfo.setAccountInfo(casid, token, nickname, belong, operators, userLevel, shortName);
		}
	}

	/**
	 * Deletes each stored account key and drops the cache, so getAccountInfo returns null until
	 * setAccountInfo runs again.
	 */
	public synchronized void clearAccountInfo() {
		FSetSpref.getInstance().delSaveData("ACCOUNT_CASID");
		FSetSpref.getInstance().delSaveData("ACCOUNT_TOKEN");
		FSetSpref.getInstance().delSaveData("ACCOUNT_BELONG");
		FSetSpref.getInstance().delSaveData("ACCOUNT_NICK");
		FSetSpref.getInstance().delSaveData("ACCOUNT_OPERATES");
		FSetSpref.getInstance().delSaveData("ACCOUNT_USERLEVEL");
		FSetSpref.getInstance().delSaveData("ACCOUNT_PROVINCESHORTNAME");
		accountInfo = null;
	}

	/**
	 * Checks only the in-memory cache, so it is true only after getAccountInfo found a stored id,
	 * or setAccountInfo ran, in this process.
	 */
	public boolean isAccountBind() {
		return accountInfo != null;
	}
	
	/**
	 * Reads the stored number as is, without validation or the account check used by the callback
	 * version.
	 */
	public String getMobileNumber(){
		return FSetSpref.getInstance().getSaveString(SAVE_MOBILE_NUM);
	}

	/**
	 * Answers from storage when the stored value passes isMobileNumber, otherwise asks the server
	 * using the cached token and id; with no cached account the callback gets an empty string at
	 * once.
	 */
	public void getMobileNumber(final IDataReadyCallback resultCallback) {
		if (accountInfo != null) {
			final String mobilenumber = FSetSpref.getInstance().getSaveString(SAVE_MOBILE_NUM);
			if (FunctionUtil.isMobileNumber(mobilenumber))
				resultCallback.onDataReady(mobilenumber);
			else {
				AccountApi.getInstance().handleGetMobileNumber( accountInfo.getAccessToken(), accountInfo.getCasId(), resultCallback);			}
		} else {
			resultCallback.onDataReady("");
		}
	}

	/**
	 * Values that fail isMobileNumber are ignored, so a previously stored number is kept.
	 */
	public void saveMobileNumber(String mobile) {
		if (FunctionUtil.isMobileNumber(mobile))
			FSetSpref.getInstance().setSaveString(SAVE_MOBILE_NUM, mobile);
	}

	/**
	 * Compares the current IMSI with the one AccountApi cached. Only when both are long enough
	 * (cached over 10 chars, current over 8) and they differ does it show a tip whose dismissal
	 * restarts login or binding. Otherwise it checks the binding with the server, which reads
	 * accountInfo directly, so a cached account must already be loaded.
	 */
	public void checkAccountInfoValidV6(final Activity activity) {
		String nowImsi = PhoneUtil.getImsi(activity);
		String preImsi = AccountApi.getCachedImsi();
		if (!FunctionUtil.isEmpty(preImsi) && preImsi.length() > 10 && !FunctionUtil.isEmpty(nowImsi) && nowImsi.length() > 8 && !preImsi.equals(nowImsi)) {
			UIUtil.showTipDlg(activity, "您的用户信息发生变化，为了保障安全请重新注册！", new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					FlowCenterMgr.instance().auto2LoginOrBindind(activity);
				}
			});
		} else {
			AccountApi.getInstance().handleCheckBinding( accountInfo.getAccessToken(), accountInfo.getCasId(), new IDataReadyCallback() {

				@Override
				public void onDataReady(Object result) {
					if (result != null) {
						RegisterInfoResponse response = (RegisterInfoResponse) result;
						String code = response.getCode();
						// Any code beginning with 3, e.g. "3001", counts as a lost binding: after
						// the dialog closes the user info is unbound and the login or binding flow
						// restarts.
						if (code.startsWith("3")) {
							String msg = response.getMsg();
							// Uses a built-in message when the server sends none.
							if(FunctionUtil.isEmpty(msg))
								msg = "您的用户信息发生变化，为了保障安全需重新注册！";
							UIUtil.showTipDlg(activity, msg, new OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									FlowCenterMgr.instance().unBindUserInfo();
									FlowCenterMgr.instance().auto2LoginOrBindind(activity);
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * Clears any earlier verify id before asking for a new code, so an old id is not paired with
	 * the new code. Success needs code 0000 and a non-empty verify id, which is stored for
	 * doVerifySmsCode; anything else, including a null result, goes to onRequestSmsCodeFaild.
	 */
	public void doVerifyMobileSmsCode(final String mobilePhone, Activity activity) {
		if (registListener != null) {
			FSetSpref.getInstance().delSaveData(SAVE_VERIFY_ID);
			AccountApi.getInstance().handleVerifyMobileSmsCode(mobilePhone, new IDataReadyCallback() {

				@Override
				public void onDataReady(Object object) {
					if (object != null) {
						SmsCodeResponse response = (SmsCodeResponse) object;
						String verifyid = response.getVerifyId();
						if ("0000".equals(response.getCode()) && !FunctionUtil.isEmpty(verifyid)) {
							FSetSpref.getInstance().setSaveString(SAVE_VERIFY_ID, verifyid);
							registListener.onRequestSmsCodeSuccess();
						} else {
							registListener.onRequestSmsCodeFaild(response);
						}
					} else {
						registListener.onRequestSmsCodeFaild(null);
					}
				}

			});
		}
	}

	/**
	 * Sends the stored verify id with the number and typed code. On 0000 the id is removed and the
	 * number saved before onRegistSuccess. Failures pass isAutoRegist false, unlike the automatic
	 * path, which passes true.
	 */
	public void doVerifySmsCode(final String mobilePhone, String smsCode, final Activity activity) {
		if (registListener != null) {
			String verifyid = FSetSpref.getInstance().getSaveString(SAVE_VERIFY_ID);
			AccountApi.getInstance().handleVerifySmsCode(verifyid, mobilePhone, smsCode, new IDataReadyCallback() {

				@Override
				public void onDataReady(Object object) {
					if (object != null) {
						RegisterInfoResponse response = (RegisterInfoResponse) object;
						if ("0000".equals(response.getCode())) {
							FSetSpref.getInstance().delSaveData(SAVE_VERIFY_ID);
							saveMobileNumber(mobilePhone);
							registListener.onRegistSuccess(response);
						} else {
							registListener.onRegistFaild(response, false);
						}
					} else {
						registListener.onRegistFaild(null, false);
					}
				}
			});
		}
	}

	public void doAutoBindTaskSilently() {
		AccountApi.getInstance().handleAutoBindingByImsiIpSilently();
	}
	
	/**
	 * An empty order string is ignored.
	 */
	public void autoBindingByOrder(String order) {
		if(!FunctionUtil.isEmpty(order))
			AccountApi.getInstance().autoBindingByOrder(order);
	}

	/**
	 * Code 0000 is immediate success; 0002 carries a step list and starts dispatch with its first
	 * step. Any other code, or a null result, reports failure with isAutoRegist true.
	 */
	public void doAutoBindTask(final Activity activity) {
		AccountApi.getInstance().handleAutoBindingByImsiIp(new IDataReadyCallback() {

			@Override
			public void onDataReady(Object result) {
				if (result != null) {
					RegisterInfoResponse response = (RegisterInfoResponse) result;
					if ("0000".equals(response.getCode())) {
						if (registListener != null) {
							registListener.onRegistSuccess(response);
						}
						return;
					} else if ("0002".equals(response.getCode())) {
						// Replaces any steps left over from an earlier attempt.
						registSteps = response.getSteps();
						RegistStep first = popRegistStep();
						dispatchRegistStep(first, activity);
						return;
					}
				}
				if (registListener != null) {
					registListener.onRegistFaild(null, true);
				}
			}
		});

	}

	// Runs the given registration step; unsupported or failed steps fall through to the next queued one.
	private void dispatchRegistStep(final RegistStep step, final Activity activity) {
		// Skipped codes recurse synchronously, so a run of them is consumed in one call, while
		// async steps resume dispatch from their callbacks. A null step from an empty queue ends
		// the flow with a failure report.
		if (step != null) {
			String code = step.getCode();
			// 80001, 70001 and any unlisted code are skipped without a server call.
			if ("80001".equals(code))
				dispatchRegistStep(popRegistStep(), activity);
			else if ("80003".equals(code) || "90003".equals(code) || "70003".equals(code)) {
				// SIM codes need a device number that passes isMobileNumber, otherwise the step is
				// skipped; e.g. 90003 with a valid number calls processSimRegistStep(number,
				// "90003").
				String mobile = PhoneUtil.getPhoneNum(activity);
				if (!FunctionUtil.isEmpty(mobile) && FunctionUtil.isMobileNumber(mobile)) {
					processSimRegistStep(mobile, code, activity);
				} else {
					dispatchRegistStep(popRegistStep(), activity);
				}
			} else if ("80002".equals(code) || "90002".equals(code) || "70002".equals(code)) {
				// SMS steps wait for the user to confirm in a dialog before anything is sent.
				handleSmsRegistStep(step, activity);
			} else if ("90001".equals(code)) {
				// Asks the server for the number using only the step code.
				handleTelGetMobileNo(code, activity);
			} else if ("70001".equals(code)) {
				dispatchRegistStep(popRegistStep(), activity);
			} else {
				dispatchRegistStep(popRegistStep(), activity);
			}
		} else {
			if (registListener != null) {
				registListener.onRegistFaild(null, true);
			}
		}
	}

	/**
	 * Binds with the given number and step code. Success needs code 0000 and a listener; any other
	 * outcome, including success with no listener set, moves on to the next queued step.
	 */
	public void processSimRegistStep(final String phone,final String code, final Activity activity) {
		AccountApi.getInstance().handleAutoBindingByMobileRecCode(phone, code, new IDataReadyCallback() {

			@Override
			public void onDataReady(Object result) {
				LogUtil.i("ZZ", "processSimRegistStep===" + result);
				if (result != null) {
					RegisterInfoResponse response = (RegisterInfoResponse) result;
					if ("0000".equals(response.getCode())) {
						if (registListener != null) {
							registListener.onRegistSuccess(response);
							return;
						}
					}
				}
				final RegistStep nextstep = popRegistStep();
				dispatchRegistStep(nextstep, activity);
			}
		});
	}

	/**
	 * Follows the same success and fallback rule as processSimRegistStep, but passes no number.
	 */
	private void handleTelGetMobileNo(String code, final Activity activity) {
		AccountApi.getInstance().telGetMobileNo(code, new IDataReadyCallback() {

			@Override
			public void onDataReady(Object result) {
				if (result != null) {
					RegisterInfoResponse response = (RegisterInfoResponse) result;
					if ("0000".equals(response.getCode())) {
						if (registListener != null) {
							registListener.onRegistSuccess(response);
							return;
						}
					}
				}
				final RegistStep nextstep = popRegistStep();
				dispatchRegistStep(nextstep, activity);
				return;
			}
		});
	}

	/**
	 * Maps the number's vendor to a SIM step code (0 to 90003, 2 to 70003, 1 to 80003) and binds
	 * at once, bypassing the step queue and listener; the caller's callback receives the raw
	 * result.
	 */
	public static void SilentlyLogin(final String mobile, final IDataReadyCallback resultData) {
		LogUtil.i("XX", "mobile=" + mobile);
		String code = "";
		int operate = FunctionUtil.checkVendor(mobile);
		if (operate == OPRATOR_DIANXIN)
			code = "90003";
		else if (operate == OPRATOR_LIANTONG)
			code = "70003";
		else if (operate == OPRATOR_YIDONG)
			code = "80003";
		AccountApi.getInstance().handleAutoBindingByMobileRecCode(mobile, code, resultData);
	}

	/**
	 * Moves to the next step when the step, activity, params or smsTo are missing, or the device
	 * id to send is empty. The dialog is shown through runOnUiThread, so callers need not be on
	 * the UI thread.
	 */
	private void handleSmsRegistStep(final RegistStep step, final Activity activity) {
		if (step == null || activity == null) {
			dispatchRegistStep(popRegistStep(), activity);
			return;
		}
		
		HashMap<String, String> paramsMap = step.getParams();
		if(paramsMap == null) {
			dispatchRegistStep(popRegistStep(), activity);
			return ;
		}
		
		final String smsTo = paramsMap.get("smsTo");
		if(FunctionUtil.isEmpty(smsTo)) {
			dispatchRegistStep(popRegistStep(), activity);
			return ;
		}
		
		// delay is in seconds; a null or non-numeric value leaves 0, which the click handler
		// raises to 5.
		long parsedDelay = 0;
		try {
			parsedDelay = Long.parseLong(paramsMap.get("delay"));
		} catch (NumberFormatException ex) {
			// missing or malformed delay: keep the default
		}
		final long delay = parsedDelay;
		String notice =  paramsMap.get("notice");
		if(FunctionUtil.isEmpty(notice))
			notice = "需要发短信验证身份哦！（运营商会收取0.1元左右的信息费）流量尽在掌握，尽享美好生活！";
		
		// The message body is the device id, and the same value is passed to
		// handleAutoBindingBySms after sending.
		final String smsContent = BaseApi.getDeviceId();
		
		if(FunctionUtil.isEmpty(smsTo) || FunctionUtil.isEmpty(smsContent)) {
			dispatchRegistStep(popRegistStep(), activity);
			return ;
		}
		
		try{
			final String dialogMessage = notice;
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showSmsConfirmDialog(dialogMessage, smsTo, smsContent, delay, step.getCode(), activity);					
				}
			});
		}catch(Exception ex){
			// the step is abandoned if the dialog cannot be scheduled
		}
	}
	
	/**
	 * Kept in a field so that the click listeners, built inside the constructor call, can dismiss
	 * it; each new dialog replaces the reference.
	 */
	SureDialog sureDialog = null;
	
	/**
	 * If the activity is null or finishing, nothing is shown, and neither the next step nor a
	 * failure is dispatched.
	 */
	private void showSmsConfirmDialog(String message, final String smsTo, final String smsContent, final long delay, final String code, final Activity activity){
		if(activity != null && !activity.isFinishing()) {
			sureDialog = new SureDialog(activity, message, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends the text without delivery intents, then checks the binding after a
					// wait; an exception while sending skips to the next step.
					try {
						SmsManager smsMgr = SmsManager.getDefault();
						smsMgr.sendTextMessage(smsTo, null, smsContent, null, null);
						long delaySecond = delay;
						// Delays under 4 s become 5 s: 0 and 3 become 5, 4 stays 4, 10 stays 10;
						// the value is converted to milliseconds below.
						if(delaySecond < 4) delaySecond = 5; 
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// Success needs code 0000 and a listener; otherwise the next step
								// is dispatched.
								AccountApi.getInstance().handleAutoBindingBySms(smsContent, code, smsTo, new IDataReadyCallback() {

									@Override
									public void onDataReady(Object result) {
										if (result != null) {
											RegisterInfoResponse response = (RegisterInfoResponse) result;
											if ("0000".equals(response.getCode())) {
												if (registListener != null) {
													registListener.onRegistSuccess(response);
													return;
												}
											}
										}
										final RegistStep nextstep = popRegistStep();
										dispatchRegistStep(nextstep, activity);
									}
								});
							}
						}, delaySecond * 1000);
						sureDialog.dismiss();
					} catch (Exception ex) {
						final RegistStep nextstep = popRegistStep();
						dispatchRegistStep(nextstep, activity);
					}

				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Declining skips to the next step.
					final RegistStep nextstep = popRegistStep();
					dispatchRegistStep(nextstep, activity);
					sureDialog.dismiss();
				}
			});
			// dismiss() in the button handlers does not fire this listener, so every way out of
			// the dialog advances the queue once.
			sureDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					final RegistStep nextstep = popRegistStep();
					dispatchRegistStep(nextstep, activity);
				}
			});
			
			sureDialog.show();
		}		
	}

	/**
	 * Removes and returns the head of registSteps, or returns null when the list is unset or
	 * empty, which dispatchRegistStep treats as the end of the flow.
	 */
	private RegistStep popRegistStep() {
		if (registSteps != null) {
			if (registSteps.size() > 0) {
				return registSteps.remove(0);
			}
		}
		return null;
	}

	/**
	 * The city name and id are stored under separate keys, and these accessors do not keep them in
	 * sync.
	 */
	public String getCurrentCity() {
		return FSetSpref.getInstance().getSaveString(SAVE_SELECT_AREA);
	}

	public void setCurrentCity(String CityName) {
		FSetSpref.getInstance().setSaveString(SAVE_SELECT_AREA, CityName);
	}

	public String getCurrentCityID() {
		return FSetSpref.getInstance().getSaveString(SAVE_AREA_ID);

	}

	public void setCurrentCityID(String id) {
		FSetSpref.getInstance().setSaveString(SAVE_AREA_ID, id);
	}
}
