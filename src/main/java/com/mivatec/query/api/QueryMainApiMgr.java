/*
 * Fetches the user's mobile data usage as a CurrAcuResponse from a remote server and delivers it
 * to callers through EventBus or a QueryModuleMgr listener. Most query methods first check a
 * time-thresholded cache under the flow_info_time and flow_info_json keys. On a cache miss they
 * run the request on a background thread, or through HttpRequestHelper, and parse the reply with
 * the shared QueryDataParaseHelper. A successful reply is cached, and package totals and a
 * local-monitor baseline are saved in FSetSpref. When queryFlowInfo gets code 0002, it tries the
 * server's listed query methods in turn, uploading raw results for server-side parsing. The
 * isQuerying and lastQueryTime fields throttle repeated queryFlowInfo calls, and postResult clears
 * isQuerying once a result is posted.
 */
package com.mivatec.query.api;

import android.app.Activity;
import android.util.Log;

import com.mobile.util.GetFlow;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.api.TelecomUtil;
import com.mivatec.account.bean.TelePhoneBean;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.common.utils.TelecomDesUtils;
import com.mivatec.datacollector.utils.SimplePreference;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.bean.QueryFlowMethodBean;
import com.mivatec.sms.bean.QueryFlowMethodListBean;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.ry.zt.monitor.FlowMonitorController;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.List;

/**
 * One shared instance holds the throttle state and the parser, so all query paths see the same
 * isQuerying flag.
 */
public class QueryMainApiMgr extends BaseApi {

	public static final String TAG = "SmsMainApiMgr";

	/**
	 * Lazily created singleton; getInstance and getQueryParaseHelper both create it when it is
	 * still null.
	 */
	private static QueryMainApiMgr instance = null;
	/**
	 * Shared parser used by every method here to turn raw server strings into CurrAcuResponse and
	 * method-list beans.
	 */
	private QueryDataParaseHelper dataParser = null;

	// 两次查询之间的最小时间间隔，2.5秒
	boolean isQuerying = false;
	/**
	 * Time of the last accepted queryFlowInfo call; with isQuerying it lets a source-type-1 call
	 * be dropped when one is already running and the previous call was recent.
	 */
	long lastQueryTime = 0;
	/**
	 * Evaluates to 2500 ms. For example, with isQuerying set, a source-type-1 call made 1800 ms
	 * after the last one returns at once, while one made 3000 ms later proceeds and updates
	 * lastQueryTime.
	 */
	private static final long QUERY_INTERVAL = 5 * 500l;

	/**
	 * Private so callers reach the manager through getInstance or getQueryParaseHelper.
	 */
	private QueryMainApiMgr() {
		dataParser = new QueryDataParaseHelper();
	}

	/**
	 * Synchronized on the class, so concurrent first calls still produce a single instance.
	 */
	public synchronized static QueryMainApiMgr getInstance() {
		if (instance == null) {
			instance = new QueryMainApiMgr();
		}
		return instance;
	}

	/**
	 * Creates the instance when it is absent, so callers can get the parser without first calling
	 * getInstance.
	 */
	public static QueryDataParaseHelper getQueryParaseHelper() {

		if (instance == null || instance.dataParser == null) {
			instance = new QueryMainApiMgr();
		}

		return instance.dataParser;

	}

	/**
	 * 
	 * @param thresholdDays
	 *            阈值
	 */
	public synchronized void queryFlowInfo(final Activity activity,
			final String casId, final String accessToken,
			final int sourceType, final int recProFlag,
			final String noticeLevel, final String accessSource,
			float thresholdDays, final String extra, boolean bRefresh) {

		// Reads the cached JSON and its save time before any branching; both the cache path and
		// the fallback localRsp depend on them.
		String flowInfoJSon = GetCacheData("flow_info_json");
		long flowInfoTs = FSetSpref.getInstance().getSaveLong("flow_info_time");
		long curTs = System.currentTimeMillis();

		// Cached data from a different month than now is treated as empty, so it is neither served
		// nor used as the fallback below.
		if (!FunctionUtil.isSameMonth(flowInfoTs, curTs)) {
			flowInfoJSon = "";
		}
		Log.w("XX", "curTs-lastflowTs=" + (curTs - lastQueryTime));
		// Only source type 1 is throttled while a query is in flight; any other source type, or an
		// idle manager, always proceeds and marks the manager as querying.
		if (1 == sourceType && isQuerying) {

			if (curTs - lastQueryTime < QUERY_INTERVAL) {
				return;
			}

			lastQueryTime = curTs;
		} else {
			lastQueryTime = curTs;
			isQuerying = true;
		}

		// A positive threshold, a cache that IsCacheDataAvailable accepts, and non-empty JSON are
		// all needed to answer from the cache. A threshold of 0 or less always forces a network
		// query.
		if (thresholdDays > 0
				&& IsCacheDataAvailable(thresholdDays, "flow_info_time",
						"flow_info_json")
				&& !FunctionUtil.isEmpty(flowInfoJSon)) {

			// 缓存仍有效，直接从缓存拿数据
			CurrAcuResponse rsp = dataParser.paraseFlowData(flowInfoJSon);
			// When the monitor preference is set, the cached response is merged with local
			// monitoring data by QueryModuleMgr before posting.
			if (SimplePreference.getMonitorPreference().getBoolean(
					"IS_COMBINE_LOCAL_MONITOR", false)) {
				rsp = QueryModuleMgr.combineLocalMonitor(rsp);
			}

			// recProFlag 1 gives refresh false, and any other value, such as 0, gives true. The
			// same mapping is used on every posting path here.
			rsp.setRefresh(recProFlag == 1 ? false : true);
			postResult(rsp, casId, sourceType, extra, false, false);
		} else {
			// For source type 0 with cached data, the query runs only when isPassiveQueryFlowRun
			// allows it. Otherwise an error is posted and isQuerying is cleared, because
			// postResult will not run.
			if (sourceType == 0 && !FunctionUtil.isEmpty(flowInfoJSon)) {
				if (!isPassiveQueryFlowRun()) {
					CurrAcuResponse rsp = new CurrAcuResponse();
					rsp.setError(true);
					EventBus.getDefault().post(rsp);
					isQuerying = false;
					LogUtil.i("qqq",
							"passive query flow------------------api not run!");
					return;
				} else {
					LogUtil.i("qqq", "passive query flow------------------api run!");
				}
			}
			// Parsed before the request so that failure paths can fall back to it. flowInfoJSon
			// may already be empty from the month check.
			final CurrAcuResponse localRsp = dataParser
					.paraseFlowData(flowInfoJSon);

			String url = KKServerUrl + "v6/private/" + getDeviceId()
					+ "/flow/queryFlow";
			HttpRequestParameters params = new HttpRequestParameters();
			params.addParameters("casId", casId);
			params.addParameters("sourceType", sourceType + "");
			// recProFlag and noticeLevel are sent only when recProFlag is 1, and noticeLevel is
			// also skipped when it is empty.
			if(recProFlag == 1){
				params.addParameters("recProFlag", recProFlag + "");
				if (!FunctionUtil.isEmpty(noticeLevel)){
					params.addParameters("noticeLevel", noticeLevel+"");
				}
			}

			params.addParameters("accessSource", accessSource);
			params.addParameters("accessToken", accessToken);
			addMd5TkkParma(params);
			// 记录本次查询请求的开始时间
			FSetSpref.getInstance().setSaveLong("flow_info_last_time",
					curTs);
			final HttpGetRequest request = new HttpGetRequest(params, url);

			// Everything after this point runs off the calling thread. Results reach EventBus
			// through postResult on mHandler, or by direct posts on the failure paths.
			NetworkUtilities.runBackground(new Runnable() {

				@Override
				public void run() {
					long time1 = System.currentTimeMillis();
					String data = NetworkUtilities
							.getDatabyHttpWithTimeOut(request.getRequestUrl()
									+ request.getRequestBody(), 100000, 100000);
					CurrAcuResponse rsp = dataParser.paraseFlowData(data);
					long time2 = System.currentTimeMillis() - time1;
					// The persisted haslog flag starts at 0 and switches to 1 after the first
					// reply with code 0000. From then on every later query is timed and logged
					// with state 1 or -1. Before that first success nothing is logged.
					int isHasLog = FSetSpref.getInstance().getSaveInt("haslog",
							0);
					if (isHasLog == 0) {
						if (rsp != null && "0000".equals(rsp.getCode())) {
							FSetSpref.getInstance().setSaveInt("haslog", 1);
							isHasLog = 1;
						}
					}
					if (isHasLog == 1) {
						// Source type 1 logs under one event name and every other source type
						// under the other.
						String type = (1 == sourceType) ? "FLOW_APP_adjustFlowByApi"
								: "FLOW_APP_adjustFlowByApiBack";
						String sucState = (rsp != null && "0000".equals(rsp
								.getCode())) ? "1" : "-1";
						uploadErrorLog(type, sucState, time2);
					}
					if (rsp != null) {

						// Only code 0000 with getTime() of 0 counts as a fresh success that is
						// cached. Code 0000 with a non-zero time goes to the final else branch.
						if ("0000".equals(rsp.getCode()) && rsp.getTime() == 0) {
							SetCacheData("flow_info_time",
									"flow_info_json", data);
							rsp.setRefresh(recProFlag == 1 ? false : true);

							// Stores the current total monitored traffic, so local monitoring can
							// measure new usage from the moment of this successful query.
							FSetSpref.getInstance().setSaveLong(
									"QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
									FlowMonitorController
											.getAllMobileSinceInstalled());//快速更新足迹监控流量更新点
							FSetSpref.getInstance().setSaveDouble(
									"PACKAGE_TOTAL_ALL_FLOW",
									rsp.getTotalAll());
							FSetSpref.getInstance().setSaveDouble(
									"PACKAGE_TOTAL_ALREADY_FLOW",
									rsp.getAlreadyAll());
							postResult(rsp, casId, sourceType, extra,
									false, true);
						} else if ("0002".equals(rsp.getCode())) {

							// Code 0002 carries a list of alternative query methods. They are
							// tried in list order, and the first that yields a cacheable success,
							// or a matching code in the third group, returns.
							QueryFlowMethodListBean paraseQueryFlowInfoMethod = dataParser
									.paraseQueryFlowInfoMethod(data);

							if (paraseQueryFlowInfoMethod != null) {
								List<QueryFlowMethodBean> methods = paraseQueryFlowInfoMethod
										.getQueryFlowSmsCmdList();
								if (methods != null) {

									for (QueryFlowMethodBean methodBean : methods) {

										// 电信查询流量
										if ("90001".equals(methodBean
												.getQueryCode())) {
											// 获取电话号码
											long time3 = System
													.currentTimeMillis();

											String mobile = AccountCenterMgr
													.getInstance()
													.getMobileNumber();

											// The token is reused from preferences and fetched
											// only when empty. A failed attempt below clears it,
											// so the next 90001 attempt fetches a fresh one.
											String token = FSetSpref
													.getInstance().getSaveString(
															"TELTOKEN");
											if (FunctionUtil.isEmpty(token)) {
												// Blocking network call. It is safe here because
												// this runs inside the background runnable; a null
												// bean leaves the token empty.
												TelePhoneBean bean = autoGetMobileNo(FlowCenterMgr
														.getImsi(mContext));
												if (bean != null) {
													token = bean.getToken();
													FSetSpref.getInstance()
															.setSaveString(
																	"TELTOKEN",
																	token);
												}
											}

											// The request is built from the token and mobile
											// number, and the decrypted reply is passed to the
											// server as-is for parsing.
											String url = TelecomServerUrl;
											String data2 = TelecomUtil
													.getPhoneFlowInfoParams(
															token, mobile);
											String result = NetworkUtilities
													.doPost(url, data2);
											result = TelecomDesUtils
													.decrypt(result);
											LogUtil.i("ZZZ",
													"doPost flow result2="
															+ result);

											// The server parses the raw result. The parsed JSON is
											// what gets cached, not the raw reply.
											String flowInfo = uploadUserFlowInfoDB(
													accessToken, casId, result,
													sourceType);

											CurrAcuResponse rspModel = dataParser
													.paraseFlowData(flowInfo);
											// Success needs code 0000 and time 0. Otherwise the
											// loop goes on to the next method after clearing the
											// token and logging the timing.
											if (rspModel != null
													&& "0000".equals(rspModel
															.getCode())
													&& rspModel.getTime() == 0) {
												SetCacheData(
														"flow_info_time",
														"flow_info_json",
														flowInfo);

												FSetSpref.getInstance().setSaveLong(
														"QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
														FlowMonitorController
																.getAllMobileSinceInstalled());//快速更新足迹监控流量更新点
												FSetSpref.getInstance().setSaveDouble(
														"PACKAGE_TOTAL_ALL_FLOW",
														rspModel.getTotalAll());
												FSetSpref.getInstance().setSaveDouble(
														"PACKAGE_TOTAL_ALREADY_FLOW",
														rspModel.getAlreadyAll());
												postResult(rspModel,
														casId, sourceType,
														extra, false, true);
												return;
											}
											FSetSpref.getInstance()
													.setSaveString(
															"TELTOKEN", "");
											long time4 = System
													.currentTimeMillis()
													- time3;
											String type5 = "FLOW_APP_queryFlow90001";
											String sucState5 = (rspModel != null && "0000"
													.equals(rspModel.getCode())) ? "1"
													: "-1";
											uploadErrorLog(type5, sucState5,
													time4);

										} else if ("80001".equals(methodBean
												.getQueryCode())) {
											// Builds an XML request from the IMSI and IMEI, and
											// uploads it only when it is non-empty.
											long time5 = System
													.currentTimeMillis();
											// 移动查询流量
											String xml = GetFlow._10086GetFlowXML(
													mContext,
													FlowCenterMgr
															.getImsi(mContext),
													PhoneUtil.getImei(mContext));

											LogUtil.i("ZZZ", "doPost yd flow xml=" + xml);

											// Stays empty when no XML was produced, so the parse
											// below runs on an empty string and the branch falls
											// through to logging.
											String flowInfo = "";
											if (!FunctionUtil.isEmpty(xml)) {
												String xmlEnCodeStr = "";
												// If URL encoding throws, xmlEnCodeStr stays empty
												// and the upload is still sent with it.
												try {
													xmlEnCodeStr = URLEncoder
															.encode(xml,
																	"UTF-8");
												} catch (Exception e) {
												}
												flowInfo = uploadUserFlowInfoDB(
														accessToken, casId,
														xmlEnCodeStr,
														sourceType);
											}

											CurrAcuResponse rspModel = dataParser
													.paraseFlowData(flowInfo);
											// Code 0000 with a non-zero time falls through to
											// logging with state 1, without caching or posting,
											// and the loop continues.
											if (rspModel != null
													&& "0000".equals(rspModel
															.getCode())) {
												if (rspModel.getTime() == 0) {

													SetCacheData(
															"flow_info_time",
															"flow_info_json",
															flowInfo);

													FSetSpref.getInstance().setSaveLong(
															"QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
															FlowMonitorController
																	.getAllMobileSinceInstalled());//快速更新足迹监控流量更新点
													FSetSpref.getInstance().setSaveDouble(
															"PACKAGE_TOTAL_ALL_FLOW",
															rspModel.getTotalAll());
													FSetSpref.getInstance().setSaveDouble(
															"PACKAGE_TOTAL_ALREADY_FLOW",
															rspModel.getAlreadyAll());
													postResult(rspModel,
															casId, sourceType,
															extra, false, true);
													return;
												}
											}
											long time6 = System
													.currentTimeMillis()
													- time5;
											String type7 = "FLOW_APP_queryFlow80001";
											String sucState7 = (rspModel != null && "0000"
													.equals(rspModel.getCode())) ? "1"
													: "-1";
											uploadErrorLog(type7, sucState7,
													time6);
										} else if ("80002"
												.equals(methodBean
														.getQueryCode())
												|| "70002".equals(methodBean
														.getQueryCode())
												|| "90002"
														.equals(methodBean
																.getQueryCode())) {

											// These codes post the original 0002 response with
											// isFromLocal true and end the query without any
											// further request.
											rsp.setRefresh(recProFlag == 1 ? false
													: true);
											postResult(rsp, casId, sourceType,
													extra, true, true);

											return;
										}
									}
								}
							}
							// Reached when the method list is missing or no method produced a
							// result. The combine preference decides between the merged cached
							// data and an error.
							if (SimplePreference.getMonitorPreference()
									.getBoolean(
											"IS_COMBINE_LOCAL_MONITOR",
											false)) {
								// 直通本地流量监控
								CurrAcuResponse rsp2 = QueryModuleMgr
										.combineLocalMonitor(localRsp);
								postResult(rsp2, casId, sourceType, extra,
										false, false);
							} else {
								// Posted directly from the background thread rather than through
								// postResult, so isQuerying is cleared by hand.
								rsp.setError(true);
								EventBus.getDefault().post(rsp);
								isQuerying = false;
							}
						} else {
							// With a null activity this branch posts nothing and leaves isQuerying
							// unchanged.
							if (activity != null) {
								if (SimplePreference.getMonitorPreference()
										.getBoolean(
												"IS_COMBINE_LOCAL_MONITOR",
												false)) {
									// 直通本地流量监控(错误的时候)
									CurrAcuResponse rsp2 = QueryModuleMgr
											.combineLocalMonitor(localRsp);
									postResult(rsp2, casId, sourceType, extra,
											false, false);
								} else {
									rsp.setError(true);
									EventBus.getDefault().post(rsp);
									isQuerying = false;

								}
							}
						}
					} else {
						// A null rsp means the reply could not be parsed, for example after a
						// network failure; the same activity and preference rules apply as above.
						if (activity != null) {
							if (SimplePreference.getMonitorPreference()
									.getBoolean(
											"IS_COMBINE_LOCAL_MONITOR",
											false)) {
								// 直通本地流量监控(错误的时候)
								CurrAcuResponse rsp2 = QueryModuleMgr
										.combineLocalMonitor(localRsp);
								postResult(rsp2, casId, sourceType, extra,
										false, false);
							} else {
								// A fresh response is built because rsp is null here; the message
								// asks the user to try again later.
								rsp = new CurrAcuResponse();
								rsp.setError(true);
								rsp.setMsg("网络异常或服务器升级中，请稍候尝试");
								EventBus.getDefault().post(rsp);
								isQuerying = false;
							}
						}
					}
				}
			});

		}
	}

	/**
	 * Routes a result to the listener when one is given, otherwise through postResult with an
	 * empty extra.
	 */
	private void postFlowInfo(final QueryModuleMgr.QueryFlowInfoListener listener,
			final CurrAcuResponse rsp, final String casId, final int sourceType,
			final boolean isFromLocal, final boolean isCompleteData) {
		if (listener == null) {
			postResult(rsp, casId, sourceType, "", isFromLocal, isCompleteData);
			return;
		}
		// The listener is called on mHandler. Unlike postResult, this path does not clear
		// isQuerying.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.OnGetFlowInfo(rsp, sourceType, "", isFromLocal, isCompleteData);
			}
		});
	}

	// 上传用户流量信息，返回服务端的解析结果
	public String uploadUserFlowInfoDB(String accessToken, String casId,
			String flowInfo, int sourceType) {
		// Synchronous call that blocks the caller for up to the 10000 timeout and returns the raw
		// server reply, which may be null or empty on failure.
		String url = KKServerUrl + "v5/private/" + getDeviceId()
				+ "/flow/parseUserFlowInfo";

		HttpRequestParameters params = new HttpRequestParameters();
		params.addParameters("accessToken", accessToken);
		params.addParameters("casId", casId);
		params.addParameters("sourceType", sourceType + "");

		// If encryption with the fetched public key fails, flowInfoResult is left out and the
		// request is still sent without it.
		try {
			String encryptedFlowInfo = RSAUtil.encryptByCertificate(flowInfo, requestPublickey());
			params.addParameters("flowInfoResult", encryptedFlowInfo);
		} catch (Exception e1) {
		}

		addMd5TkkParma(params);
		HttpGetRequest request = new HttpGetRequest(params, url);

		String data = NetworkUtilities.getDatabyHttpWithTimeOut(
				request.getRequestUrl() + request.getRequestBody(), 10000);

		return data;
	}

	public String uploadNativeFlowInfo(String accessToken, String casId,
			long total, long left, int uploadSource) {
		// Sends the given total and left values as plain parameters, with uploadSource sent under
		// the sourceType name, and returns the raw reply synchronously.
		String url = KKServerUrl + "v4/private/" + getDeviceId()
				+ "/flow/uploadNativeFlowInfo";

		HttpRequestParameters params = new HttpRequestParameters();
		params.addParameters("accessToken", accessToken);
		params.addParameters("casId", casId);
		params.addParameters("sourceType", uploadSource + "");
		params.addParameters("total", total + "");
		params.addParameters("left", left + "");

		addMd5TkkParma(params);
		HttpGetRequest request = new HttpGetRequest(params, url);

		String data = NetworkUtilities.getDatabyHttpWithTimeOut(
				request.getRequestUrl() + request.getRequestBody(), 10000);

		return data;
	}

	/**
	 * Posts on mHandler, and only rsp decides what reaches EventBus.
	 */
	private void postResult(final CurrAcuResponse rsp, final String casId,
			final int sourceType, final String extra,
			final boolean isFromLocal, final boolean isCompleteData) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				// A null response becomes a fresh error response, so subscribers always receive an
				// event.
				if (rsp == null) {
					CurrAcuResponse errorRsp = new CurrAcuResponse();
					errorRsp.setError(true);
					EventBus.getDefault().post(errorRsp);
				} else {
					EventBus.getDefault().post(rsp);
				}
				// Cleared after every post, which lets the next throttled queryFlowInfo call
				// proceed at once.
				isQuerying = false;
			}
		});

	}

	/**
	 * 
	 * @param thresholdHours
	 *            阈值
	 */
	public synchronized void queryFlowInfoFromSmsWithoutLogin(
			final int sourceType, final String sms, final String city,
			final String operator, final String brand, float thresholdHours) {

		// Loaded up front because both the cache hit and the failure fallbacks below need it.
		final CurrAcuResponse localRsp = QueryModuleMgr.getCacheFlowInfo();

		// A cache hit posts synchronously on the caller's thread, or posts an error when the
		// cached response is null.
		if (thresholdHours > 0
				&& IsCacheDataAvailable(thresholdHours, "flow_info_time",
						"flow_info_json")) {
			if (localRsp == null) {
				CurrAcuResponse errorRsp = new CurrAcuResponse();
				errorRsp.setError(true);
				EventBus.getDefault().post(errorRsp);
			} else {
				EventBus.getDefault().post(localRsp);
			}
		} else {
			NetworkUtilities.runBackground(new Runnable() {

				@Override
				public void run() {

					String url = KKServerUrl + "v6/private/" + getDeviceId()
							+ "/flow/parseFlowDetailBySmsWithoutLogin";

					HttpRequestParameters params = new HttpRequestParameters();
					params.addParameters("sourceType", sourceType + "");
					params.addParameters("city", city + "");
					params.addParameters("operator", operator + "");
					params.addParameters("brand", brand + "");
					// The SMS is URL-encoded and then encrypted with the certificate key. Any
					// failure posts an error through postResult and skips the request.
					try {
						String key = requestPublickey();
						params.addParameters("sms", RSAUtil
								.encryptByCertificate(URLEncoder.encode(sms, "UTF-8"), key));
					} catch (Exception e1) {
						postResult(null, null, sourceType, "", false, false);
						return;
					}
					addMd5TkkParma(params);

					HttpGetRequest request = new HttpGetRequest(params, url);
					LogUtil.i(TAG, "queryFlowInfoBySms request="
							+ request.getRequestUrl());
					String data = NetworkUtilities
							.getDatabyHttpWithTimeOut(request.getRequestUrl()
									+ request.getRequestBody(), 30 * 1000);
					CurrAcuResponse rsp = dataParser.paraseFlowData(data);
					if (rsp != null) {

						if ("0000".equals(rsp.getCode())) {
							// Code 0000 with a non-zero time is posted as an error directly from
							// the background thread and is not cached.
							if (rsp.getTime() == 0) {
								SetCacheData("flow_info_time",
										"flow_info_json", data);
								FSetSpref.getInstance().setSaveLong(
										"QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
										// 快速更新足迹监控流量更新点
										FlowMonitorController
												.getAllMobileSinceInstalled());
								FSetSpref.getInstance().setSaveDouble(
										"PACKAGE_TOTAL_ALL_FLOW",
										rsp.getTotalAll());
								FSetSpref.getInstance().setSaveDouble(
										"PACKAGE_TOTAL_ALREADY_FLOW",
										rsp.getAlreadyAll());
								postResult(rsp, null, sourceType, "", true, true);
							} else {
								rsp.setError(true);
								EventBus.getDefault().post(rsp);
							}
						} else {
							// The cached localRsp is posted as-is, without combineLocalMonitor. If
							// it is null, postResult turns it into an error event.
							if (SimplePreference.getMonitorPreference()
									.getBoolean(
											"IS_COMBINE_LOCAL_MONITOR",
											false)) {
								// 直通本地流量监控
								postResult(localRsp, null, sourceType, "",
										true, true);
							} else {
								rsp.setError(true);
								EventBus.getDefault().post(rsp);
							}
						}
					} else {
						if (SimplePreference.getMonitorPreference().getBoolean(
								"IS_COMBINE_LOCAL_MONITOR", false)) {
							// 直通本地流量监控(错误的时候)
							postResult(localRsp, null, sourceType, "", true,
									true);
						} else {
							rsp = new CurrAcuResponse();
							rsp.setError(true);
							EventBus.getDefault().post(rsp);
						}
					}
				}
			});

		}
	}

	/**
	 * 
	 * @param thresholdMinutes
	 *            阈值
	 */
	public synchronized void queryFlowInfoBySms(final String casId,
			final String accessToken, final int sourceType, final String sms,
			float thresholdMinutes, final QueryModuleMgr.QueryFlowInfoListener queryFlowInfoListener) {

		// Source type 0 forces the threshold to 0, so that source always goes to the network.
		if (sourceType == 0) {
			thresholdMinutes = 0;
		}

		final CurrAcuResponse localRsp = QueryModuleMgr.getCacheFlowInfo();
		
		if (thresholdMinutes > 0
				&& IsCacheDataAvailable(thresholdMinutes, "flow_info_time",
						"flow_info_json")) {
			// On a cache hit the listener is called synchronously with possibly null localRsp,
			// isFromLocal true and isCompleteData false.
			if (queryFlowInfoListener != null) {
				queryFlowInfoListener.OnGetFlowInfo(localRsp, sourceType, "", true, false);
			}else {
				if (localRsp == null) {
					CurrAcuResponse errorRsp = new CurrAcuResponse();
					errorRsp.setError(true);
					EventBus.getDefault().post(errorRsp);
				} else {
					EventBus.getDefault().post(localRsp);
				}
			}
		} else {
			NetworkUtilities.runBackground(new Runnable() {

				@Override
				public void run() {

					String url = KKServerUrl + "v5/private/" + getDeviceId()
							+ "/flow/parseFlowBySms";

					HttpRequestParameters params = new HttpRequestParameters();
					params.addParameters("casId", casId);
					params.addParameters("sourceType", sourceType + "");
					params.addParameters("accessToken", accessToken);
					try {
						String key = requestPublickey();
						params.addParameters("sms", RSAUtil
								.encryptByCertificate(URLEncoder.encode(sms, "UTF-8"), key));
					} catch (Exception e1) {
						// An encryption failure skips the request and reports an error through the
						// listener or EventBus.
						CurrAcuResponse errorRsp = new CurrAcuResponse();
						errorRsp.setError(true);
						postFlowInfo(queryFlowInfoListener, errorRsp, casId, sourceType, false, false);
						return;
					}
					
					addMd5TkkParma(params);

					HttpGetRequest request = new HttpGetRequest(params, url);
					LogUtil.i(TAG, "queryFlowInfoBySms request="
							+ request.getRequestUrl());
					long time1 = System.currentTimeMillis();
					String data = NetworkUtilities.getDatabyHttpWithTimeOut(
							request.getRequestUrl() + request.getRequestBody(),
							30 * 1000);
					
					CurrAcuResponse rsp = dataParser.paraseFlowData(data);
					long time2 = System.currentTimeMillis() - time1;

					String type = "FLOW_APP_parserFlowBySms";
					String sucState = (rsp != null && "0000".equals(rsp
							.getCode())) ? "1" : "-1";
					// Every attempt is timed and logged here, with state 1 only for code 0000,
					// with no haslog gating.
					uploadErrorLog(type, sucState, time2);
					if (rsp != null) {

						if ("0000".equals(rsp.getCode())) {
							// Only code 0000 with time 0 is cached and reported as complete. A
							// non-zero time is reported as an error.
							if (rsp.getTime() == 0) {
								SetCacheData("flow_info_time",
										"flow_info_json", data);
								FSetSpref.getInstance().setSaveLong(
										"QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
										// 快速更新足迹监控流量更新点
										FlowMonitorController
												.getAllMobileSinceInstalled());
								FSetSpref.getInstance().setSaveDouble(
										"PACKAGE_TOTAL_ALL_FLOW",
										rsp.getTotalAll());
								FSetSpref.getInstance().setSaveDouble(
										"PACKAGE_TOTAL_ALREADY_FLOW",
										rsp.getAlreadyAll());
								postFlowInfo(queryFlowInfoListener, rsp, casId, sourceType, true,
										true);
							} else {
								rsp.setError(true);
								postFlowInfo(queryFlowInfoListener, rsp, casId, sourceType, false, false);
							}
						} else {
							// Non-success codes are reported only for source type 1; any other
							// source type receives no callback or event.
							if (sourceType == 1) {
								if (SimplePreference.getMonitorPreference()
										.getBoolean(
												"IS_COMBINE_LOCAL_MONITOR",
												false)) {
									// 直通本地流量监控
									postFlowInfo(queryFlowInfoListener, localRsp, casId, sourceType,
											false, false);
								} else {
									rsp.setError(true);
									postFlowInfo(queryFlowInfoListener, rsp, casId, sourceType, false, false);
								}
							}
						}
					} else {
						// Same source-type rule for an unparseable reply: only source type 1 is
						// told about it.
						if (sourceType == 1) {
							if (SimplePreference.getMonitorPreference()
									.getBoolean(
											"IS_COMBINE_LOCAL_MONITOR",
											false)) {
								// 直通本地流量监控(错误的时候)
								postFlowInfo(queryFlowInfoListener, localRsp, casId, sourceType,
										false, false);
							} else {
								rsp = new CurrAcuResponse();
								rsp.setError(true);
								postFlowInfo(queryFlowInfoListener, rsp, casId, sourceType, false, false);
							}
						}
					}
				}
			});

		}
	}
	
	/**
	 * Always queries the network, with no cache check. The listener, when given, receives every
	 * outcome and suppresses EventBus.
	 */
	public void queryFlowDetailBySms(final String casId, final String accessToken,
			final int sourceType, final String sms, final QueryModuleMgr.QueryFlowCommonListener listener)
	{
		NetworkUtilities.runBackground(new Runnable() {

			@Override
			public void run() {

				String url = KKServerUrl + "v5/private/" + getDeviceId()
						+ "/flow/parseFlowDetailBySms";

				HttpRequestParameters params = new HttpRequestParameters();
				params.addParameters("casId", casId);
				params.addParameters("sourceType", sourceType + "");
				params.addParameters("accessToken", accessToken);
				try {
					String key = requestPublickey();
					params.addParameters("sms", RSAUtil
							.encryptByCertificate(URLEncoder.encode(sms, "UTF-8"), key));
				} catch (Exception e1) {
					// The listener gets null on an encryption failure, while EventBus subscribers
					// get an error response.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {//只接收这个回调
								listener.OnGetFlowCommon(null);
								return;
							}
							CurrAcuResponse errorRsp = new CurrAcuResponse();
							errorRsp.setError(true);
							EventBus.getDefault().post(errorRsp);
						}
					});
					return;
				}
				
				addMd5TkkParma(params);

				HttpGetRequest request = new HttpGetRequest(params, url);
				LogUtil.i(TAG, "queryFlowInfoBySms request="
						+ request.getRequestUrl());
				long time1 = System.currentTimeMillis();
				String data = NetworkUtilities.getDatabyHttpWithTimeOut(
						request.getRequestUrl() + request.getRequestBody(),
						30 * 1000);
				
				LogUtil.i(TAG, "queryFlowDetailBySms,响应内容:"+data);
				
				final CurrAcuResponse rsp = dataParser.paraseFlowData(data);
				long time2 = System.currentTimeMillis() - time1;

				String type = "FLOW_APP_parserFlowBySms";
				String sucState = (rsp != null && "0000".equals(rsp
						.getCode())) ? "1" : "-1";
				uploadErrorLog(type, sucState, time2);
				// Code 0000 alone is enough to cache here; getTime() is not checked, unlike in
				// queryFlowInfoBySms.
				if (rsp != null && "0000".equals(rsp
						.getCode())) {

					SetCacheData("flow_info_time",
							"flow_info_json", data);
					FSetSpref.getInstance().setSaveLong(
							"QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
							// 快速更新足迹监控流量更新点
							FlowMonitorController
									.getAllMobileSinceInstalled());
					FSetSpref.getInstance().setSaveDouble(
							"PACKAGE_TOTAL_ALL_FLOW",
							rsp.getTotalAll());
					FSetSpref.getInstance().setSaveDouble(
							"PACKAGE_TOTAL_ALREADY_FLOW",
							rsp.getAlreadyAll());
				}
				//回到主线程更新ui
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The listener receives rsp even when it is null or not code 0000, so it
						// must check the code itself.
						if (listener != null) {//只接收这个回调
							listener.OnGetFlowCommon(rsp);
							return;
						}
						if(rsp == null){
							CurrAcuResponse errorRsp = new CurrAcuResponse();
							errorRsp.setError(true);
							EventBus.getDefault().post(errorRsp);
						}else{
							EventBus.getDefault().post(rsp);
						}
					}
				});
			}
		});
	}
	
	/**
	 * The cache is read on the caller's thread, and a hit is delivered synchronously.
	 */
	public void queryFlowDetail(final String casId, final String accessToken,
			final int sourceType,
			float thresholdMinutes, final QueryModuleMgr.QueryFlowCommonListener listener)
	{
		String flowInfoJSon = GetCacheData("flow_info_json");
		final CurrAcuResponse localRsp = QueryModuleMgr.getCacheFlowInfo();

		// A cache hit also needs a non-null cached response whose cumulative item list is
		// non-empty. For example, a valid cache with zero items still triggers a request.
		if (thresholdMinutes > 0
				&& IsCacheDataAvailable(thresholdMinutes, "flow_info_time",
						"flow_info_json") && !FunctionUtil.isEmpty(flowInfoJSon) && 
						localRsp!= null && localRsp.getCumulItems() != null && localRsp.getCumulItems().size() > 0) {
			if (listener != null) {
				listener.OnGetFlowCommon(localRsp);
			}else {
				EventBus.getDefault().post(localRsp);
			}
		} else {
			String url = KKServerUrl + "v5/private/" + getDeviceId()
					+ "/flow/queryFlowDetail";

			HttpRequestParameters params = new HttpRequestParameters();
			params.addParameters("sourceType", sourceType + "");
			params.addParameters("casId", casId);
			params.addParameters("accessToken", accessToken);
			addMd5TkkParma(params);
			HttpGetRequest request = new HttpGetRequest(params, url);
			LogUtil.i(TAG, "queryFlowDetail request="
					+ request.getRequestUrl());
			// HttpRequestHelper runs the request and calls one of the two listener methods below.
			HttpRequestHelper mRequestHelper = new HttpRequestHelper(request);
			//使用HttpRequestHelper方式访问网络
			mRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
				
				@Override
				public void httprequestException(HttpResponseResultModel model) {
					// On an exception the listener gets null. Without a listener, the cached
					// response is posted if the combine preference is set, otherwise an error.
					if (listener != null) {//只接收这个回调
						listener.OnGetFlowCommon(null);
					}else{
						if (localRsp != null && 
									SimplePreference.getMonitorPreference()
									.getBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
							EventBus.getDefault().post(localRsp);
						}else {
							CurrAcuResponse errorRsp = new CurrAcuResponse();
							errorRsp.setError(true);
							EventBus.getDefault().post(errorRsp);
						}
					}
					LogUtil.i(TAG, "queryFlowDetail,响应内容:"+model);
				}
				
				@Override
				public void httprequestCompleted(HttpResponseResultModel model,
												 boolean isRetry) {
					LogUtil.i(TAG, "queryFlowDetail,响应内容:"+(model != null ? model.getResult() : null));
					if(model != null)
					{
						String data = model.getResult();
						final CurrAcuResponse rsp = dataParser.paraseFlowData(data);
						
						// Code 0000 caches the reply and delivers it. Every other outcome,
						// including 0002, a null model or an unparseable reply, falls through to
						// the fallback below.
						if (rsp != null && "0000".equals(rsp.getCode())) {

							SetCacheData("flow_info_time",
									"flow_info_json", data);
							FSetSpref.getInstance().setSaveLong(
									"QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
									// 快速更新足迹监控流量更新点
									FlowMonitorController
											.getAllMobileSinceInstalled());
							FSetSpref.getInstance().setSaveDouble(
									"PACKAGE_TOTAL_ALL_FLOW",
									rsp.getTotalAll());
							FSetSpref.getInstance().setSaveDouble(
									"PACKAGE_TOTAL_ALREADY_FLOW",
									rsp.getAlreadyAll());
							
							if (listener != null) {//只接收这个回调
								listener.OnGetFlowCommon(rsp);
								return;
							}
							EventBus.getDefault().post(rsp);
							return;
						}
						else if(rsp != null && "0002".equals(rsp.getCode()))
						{
							//0002时不做额外处理
						}
					}
					//get失败的
					if (localRsp != null && 
							SimplePreference.getMonitorPreference()
							.getBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
						if (listener != null) {//只接收这个回调
							listener.OnGetFlowCommon(localRsp);
							return;
						}
						EventBus.getDefault().post(localRsp);
					}else {
						// Unlike the exception path, the listener here gets an error response
						// rather than null.
						CurrAcuResponse errorRsp = new CurrAcuResponse();
						errorRsp.setError(true);
						if (listener != null) {//只接收这个回调
							listener.OnGetFlowCommon(errorRsp);
							return;
						}
						EventBus.getDefault().post(errorRsp);
					}
				}
			});
			mRequestHelper.startHttpRequest(false);
		}
	}
	
	// 电信获取手机号码
	public TelePhoneBean autoGetMobileNo(String imsi) {

		// Synchronous POST built from the IMSI. The reply is decrypted and handed to TelecomUtil,
		// which extracts the bean that supplies the token used above.
		String url = TelecomServerUrl;
		String data = TelecomUtil.getPhoneNoRequestParams(imsi);
		String result = NetworkUtilities.doPost(url, data);
		LogUtil.i("ZZZ", "doPost result rsp=" + result);
		result = TelecomDesUtils.decrypt(result);

		LogUtil.i("ZZZ", "doPost result=" + result);

		return TelecomUtil.getTelecomPhoneNo(result);
	}

	/**
	 * 确认被动模式查询流量是否可以继续运行
	 * */
	public static boolean isPassiveQueryFlowRun() {
		// Returns true only when the stored wait time reads as 0; queryFlowInfo uses it to gate
		// passive (source type 0) queries.
		return FSetSpref.getInstance().getSaveLong(
				"FC_PASSIVE_QUERY_FLOW_WAIT_TIME") == 0;// 被动查询流量状态为无时间差时才能运行
	}
}
