/*
 * Defers each broadcast by 1200 ms on the shared FlowCenterMgr handler, then acts on it by action.
 * Shutdown runs the monitor's shutdown hook, and a lost connection posts a DisconnectEvent. Screen
 * unlock triggers the alert controller, and each incoming SMS part is posted as an SmsEvent.
 * Bursts of connectivity broadcasts collapse to the last one, and any exception in the deferred
 * work is swallowed.
 */
package com.ry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.SmsMessage;
import android.util.Log;

import com.mivatec.common.events.DisconnectEvent;
import com.mivatec.common.events.SmsEvent;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.flowAlert.FlowAlertController;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.monitor.FlowMonitorController;

import de.greenrobot.event.EventBus;

/** 接收广播 */
public class ZTBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static so the value outlives the receiver instance; wall-clock ms of the last handled
	 * connectivity change, 0 until the first.
	 */
	static long lastConnectivityChangeTime = 0;

	/**
	 * Compared by identity, so removing it clears only connectivity callbacks on the shared
	 * handler.
	 */
	private static final Object CONNECTIVITY_TOKEN = new Object();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent == null || FunctionUtil.isEmpty(intent.getAction())) {
			return;
		}
		// Without the handler nothing can be scheduled, so the broadcast is dropped.
		if (FlowCenterMgr.instance().mHandler == null) {
			return;
		}
		// Clears pending connectivity callbacks only, so only the last connectivity broadcast in a
		// 1200 ms burst is handled and earlier ones are dropped.
		final Object token = ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				? CONNECTIVITY_TOKEN : null;
		if (token != null) {
			FlowCenterMgr.instance().mHandler.removeCallbacksAndMessages(token);
		}
		// Other actions pass a null token, so they are never cancelled by later connectivity
		// broadcasts.
		FlowCenterMgr.instance().mHandler.postAtTime(new Runnable() {

			@Override
			public void run() {
				try {
					if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
						FlowMonitorController.doOnShutdown();
					}

					if (intent.getAction().equals(
							ConnectivityManager.CONNECTIVITY_ACTION)) {
						// The first run always passes, since the stored time starts at 0. If the
						// last handled change was at 5000 and this one runs at 5800, the gap is
						// 800, so no event is posted.
						if (System.currentTimeMillis()
								- lastConnectivityChangeTime > 1000) {
							// -1: no network connection
							if (FunctionUtil.getNetworkType(context) == -1) {
								DisconnectEvent event = new DisconnectEvent();
								event.time = System.currentTimeMillis();
								EventBus.getDefault().post(event);
							}
						}
						// Updated even when the check fails, so changes that keep arriving under
						// 1000 ms apart keep suppressing the event.
						lastConnectivityChangeTime = System
								.currentTimeMillis();
					}

					if (intent.getAction().equals(
							Intent.ACTION_USER_PRESENT)) {
						Log.w("XX", "USER_PRESENT................");
						new FlowAlertController(FlowCenterMgr.getAppContext()).onScreenon();
						return;
					}
					
					if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							// One SmsEvent per PDU, so a multipart message yields several events.
							Object[] pdus = (Object[]) bundle.get("pdus");
							for (Object pdu : pdus) {
								SmsMessage message = SmsMessage
										.createFromPdu((byte[]) pdu);
								String addr = message.getOriginatingAddress(); // 发送者ID
								String body = message.getDisplayMessageBody(); // 短信息内容
								SmsEvent event = new SmsEvent();
								event.addr = addr;
								event.body = body;
								event.type = SmsEvent.SmsType.IN;
								event.getter = SmsEvent.SmsGetter.BROADCAST;
								EventBus.getDefault()
										.post(event);
							}
						}
						return;
					}

				} catch (Exception e) {
				}
			}
		}, token, SystemClock.uptimeMillis() + 1200);
	}
}
