/*
 * Wraps the app's account-binding HTTP calls behind a lazily created singleton. Each blocking
 * method builds a GET URL under KKServerUrl from device and SIM values, appends the addMd5TkkParma
 * parameters last, waits on NetworkUtilities with a fixed timeout and parses the reply. Several
 * binding and verification calls first pass through doUploadDeviceInfo, which uploads device info
 * once per app version and refuses to continue when that upload fails. The handle* methods run the
 * blocking calls through NetworkUtilities.runBackground and give the result, possibly null, to
 * postResult, which delivers it on mHandler. Timed calls report an event name, a "1" or "-1"
 * status and the elapsed milliseconds to uploadErrorLog.
 */
package com.mivatec.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.bean.MobileNumberResponse;
import com.mivatec.account.bean.RegistStep;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.account.bean.TelePhoneBean;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.common.utils.TelecomDesUtils;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestParameters;

import de.greenrobot.event.EventBus;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;

/**
 * Apart from the singleton reference, the only own state is parseHelper. Every other shared value
 * the requests read comes from BaseApi (mContext, mHandler, the server URLs) or from FSetSpref.
 */
public class AccountApi extends BaseApi {
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	public static final String TAG = "ZZZ";
	/**
	 * Created on the first getInstance call and never reset by the code shown, so all callers
	 * share one instance.
	 */
	private static AccountApi instance;
	/**
	 * Parses the server replies into response beans; assigned once in the constructor and reused
	 * by every request.
	 */
	private AccountParaseHelper parseHelper = null;
	public static final String SAVE_MOBILE_NUM = "mobile_number";
	/**
	 * FSetSpref key under which saveImsi stores the IMSI and getCachedImsi reads it back.
	 */
	public static final String SAVE_MOBILE_IMSI = "imsi";

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private AccountApi() {
		super();
		parseHelper = new AccountParaseHelper();
	}

	/**
	 * Synchronized on the class, so two threads that call at the same moment cannot both see null
	 * and create two instances.
	 */
	public synchronized static AccountApi getInstance() {
		if (instance == null) {
			instance = new AccountApi();
		}
		return instance;
	}

	/**
	 * 上传设备信息
	 * */
	@Override
	public BaseResponse uploadDeviceInfoSync() {
		// The path carries the device id; the parameters below become the query string of a GET.
		String surl = KKServerUrl + "v1/private/" + getDeviceId() + "/common/uploadDeviceInfo";

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("imsi", FlowCenterMgr.getImsi(mContext));
		parameters.addParameters("netType", "");
		String imei = PhoneUtil.getImei(mContext);
		parameters.addParameters("deviceNum", imei);
		parameters.addParameters("model", FunctionUtil.getMobileModel());
		// Added after all other parameters, as in every GET request this class builds.
		addMd5TkkParma(parameters);

		HttpGetRequest request = new HttpGetRequest(parameters, surl);
		// getRequestUrl plus getRequestBody gives the full URL handed to the GET helper; the same
		// pattern recurs in each request below.
		String url = request.getRequestUrl() + request.getRequestBody();

		long startTime = System.currentTimeMillis();
		// Waits with an 8000 ms timeout on the calling thread.
		String response = NetworkUtilities.getDatabyHttpWithTimeOut(url, 8000);
		long requestTime = System.currentTimeMillis() - startTime;

		BaseResponse baseResponse = BaseDataParaser.parseBaseResponse(response);
		// Status is "1" only when a response was parsed and its code is 0000. Example: a reply
		// with code 0001 that took 300 ms leads to uploadErrorLog(..., "-1", 300).
		uploadErrorLog("FLOW_APP_uploadDeviceInfo", baseResponse != null && "0000".equals(baseResponse.getCode()) ? "1" : "-1", requestTime);
		return baseResponse;
	}

	/**
	 * 获取应用启动状态
	 * 
	 * @return 1: 一般启动 2: 首次安装启动 3: 升级后启动
	 * */
	private int getLaunchState(Context context) {
		// Compares the version saved under is_first_time_launch with the current version. That key
		// is written only by doUploadDeviceInfo after a successful upload. Example: saved 2.1 and
		// current 2.2 gives 3 on every call until an upload succeeds and stores 2.2.
		int result = 0;
		String currVersion = getCurrentVersion();
		String oldVersion = FSetSpref.getInstance().getSaveString("is_first_time_launch");
		if (FunctionUtil.isEmpty(oldVersion)) {
			result = 2;
		} else if (!oldVersion.equals(currVersion)) {
			result = 3;
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * 上传设备信息（同步网络请求，必须异步调用）
	 * 
	 * @return boolean true:当前版本已上传过 或者 本次上传设备信息成功
	 * */
	public boolean doUploadDeviceInfo() {
		boolean hasUploaded = true;
		// Any state other than 1 triggers a blocking upload. When the state is already 1, no
		// request is made and true is returned.
		if (1 != getLaunchState(mContext)) {
			BaseResponse response = uploadDeviceInfoSync();
			if (response != null && "0000".equals(response.getCode())) {
				hasUploaded = true;
				// Storing the current version makes getLaunchState return 1 from now on, so later
				// calls skip the upload. A failed upload stores nothing, and the next call
				// retries.
				FSetSpref.getInstance().setSaveString("is_first_time_launch", getCurrentVersion());
			} else {
				hasUploaded = false;
			}
		} else {
			hasUploaded = true;
		}
		return hasUploaded;
	}

	/**
	 * 上传设备信息(异步网络请求)
	 */
	public void doUploadDeviceInfoBackground() {
		// Uses the same launch-state check, but the upload result is ignored and the version is
		// never stored here. The state therefore stays non-1, and every call uploads again until
		// doUploadDeviceInfo succeeds.
		if (1 != getLaunchState(mContext)) {
			NetworkUtilities.runBackground(new Runnable() {
				@Override
				public void run() {
					uploadDeviceInfoSync();
				}
			});
		}
	}

	/**
	 * 根据imsi或ip3g自动绑定
	 * */
	private RegisterInfoResponse autoBindingByImsiIp(String imsi, String ip3g) {
		// Returns null without any binding request when the device-info upload fails.
		if (!doUploadDeviceInfo()) {
			return null;
		}

		// At least one of imsi and ip3g must be non-empty for a request to be sent.
		if (FunctionUtil.isEmpty(imsi) && FunctionUtil.isEmpty(ip3g)) {
			return null;
		}

		String surl = KKServerUrl + "v6/private/" + getDeviceId() + "/user/autoBinding";

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("imsi", imsi); // imsi号,不能为空
		// is3g is "1" exactly when an ip3g is supplied; otherwise it is sent as "0" with an empty
		// ip3g.
		if (!FunctionUtil.isEmpty(ip3g)) {
			parameters.addParameters("is3g", "1");
			parameters.addParameters("ip3g", ip3g);
		} else {
			parameters.addParameters("is3g", "0");
			parameters.addParameters("ip3g", "");
		}

		if (!FunctionUtil.isEmpty("")) {// 推荐号码
			parameters.addParameters("recNo", "" + "");
		}

		// operatorCode decides below whether the WAP proxy is tried first.
		int operatorCode = PhoneUtil.getProvidersCode(mContext);
		String simCode = PhoneUtil.getSimSerialNumber(mContext);

		parameters.addParameters("simCode", simCode);

		parameters.addParameters("operatorCode", "" + operatorCode);

		addMd5TkkParma(parameters);

		HttpGetRequest request = new HttpGetRequest(parameters, surl);

		String url = request.getRequestUrl() + request.getRequestBody();

		RegisterInfoResponse registerInfo = null;

		long startTime = System.currentTimeMillis();

		String result = "";
		// Only operatorCode 0 goes through the HTTP proxy at WapProxyHost port 80, with a 10000 ms
		// timeout. For any other code, result stays the empty string.
		if (operatorCode == 0) {
			// 先走代理
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(WapProxyHost, 80));
			result = NetworkUtilities.getDatabyHttpWithProxy(url, proxy, 10000);
		}

		// The direct request runs whenever parsing gives null, whether it parsed the proxy reply
		// or the empty string. With operatorCode 0, both the 10000 ms and the 15000 ms timeouts
		// may be spent.
		registerInfo = parseHelper.parseAndSaveUserInfo(result);

		if (registerInfo == null) {
			// 代理失败，走普通的
			result = NetworkUtilities.getDatabyHttpWithTimeOut(url, 15000);
			registerInfo = parseHelper.parseAndSaveUserInfo(result);
		}
		// requestTime covers the proxy attempt and the direct fallback together.
		long requestTime = System.currentTimeMillis() - startTime;

		// No event is logged when neither attempt produced a parsed response.
		if (registerInfo != null) {
			uploadErrorLog("FLOW_APP_autoBinding", registerInfo != null && "0000".equals(registerInfo.getCode()) ? "1" : "-1", requestTime);
		}

		return registerInfo;
	}

	/**
	 * 根据imsi或ip3g 静默自动绑定
	 * */
	public void handleAutoBindingByImsiIpSilently() {
		// Runs in the background with no callback. Any exception thrown inside is caught and
		// ignored, so the caller learns the outcome only through the EventBus post.
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				try {
					String imsi = FlowCenterMgr.getImsi(mContext);
					// ip3g is filled only on a 3G network; otherwise the bind is keyed by the IMSI
					// alone.
					String ip3g = null;
					boolean is3gNet = FunctionUtil.is3GNetwork(mContext);
					if (is3gNet) {
						ip3g = PhoneUtil.getLocalIpAddress();
					}
					RegisterInfoResponse response = autoBindingByImsiIp(imsi, ip3g);
					// On code 0000 the run clears the unbound flow messages, posts a
					// BindCancelEventBusBean with bind true to EventBus subscribers, then requests
					// the mobile number with a callback that does nothing.
					if (response != null && "0000".equals(response.getCode())) {

						// 绑定成功，删除未绑定的流量消息
						QueryModuleMgr.deleteAllUnBinddindFLowMsg();

						BindCancelEventBusBean bus = new BindCancelEventBusBean();
						bus.setBind(true);
						EventBus.getDefault().post(bus);

						/**
						 * 请求手机号码
						 */
						AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {
							@Override
							public void onDataReady(Object data) {

							}
						});
					} else if (response != null && "0002".equals(response.getCode())) {
						// A 0002 reply carries follow-up steps; a null or empty list ends the run
						// here.
						ArrayList<RegistStep> listSteps = response.getSteps();
						if (listSteps == null || listSteps.size() <= 0) {
							return;// 不需要再采取措施
						}
						for (int i = 0; i < listSteps.size(); i++) {
							RegistStep step = listSteps.get(i);
							String checkCode = step.getCode();
							// Each step whose code is one of these three values triggers a bind by
							// the SIM's own phone number, sending that step code as recCode. The
							// loop does not stop after a success, so two matching steps mean two
							// requests.
							if ("80003".equals(checkCode) || "90003".equals(checkCode) || "70003".equals(checkCode)) {
								String mobileNumber = PhoneUtil.getPhoneNum(mContext);
								String recCode = checkCode;
								// Skipped when the number read from the phone does not pass
								// isMobileNumber.
								if (FunctionUtil.isMobileNumber(mobileNumber)) {
									RegisterInfoResponse registInfo = autoBindingByMobileRecCode(mobileNumber, recCode);
									// On 0000 the same cleanup and bind event as the direct path
									// are posted, but no mobile-number request follows.
									if (registInfo != null && "0000".equals(registInfo.getCode())) {
										QueryModuleMgr.deleteAllUnBinddindFLowMsg();
										BindCancelEventBusBean bus = new BindCancelEventBusBean();
										bus.setBind(true);
										EventBus.getDefault().post(bus);
									}
								}
							}
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * 根据imsi或ip3g进行绑定
	 */
	public void handleAutoBindingByImsiIp(final IDataReadyCallback callback) {
		// Unlike the silent variant, the raw response goes to the callback unchanged, including
		// null, and nothing is cleaned up or posted to EventBus.
		NetworkUtilities.runBackground(new Runnable() {
			public void run() {
				String imsi = FlowCenterMgr.getImsi(mContext);
				String ip3g = null;
				boolean is3gNet = FunctionUtil.is3GNetwork(mContext);
				if (is3gNet) {
					ip3g = PhoneUtil.getLocalIpAddress();
				}
				RegisterInfoResponse response = autoBindingByImsiIp(imsi, ip3g);
				postResult(callback, response);
			}
		});
	}

	/**
	 * 发送到主线程生成回调
	 * 
	 * @param callback
	 * @param data
	 */
	private void postResult(final IDataReadyCallback callback, final Object data) {
		// Delivers on the thread behind mHandler. The null check runs inside the posted task, so a
		// null callback just skips delivery.
		mHandler.post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onDataReady(data);
				}
			}
		});
	}

	/**
	 * 通过手机号自动绑定
	 * 
	 * @param mobileNumber
	 *            手机号
	 * @param recNo
	 *            推荐代码
	 * @return registerInfo
	 */
	private RegisterInfoResponse autoBindingByMobileRecCode(String mobileNumber, String recNo) {
		// Does not run the device-info upload itself. handleAutoBindingByMobileRecCode runs it
		// before calling here. beginTime also covers the public-key fetch.
		long beginTime = System.currentTimeMillis();
		RegisterInfoResponse registerInfo = null;
		boolean is3gNetwork = FunctionUtil.is3GNetwork(mContext);
		String surl = KKServerUrl + "v2/private/" + getDeviceId() + "/user/autoBindingByMobileRecCode";

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("imsi", FlowCenterMgr.getImsi(mContext));
		parameters.addParameters("is3g", is3gNetwork ? "1" : "0");

		if (!FunctionUtil.isEmpty("")) {// 推荐号码
			parameters.addParameters("recNo", "" + "");
		}

		if (is3gNetwork) {
			String ip3g = PhoneUtil.getLocalIpAddress();
			parameters.addParameters("ip3g", ip3g);
		}

		String simCode = PhoneUtil.getSimSerialNumber(mContext);
		parameters.addParameters("simCode", simCode);

		int operatorCode = PhoneUtil.getProvidersCode(mContext);
		parameters.addParameters("operatorCode", "" + operatorCode);
		parameters.addParameters("recCode", recNo);

		try {
			// requestPublickey and the encryption both sit inside the try. A failure in either
			// returns null before any binding request is sent.
			String publickey = requestPublickey();
			// An empty number leaves out the mobile parameter entirely.
			if (!FunctionUtil.isEmpty(mobileNumber)) {
				String encrypt = RSAUtil.encryptByCertificate(mobileNumber, publickey);
				parameters.addParameters("mobile", encrypt);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "autoBindingByMobileRecCode", e);
			return null;
		}

		addMd5TkkParma(parameters);

		HttpGetRequest request = new HttpGetRequest(parameters, surl);

		String url = request.getRequestUrl() + request.getRequestBody();
		LogUtil.i(TAG, "autoBindingByMobileRecCode request=" + url);

		// Waits with a 30000 ms timeout.
		String result = NetworkUtilities.getDatabyHttpWithTimeOut(url, 30000);
		LogUtil.i(TAG, "autoBindingByMobileRecCode,响应内容:" + result);
		registerInfo = parseHelper.parseAndSaveUserInfo(result);

		// 绑定成功的话，保存手机号
		if (registerInfo != null && "0000".equals(registerInfo.getCode())) {
			AccountCenterMgr.getInstance().saveMobileNumber(mobileNumber);
		}
		long cost = System.currentTimeMillis() - beginTime;
		// cost spans the key fetch, the request and the parse. Nothing is logged when parsing gave
		// null.
		if (registerInfo != null) {
			uploadErrorLog("FLOW_APP_bindMobileByMobile", "0000".equals(registerInfo.getCode()) ? "1" : "-1", cost);
		}

		return registerInfo;
	}

	/**
	 * 通过手机号自动绑定
	 * 
	 * @param mobileNumber
	 *            手机号
	 * @param recNo
	 *            推荐代码
	 * @see {@link #autoBindingByMobileRecCode(String, String)}
	 */
	public void handleAutoBindingByMobileRecCode(final String mobileNumber, final String recNo, final IDataReadyCallback callback) {
		NetworkUtilities.runBackground(new Runnable() {
			public void run() {
				// A failed device-info upload hands null to the callback without contacting the
				// binding endpoint.
				if (doUploadDeviceInfo()) {
					RegisterInfoResponse response = autoBindingByMobileRecCode(mobileNumber, recNo);
					postResult(callback, response);
				} else {
					postResult(callback, null);
				}
			}
		});
	}

	public void telGetMobileNo(final String rcommentCode, final IDataReadyCallback callback) {
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				// Looks up the phone number through the telecom service by IMSI, then binds with
				// that number, using rcommentCode as recCode.
				String imsi = FlowCenterMgr.getImsi(mContext);
				long beginTime = System.currentTimeMillis();
				TelePhoneBean teleBean = autoGetMobileNo(imsi);
				long cost = System.currentTimeMillis() - beginTime;
				// Status is "1" when a bean came back holding a valid mobile number. The cost
				// measures only the telecom lookup, not the bind that follows.
				uploadErrorLog("FLOW_APP_telGetMobileNo", teleBean != null && FunctionUtil.isMobileNumber(teleBean.getPhoneNbr()) ? "1" : "-1", cost);
				if (teleBean != null && FunctionUtil.isMobileNumber(teleBean.getPhoneNbr())) {
					RegisterInfoResponse registerInfo = autoBindingByMobileRecCode(teleBean.getPhoneNbr(), rcommentCode);
					String token = teleBean.getToken();// token存起来
					// The token is stored under TELTOKEN whenever it is non-empty, whatever the
					// bind result was.
					if (!TextUtils.isEmpty(token)) {
						FSetSpref.getInstance().setSaveString("TELTOKEN", token);
					}
					// The callback receives the bind response, which may be null. A failed lookup
					// yields null without any bind request.
					postResult(callback, registerInfo);
				} else {
					postResult(callback, null);
				}
			}
		});
	}

	/**
	 * 通过电信自动获取手机号码
	 */
	public TelePhoneBean autoGetMobileNo(String imsi) {

		// Blocking POST to TelecomServerUrl with a body built by TelecomUtil for this IMSI. The
		// reply is decrypted with TelecomDesUtils before TelecomUtil turns it into a
		// TelePhoneBean.
		String rsp = NetworkUtilities.doPost(TelecomServerUrl, TelecomUtil.getPhoneNoRequestParams(imsi));
		LogUtil.i(TAG, "doPost result rsp=" + rsp);
		String result = TelecomDesUtils.decrypt(rsp);
		LogUtil.i(TAG, "doPost result=" + result);

		return TelecomUtil.getTelecomPhoneNo(result);
	}

	/**
	 * 通过订单自动绑定（空实现）
	 */
	public void autoBindingByOrder(String order) {

	}

	/**
	 * 通过短信自动绑定
	 * 
	 * @param sms
	 *            短信内容
	 * @param recCode
	 *            推荐代码
	 * @param smsTo
	 *            短信接收号码
	 * @return registerInfo
	 */
	private RegisterInfoResponse autoBindingBySms(String sms, String recCode, String smsTo) {
		// Returns null without contacting the server when the device-info upload fails.
		if (!doUploadDeviceInfo()) {
			return null;
		}
		boolean is3gNetwork = FunctionUtil.is3GNetwork(mContext);
		String surl = KKServerUrl + "v6/private/" + getDeviceId() + "/user/autoBindingBySms";

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("imsi", FlowCenterMgr.getImsi(mContext));
		parameters.addParameters("is3g", is3gNetwork ? "1" : "0");

		if (!FunctionUtil.isEmpty("")) {// 推荐号码
			parameters.addParameters("recNo", "" + "");
		}

		if (is3gNetwork) {
			String ip3g = PhoneUtil.getLocalIpAddress();
			parameters.addParameters("ip3g", ip3g);
		}

		String simCode = PhoneUtil.getSimSerialNumber(mContext);
		int operatorCode = PhoneUtil.getProvidersCode(mContext);

		parameters.addParameters("simCode", simCode);

		parameters.addParameters("operatorCode", "" + operatorCode);
		parameters.addParameters("recCode", recCode);

		// The SMS text and its recipient number are sent as query parameters next to recCode.
		parameters.addParameters("sms", sms);
		parameters.addParameters("smsTo", smsTo);

		addMd5TkkParma(parameters);

		HttpGetRequest request = new HttpGetRequest(parameters, surl);
		String url = request.getRequestUrl() + request.getRequestBody();
		LogUtil.i(TAG, "autoBindingBySms request=" + url);
		long beginTime = System.currentTimeMillis();
		String result = NetworkUtilities.getDatabyHttpWithTimeOut(url, 30000);
		LogUtil.i(TAG, "autoBindingBySms,响应内容:" + result);
		RegisterInfoResponse registerInfo = parseHelper.parseAndSaveUserInfo(result);
		long cost = System.currentTimeMillis() - beginTime;
		// Logged under two event names with the same status and cost; nothing is logged when
		// parsing gave null.
		if (registerInfo != null) {
			uploadErrorLog("FLOW_APP_bindMobile", "0000".equals(registerInfo.getCode()) ? "1" : "-1", cost);
			uploadErrorLog("FLOW_APP_BindBySms", "0000".equals(registerInfo.getCode()) ? "1" : "-1", cost);
		}

		return registerInfo;
	}

	/**
	 * 通过短信自动绑定
	 * 
	 * @param sms
	 *            短信内容
	 * @param recNo
	 *            推荐代码
	 * @param smsTo
	 *            短信接收号码
	 */
	public void handleAutoBindingBySms(final String sms, final String recNo, final String smsTo, final IDataReadyCallback callback) {
		NetworkUtilities.runBackground(new Runnable() {
			public void run() {
				// Whatever autoBindingBySms returns reaches the callback on mHandler, including
				// null when the upload failed.
				RegisterInfoResponse response = autoBindingBySms(sms, recNo, smsTo);
				postResult(callback, response);
			}
		});
	}

	/**
	 * 验证手机号码及发送验证短信
	 * 
	 * @param mobileNumber
	 *            手机号码
	 * @return 对象SmsCodeResponse
	 * @see SmsCodeResponse
	 */
	public SmsCodeResponse verifyMobileSmsCode(String mobileNumber) {
		// Returns null without requesting a verification SMS when the upload fails.
		if (!doUploadDeviceInfo()) {
			return null;
		}
		try {
			String surl = KKServerUrl + "v2/private/" + getDeviceId() + "/user/verifyMobile";

			HttpRequestParameters parameters = new HttpRequestParameters();

			// The number is RSA-encrypted with a freshly requested public key. Any exception from
			// the key fetch, the encryption or the request ends in the catch, and null is
			// returned.
			String encMobileNumber = RSAUtil.encryptByCertificate(mobileNumber, requestPublickey());
			parameters.addParameters("mobile", encMobileNumber);

			parameters.addParameters("verifyType", "1");

			addMd5TkkParma(parameters);

			HttpGetRequest request = new HttpGetRequest(parameters, surl);
			String url = request.getRequestUrl() + request.getRequestBody();
			LogUtil.i(TAG, "verifyMobile request=" + url);

			long beginTime = System.currentTimeMillis();
			String result = NetworkUtilities.getDatabyHttpWithTimeOut(url, 15000);
			LogUtil.i(TAG, "verifyMobile,响应内容:" + result);
			SmsCodeResponse smsCodeResponse = parseHelper.parseSmsCodeResponse(result);

			long cost = System.currentTimeMillis() - beginTime;
			// Logged even when parsing failed, with status "-1".
			uploadErrorLog("FLOW_APP_smsAuthCode", smsCodeResponse != null && "0000".equals(smsCodeResponse.getCode()) ? "1" : "-1", cost);

			return smsCodeResponse;
		} catch (Exception e) {
			LogUtil.i(TAG, "RSA加密出错" + e.getMessage());
		}

		return null;
	}

	/**
	 * 验证手机号码及发送验证短信
	 * 
	 * @param mobileNumber
	 *            手机号码
	 * @see {@link #verifyMobileSmsCode(String)}
	 */
	public void handleVerifyMobileSmsCode(final String mobileNumber, final IDataReadyCallback callback) {
		NetworkUtilities.runBackground(new Runnable() {
			public void run() {
				SmsCodeResponse response = verifyMobileSmsCode(mobileNumber);
				postResult(callback, response);
			}
		});
	}

	/**
	 * 通过验证短信 验证码 自动绑定
	 * 
	 * @param verifyId
	 *            短信验证ID
	 * @param mobileNumber
	 *            手机号码
	 * @param verifyCode
	 *            短信验证码
	 * @return 对象RegisterInfoResponse
	 * @see RegisterInfoResponse
	 */
	public RegisterInfoResponse verifySmsCode(String verifyId, String mobileNumber, String verifyCode) {
		// Returns null without contacting the server when the upload fails.
		if (!doUploadDeviceInfo()) {
			return null;
		}
		String surl = KKServerUrl + "v2/private/" + getDeviceId() + "/user/verifyCode";
		RegisterInfoResponse response = null;
		try {
			HttpRequestParameters parameters = new HttpRequestParameters();
			// One public key is fetched and used for the mobile number, the verification code and
			// the data block alike.
			String publickey = requestPublickey();

			String encMobileNumber = RSAUtil.encryptByCertificate(mobileNumber, publickey);
			String encVerifyCode = RSAUtil.encryptByCertificate(verifyCode, publickey);
			String encRecNo = "";
			if (!FunctionUtil.isEmpty(encRecNo)) {
				parameters.addParameters("recNo", "" + encRecNo);
			}
			// 增加data字段
			// imsi、SIM卡号、运营商简码、推荐号码
			String data = "{\"appCode\":\"flowcircle\",\"imsi\":\"" + FlowCenterMgr.getImsi(mContext) + "\",\"simCode\":\"" + PhoneUtil.getSimSerialNumber(mContext)
					+ "\",\"operatorCode\":\"" + PhoneUtil.getProvidersCode(mContext) + "\",\"recNo\":\"" + encRecNo + "\"}";

			// The JSON text, holding appCode, imsi, SIM serial, operator code and recNo and built
			// by string concatenation, is encrypted as one value and sent as data.
			String encData = RSAUtil.encryptByCertificate(data, publickey);

			parameters.addParameters("verifyId", verifyId);
			parameters.addParameters("mobile", encMobileNumber);
			parameters.addParameters("verifyCode", encVerifyCode);

			parameters.addParameters("data", encData);

			addMd5TkkParma(parameters);
			HttpGetRequest request = new HttpGetRequest(parameters, surl);
			LogUtil.i(TAG, "verifyCode request=" + request.getRequestUrl() + request.getRequestBody());
			long beginTime = System.currentTimeMillis();
			String url = request.getRequestUrl() + request.getRequestBody();
			LogUtil.i(TAG, "verifyCode request=" + url);
			// Waits with a 32000 ms timeout, then parses the reply through parseAndSaveUserInfo,
			// like the other bind replies.
			String result = NetworkUtilities.getDatabyHttpWithTimeOut(url, 32000);
			LogUtil.i(TAG, "verifyCode,响应内容:" + result);
			response = parseHelper.parseAndSaveUserInfo(result);

			long cost = System.currentTimeMillis() - beginTime;
			uploadErrorLog("FLOW_APP_bindMobile", response != null && "0000".equals(response.getCode()) ? "1" : "-1", cost);
		} catch (Exception e) {
			LogUtil.i(TAG, "RSA加密出错" + e.getMessage());
		}
		return response;
	}

	/**
	 * 通过验证短信 验证码 自动绑定
	 * 
	 * @param verifyId
	 *            短信验证ID
	 * @param mobileNumber
	 *            手机号码
	 * @param verifyCode
	 *            短信验证码
	 * @see {@link #verifySmsCode(String, String, String)}
	 */
	public void handleVerifySmsCode(final String verifyId, final String mobileNumber, final String verifyCode, final IDataReadyCallback callback) {
		NetworkUtilities.runBackground(new Runnable() {
			public void run() {
				RegisterInfoResponse response = verifySmsCode(verifyId, mobileNumber, verifyCode);
				postResult(callback, response);
			}
		});
	}

	/**
	 * 解除移动终端绑定(注意阻塞网络请求)
	 * 
	 * @param token
	 *            用户token
	 * @param casId
	 *            认证用户ID
	 * @return BaseResponse
	 * @see BaseResponse
	 */
	public BaseResponse removeBinding(String token, String casId) {
		// No upload check and no timing event here. The reply of this 12000 ms request is parsed
		// only into a BaseResponse.
		String surl = KKServerUrl + "v2/private/" + getDeviceId() + "/user/removeBinding";
		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", token);
		parameters.addParameters("casId", casId);
		addMd5TkkParma(parameters);
		HttpGetRequest request = new HttpGetRequest(parameters, surl);
		LogUtil.i(TAG, "removeBinding request1=" + request.getRequestUrl() + request.getRequestBody());
		String url = request.getRequestUrl() + request.getRequestBody();
		String result = NetworkUtilities.getDatabyHttpWithTimeOut(url, 12000);
		BaseResponse baseResponse = BaseDataParaser.parseBaseResponse(result);
		return baseResponse;
	}

	/**
	 * 解除移动终端绑定
	 * 
	 * @param token
	 *            用户token
	 * @param casId
	 *            认证用户ID
	 * @see {@link #removeBinding(String, String)}
	 */
	public void handleRemoveBinding(final String token, final String casId, final IDataReadyCallback callback) {
		NetworkUtilities.runBackground(new Runnable() {
			public void run() {
				BaseResponse response = removeBinding(token, casId);
				// With no callback, the response is dropped.
				if (callback != null) {
					postResult(callback, response);
				}
			}
		});
	}

	/**
	 * 检查用户绑定状态
	 * 
	 * @param token
	 *            用户token
	 * @param casId
	 *            认证用户ID
	 */
	public RegisterInfoResponse checkBinding(String token, String casId) {
		// Sends the same token and casId parameters as removeBinding, but only after a successful
		// device-info upload, and parses the reply through parseAndSaveUserInfo into a
		// RegisterInfoResponse.
		if (!doUploadDeviceInfo()) {
			return null;
		}
		String surl = KKServerUrl + "v2/private/" + getDeviceId() + "/user/checkBinding";

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", token);
		parameters.addParameters("casId", casId);
		addMd5TkkParma(parameters);

		HttpGetRequest request = new HttpGetRequest(parameters, surl);

		LogUtil.i(TAG, "checkBinding request=" + request.getRequestUrl() + request.getRequestBody());
		String url = request.getRequestUrl() + request.getRequestBody();
		String result = NetworkUtilities.getDatabyHttpWithTimeOut(url, 12000);
		RegisterInfoResponse registerInfo = parseHelper.parseAndSaveUserInfo(result);
		return registerInfo;
	}

	/**
	 * 检查用户绑定状态
	 * 
	 * @param token
	 *            用户token
	 * @param casId
	 *            认证用户ID
	 * @see {@link #checkBinding(String, String)}
	 */
	public void handleCheckBinding(final String token, final String casId, final IDataReadyCallback callback) {
		NetworkUtilities.runBackground(new Runnable() {
			public void run() {
				RegisterInfoResponse response = checkBinding(token, casId);
				postResult(callback, response);
			}
		});
	}

	/**
	 * 获取手机号码
	 * 
	 * @param dexid
	 *            用户token
	 * @param casId
	 *            认证用户ID
	 * @return 手机号
	 */
	public MobileNumberResponse getMobileNumber(String dexid, String casId) {
		// dexid is sent as the accessToken parameter. There is no upload check and no timing
		// event, and the timeout is 10000 ms.
		String surl = KKServerUrl + "v2/private/" + getDeviceId() + "/user/getMobile";
		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", dexid);
		parameters.addParameters("casId", casId);
		addMd5TkkParma(parameters);
		HttpGetRequest request = new HttpGetRequest(parameters, surl);

		String url = request.getRequestUrl() + request.getRequestBody();

		LogUtil.i(TAG, "GetMobileNumber surl=" + url);
		String result = NetworkUtilities.getDatabyHttpWithTimeOut(url, 10000);
		MobileNumberResponse response = parseHelper.parseMobileNumberResponse(result);
		return response;
	}

	/**
	 * 获取手机号码
	 * 
	 * @param dexid
	 *            用户token
	 * @param casId
	 *            认证用户ID
	 */
	public void handleGetMobileNumber(final String dexid, final String casId, final IDataReadyCallback callback) {
		NetworkUtilities.runBackground(new Runnable() {
			public void run() {
				// Starts empty, so the callback receives an empty string rather than null on any
				// failure.
				String mobileNumber = "";
				MobileNumberResponse response = getMobileNumber(dexid, casId);
				if (response != null && "0000".equals(response.getCode())) {

					// The server's number is passed to the callback even when it fails
					// isMobileNumber; only caching requires a valid number.
					mobileNumber = response.getMobileNumber();
					// 获取手机号码成功后缓存手机号
					if (FunctionUtil.isMobileNumber(mobileNumber)) {
						AccountCenterMgr.getInstance().saveMobileNumber(mobileNumber);
					}
				}

				postResult(callback, mobileNumber);
			}
		});
	}

	/**
	 * Static, so it needs no instance; returns whatever saveImsi last stored under the imsi key.
	 */
	public static String getCachedImsi() {
		return FSetSpref.getInstance().getSaveString(SAVE_MOBILE_IMSI);
	}

	public static void saveImsi(String imsi) {
		FSetSpref.getInstance().setSaveString(SAVE_MOBILE_IMSI, imsi);
	}

}
