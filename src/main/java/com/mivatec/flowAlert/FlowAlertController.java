package com.mivatec.flowAlert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.fcdot.FcDotMgr;
import com.mivatec.fcdot.dlg.FloatAddAty1;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.monitor.FlowMonitorController;

import java.util.Calendar;

/**
 * Flow alerts: reads the flow usage (the last queried figures and what this phone has used since),
 * decides whether it calls for an alert and asks the server for a product that fits it. The
 * recommendation is cached for the home page's card and, where the host allows it, pops up as a
 * dialog or a notification, at most once per RECOMMEND_SHOW_INTERVAL.
 */
public class FlowAlertController {
	/** Idle (night) flow can be used from 23:00 to 7:00. */
	public static final int NIGHT_START_HOUR = 23;
	public static final int NIGHT_END_HOUR = 7;
	/** Share of the package still left below which the flow counts as not enough. */
	public static final double NOT_ENOUGH_LEFT_RATIO = 0.1;
	/** Flow used since the last query (MB) above which, and above twice the daily average, use counts as a surge. */
	public static final double UPRUSH_MIN_MB = 50;

	private final Context context;

	public FlowAlertController(Context context) {
		this.context = context == null ? FlowCenterMgr.getAppContext() : context.getApplicationContext();
	}

	public static boolean isNigntNow() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= NIGHT_START_HOUR || hour < NIGHT_END_HOUR;
	}

	public static boolean isPhoneRoamingNow() {
		Context context = FlowCenterMgr.getAppContext();
		if (context == null) {
			return false;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.isNetworkRoaming();
	}

	/**
	 * The alert the usage calls for, checked in this order: roaming ("roam"), flow left at most a
	 * tenth of the package or the level at E/F ("not_enough"), a surge since the last query
	 * ("uprush"), unused idle flow at night ("idle"); null when none applies.
	 *
	 * @param nativeFlowMB flow this phone used since the figures were queried, in MB
	 */
	public static String getTriggerType(CurrAcuResponse flow, boolean roaming, boolean night, double nativeFlowMB) {
		if (roaming) {
			return FlowAlertConstant.RECOMMEND_TYPE_ROAM;
		}
		if (flow == null || !"0000".equals(flow.getCode())) {
			return null;
		}
		String level = flow.getNewlevel();
		if ((flow.getTotalAll() > 0 && flow.getLeftAll() <= flow.getTotalAll() * NOT_ENOUGH_LEFT_RATIO)
				|| "E".equals(level) || "F".equals(level)) {
			return FlowAlertConstant.RECOMMEND_TYPE_TIMEOUTSEQUENCE;
		}
		if (nativeFlowMB > UPRUSH_MIN_MB && nativeFlowMB > flow.getDailyUsed() * 2) {
			return FlowAlertConstant.RECOMMEND_TYPE_UPRUSH;
		}
		if (night && flow.getCumulItems() != null) {
			for (CumulPkgItem item : flow.getCumulItems()) {
				if (item.getRangeType() == 3 && item.getCumul_left() > 0) {
					return FlowAlertConstant.RECOMMEND_TYPE_IDLE;
				}
			}
		}
		return null;
	}

	/** The home page opened: refresh the recommendation for its card. */
	public void onEnterHome() {
		check(false);
	}

	/** The user unlocked the phone: check and, if allowed, show the alert. */
	public void onScreenon() {
		check(true);
	}

	private void check(final boolean mayShow) {
		final AccountInfo account = AccountCenterMgr.getInstance().getAccountInfo();
		if (account == null) {
			return;
		}
		final CurrAcuResponse flow = QueryModuleMgr.getCacheFlowInfo();
		long sinceBytes = FlowMonitorController.getAllMobileSinceInstalled()
				- FSetSpref.getInstance().getSaveLong("QUERY_FLOW_SUCCESS_LOCAL_MONITOR", 0);
		final double nativeFlow = QueryModuleMgr.flowConversion(Math.max(0, sinceBytes));
		final boolean roaming = isPhoneRoamingNow();
		final String trigger = getTriggerType(flow, roaming, isNigntNow(), nativeFlow);
		if (trigger == null) {
			return;
		}
		long now = System.currentTimeMillis();
		long lastRequest = FSetSpref.getInstance().getSaveLong(FlowAlertConstant.SP_KEY_RECOMMEND_REQUEST_TIME, 0);
		if (now - lastRequest < FlowAlertConstant.RECOMMEND_REQUEST_INTERVAL
				&& trigger.equals(FSetSpref.getInstance().getSaveString("zt_sp_key_recommend_request_trigger"))) {
			return;
		}
		FSetSpref.getInstance().setSaveLong(FlowAlertConstant.SP_KEY_RECOMMEND_REQUEST_TIME, now);
		FSetSpref.getInstance().setSaveString("zt_sp_key_recommend_request_trigger", trigger);
		final long queryTime = QueryModuleMgr.getCacheFlowInfoTime();
		final Handler main = new Handler(Looper.getMainLooper());
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				String nativeTime = queryTime > 0 ? String.valueOf((System.currentTimeMillis() - queryTime) / 60000) : "";
				final SmartRecommendProduct product = FlowAlertApi.getInstance().getRecommendProduct(account, trigger,
						roaming ? FlowAlertApi.ISROAM_Y : FlowAlertApi.ISROAM_N, String.valueOf(nativeFlow), nativeTime,
						null, null);
				if (mayShow && product != null && product.getProduct() != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							show(product);
						}
					});
				}
			}
		});
	}

	/** Pops the recommendation up or posts it as a notification, as its showType says and the host allows. */
	void show(SmartRecommendProduct product) {
		long now = System.currentTimeMillis();
		long lastShow = FSetSpref.getInstance().getSaveLong(FlowAlertConstant.SP_KEY_RECOMMEND_SHOW_TIME, 0);
		if (now - lastShow < FlowAlertConstant.RECOMMEND_SHOW_INTERVAL) {
			return;
		}
		Intent intent = new Intent(context, FloatAddAty1.class);
		intent.putExtra("product", product);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		boolean shown = false;
		if (FlowAlertConstant.RECOMMEND_SHOWTYPE_POPDLG.equals(product.getShowType())
				&& FcDotMgr.getInstance().isFloatDlgEnable()) {
			context.startActivity(intent);
			shown = true;
		} else if (FlowAlertConstant.RECOMMEND_SHOWTYPE_NOTICE.equals(product.getShowType())
				&& FcDotMgr.getInstance().isFloatNoticeEnable()) {
			PendingIntent pending = PendingIntent.getActivity(context, product.getProductId(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_logo)
					.setContentTitle(FunctionUtil.isEmpty(product.getRecTitle()) ? FlowCenterMgr.GetAppChineseName()
							: product.getRecTitle())
					.setContentText(product.getMemo()).setContentIntent(pending).setAutoCancel(true).build();
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(product.getProductId(), notification);
			shown = true;
		}
		if (shown) {
			FSetSpref.getInstance().setSaveLong(FlowAlertConstant.SP_KEY_RECOMMEND_SHOW_TIME, now);
			FSetSpref.getInstance().setSaveLong(FlowAlertConstant.SP_KEY_RECOMMEND_LAST_SHOW_TIME, now);
		}
	}
}
