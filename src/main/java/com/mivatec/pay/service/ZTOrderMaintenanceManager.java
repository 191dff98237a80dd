/*
 * Tracks submitted orders until the payment service reports a final status, then notifies the user
 * and watches the flow balance. refreshOrderStates records an order, registers this object with
 * the default EventBus and fires an asynchronous query; replies arrive in onEvent, which
 * reschedules queries on a main-looper Handler through queryOrderDelayed while the status is
 * pending or the reply is an error. On success it may trigger account binding, posts a
 * notification and starts pollTask, which rechecks cached flow data at growing intervals.
 * pendingOrderNos, orderRetryCounts, mainHandler and pollCount are shared by these paths, and
 * mainHandler is created lazily by whichever path needs it first.
 */
package com.mivatec.pay.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.config.FcConstant;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.pay.api.OrderIconDrawer;
import com.mivatec.pay.api.PayMgr;
import com.mivatec.pay.model.QueryOrderInfoResponse;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZTOrderMaintenanceManager {

	public final static String STATUS_SUCCESS = "1";

	public static final String ALL_ORDER_NOS = "ORDER_NOS";
	public static final String ORDER_NO = "ORDER_NO";
	private Handler mainHandler;
	/**
	 * Counts pollTask runs since the last reset; it also scales the delay between runs and ends
	 * polling once it passes five.
	 */
	private int pollCount;

	// 待查询状态的订单
	private Set<String> pendingOrderNos = new HashSet<String>();
	// 记录每个订单的查询重试次数
	private Map<String, String> orderRetryCounts = new HashMap<String, String>();
	// 订单查询的重发间隔
	private long retryIntervalMs = 60 * 1000;

	/**
	 * Most recent order passed to refreshOrderStates; only a successful reply for this order may
	 * trigger automatic account binding.
	 */
	private String currentOrderNo = "";

	public ZTOrderMaintenanceManager() {
		pollCount = 0;
	}

	/**
	 * Starts tracking one order: saves it as the current order (also persisted to preferences),
	 * adds it to the pending set, resets its retry count to "0" and sends the first query, with
	 * the account's token and id when signed in or nulls otherwise. The reply comes back through
	 * onEvent. Empty input returns before anything is registered.
	 */
	public void refreshOrderStates(String orderNo) {
		if (FunctionUtil.isEmpty(orderNo)) {
			return;
		}

		// Guarded because registering the same subscriber twice raises an error in EventBus.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		try {
			if (!FunctionUtil.isEmpty(orderNo)) {
				currentOrderNo = orderNo;
				// Persisted so the order number outlives this object's in-memory state.
				FSetSpref.getInstance().setSaveString(
						"ORDER_NOTIFICATION_ORDER_NO_4_UNBINDDIND", currentOrderNo);
				pendingOrderNos.add(orderNo);
				// Counts are stored as strings and parsed back with Integer.parseInt in onEvent;
				// calling again for the same order restarts its retry budget.
				orderRetryCounts.put(orderNo, "0");
				if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
					PayMgr.getInstance().queryOrderInfo(
							AccountCenterMgr.getInstance().getAccountInfo()
									.getAccessToken(),
							AccountCenterMgr.getInstance().getAccountInfo()
									.getCasId(), orderNo);
				} else {
					PayMgr.getInstance().queryOrderInfo(null, null, orderNo);
				}
			} else {
				for (String orderNoRetry : pendingOrderNos) {
					if (FunctionUtil.isEmpty(orderNoRetry)) {
						continue;
					}
					orderRetryCounts.put(orderNoRetry, "0");
					// 异步查询订单状态
					if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
						PayMgr.getInstance().queryOrderInfo(
								AccountCenterMgr.getInstance().getAccountInfo()
										.getAccessToken(),
								AccountCenterMgr.getInstance().getAccountInfo()
										.getCasId(), orderNoRetry);
					} else {
						PayMgr.getInstance().queryOrderInfo(null, null,
								orderNoRetry);
					}
				}
			}
		} catch (Exception e) {
			// On any failure the manager stops receiving query replies until a later call
			// registers it again.
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * EventBus delivers every posted QueryOrderInfoResponse here. Status "2" is treated as still
	 * pending, "1" as paid, "3" or "4" as a final failure; any other status changes nothing.
	 * Pending and error replies share one retry schedule: counts 1–2 wait one minute, counts 3–9
	 * wait six minutes, and count 10 schedules nothing, leaving the order in the pending set. That
	 * gives nine re-queries spread over 2×1 + 7×6 = 44 minutes.
	 */
	@SuppressWarnings("static-access")
	public void onEvent(final QueryOrderInfoResponse response) {
		String sendedOrderNo = response.sendedOrderNo;
		if (!response.isError()) {
			// 查询支付订单的状态
			String status = response.getStatus();

			// A mismatch between the order number sent and the one returned throws in debug
			// builds; otherwise the sent order is dropped from the pending set with no retry.
			if (!sendedOrderNo.equals(response.getOrderNo())) {
				if (FcConstant.DEBUG_MODE) {
					throw new RuntimeException("提交与返回的订单不一致!");
				}
				this.pendingOrderNos.remove(sendedOrderNo);
			} else {

				String smsTag = response.getNoticeMsg();

				String responseMsg = response.getFlowSizeInfo();

				if ("2".equals(status)) {
					// The order must already have a count in orderRetryCounts; refreshOrderStates
					// seeds it with "0".
					int retry = Integer.parseInt(orderRetryCounts
							.get(sendedOrderNo)) + 1;
					if (retry < 3) {
						orderRetryCounts.put(sendedOrderNo, retry + "");
						retryIntervalMs = 1 * 60 * 1000;
						queryOrderDelayed(sendedOrderNo, retryIntervalMs);
					} else if (retry > 2 && retry < 10) {
						orderRetryCounts.put(sendedOrderNo, retry + "");
						// For example, a stored "2" becomes 3 and waits six minutes; a stored "9"
						// becomes 10 and no further query is scheduled.
						retryIntervalMs = 6 * 60 * 1000;
						queryOrderDelayed(sendedOrderNo, retryIntervalMs);
					}
				} else if ("1".equals(status)) {

					// 自动进行绑定
					if (sendedOrderNo.equals(currentOrderNo)) {
						// Binding by order happens only when no account is signed in and the reply
						// belongs to the latest order from refreshOrderStates.
						if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
							AccountCenterMgr.getInstance().autoBindingByOrder(
									sendedOrderNo);
						}
					}

					// 成功通知
					showNotification(responseMsg, smsTag,
							FlowCenterMgr.GetAppChineseName(), true,
							sendedOrderNo);
					// 删除支付成功的订单
					pendingOrderNos.remove(sendedOrderNo);

					// 激活定时器，轮询当前的流量使用情况
					if (mainHandler == null) {
						mainHandler = new Handler(FlowCenterMgr.getAppContext()
								.getMainLooper());
					}
					// pollTask runs at once on the main looper and then reschedules itself; a
					// second success while a chain is active starts another chain sharing the same
					// pollCount.
					mainHandler.post(pollTask);

				} else if ("3".equals(status) || "4".equals(status)) {
					// A failure notification appears only when the server supplied a message; the
					// order is removed either way.
					if (!FunctionUtil.isEmpty(smsTag)) {
						showNotification(responseMsg, smsTag,
								FlowCenterMgr.GetAppChineseName(), false,
								sendedOrderNo);
					}
					pendingOrderNos.remove(sendedOrderNo);
				}
			}
		} else {

			// Error replies follow the same schedule as status "2", reusing the stored count.
			int retry = Integer
					.parseInt(orderRetryCounts.get(sendedOrderNo)) + 1;
			if (retry < 3) {
				orderRetryCounts.put(sendedOrderNo, retry + "");
				retryIntervalMs = 1 * 60 * 1000;
				queryOrderDelayed(sendedOrderNo, retryIntervalMs);
			} else if (retry > 2 && retry < 10) {
				orderRetryCounts.put(sendedOrderNo, retry + "");
				retryIntervalMs = 6 * 60 * 1000;
				queryOrderDelayed(sendedOrderNo, retryIntervalMs);
			}
		}
	}

	/*
	 * 流量查询
	 */
	private Runnable pollTask = new Runnable() {

		// Each run increments pollCount and reposts itself after 60 s × pollCount, so runs land at
		// 0, 1, 3, 6, 10 and 15 minutes, and the sixth stops. Polling also ends early when no
		// account is signed in or the cached total changes.
		public void run() {
			if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
				EventBus.getDefault().unregister(this);
				return;
			}

			pollCount++;
			// The counter is reset to 0 here so a later successful order starts a fresh sequence.
			if (pollCount > 5) {
				pollCount = 0;
				EventBus.getDefault().unregister(this);
				return;
			}

			// 只有当前请求订单成功支持后进行轮询查询
			CurrAcuResponse flow = QueryModuleMgr.getCacheFlowInfo();
			// A null cache skips the comparison and keeps polling; a total different from the
			// stored one (0.0 when nothing is stored) ends polling, e.g. a cached 1024.0 against a
			// missing stored value stops on the first run.
			if (flow != null) {
				double totalAll = flow.getTotalAll();
				double lastTotal = FSetSpref.getInstance().getSaveDouble(
						"ORDER_NOTIFICATION_TOTAL_ALL", 0.0d);
				if (totalAll != lastTotal) {
					pollCount = 0;
					EventBus.getDefault().unregister(this);
					return;
				}
			}

			if (mainHandler == null) {
				mainHandler = new Handler(FlowCenterMgr.getAppContext()
						.getMainLooper());
			}
			mainHandler.postDelayed(pollTask, 60 * 1000 * pollCount);
		}
	};

	/**
	 * Builds and posts one notification per order; tapping it opens SimpleContainerActivity on the
	 * order-history page with the order number as an extra. Nothing is shown when msg or orderNo
	 * is empty. The large icon is drawn from tlbText with status 1 for success or -1 for failure
	 * and the account's operator value, 0 when signed out.
	 */
	@SuppressWarnings("static-access")
	@SuppressLint({ "NewApi", "NewApi" })
	private void showNotification(String tlbText, String msg, String title,
			boolean isResultSuccess, String orderNo) {

		if (FunctionUtil.isEmpty(msg) || FunctionUtil.isEmpty(orderNo)) {
			return;
		}

		NotificationManager notificationManager = (NotificationManager) FlowCenterMgr
				.getAppContext().getSystemService(
						FlowCenterMgr.getAppContext().NOTIFICATION_SERVICE);

		Intent mainIntent = new Intent(FlowCenterMgr.getAppContext(),
				SimpleContainerActivity.class);
		mainIntent.putExtra("BUNDLE_KEY_PAGE",
				SimpleBackPage.HISTORYORDER.getValue());
		// Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.putExtra("orderNo", orderNo);

		// The request code is derived from the order number so each order keeps its own
		// PendingIntent and extras.
		PendingIntent mainPendingIntent = PendingIntent.getActivity(
				FlowCenterMgr.getAppContext(), orderNo.hashCode(), mainIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		OrderIconDrawer iconDrawer = OrderIconDrawer.getDrawer();

		iconDrawer.setStatus(isResultSuccess ? 1 : -1);

		final Bitmap noticeIcon = iconDrawer.draw(tlbText, AccountCenterMgr
				.getInstance().getAccountInfo() == null ? 0
				: AccountCenterMgr.getInstance().getAccountInfo()
						.getOperators());

		Notification.Builder builder = new Notification.Builder(
				FlowCenterMgr.getAppContext());
		builder.setDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE)
				.setLargeIcon(noticeIcon).setSmallIcon(R.drawable.ic_logo)
				.setContentTitle(title).setContentText(msg)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(mainPendingIntent);
		Notification notification = builder.getNotification();
		// Assignment replaces any flags the builder set; auto-cancel dismisses the notification
		// when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The id keeps different orders' notifications apart, and a repeat for the same order
		// replaces its entry. Java's % keeps the sign of hashCode, so ids range from -49413 to
		// 51653.
		notificationManager.notify((orderNo.hashCode() % 50534) + 1120,
				notification);

	}

	/**
	 * Schedules one re-query on the main looper after delayMs. The account is read when the
	 * runnable fires, not when it is scheduled, so signing in or out in between changes the
	 * credentials sent.
	 */
	private void queryOrderDelayed(final String orderNo, long delayMs) {
		if (mainHandler == null) {
			mainHandler = new Handler(FlowCenterMgr.getAppContext()
					.getMainLooper());
		}

		mainHandler.postDelayed(new Runnable() {
			public void run() {
				if (FunctionUtil.isEmpty(orderNo)) {
					return;
				}
				// 异步查询订单状态
				if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
					PayMgr.getInstance().queryOrderInfo(
							AccountCenterMgr.getInstance().getAccountInfo()
									.getAccessToken(),
							AccountCenterMgr.getInstance().getAccountInfo()
									.getCasId(), orderNo);
				} else {
					PayMgr.getInstance().queryOrderInfo(null, null, orderNo);
				}

			}
		}, delayMs);
	}

}
