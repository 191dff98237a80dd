/*
 * Queues analytics events from callers and stores them in a local report database on one
 * background thread. onEvent checks its input, appends the event to an in-memory list and starts
 * the worker if none is recorded. The worker takes the head event and stores it by type: flow,
 * action or config. It then removes the event and starts the scheduled report timer. A
 * ConditionVariable wakes the worker when events arrive or on shutdown. The list's monitor guards
 * the list, the shutdown flag and the worker reference. The agent is a process-wide singleton
 * created on first use.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.EventService;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.report.ScheduledExternalReportManager;
import com.cn21.sdk.ecloud.netapi.report.bean.Action;
import com.cn21.sdk.ecloud.netapi.report.bean.ConfigInfo;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;
import com.cn21.sdk.ecloud.netapi.report.db.impl.ReportDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class EventServiceAgent implements EventService {

	private static EventServiceAgent instance = null;
	/**
	 * Set by the first onEvent call and never replaced, so later contexts are ignored.
	 */
	private Context mContext;
	private Worker mWorker;
	private ConditionVariable mReqCond;
	/**
	 * Set by abortService and cleared when onEvent starts a new worker; written under the
	 * mEventList monitor.
	 */
	private boolean mbShutdown;
	private ReportDao mReportDao;

	private static final String CONFIG = "config";
	private static final String ACTION = "action";
	private static final String FLOW = "flow";

	// 待发送的事件
	class EventInfo {
		public String eventId;
		public String subEventId;
		HashMap<String, String> map;
	}

	/**
	 * First-in, first-out queue of pending events; its monitor also guards mbShutdown and mWorker.
	 */
	private ArrayList<EventInfo> mEventList;

	private EventServiceAgent() {
		mEventList = new ArrayList<EventInfo>();
		// Starts closed, so the worker blocks until the first event opens it.
		mReqCond = new ConditionVariable(false);
		mbShutdown = false;
	}

	public static synchronized EventServiceAgent getInstance() {
		if (instance == null) {
			instance = new EventServiceAgent();
		}
		return instance;
	}

	@Override
	public void onEvent(Context context, String eventId, String subEventId,
			HashMap<String, String> map) throws IllegalArgumentException {

		if (context == null) {
			throw new IllegalArgumentException("context must not null");
		} else if (mContext == null) {
			mContext = context;
		}

		if (TextUtils.isEmpty(eventId)) {
			throw new IllegalArgumentException("eventId must not null");
		}

		// Config and action events need a subEventId because it becomes the stored key; flow and
		// other ids do not.
		if ((CONFIG.equals(eventId) || ACTION.equals(eventId))
				&& TextUtils.isEmpty(subEventId)) {
			throw new IllegalArgumentException(
					"subEventId must not null when eventId=" + CONFIG
							+ " or eventId=" + ACTION);
		}

		// An empty map is rejected for every event type.
		if (map == null || map.size() <= 0) {
			throw new IllegalArgumentException("map must not null and size must > 0");
		}

		EventInfo info = new EventInfo();
		info.eventId = eventId;
		info.subEventId = subEventId;
		info.map = map;

		// The event is queued before the worker check, so a newly started worker finds it at once.
		addEvent(info);

		synchronized (mEventList) {
			// Starts a worker only when none is recorded; after abortService clears it, the next
			// event clears the shutdown flag and starts a fresh thread.
			if (mWorker == null) {
				mbShutdown = false;
				mWorker = new Worker("external_event_thread");
				mWorker.start();
			}
		}
	}

	private void addEvent(EventInfo info) {
		synchronized (mEventList) {
			mEventList.add(info);
		}
		mReqCond.open();
	}

	private void removeEvent(EventInfo info) {
		synchronized (mEventList) {
			mEventList.remove(info);
		}
	}

	/**
	 * Only peeks: the event stays at the head of the list until loopTask removes it after the
	 * store attempt.
	 */
	private EventInfo obainNextEvent() {
		EventInfo info = null;
		synchronized (mEventList) {
			if (mEventList.size() > 0) {
				info = mEventList.get(0);
			}
		}
		return info;
	}

	private void loopTask() {

		while (true) {

			synchronized (mEventList) {
				if (mbShutdown) {
					break;
				}
			}

			EventInfo info = obainNextEvent();
			// With an empty queue the worker waits until addEvent or abortService opens the
			// condition, then checks the shutdown flag and the queue again.
			if (info == null) {
				mReqCond.close();
				mReqCond.block();
				continue;
			}

			// An event that fails to persist is printed and dropped, so the worker goes on to the
			// next one.
			try {
				persistEvent(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			removeEvent(info);

			// The report timer is started after each event, whether it was stored or dropped.
			ScheduledExternalReportManager.getInstance().startTimer();
		}
	}

	private boolean persistEvent(EventInfo info) throws IllegalStateException {
		if (mContext == null) {
			new IllegalStateException("context is null");
		}

		// The DAO is created lazily on the worker thread, using the first stored context.
		if (mReportDao == null) {
			mReportDao = new ReportDaoImpl(mContext,
					"com_cn21_ecloud_report_external.db");
		}

		String eventId = info.eventId;
		Map<String, String> map = info.map;
		boolean ret = false;
		String userAccount = "";
		// Events are tagged with the current login name, or with an empty string when none is
		// known.
		if (SdkContext.mCurrentUserInfo != null
				&& !TextUtils.isEmpty(SdkContext.mCurrentUserInfo.loginName)) {
			userAccount = SdkContext.mCurrentUserInfo.loginName;
		}
		// An event whose id matches none of the branches is removed from the queue without being
		// stored, and the method returns false.
		if (FLOW.equals(eventId)) {
			FlowBean bean = new FlowBean();
			bean.userAccount = userAccount;
			bean.appKey = ECloudConfig.msAppKey;
			// The counts are parsed from strings, so a missing or non-numeric value throws, and
			// loopTask drops the event.
			bean.downloadDataFlow = Long
					.valueOf(map.get("downloadDataflow"));
			bean.downloadFileCount = Integer.valueOf(map
					.get("downloadFileCount"));
			bean.uploadDataFlow = Long.valueOf(map
					.get("uploadDataflow"));
			bean.uploadFileCount = Integer.valueOf(map
					.get("uploadFileCount"));
			bean.networkAccessMode = map
					.get("networkAccessMode");
			bean.telecomsOperator = map
					.get("telecomsOperator");

			ret = mReportDao.addFlowEvent(bean);

		} else if (ACTION.equals(eventId)) {
			// Action and config events store the caller's map as their values, keyed by
			// subEventId.
			Action action = new Action();
			action.userAccount = userAccount;
			action.key = info.subEventId;
			action.values = map;
			ret = mReportDao.addAction(action);

		} else if (CONFIG.equals(eventId)) {
			ConfigInfo configInfo = new ConfigInfo();
			configInfo.userAccount = userAccount;
			configInfo.key = info.subEventId;
			configInfo.values = map;
			ret = mReportDao.addConfig(configInfo);

		}

		return ret;
	}

	@Override
	public void abortService() {

		synchronized (mEventList) {
			// Clears the worker reference at once and opens the condition, so a waiting worker
			// wakes, sees the flag and leaves its loop.
			mbShutdown = true;
			mWorker = null;
		}
		mReqCond.open();
	}

	@Override
	public boolean isAborted() {
		synchronized (mEventList) {
			return mbShutdown;
		}
	}

	/**
	 * This service sends nothing over HTTP itself, so these parameter hooks do nothing and
	 * getLastResponseHeaders returns null.
	 */
	@Override
	public void getParams(BasicServiceParams param) {

	}

	@Override
	public void commitParams(BasicServiceParams param) {

	}

	@Override
	public void resetParams(BasicServiceParams param) {

	}

	@Override
	public Header[] getLastResponseHeaders(String headerName) {

		return null;
	}

	class Worker extends Thread {
		public Worker(String thrdName) {
			super(thrdName);
		}

		@Override
		public void run() {
			// A persist error is handled per event in loopTask; any other exception from the loop
			// is only printed, so the thread exits and mWorker stays set, and later events wait
			// until abortService clears it.
			try {
				loopTask();
				mWorker = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
