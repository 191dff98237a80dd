/*
 * Runs on its own thread to load app and device details into AppConfig, request a session, and
 * then upload monitoring data to the APM server. After a session completes, stored exception
 * records and one leftover package go out first, then a timer drains the GlobalState pending
 * queues into a PackageData protobuf each period and posts it. uploadData posts the bytes and,
 * depending on the result code, clears the exception store, deletes the stored package row, chains
 * to the next stored package, or stores the bytes for a later try. release, restartTimer and
 * regetSession let callers stop, restart or re-drive the timer; shared state lives in static
 * GlobalState and AppConfig fields.
 */
package com.cn21.ued.apm.screenshot;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;

import com.cn21.ued.visual.crawler.ViewCrawlerHelper;
import com.cn21.ued.apm.callback.ExceptionListener;
import com.cn21.ued.apm.config.ApiUrls;
import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.monitor.SamplingHandler;
import com.cn21.ued.apm.report.PageBehaviorReporter;
import com.cn21.ued.apm.report.TrafficMonitor;
import com.cn21.ued.apm.sim.SimInfoCollector;
import com.cn21.ued.apm.traffic.ActionEvent.ActionEventItem;
import com.cn21.ued.apm.traffic.AppExceptionProto.AppException;
import com.cn21.ued.apm.traffic.AppTrafficOuterClass.AppTraffic;
import com.cn21.ued.apm.traffic.BehaviorRecord;
import com.cn21.ued.apm.traffic.EventProto.EventRecord;
import com.cn21.ued.apm.traffic.HttpRecord.HttpRecordItem;
import com.cn21.ued.apm.traffic.NetworkRecordProto.NetworkRecord;
import com.cn21.ued.apm.traffic.ProtoMessage.PackageData;
import com.cn21.ued.apm.traffic.ProtoMessage.PackageData.PackageDataBuilder;
import com.cn21.ued.apm.traffic.ProtoMessage.HttpResponse2;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.PrefsUtils;
import com.cn21.ued.apm.util.UxSdkCore;
import com.cn21.ued.apm.util.cpu.DeviceInfo;
import com.cn21.ued.apm.util.cpu.EmulatorDetector;
import com.cn21.ued.apm.util.cpu.MetaDataReader;
import com.cn21.ued.apm.util.database.DatabaseOps;
import com.cn21.ued.apm.util.database.UedDatabaseHelper;
import com.cn21.ued.apm.util.codec.XorCodec;
import com.cn21.ued.apm.util.exceptiondb.ExceptionRecordStore;
import com.cn21.ued.apm.util.http.HttpPoster;
import com.cn21.ued.apm.util.log.Logger;
import com.cn21.ued.apm.util.support.AccountStore;
import com.cn21.ued.apm.util.support.SessionManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于向apm服务器传递
 *
 */
public class ApmDataUploader extends Thread {
	
	private final Context context; // The application context.

	private static boolean sendingEnabled = false;
	
	/**
	 * 发送延时,20s
	 */
	private static long initialDelay = 20 * 1000;
	/**
	 * 发送周期,60s
	 */
	private static long period = 60 * 1000;
	
	/**
	 * Set to true by release(); UploadTask passes it to sendPeriodicPackage as notUpdate, so after
	 * release the final package is written to proto_uxInfo instead of being posted.
	 */
	public static boolean released = false;

	/**
	 * Assigned in run() only after initData() returns and left null if opening fails; every
	 * DatabaseOps call here receives whatever this field holds at that moment.
	 */
	private SQLiteDatabase database = null;
	
	/**
	 * Replaced under synchronized(this) in startTimer; release and regetSession also assign
	 * one-shot timers here, so a later stopTimer cancels those too.
	 */
	private Timer timer = null;
	
	/**
	 * The repeating task scheduled by startTimer; a TimerTask cannot be scheduled twice, so each
	 * start creates a new one.
	 */
	private UploadTask uploadTask = null;

	/**
	 * Set by regetSession and read by UploadTask, which then calls startSession(1) and clears it;
	 * run and release reset it to false.
	 */
	private boolean needRegetSession = false;
	
	public ApmDataUploader(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		// initData runs before the database field is assigned, so the helpers it calls receive the
		// field's initial null value.
		boolean needSendData = initData();
		if (!needSendData) {
			Logger.info("uxSDK", "------> 不符合上传条件，退出采集系统！");
			return;
		}
		needRegetSession = false;
		//打开数据库
		
		try {
			// On failure database stays null and the run continues, so later queries and deletes
			// are handed a null database.
			database = UedDatabaseHelper.getInstance(context).getReadableDatabase();
		} catch (Throwable e) {
			Logger.error("uxSDK",
					CommonUtils.stackTraceToString(e));
			database = null;
		}
		long startTime = System.currentTimeMillis();
		// Labels follow the getters in the order fillDeviceInfo uses them, e.g. getOsVersion is
		// logged as Apmid and sent as apmId, and getCarrier is logged and sent as the app version.
		Logger.info("uxSDK", "------> OSType：" + AppConfig.getConfigVersion());
		Logger.info("uxSDK", "------> Imei：" + AppConfig.getImei());
		Logger.info("uxSDK", "------> Mac：" + AppConfig.getDeviceId());
		Logger.info("uxSDK", "------> Apmid：" + AppConfig.getOsVersion());
		Logger.info("uxSDK", "------> CreateTime：" + AppConfig.getLastUpdateTime());
		Logger.info("uxSDK", "------> AppChannel：" + AppConfig.getAppChannel());
		Logger.info("uxSDK", "------> SDKVersion：" + AppConfig.getSdkVersion());
		Logger.info("uxSDK", "------> OSVersion：" + AppConfig.getPhoneNumber());
		Logger.info("uxSDK", "------> AppVersion：" + AppConfig.getCarrier());
		Logger.info("uxSDK", "------> IMSI：" + AppConfig.getNetworkType());
		Logger.info("uxSDK", "------> Brand：" + AppConfig.getManufacturer());
		Logger.info("uxSDK", "------> DeviceName：" + AppConfig.getDeviceName());
		Logger.info("uxSDK", "------> ScreenResolution：" + AppConfig.getBrand());
		Logger.info("uxSDK", "------> Operator：" + AppConfig.getResolution());
		Logger.info("uxSDK", "------> PhoneNum：" + AppConfig.getUserName());
		Logger.info("uxSDK", "------> ScreenSize：" + AppConfig.getAccuracy());
		// startTime is taken after initData and the database open, so this only measures the
		// logging lines above.
		Logger.info("uxSDK", "------> init data 消耗时间：" + (System.currentTimeMillis() - startTime));

		// 删除数据库中的老数据
		deleteOldData();
		
		// Without a usable network the thread ends here with no timer; the timer only starts from
		// the session callback or from restartTimer.
		if (isNetworkAvailable()) {
			startSession(0);
		}
	}
	
	/**
	 * GlobalState.paused acts as a reentry guard so overlapping callers skip the request; start is
	 * passed through to SessionManager, 0 from run and 1 from UploadTask. The guard is cleared as
	 * soon as requestSession returns.
	 */
	private void startSession(final int start) {
		if (!GlobalState.paused) {
			GlobalState.paused = true;
			SessionManager.requestSession(context, new ExceptionListener() {
				@Override
				public void onComplete() {
					try {
						Logger.info("uxSDK", "------> session成功，开启定时器 !");
						// If canUpload is false when the session completes, nothing is sent and no
						// timer is started.
						if (canUpload()) {
							Logger.debug("uxSDK",
							"uxSDK:------> 系统开机时间为bootTime：" + GlobalState.lastEventTime);
							Logger.info("uxSDK", "------> session成功，发送exception数据");
							// Order matters: exceptions first, then one stored package, then the
							// timer whose first run has zero delay and drains the live queues.
							sendExceptionData();
							Logger.info("uxSDK", "------> session成功，发送lastNoSend数据");
							sendLastPackage();
							startTimer();
							// viewcrawler加载
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context!=null) {
								if (!GlobalState.debugEnabled && GlobalState.isViewCrawler()
										&& !CommonUtils.isEmptyString(AppConfig.getAppId())
										&& !CommonUtils.isEmptyString(GlobalState.userIdentity)
										&& ViewCrawlerHelper.started ==false) {
									// The crawler receives the visualization URL plus the app id
									// as pid and the config version as osType.
									Map<String, Object> params = new HashMap<String, Object>();
									params.put("pid", AppConfig.getAppId());
									params.put("osType", AppConfig.getConfigVersion());
									ViewCrawlerHelper.getInstance(GlobalState.appContext).start(ApiUrls.getVisualizationUrl(), params, 10000);
									ViewCrawlerHelper.started = true;
								}
							}else {
							 Logger.warn("uxSDK", "ViewCrawler shutdown !");
							}
						}
					} catch (Exception e) {
						Logger.error("uxSDK",
								CommonUtils.stackTraceToString(e));
					} catch (Throwable e) {
						Logger.error("uxSDK",
								CommonUtils.stackTraceToString(e));
					}					
				}
				
				@Override
				public void onException(Exception e) {
					Logger.error("uxSDK", "------> session failed !");
				}
			}, start);
			GlobalState.paused = false;
		}
	}
	
	/**
	 * Estimates the device boot instant in server time as server-adjusted now minus
	 * elapsedRealtime, e.g. 1,000,000 − 400,000 = 600,000. A stored value is kept unless the new
	 * estimate differs by more than 300000 ms: stored 600,000 and computed 650,000 differ by
	 * 50,000, so 600,000 stays. The result goes to GlobalState.lastEventTime; nothing happens when
	 * appContext is null.
	 */
	private void loadBootTime() {
		if (GlobalState.appContext != null) {
			// The default -1L marks a missing preference, which the bootTime < 0 branch treats as
			// first use.
			long bootTime = (Long) PrefsUtils.getPref(GlobalState.appContext, "uxcn21comboottime", -1L);
			long currentTime = CommonUtils.toServerTime(System.currentTimeMillis()) - SystemClock.elapsedRealtime();
			if (bootTime < 0) {
				Logger.info("uxSDK", "启动时间不存在，保存当前值...");
				PrefsUtils.putPref(GlobalState.appContext, "uxcn21comboottime", currentTime);
				GlobalState.lastEventTime = currentTime;
			} else if (Math.abs(currentTime - bootTime) > 300000L) {
				Logger.info("uxSDK", "启动时间值相差大于5分钟，则更新...");
				PrefsUtils.putPref(GlobalState.appContext, "uxcn21comboottime", currentTime);
				GlobalState.lastEventTime = currentTime;
			} else {
				Logger.info("uxSDK", "启动时间使用SP中的值...");
				GlobalState.lastEventTime = bootTime;
			}
		}
	}
	
	/**
	 * 执行一次uxInfo的操作
	 */
	private void sendLastPackage() {
		// Reads the last stored row of proto_uxInfo; a null result sends nothing, while empty or
		// unparseable bytes are deleted so the same row is not retried forever.
		byte[] lastNoSendData = DatabaseOps.queryLastData(context, database, "proto_uxInfo");
		if (lastNoSendData != null) {
			if (CommonUtils.isEmptyBytes(lastNoSendData)) {
				deleteOnePackage();
				Logger.info("uxSDK",
						"------> 发送上次退出时未发送数据,上次uxInfo为空 !");
			} else {
				ByteArrayInputStream bai = new ByteArrayInputStream(lastNoSendData);
				PackageData packageData = null;
				try {
					packageData = PackageData.parseFrom(bai);
				} catch (Throwable e) {
					deleteOnePackage();
					Logger.error("uxSDK",
							"------> 发送上次退出时未发送数据,解析uxInfo失败 !"
									+ CommonUtils.stackTraceToString(e));
					return;
				}
				// update 1 tells uploadData the bytes came from storage, so success or a rejection
				// code deletes the row instead of chaining to another one.
				uploadData(packageData.toByteArray(), "package", 1);
				Logger.info("uxSDK", "------> 执行一次上报上次启动遗留的package数据的操作!");
			}
		}
	}
	
	/**
	 * 发送本地存储的异常数据
	 */
	private void sendExceptionData() {
		// A null result means no stored records; after upload, success or a rejection code clears
		// the store because update is 1.
		AppException exception = ExceptionRecordStore.getRecords(context);
		if (exception == null) {
			Logger.info("uxSDK",
					"------> 首次启动发送 exception 没有数据 ！");
		} else {
			uploadData(exception.toByteArray(), "exception", 1);
			Logger.info("uxSDK", "------> 执行一次上报Exception数据的操作!");
		}
	}
	
	/**
	 * 上传数据
	 */
	private void uploadData(byte[] dataBytes, String type, int update) {
		// Posts dataBytes to the URL chosen by type and acts on the response code. "exception"
		// uses flag 2, "package" and "trafficPackage" use flag 1; any other type leaves url null
		// and flag -1.
		try {
			Logger.debug("uxSDK", "------> get " + type + " > ...");
			String url = null;
			Map<String, Object> params = new HashMap<String, Object>();
			int flag = -1;
			if ("exception".equalsIgnoreCase(type)) {
				params.put("v", ApiUrls.getExceptionVersion());
				url = ApiUrls.getExceptionUrl();
				flag = 2;
			} else if ("package".equalsIgnoreCase(type) 
					|| "trafficPackage".equalsIgnoreCase(type)) {
				params.put("v", ApiUrls.getScreenshotVersion());
				url = ApiUrls.getPackageUrl();
				flag = 1;
			}
			params.put("pid", AppConfig.getAppId());
			params.put("t", String.valueOf(CommonUtils.serverTimeNow()));
			params.put("SDKVersion", AppConfig.getSdkVersion());
			// The protobuf bytes go into the params map unencoded; HttpPoster is left to serialize
			// them.
			params.put("data", dataBytes);
			params.put("sid", GlobalState.userIdentity);
			params.put("osType", AppConfig.getConfigVersion());
			
			Logger.debug("uxSDK", "dataBytes.length --> " + dataBytes.length);
			HttpPoster sendData = new HttpPoster(url, params, 10000, flag, "");
			HttpResponse2 resp = (HttpResponse2) sendData.post();
			if (null != resp) {
				Logger.info("uxSDK", type + "------> 返回 Code:" + resp.getCode());
				Logger.info("uxSDK", type + "------> 返回  Msg:" + resp.getMsg());
				
				// Code 0 success: stored exceptions are cleared, a stored package (update 1) is
				// deleted, and a fresh package (update 0) triggers sendLastPackage so one older
				// stored package is sent per successful periodic post.
				int code = resp.getCode();
				if (code == 0) {
					if ("exception".equalsIgnoreCase(type) && update == 1) {
						ExceptionRecordStore.clearRecords(context);
					} else if ("package".equalsIgnoreCase(type) && update == 1) {
						deleteOnePackage();
					} else if ("package".equalsIgnoreCase(type) && update == 0) {
						sendLastPackage();
					} else if ("trafficPackage".equalsIgnoreCase(type) && update == 1) {
						deleteTrafficData();
						Logger.info("uxSDK", type + "------> 删除所有的流量数据");
					}
				} else if (code == -2 ||
						code == -4 ||
						code == -5 ||
						code == -6) {
					if ("exception".equalsIgnoreCase(type) && update == 1) {
						ExceptionRecordStore.clearRecords(context);
					}
					if ("package".equalsIgnoreCase(type) && update == 1) {
						deleteOnePackage();
					}
					if ("trafficPackage".equalsIgnoreCase(type)) {
						deleteTrafficData();
						Logger.info("uxSDK", type + "------> 删除所有的流量数据");
					}
				}
			} else {
				// With no response, only a fresh periodic package is saved for a later try; a
				// stored package simply stays in its row.
				if ("package".equalsIgnoreCase(type) && update == 0) {
					DatabaseOps.insertData(context, dataBytes, database, "proto_uxInfo");
				}
				Logger.warn("uxSDK", type + "------> 返回 Code: null");
			}
		} catch (Throwable e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
	}

	/**
	 * notUpdate true (after release) or canUpload false saves the package to proto_uxInfo;
	 * otherwise it is posted with update 0. A null builder from collectPendingData means nothing
	 * is sent or stored.
	 */
	public void sendPeriodicPackage(boolean notUpdate) {
		try {
			PackageDataBuilder packageBuilder = collectPendingData();
			if (packageBuilder != null) {
				byte[] dataBytes = packageBuilder.build().toByteArray();
				if (!notUpdate && canUpload()) {
					uploadData(dataBytes, "package", 0);
				} else {
					DatabaseOps.insertData(context, dataBytes, database, "proto_uxInfo");
				}
				Logger.info("uxSDK", "------> 定时执行一次package数据的操作!");
			}
		} catch (Exception e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
	}
	
	/**
	 * Drains each GlobalState queue under its own lock by reading its size and then polling
	 * exactly that many items, so items added after the size read wait for the next cycle. Returns
	 * null when everything is empty or anything throws.
	 */
	private PackageDataBuilder collectPendingData() {
		try {
			ArrayList<BehaviorRecord.BehaviorBuilder> behaviorDataArray = null;
			ArrayList<ActionEventItem> actionDataArray = null;
			ArrayList<HttpRecordItem> httpDataArray = null;
			ArrayList<EventRecord> eventDataArray = null;
			ArrayList<NetworkRecord> networkDataArray = null;
			ArrayList<AppTraffic> trafficDataArray = null;
			PackageDataBuilder packageBuilder = null;
			int behaviorSize = 0;
			synchronized (GlobalState.pendingSessionQueue) {
				behaviorSize = GlobalState.pendingSessionQueue.size();
				Logger.info("uxSDK", "Queue的behavior数据条数为:------> " + behaviorSize);
				// Each non-empty queue sets its own GlobalState flag to true; the flags are never
				// cleared here.
				if (behaviorSize > 0) {
					GlobalState.uiBlocked = true;
				}
				behaviorDataArray = new ArrayList<BehaviorRecord.BehaviorBuilder>();
				for (int i = 0; i < behaviorSize; i++) {
					BehaviorRecord.BehaviorBuilder behaviorRecord = null;
					BehaviorRecord.BehaviorBuilder behaviorRecordBuilder = GlobalState.pendingSessionQueue.poll();
					// Behaviour records without a sid get the current session id; each field
					// change builds a new record through newBuilder(copy).set...build().
					if (!behaviorRecordBuilder.hasSid() &&
							!CommonUtils.isEmptyString(GlobalState.userIdentity)) {
						Logger.debug("uxSDK",
								"------> behavior没有sid---" + behaviorRecordBuilder.getSid() +
								"补充sessionId---" + GlobalState.userIdentity);
						behaviorRecordBuilder = BehaviorRecord.BehaviorBuilder.newBuilder(behaviorRecordBuilder)
								.setSid(GlobalState.userIdentity).build();
					}
					// 启动时间
					if (behaviorRecordBuilder.hasStartTime()) {
						long startTime = CommonUtils.toServerTime(behaviorRecordBuilder.getStartTime());
						behaviorRecordBuilder = BehaviorRecord.BehaviorBuilder.newBuilder(behaviorRecordBuilder)
								.setStartTime(startTime).build();
					}
					// 启动耗时
					if (behaviorRecordBuilder.hasStartConsume()) {
						long startConsume = CommonUtils.toServerTime(behaviorRecordBuilder.getStartConsume());
						behaviorRecordBuilder = BehaviorRecord.BehaviorBuilder.newBuilder(behaviorRecordBuilder)
								.setStartConsume(startConsume).build();
					}
					if (behaviorRecordBuilder.hasEnterTime()) {
						behaviorRecordBuilder = BehaviorRecord.BehaviorBuilder.newBuilder(behaviorRecordBuilder)
								.setEnterTime(CommonUtils.toServerTime(behaviorRecordBuilder.getEnterTime())).build();
					}
					if (behaviorRecordBuilder.hasLeaveTime()) {
						behaviorRecordBuilder = BehaviorRecord.BehaviorBuilder.newBuilder(behaviorRecordBuilder)
								.setLeaveTime(CommonUtils.toServerTime(behaviorRecordBuilder.getLeaveTime())).build();
					}
					// 交互时间
					if (behaviorRecordBuilder.hasInteractionTime()) {
						behaviorRecordBuilder = BehaviorRecord.BehaviorBuilder.newBuilder(behaviorRecordBuilder)
								.setInteractionTime(CommonUtils.toServerTime(behaviorRecordBuilder.getInteractionTime())).build();
					}
					if (behaviorRecordBuilder != null) {
						behaviorRecord = behaviorRecordBuilder;
						behaviorDataArray.add(behaviorRecord);
					}
				}
			}

			int blockSize = 0;
			synchronized (GlobalState.pendingActionQueue) {
				blockSize = GlobalState.pendingActionQueue.size();
				Logger.info("uxSDK", "Queue的block数据条数为:------> " + blockSize);
				if (blockSize > 0) {
					GlobalState.connected = true;
				}
				actionDataArray = new ArrayList<ActionEventItem>();
				for (int i = 0; i < blockSize; i++) {
					ActionEventItem actionEventItem = null;
					ActionEventItem actionEventItemBuilder = GlobalState.pendingActionQueue.poll();
					if (actionEventItemBuilder != null) {
						actionEventItem = actionEventItemBuilder;
						actionDataArray.add(actionEventItem);
					}
				}
			}

			int httpSize = 0;
			synchronized (GlobalState.pendingPageQueue) {
				httpSize = GlobalState.pendingPageQueue.size();
				Logger.info("uxSDK", "Queue的http数据条数为:------> " + httpSize);
				if (httpSize > 0) {
					GlobalState.loggedIn = true;
				}
				httpDataArray = new ArrayList<HttpRecordItem>();
				for (int i = 0; i < httpSize; i++) {
					HttpRecordItem httpRecordItem = null;
					HttpRecordItem httpRecordItemBuilder = GlobalState.pendingPageQueue.poll();
					if (httpRecordItemBuilder != null) {
						httpRecordItem = httpRecordItemBuilder;
						httpDataArray.add(httpRecordItem);
					}
				}
			}
			
			int eventSize = 0;
			synchronized (GlobalState.pendingClickQueue) {
				eventSize = GlobalState.pendingClickQueue.size();
				Logger.info("uxSDK", "Queue的customEvent数据条数为:------> " + eventSize);
				if (eventSize > 0) {
					GlobalState.tracing = true;
				}
				eventDataArray = new ArrayList<EventRecord>();
				for (int i = 0; i < eventSize; i++) {
					EventRecord eventRecord = null;
					EventRecord eventRecordBuilder = GlobalState.pendingClickQueue.poll();
					if (eventRecordBuilder != null) {
						eventRecord = eventRecordBuilder;
						eventDataArray.add(eventRecord);
					}
				}
			}
			
			int networkSize = 0;
			synchronized (GlobalState.pendingScreenQueue) {
				networkSize = GlobalState.pendingScreenQueue.size();
				Logger.info("uxSDK", "Queue的network数据条数为:------> " + (networkSize));
				if (networkSize > 0) {
					GlobalState.backgrounded = true;
				}
				networkDataArray = new ArrayList<NetworkRecord>();
				for (int i = 0; i < networkSize; i++) {
					NetworkRecord networkRecord = null;
					NetworkRecord networkRecordBuilder = GlobalState.pendingScreenQueue.poll();
					if (networkRecordBuilder != null) {
						networkRecord = networkRecordBuilder;
						networkDataArray.add(networkRecord);
					}
				}
			}
			
			int trafficSize = 0;
			synchronized (GlobalState.pendingTouchQueue) {
				trafficSize = GlobalState.pendingTouchQueue.size();
				Logger.info("uxSDK", "Queue的traffic数据条数为:------> " + (trafficSize));
				if (trafficSize > 0) {
					GlobalState.synced = true;
				}
				trafficDataArray = new ArrayList<AppTraffic>();
				for (int i = 0; i < trafficSize; i++) {
					AppTraffic appTraffic = null;
					AppTraffic appTrafficBuilder = GlobalState.pendingTouchQueue.poll();
					if (appTrafficBuilder != null) {
						appTraffic = appTrafficBuilder;
						trafficDataArray.add(appTraffic);
					}
				}
			}
			
			// Only the six drained lists plus the error and stat queues are checked, so data
			// sitting only in pendingNetworkQueue does not by itself produce a package.
			if (behaviorDataArray.size() <= 0 &&
					actionDataArray.size() <= 0 &&
					httpDataArray.size() <= 0 &&
					eventDataArray.size() <= 0 &&
					networkDataArray.size() <= 0 &&
					trafficDataArray.size() <= 0 &&
					GlobalState.pendingErrorQueue.size() == 0 &&
					GlobalState.pendingStatQueue.size() == 0) {
				Logger.warn("uxSDK", "------> 发送/保存 package之前检查队列，数据队列都是空!");
				return null;
			}

			packageBuilder = PackageData.newBuilder();
			
			// Device fields are filled only after the emptiness check, so an empty cycle does no
			// SIM or config work.
			fillDeviceInfo(packageBuilder);
		
			if (behaviorDataArray != null && behaviorDataArray.size() > 0) {
				packageBuilder.addAllBehaviors(behaviorDataArray);
			}
			
			if (actionDataArray != null && actionDataArray.size() > 0) {
				packageBuilder.addAllBlocks(actionDataArray);
			}
			
			if (httpDataArray != null && httpDataArray.size() > 0) {
				packageBuilder.addAllHttps(httpDataArray);
			}
			
			if (eventDataArray != null && eventDataArray.size() > 0) {
				packageBuilder.addAllCustomEvents(eventDataArray);
			}

			if (networkDataArray != null && networkDataArray.size() > 0) {
				packageBuilder.addAllNetworks(networkDataArray);
			}

			if (trafficDataArray != null && trafficDataArray.size() > 0) {
				packageBuilder.addAllTraffics(trafficDataArray);
			}
			
			// These three queues are added whole and then cleared while their lock is held, rather
			// than polled item by item.
			synchronized (GlobalState.pendingNetworkQueue) {
				Logger.debug("uxSDK", "Queue的netDiagnoseQueue数据条数为:------> " + (GlobalState.pendingNetworkQueue.size()));
				if (GlobalState.pendingNetworkQueue.size() > 0) {
					packageBuilder.addAllNetDiagnoses(GlobalState.pendingNetworkQueue);
					GlobalState.pendingNetworkQueue.clear();
				}
			}
			
			synchronized (GlobalState.pendingErrorQueue) {
				Logger.debug("uxSDK", "Queue的httpMonitorQueue数据条数为:------> " + (GlobalState.pendingErrorQueue.size()));
				if (GlobalState.pendingErrorQueue.size() > 0) {
					packageBuilder.addAllHttpMonitors(GlobalState.pendingErrorQueue);
					GlobalState.pendingErrorQueue.clear();
				}
			}
			
			synchronized (GlobalState.pendingStatQueue) {
				Logger.debug("uxSDK", "Queue的netAnalyse数据条数为:------> " + (GlobalState.pendingStatQueue.size()));
				if (GlobalState.pendingStatQueue.size() > 0) {
					packageBuilder.addAllNetAnalyses(GlobalState.pendingStatQueue);
					GlobalState.pendingStatQueue.clear();
				}
			}
			
			return packageBuilder;
		} catch (Exception e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		return null;
	}
	
	/**
	 * Copies AppConfig values into the builder; string fields are set only when non-empty and
	 * numeric fields only when positive or not -1. Altitude is always set and holds the total
	 * memory that fillAppInfo stored.
	 */
	private void fillDeviceInfo(PackageDataBuilder packageBuilder) {
		SimInfoCollector simObj = SimInfoCollector.getInstance();
		simObj.init(context);

		// Getter-to-field pairs are fixed by the code: values stored by fillAppInfo through
		// setPhoneNumber land in osVersion, setCarrier in appVersion, setNetworkType in imsi,
		// setBrand in screenResolution and setResolution in operator.
		packageBuilder.setOsType(AppConfig.getConfigVersion());
		if (-1 != AppConfig.getLatitude()) {
			packageBuilder.setLatitude(AppConfig.getLatitude());
		}
		
		if (-1 != AppConfig.getLongitude()) {
			packageBuilder.setLongitude(AppConfig.getLongitude());
		}
		packageBuilder.setAltitude(AppConfig.getAltitude());
		
		if (!CommonUtils.isEmptyString(AppConfig.getAppId())) {
			packageBuilder.setPid(AppConfig.getAppId());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getImei())) {
			packageBuilder.setImei(AppConfig.getImei());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getDeviceId())) {
			packageBuilder.setMac(AppConfig.getDeviceId());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getOsVersion())) {
			packageBuilder.setApmId(AppConfig.getOsVersion());
		}
		if (AppConfig.getLastUpdateTime() > 0) {
			packageBuilder.setCreateTime(AppConfig.getLastUpdateTime());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getAppChannel())) {
			packageBuilder.setAppChannel(AppConfig.getAppChannel());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getSdkVersion())) {
			packageBuilder.setSdkVersion(AppConfig.getSdkVersion());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getPhoneNumber())) {
			packageBuilder.setOsVersion(AppConfig.getPhoneNumber());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getCarrier())) {
			packageBuilder.setAppVersion(AppConfig.getCarrier());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getNetworkType())) {
			packageBuilder.setImsi(AppConfig.getNetworkType());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getManufacturer())) {
			packageBuilder.setBrand(AppConfig.getManufacturer());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getDeviceName())) {
			packageBuilder.setDeviceName(AppConfig.getDeviceName());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getBrand())) {
			packageBuilder.setScreenResolution(AppConfig.getBrand());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getResolution())) {
			packageBuilder.setOperator(AppConfig.getResolution());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getUserName())) {
			packageBuilder.setPhoneNum(AppConfig.getUserName());
		}
		if (!CommonUtils.isEmptyString(AppConfig.getAccount())) {
			Logger.error("uxSDK",
					"package发送数据时，E189cnInfo -> " + AppConfig.getAccount());
			packageBuilder.setAccountInfo(AppConfig.getAccount());
		}
		if (AppConfig.getAccuracy() > 0) {
			packageBuilder.setScreenSize(AppConfig.getAccuracy());
		}
	}
	
	/**
	 * Shared by the repeating timer and the one-shot runs from release and regetSession; it sends
	 * only when a session id exists and SamplingHandler.stopped is true, then handles a pending
	 * session re-request.
	 */
	private class UploadTask extends TimerTask {
		@Override
		public void run() {
			try {
				if (!CommonUtils.isEmptyString(GlobalState.userIdentity) &&
						SamplingHandler.stopped) {
					sendPeriodicPackage(released);
				}
				
				if (needRegetSession) {
					Logger.info("uxSDK", "------> needRegetSession = true，请求session ！");
					startSession(1);
					needRegetSession = false;
				}
			} catch (Exception e) {
				Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
			} catch (Throwable e) {
				Logger.error("uxSDK",
						CommonUtils.stackTraceToString(e));
			}
		}
	};

	/**
	 * 启动Timer
	 */
	private void startTimer() {
		// The lock makes concurrent restarts swap timer and task as a pair; Timer(true) is a
		// daemon thread, and schedule(task, 0, period) runs immediately and then every 60 s.
		try {
			synchronized (this) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				timer = new Timer(true);
				if (uploadTask != null) {
					uploadTask.cancel();
					uploadTask = null;
				}
				uploadTask = new UploadTask();
				if (timer != null && uploadTask != null) {
					timer.schedule(uploadTask, 0, period);
				}
			}
		} catch (Exception e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK",
					"------> 定时发送数据start Timer出错" + CommonUtils.stackTraceToString(e));
		}
	}
	
	/** Records the current page's behaviour (PageBehaviorReporter) for the next package. */
	public void reportPageData() {
		PageBehaviorReporter.reportPageData(context);
	}

	/**
	 * 重启定时器
	 */
	public void restartTimer() {
		// 重启timer
		startTimer();
	}

	/**
	 * 停止定时器，并在释放前再发送一次数据
	 */
	public void release() {
		// Stops the repeating timer and the TrafficMonitor timers, then runs one last UploadTask
		// with released set, which stores the drained queues in proto_uxInfo rather than posting
		// them.
		Logger.debug("uxSDK", "------> release()");
		stopTimer();
		TrafficMonitor.cancelSpeedTimer();
		TrafficMonitor.cancelUpdateTimer();
		released = true;
		needRegetSession = false;
		
		// 再次调用发送操作
		timer = new Timer(true);
		timer.schedule(new UploadTask(), 0);
		// Sends what = 1 to UxSdkCore.viewCrawlerHandler.
		Message msg = new Message();
		msg.what = 1;
		UxSdkCore.viewCrawlerHandler.sendMessage(msg);
		
		if (GlobalState.appContext != null) {
			// With appContext cleared, loadBootTime does nothing from here on.
			GlobalState.appContext = null;
		}
	}
	
	/**
	 * Uses the same paused guard as startSession, then stops the periodic timer and runs
	 * UploadTask once with needRegetSession set, which calls startSession(1). The periodic timer
	 * returns only when that session completes and onComplete calls startTimer. Unlike startTimer,
	 * this Timer is not a daemon.
	 */
	public void regetSession() {
		// 以UploadTask的run方式 请求session
		try {
			if (!GlobalState.paused) {
				GlobalState.paused = true;
				Logger.info("uxSDK", "------> 重新请求session ！");
				if (isNetworkAvailable()) {
					Logger.info("uxSDK", "------> 进入定时器重新请求session ！");
					needRegetSession = true;
					stopTimer();
					timer = new Timer();
					timer.schedule(new UploadTask(), 0);
				}
				GlobalState.paused = false;
			}
		} catch (Throwable e) {
			Logger.error("uxSDK", "regetSession:"
		            + CommonUtils.stackTraceToString(e));
		}
	}
	
	/**
	 * Cancels and purges the current timer and task and nulls both; failures are logged and the
	 * final log line always runs.
	 */
	private void stopTimer() {
		try {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			if (uploadTask != null) {
				uploadTask.cancel();
				uploadTask = null;
			}
		} catch (Throwable e) {
			Logger.error("uxSDK", "------> stop Timer出错！"
				+ CommonUtils.stackTraceToString(e));
		}
		Logger.info("uxSDK", "------> stop 发送数据的Timer！");
	}
	
	/**
	 * Loads the boot time, then returns false on an emulator. Otherwise it reads whether the app
	 * is debuggable; a non-debuggable app sets networkReady to true, and collection is allowed
	 * whenever networkReady is true, e.g. a non-emulator release build returns true.
	 */
	public boolean isCollecting() {
		boolean isCollectingData = false;
		// 加载启动时间
		loadBootTime();
		
		GlobalState.sendCrash = EmulatorDetector.isEmulator();
		if (GlobalState.sendCrash) {
			Logger.info("uxSDK", "------> 模拟器，退出采集系统！");
		} else {
			// debug 开关
			GlobalState.pageTracking = DeviceInfo.isDebuggable(context);
			if (!GlobalState.pageTracking) {
				GlobalState.networkReady = true;	//不是debug模式允许采集
			}
			if (!GlobalState.networkReady) {
				Logger.info("uxSDK",
						" ------> 当前为debug模式，并且debug模式下不采集数据!");
			} else {
				isCollectingData = true;
			}
		}
		
		return isCollectingData;
	}
	
	/**
	 * Loads the app id and key, then the channel from manifest meta-data if it is empty; returns
	 * true only when a user record exists or can be created, after device details and account are
	 * filled in.
	 */
	private boolean initData() {
		Logger.info("uxSDK", " ------> init data start !");
		boolean continueSend = false;
		// 读取appKey
		initAppIds();
		if (CommonUtils.isEmptyString(AppConfig.getAppChannel())) {
			loadMetaValue("UED_APM_APP_CHANNEL");
		}
		// 判断用户数据是否存在，不存在则创建，仍不存在则不继续初始化
		if (hasCachedData()) {
			fillAppInfo();	//补充app表信息
			AccountStore.updateAccount();
			continueSend = true;
			Logger.info("uxSDK", " ------> init data end !");
		}
		return continueSend;
	}
	
	/**
	 * Stores device details in AppConfig under setters that fillDeviceInfo later maps to package
	 * fields: total memory via setAltitude, OS release via setPhoneNumber, versionName via
	 * setCarrier (only if still empty), screen resolution via setBrand. Any failure is logged and
	 * the remaining steps are skipped.
	 */
	private void fillAppInfo() {
		try {
			// APP长、纬度
			Location location = DeviceInfo.getLastLocation(context);
			if (location != null) {
				AppConfig.setLatitude(location.getLatitude());
				AppConfig.setLongitude(location.getLongitude());
			}
			
			// 设备占用总内存
			long totalMemory = 0;
			totalMemory = DeviceInfo.getTotalMemory();
			AppConfig.setAltitude(totalMemory);
			AppConfig.setPhoneNumber(android.os.Build.VERSION.RELEASE);
			// 读取app版本
			if (CommonUtils.isEmptyString(AppConfig.getCarrier())) {
				synchronized (context) {
					try {
						PackageInfo packageInfo = this.context.getPackageManager()
								.getPackageInfo(context.getPackageName(), 1);

						if (packageInfo != null) {
							AppConfig.setCarrier(CommonUtils
									.cleanOrDefault(packageInfo.versionName, ""));
						}

					} catch (Throwable e) {
						Logger.error("uxSDK",
								"" + CommonUtils.stackTraceToString(e));
					}
				}
			}
			// 厂商型号
			AppConfig.setManufacturer(android.os.Build.MANUFACTURER);
			AppConfig.setDeviceName(android.os.Build.MODEL);
			AppConfig.setBrand(DeviceInfo.getScreenResolution(context));
			
			// SIM values are copied only when the map is non-empty: SubscriberId via
			// setNetworkType, SimOperator via setModel and Line1Number via setResolution.
			Map<String, String> simInfos = DeviceInfo.getSimInfo(context);
			if (!CommonUtils.isMapEmpty(simInfos)) {
				AppConfig.setNetworkType(simInfos.get("SubscriberId"));
				AppConfig.setModel(simInfos.get("SimOperator"));
				String phoneNum = simInfos.get("Line1Number");
				Logger.debug("uxSDK", "phoneNumber ->:"
						+ XorCodec.decode(phoneNum, 3));
				AppConfig.setResolution(phoneNum);
			}
		} catch (Exception e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
	}
	
	/**
	 * True when a user row already exists or createApmUser returns a non-null object.
	 */
	private boolean hasCachedData() {
		boolean hasData = true;
		if (DatabaseOps.queryUser(context, database) == null) {
			Object user = DeviceInfo.createApmUser(context, database);
			if (null == user) {
				hasData = false;
			}
		}
		return hasData;
	}
	
	/**
	 * Runs only when loadProductInfo returns false. If either the AppConfig id or key is empty,
	 * both are re-read from manifest meta-data, replacing the one that was set; the pair is saved
	 * to the database only when both are non-empty.
	 */
	private void initAppIds() {
		if (!DatabaseOps.loadProductInfo(context, database)) {
			String appId = AppConfig.getAppId();
			String appKey = AppConfig.getAppKey();

			// 未设置时从AndroidManifest.xml的meta-data中读取
			if (CommonUtils.isEmptyString(appId)
					|| CommonUtils.isEmptyString(appKey)) {
				appId = MetaDataReader.getMetaDataString(context,
						"UED_APM_APP_ID");
				appKey = MetaDataReader.getMetaDataString(context,
						"UED_APM_APP_KEY");
			}
			if (!CommonUtils.isEmptyString(appId)) {
				appId = CommonUtils.cleanOrDefault(appId, "");
				AppConfig.setAppId(appId);
			}
			if (!CommonUtils.isEmptyString(appKey)) {
				appKey = CommonUtils.cleanOrDefault(appKey, "");
				AppConfig.setAppKey(appKey);
				GlobalState.appKey = appKey;
			}
			// 数据存储
			if (!CommonUtils.isEmptyString(appId) && !CommonUtils.isEmptyString(appKey)) {
				DatabaseOps.insertProductInfo(context, appId, appKey, database);
			}
		}
	}
	
	/**
	 * Errors are logged and swallowed so run() continues to the session request.
	 */
	private void deleteOldData() {
		try{
			DatabaseOps.deleteOldData(context, database, "proto_uxInfo");
		} catch (Throwable e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		Logger.info("uxSDK", " ------> delete old data !");
	}

	/**
	 * 删除数据库中的package数据
	 */
	private void deleteOnePackage() {
		// Deletes through deleteLastData on proto_uxInfo, the table sendLastPackage reads from.
		try {
			DatabaseOps.deleteLastData(context, database, "proto_uxInfo");
		} catch (Exception e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", "------> delete One Data 出错了  ！\n"
					+ CommonUtils.stackTraceToString(e));
		}
	}
	
	/**
	 * 删除所有的流量数据
	 */
	private void deleteTrafficData() {
		try {
			// Uses deleteLastData on the proto_trafficInfo table.
			DatabaseOps.deleteLastData(context, database, "proto_trafficInfo");
		} catch (Exception e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", "------> delete One Data 出错了  ！\n"
					+ CommonUtils.stackTraceToString(e));
		}
	}
	
	/**
	 * When GlobalState.ready is true the result is always true; otherwise a null current network
	 * or NO_PERMISSION, NO_NET or UNKNOWN gives false.
	 */
	private boolean isNetworkAvailable() {
		boolean available = true;
		if (!GlobalState.ready) {
			Logger.debug("uxSDK", "netType is:" + GlobalState.currentNetwork);
			if (GlobalState.currentNetwork == null ||
					"NO_PERMISSION".equals(GlobalState.currentNetwork) ||
					"NO_NET".equals(GlobalState.currentNetwork) ||
					"UNKNOWN".equals(GlobalState.currentNetwork)) {
				available = false;
			}
		}
		return available;
	}
	
	/**
	 * When ready is true this always allows upload. Otherwise it needs a usable network, a session
	 * id, and either WIFI with batchSize 0 or batchSize 4 on any network; e.g. "4G" with batchSize
	 * 0 gives false.
	 */
	private boolean canUpload() {
		boolean flag = true;
		if (!GlobalState.ready) {
			flag = false;
			if (isNetworkAvailable()) {
				if (!CommonUtils.isEmptyString(GlobalState.userIdentity)) {	//userIdentity 为Session id
					if ("WIFI".equals(GlobalState.currentNetwork) && GlobalState.batchSize == 0) {
						flag = true;
					} else if (GlobalState.batchSize == 4) {
						flag = true;
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * Whatever key is passed, a non-empty value is stored as the app channel.
	 */
	private void loadMetaValue(String keyName) {
		String value = MetaDataReader.getMetaDataString(context, keyName);
		if (!CommonUtils.isEmptyString(value)) {
			AppConfig.setAppChannel(CommonUtils.cleanOrDefault(value, ""));
		}
	}
}
