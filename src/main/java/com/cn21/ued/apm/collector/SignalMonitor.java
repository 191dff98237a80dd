/*
 * Holds one CellSignalMonitor as a signal strength listener on the TelephonyManager and reads cell
 * signal data from it. initListener or startListening attaches it and refreshes its stats, and
 * stopAndFill copies its status into a SignalInfo and then detaches it. All state is static and
 * shared, so a later context replaces mContext.
 */
package com.cn21.ued.apm.collector;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.model.SignalInfo;
import com.cn21.ued.apm.service.CellSignalMonitor;

/**
 * 无线信号采集器
 */
public class SignalMonitor {
	
	private static CellSignalMonitor phoneStateService;
	private static TelephonyManager telephonyManager;
	public static Context mContext;
	
	public static void  initListener(Context context) {
		mContext = context;
		phoneStateService = CellSignalMonitor.getInstance(mContext);
		telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateService,
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	public static void startListening(Context context) {
		// Takes the listener here only if initListener was never called; listening is switched
		// on again each time, as stopAndFill switched it off.
		if (phoneStateService == null) {
			phoneStateService = CellSignalMonitor.getInstance(context);
			telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		telephonyManager.listen(phoneStateService,
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		mContext = context;
		phoneStateService.refreshStats();
	}

	/**
	 * The status is read before listening is switched off, so the SignalInfo gets the last value
	 * the listener received. The listener must already exist, as there is no null check here.
	 */
	public static SignalInfo stopAndFill(Context context,SignalInfo info) {
		mContext = context;
		SignalInfo signalStatus = phoneStateService.fillStatus(info);
		telephonyManager.listen(phoneStateService, PhoneStateListener.LISTEN_NONE);
		return signalStatus;
	}

	/**
	 * 获取系统网络类型
	 * @param context
	 * @return 网络类型
	 */
	public static int getNetworkType(Context context) {
		int networkInfo = phoneStateService.getNetworkType();
		return networkInfo;
	}

	/**
	 * 获取网络信息
	 * @param context
	 * @return 监听器未初始化时为null
	 */
	public static String getSignalInfo(Context context) {
		if(phoneStateService == null){
			return null;
		}
		return phoneStateService.describe();
	}
}
