/*
 * Tracks the device's cellular state for reporting. Phone state callbacks read the registered
 * cell's type, identity and signal strength, and keep the last five strength readings. They also
 * total the time spent in weak or excellent signal, the app's traffic per mobile generation, and
 * cell-type transitions. The constructor and refreshStats set the baselines (start time, traffic
 * snapshots, network type) that later differences are measured from; refreshStats resets only
 * those baselines, not the totals. fillStatus closes open signal intervals, adds traffic since the
 * last snapshot and copies every value into a SignalInfo. One instance is shared through
 * getInstance, and the strength history and previous cell type are static.
 */
package com.cn21.ued.apm.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.model.SignalInfo;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.Logger;
import com.cn21.ued.apm.util.support.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("MissingPermission")
public class CellSignalMonitor extends PhoneStateListener {
	private static CellSignalMonitor instance = null;
	private TelephonyManager telephonyManager;
	
	private Context mContext;
	private boolean isSuspended = false;
	private boolean poorSignalOccurred = false;
	private boolean excellentSignalOccurred = false;
	private boolean takeActionGeniusMode = false;
	private long autoManageIntervalMs = 60000L;
	
	//弱信号时间总和
	private long weakSignalTimeTotal = 0;
	/**
	 * The five most recent strength readings in dBm, with 0 meaning no reading. The list is shared
	 * by all instances, guarded by its own monitor in recordStrength, and handed to each report by
	 * fillStatus.
	 */
	public static List<Integer> strengthHistory = new ArrayList<Integer>(5);
	private long goodSignalStartTime = 0;
	private long goodSignalStopTime = 0;
	private long goodSignalTimeTotal = 0;
	private long weakSignalStartTime = 0;
	private long weakSignalStopTime = 0;
	
	/**
	 * The first five digits of the subscriber ID as an int. It is 0 when permission is missing or
	 * the ID is too short.
	 */
	private int operatorCode = 0;
	/**
	 * The last strength in dBm; 0 means no valid reading, and the weak/excellent timing treats 0
	 * as neither.
	 */
	private int currentSignalStrength = 0;
	private int locationAreaCode = 0;
	private int cellId = 0;
	private int cdmaSystemId = 0;
	private int cdmaNetworkId = 0;
	
	private int ltePCI = 0;
	private int lteRsrp = 0;
	private int lteRsrq = 0;
	private int lteRssnr = 0;
	private int lteCqi = 0;
	private int lteSINR = 0;
	
	private int wifiStrength = 0;
	/**
	 * 0 means no connection and 1 means Wi-Fi; 2, 3 and 4 are mobile generation buckets set by
	 * updateNetworkType. accumulateTraffic also uses this value to pick a byte bucket.
	 */
	private int connectedNetworkType;   //当前网络类型
	/**
	 * Set by onSignalStrengthsChanged to 2 (GSM or CDMA), 3 (WCDMA) or 4 (LTE); it stays 0 until a
	 * registered cell is seen.
	 */
	private int cellType;               //当前网络制式
	
	private int uid;
	/**
	 * Traffic snapshots from TrafficStats for this app's uid. accumulateTraffic adds the
	 * difference to a generation bucket and then moves these snapshots forward.
	 */
	private long lastTxBytes;
	private long lastRxBytes;
	private long txBytesNow;
	private long rxBytesNow;
	
	/**
	 * Set only by the constructor and refreshStats, so each fillStatus adds the whole time since
	 * then to dataUsageTimeTotal.
	 */
	private long lastUpdateTimeMs;
	private long dataUsageTimeTotal = 0L;
	
	/**
	 * Static flag that keeps one departure from LTE from being counted twice; it is cleared once
	 * the cell type is 4 or 1 again.
	 */
	private static boolean inLteCounted = false;
	/**
	 * Stays 0 until refreshStats is called, and every LTE-time branch requires it to be non-zero.
	 * Before refreshStats, no LTE time is added in either method, and the departure count cannot
	 * grow in onSignalStrengthsChanged.
	 */
	private long lastCellChangeTimeMs = 0L;
	private long timeNowMs = 0L;
	private long lteTimeTotal = 0L;
	/**
	 * Static, so it carries across instances; its start value of 4 makes the first comparison
	 * treat the previous cell as LTE.
	 */
	private static int prevCellType = 4;
	
	private int lteCellSwitchCount = 0;
	//切换次数
	private int cellSwitchCount = 0;
	
	/**
	 * Per-generation byte totals since construction, keyed by connectedNetworkType 2, 3 and 4;
	 * refreshStats does not clear them.
	 */
	private long txBytes2G = 0L;
	private long rxBytes2G = 0L;
	private long txBytes3G = 0L;
	private long rxBytes3G = 0L;
	private long txBytes4G = 0L;
	private long rxBytes4G = 0L;

    /**
     * 判断是否有sim卡
     * @return  有true 无 false
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int sim_state = tm.getSimState();
        boolean simReady = true;
        // Only UNKNOWN and ABSENT count as no SIM; any other state, including locked or
        // not-yet-ready states, returns true.
        switch (sim_state) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                simReady = false;
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                simReady = false;
                break;
            default:
                break;
        }
        return simReady;
    }
    
	/**
	 * Takes the first baselines: the start time, the network type (with a full update, so a mobile
	 * subtype is applied) and the app's traffic counters under its own uid.
	 */
	public CellSignalMonitor(Context context) {
		this.mContext = context;
	    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		lastUpdateTimeMs = System.currentTimeMillis();
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			updateNetworkType(info, true);
		}
		uid = context.getApplicationInfo().uid;
		lastTxBytes = TrafficStats.getUidTxBytes(uid);
		lastRxBytes = TrafficStats.getUidRxBytes(uid);
	}
	
	/**
	 * Double-checked creation; the Context passed on the first call is the one kept, and contexts
	 * from later callers are ignored.
	 */
	public static CellSignalMonitor getInstance(Context context) {
		if (instance == null) {
			synchronized (CellSignalMonitor.class) {
				if (instance == null) {
					instance = new CellSignalMonitor(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Restarts the measuring windows without clearing any totals. It sets both time bases to now,
	 * re-snapshots traffic so bytes from before this call are not bucketed, and re-reads the
	 * network type with a full update.
	 */
	public void refreshStats() {
		lastUpdateTimeMs = System.currentTimeMillis();
		lastCellChangeTimeMs = System.currentTimeMillis();
		lastTxBytes = TrafficStats.getUidTxBytes(uid);
		lastRxBytes = TrafficStats.getUidRxBytes(uid);
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			updateNetworkType(info, true);
		}
	}
	
	/**
	 * Runs on each signal change in this order: operator code, registered cell identity and
	 * strength, then network type and traffic, LTE timing, the switch code, and weak/excellent
	 * timing. The timing steps read the cellType and strength set earlier in the method. Any
	 * exception aborts the rest of the update and is logged, so fields keep whatever was set
	 * before it.
	 */
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		try {
			//开放字段 operatorCode
		    try {
		    	if(PermissionChecker.hasPermission(mContext, "android.permission.READ_PHONE_STATE")){
                    String imsi = telephonyManager.getSubscriberId();

                    // Example: a subscriber ID starting 12345 gives operatorCode 12345. A
                    // non-numeric prefix throws NumberFormatException, which only the outer catch
                    // handles, so the rest of this update is skipped.
                    if( imsi != null && imsi.length() > 5){
                        String operId = imsi.substring(0, 5);
                        operatorCode = Integer.parseInt(operId);
                    }else {
                        Logger.warn("uxSDK","Operator acquisition failed");
                        operatorCode = 0;
                    }
				}else{
					Logger.warn("uxSDK","Permission Denial: android.permission.READ_PHONE_STATE");
					operatorCode = 0;
				}
			} catch (SecurityException e) {
				Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
				operatorCode = 0;
			}
			
			// On JELLY_BEAN_MR1 and later, cell data comes from getAllCellInfo; without coarse
			// location permission, or with a null list, nothing in this block changes.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if(PermissionChecker.hasPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION")){
					List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
					if (cellInfoList != null) {
						// Only registered cells are read; when several are registered, each
						// overwrites the same fields, so the last registered cell in the list
						// wins.
						for (int i=0; i < cellInfoList.size(); i++) {
							if (cellInfoList.get(i).isRegistered()) {
								if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) && (cellInfoList.get(i) instanceof CellInfoWcdma)) {//WCDMA
									if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)) {
										CellInfoWcdma cellinfo = (CellInfoWcdma) cellInfoList.get(i);
										CellIdentityWcdma cellIdentityWcdma = cellinfo.getCellIdentity();
										CellSignalStrengthWcdma cellSignalStrengthWcdma = cellinfo.getCellSignalStrength();

										cellType = 3;
										currentSignalStrength = cellSignalStrengthWcdma.getDbm();
										Logger.debug("uxSDK", "strength is:-->" + currentSignalStrength);
										// The reading is recorded before the range check below, so
										// the history can hold a value that the check then
										// replaces with 0.
										recordStrength();
										cellId = cellIdentityWcdma.getCid();
										locationAreaCode = cellIdentityWcdma.getLac();
										if (currentSignalStrength >= 0 || currentSignalStrength <= -140) {
											currentSignalStrength = 0;
										}
									}

								} else if (cellInfoList.get(i) instanceof CellInfoGsm) { //GSM
									CellInfoGsm cellinfo = (CellInfoGsm) cellInfoList.get(i);
									CellIdentityGsm cellIdentityGsm = cellinfo.getCellIdentity();
									cellType = 2;
									// Converts GSM ASU to dBm: ASU 20 gives 2*20-113 = -73.
									// Results at or above 0, or at or below -140, become 0.
									currentSignalStrength = 2 * signalStrength.getGsmSignalStrength() - 113;
									cellId = cellIdentityGsm.getCid();
									locationAreaCode = cellIdentityGsm.getLac();
									if (currentSignalStrength >= 0 || currentSignalStrength <= -140) {
										currentSignalStrength = 0;
									}
									Logger.debug("uxSDK", "strength is:-->" + currentSignalStrength);
									recordStrength();
								} else if (cellInfoList.get(i) instanceof CellInfoCdma) { //cdma
									cellType = 2;
									CellInfoCdma cdma = (CellInfoCdma) cellInfoList.get(i);
									CellIdentityCdma cellIdentityCdma = cdma.getCellIdentity();
									CellSignalStrengthCdma cellSignaStrengthCdma = cdma.getCellSignalStrength();
									currentSignalStrength = cellSignaStrengthCdma.getDbm();
									cellId = cellIdentityCdma.getBasestationId();// bid基站ID
									cdmaSystemId = cellIdentityCdma.getSystemId();// 系统识别码
									cdmaNetworkId = cellIdentityCdma.getNetworkId();// 网络识别码 nid
									if (currentSignalStrength >= 0 || currentSignalStrength <= -140) {
										currentSignalStrength = 0;
									}
									Logger.debug("uxSDK", "strength is:-->" + currentSignalStrength);
									recordStrength();
								} else if (cellInfoList.get(i) instanceof CellInfoLte) { //LTE
									// code for LTE starts here
									cellType = 4;
									CellInfoLte cellinfo = (CellInfoLte) cellInfoList.get(i);
									CellSignalStrengthLte cellSignalStrengthLte = cellinfo.getCellSignalStrength();
									CellIdentityLte cellIdentityLte = cellinfo.getCellIdentity();
									currentSignalStrength = cellSignalStrengthLte.getDbm();
									// getDbm gives Integer.MAX_VALUE when unavailable; that
									// becomes 0, which the RSRP fallback below tests for.
									if(currentSignalStrength == Integer.MAX_VALUE)
										currentSignalStrength = 0;
                                    Logger.debug("uxSDK", "strength is:-->" + currentSignalStrength);
									recordStrength();
                                    
									try {
                                        // Read through reflection by method name on
                                        // SignalStrength; lteSINR holds the result of
                                        // getLteSignalStrength and, unlike the others, is not
                                        // cleared on MAX_VALUE. If one lookup throws, the values
                                        // after it keep their earlier contents.
                                        lteSINR = (Integer) signalStrength.getClass().getMethod("getLteSignalStrength").invoke(signalStrength);
                                        lteRsrp = (Integer) signalStrength.getClass().getMethod("getLteRsrp").invoke(signalStrength);
                                        lteRsrq = (Integer) signalStrength.getClass().getMethod("getLteRsrq").invoke(signalStrength);
                                        lteRssnr = (Integer) signalStrength.getClass().getMethod("getLteRssnr").invoke(signalStrength);
                                        lteCqi = (Integer) signalStrength.getClass().getMethod("getLteCqi").invoke(signalStrength);
										
										if (lteRsrp == Integer.MAX_VALUE) {
                                            lteRsrp = 0;
                                        }
										if (lteRsrq == Integer.MAX_VALUE) {
                                            lteRsrq = 0;
                                        }
										if (lteRssnr == Integer.MAX_VALUE) {
                                            lteRssnr = 0;
                                        }
										if (lteCqi == Integer.MAX_VALUE) {
                                            lteCqi = 0;
                                        }
									}catch (Exception e) {
										Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
									}

									// A positive RSRP is zeroed. Otherwise, when getDbm gave no
									// reading (0 or above), RSRP becomes the strength and is
									// recorded, so one callback can add two history entries, e.g.
									// 0 then -98.
									if(lteRsrp>0){
                                        lteRsrp = 0;
                                    }else if(currentSignalStrength>=0){
                                        currentSignalStrength = lteRsrp;
                                        Logger.debug("uxSDK","strength is:-->" + currentSignalStrength);
                                        recordStrength();
                                    }
									
									cellId = cellIdentityLte.getCi();
									locationAreaCode = cellIdentityLte.getTac();
									ltePCI = cellIdentityLte.getPci();
								}
							}
						}
					}
				}
			} else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				// Before JELLY_BEAN_MR1 only the GSM formula is used, with no range check, and
				// cellType and cell identity are not set.
				currentSignalStrength = 2 * signalStrength.getGsmSignalStrength() - 113;
				Logger.debug("uxSDK","strength is:-->" + currentSignalStrength);
				recordStrength();
			}
			
			// No full update here, so a mobile subtype is applied only when no type is held;
			// traffic is bucketed only while the active network is mobile.
			ConnectivityManager mConnectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				updateNetworkType(info, false);
				if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
					accumulateTraffic();
				}
			}

			timeNowMs = System.currentTimeMillis();

		    // LTE timing runs only when GlobalState.retryCount equals 4. Entering LTE from type 2
		    // or 3 adds the time since lastCellChangeTimeMs to lteTimeTotal. While on 2 or 3, that
		    // mark moves to now, and a departure from LTE raises lteCellSwitchCount once; the
		    // empty branches change nothing.
		    if(GlobalState.retryCount == 4){
				if ((prevCellType > 1) && (prevCellType != 4)
						&& (cellType == 4) && (lastCellChangeTimeMs != 0) && (!isSuspended)) {
					lteTimeTotal += timeNowMs - lastCellChangeTimeMs;
				} else if ((cellType > 1) && (cellType != 4)
						&& (lastCellChangeTimeMs != 0) && (!isSuspended)) {
					lastCellChangeTimeMs = System.currentTimeMillis();
					if (!inLteCounted && prevCellType == 4) {
						lteCellSwitchCount++;
						inLteCounted = true;
					}
				} else if (prevCellType == 4 && cellType == 4) {
				} else if (prevCellType == 1 && cellType > 1) {
				} else if (prevCellType > 1 && cellType == 1) {
				}

				if ((cellType == 4) || (cellType == 1)) {
					inLteCounted = false;
				}
			}

			// Not a counter. On a step down between types 2 to 4 it stores both digits, e.g.
			// previous 4 and now 3 gives parseInt("43") = 43; steps up, or steps involving 1,
			// leave it unchanged.
			if ((cellType < prevCellType) && (cellType != 1) && (prevCellType != 1)){
                cellSwitchCount = Integer.parseInt(""+prevCellType+cellType);
            }

			// Must come after both checks above, which compare against the type from the previous
			// callback.
			prevCellType = cellType;

			//弱信号处理
			if (currentSignalStrength <= -105 && !isSuspended) {
				if (!poorSignalOccurred)
					weakSignalStartTime = System.currentTimeMillis();
				poorSignalOccurred = true;
			} else
				poorSignalOccurred = false;
			if (currentSignalStrength > -65 && currentSignalStrength < 0 && !isSuspended) {
				if (!excellentSignalOccurred)
					goodSignalStartTime = System.currentTimeMillis();
				excellentSignalOccurred = true;
			} else
				excellentSignalOccurred = false;

			// When a weak interval ends, its length is added once and the start is reset to 0 so
			// it is not added again. Example: start 1000 and stop 31000 add 30000. The difference
			// is cast to int first, so it is exact only below Integer.MAX_VALUE ms.
			if (!poorSignalOccurred && !isSuspended) {
				weakSignalStopTime = System.currentTimeMillis();
				if (weakSignalStartTime != 0) {
					long duration = (int) (weakSignalStopTime - weakSignalStartTime);
					weakSignalTimeTotal = weakSignalTimeTotal + duration;
					weakSignalStartTime = 0L;
					weakSignalStopTime = 0L;
				}
			}

			// The same closing step for excellent intervals, adding to goodSignalTimeTotal.
			if (!excellentSignalOccurred && !isSuspended) {
				goodSignalStopTime = System.currentTimeMillis();
				if (goodSignalStartTime != 0) {
					long duration = (int) (goodSignalStopTime - goodSignalStartTime);
					goodSignalTimeTotal = goodSignalTimeTotal + duration;
					goodSignalStartTime = 0L;
					goodSignalStopTime = 0L;
				}
			}

			if (isSuspended) {
				if ((weakSignalStartTime != 0) && (weakSignalStopTime == 0)){
					weakSignalTimeTotal = autoManageIntervalMs;
				}
				if ((goodSignalStartTime != 0) && (goodSignalStopTime == 0)){
					goodSignalTimeTotal = autoManageIntervalMs;
				}
			}
		} catch (Exception ex) {
			Logger.error("uxSDK","Exception:" + CommonUtils.stackTraceToString(ex));
		} catch(Throwable ex){
			Logger.error("uxSDK","Throwable:" + CommonUtils.stackTraceToString(ex));
		}
	}

	/**
	 * Adds app bytes since the last snapshot to the bucket for connectedNetworkType and advances
	 * the snapshot; e.g. snapshot 1000 and now 1500 on type 3 add 500 to txBytes3G. For types 0 or
	 * 1 the snapshot is not moved, so those bytes go to the next 2, 3 or 4 bucket reached.
	 */
	private void accumulateTraffic() {
		txBytesNow =TrafficStats.getUidTxBytes(uid);
		rxBytesNow = TrafficStats.getUidRxBytes(uid);

		switch (connectedNetworkType) {
		case 2:
			txBytes2G += txBytesNow - lastTxBytes;
			rxBytes2G += rxBytesNow - lastRxBytes;
			lastTxBytes = txBytesNow;
			lastRxBytes = rxBytesNow;
			break;
		case 3:
			txBytes3G += txBytesNow - lastTxBytes;
			rxBytes3G += rxBytesNow - lastRxBytes;
			lastTxBytes = txBytesNow;
			lastRxBytes = rxBytesNow;
			break;
		case 4:
			txBytes4G += txBytesNow - lastTxBytes;
			rxBytes4G += rxBytesNow - lastRxBytes;
			lastTxBytes = txBytesNow;
			lastRxBytes = rxBytesNow;
			break;
		}
	}
	
	/**
	 * Builds a report from the running state: refreshes network type and traffic, applies the LTE
	 * timing rules, closes open signal intervals, then fills status and returns the same object.
	 * Finding no connection sets the type to 0, which makes the next updateNetworkType apply the
	 * mobile subtype.
	 */
	@SuppressLint("MissingPermission")
	public SignalInfo fillStatus(SignalInfo status) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			updateNetworkType(info, false);
			if(info.getType() ==  ConnectivityManager.TYPE_MOBILE){
				accumulateTraffic();
			}
		}else{
			connectedNetworkType = 0;
		}
		
		timeNowMs = System.currentTimeMillis();
	    // The report-time rule differs from the callback's. Time since lastCellChangeTimeMs is
	    // added whenever the previous type was 2 or 3 and the current type is above 1. A move from
	    // LTE to 2 or 3 is counted once per stay through inLteCounted.
	    if(GlobalState.retryCount == 4){
	    	if ((prevCellType > 1) && (prevCellType != 4)
					&& (cellType > 1)&& (lastCellChangeTimeMs != 0)) {
				lteTimeTotal += timeNowMs - lastCellChangeTimeMs;
			} else if ((prevCellType == 4) && (cellType > 1)
					&& (cellType != 4) && (lastCellChangeTimeMs != 0)) {
				if (!inLteCounted) {
					lteCellSwitchCount++;
					inLteCounted = true;
				}
			} else if (prevCellType == 4 && cellType == 4) {
			} else if (prevCellType == 1 && cellType > 1) {
			} else if (prevCellType > 1 && cellType == 1) {
			}
			if ((cellType == 4) || (cellType == 1)) {
				inLteCounted = false;
			}
		}
		
		// Closes any open weak or excellent interval at report time so it is included in this
		// report. The start time moves to the report time, so only later time is added again.
		if (poorSignalOccurred && !isSuspended) {
			weakSignalStopTime = System.currentTimeMillis();
			if (weakSignalStartTime != 0) {
				long duration = (int) (weakSignalStopTime - weakSignalStartTime);
				weakSignalTimeTotal = weakSignalTimeTotal + duration;
				weakSignalStartTime = weakSignalStopTime;
				poorSignalOccurred = false;
			}
		}

		if (excellentSignalOccurred && !isSuspended) {
			goodSignalStopTime = System.currentTimeMillis();
			if (goodSignalStartTime != 0) {
				long duration = (int) (goodSignalStopTime - goodSignalStartTime);
				goodSignalTimeTotal = goodSignalTimeTotal + duration;
				goodSignalStartTime = goodSignalStopTime;
				excellentSignalOccurred = false;
			}
		}

		// Set here too, so the next callback compares against the type seen at this report.
		prevCellType = cellType;
		
		// lastUpdateTimeMs is not moved here, so each report adds the full time since construction
		// or refreshStats. Reports 60 s and 120 s after a refresh make the total 60000 and then
		// 180000 ms.
		long nowMs = System.currentTimeMillis();;
        dataUsageTimeTotal += (nowMs - lastUpdateTimeMs);
        Map<String,Object> extraMap = new HashMap<>();
        
        // The setters are filled by position, not by their names: e.g. setSignalLevel carries the
        // location area code and setSignalDbm the cell ID. Code that reads these SignalInfo fields
        // must use this same mapping.
        status.setNetworkType(connectedNetworkType);               //netType
        status.setDataState(cellType);                             //取cellType
        status.setStrength(currentSignalStrength);                 //取currentSignalStrength
        status.setSignalLevel(locationAreaCode);                   //取lac
        status.setSignalDbm(cellId);                               //取cid
        status.setSignalAsu(cdmaSystemId);
        status.setLteRsrp(cdmaNetworkId);
        extraMap.put("ltePCI", ltePCI);
        extraMap.put("lteSINR", lteSINR);
        extraMap.put("lteRSRP", lteRsrp);
        extraMap.put("lteRSRQ", lteRsrq);
        extraMap.put("lteRSSNR", lteRssnr);
        extraMap.put("lteCQI", lteCqi);
        status.setLteRsrq(ltePCI);
        status.setLteRssnr(lteSINR);
        status.setLteCqi(lteRsrp);
        status.setLteLevel(lteRsrq);
        status.setGsmLevel(lteRssnr);
        status.setWcdmaLevel(lteCqi);
        //卡不存在直接取0
        if(CellSignalMonitor.isSimReady(mContext)){
			status.setLac(dataUsageTimeTotal);                 //取dataUsageTimeTotal
            status.setEcgi(lteTimeTotal);                   //lteTimeTotal
        }else{
        	status.setLac(0);
        	status.setEcgi(0);
        }

		status.setTac(goodSignalTimeTotal);              //goodSignalTimeTotal
		status.setPsc(weakSignalTimeTotal);              //weakSignalTimeTotal
		status.setGsmAsu(lteCellSwitchCount);            //lteCellSwitchCount
		status.setCdmaDbm(cellSwitchCount);                   //切换次数
        status.setHandoverCount(txBytes2G);
        status.setRxBytes(rxBytes2G);
        status.setTxBytes(txBytes3G);
        status.setPingMs(rxBytes3G);
        status.setLteTxBytes(txBytes4G);
        status.setLteRxBytes(rxBytes4G);

		// Passes the static history list itself, the same object that recordStrength locks and
		// appends to.
		status.setNeighborCellIds(strengthHistory);
		return status;
	}
	
	/**
	 * Wifi always sets type 1. Mobile subtypes change the type only when fullupdate is true or no
	 * type is held (0, after a report found no connection), so the periodic calls keep the type
	 * found at construction or at refreshStats.
	 */
	private void updateNetworkType(NetworkInfo info, boolean fullupdate) {
		fullupdate = fullupdate || connectedNetworkType == 0;
    	// Wi-Fi sets 1 regardless of fullupdate; the subtype switch still runs and can replace it
    	// when fullupdate is true and the subtype matches a mobile case.
    	if (info.getType() == ConnectivityManager.TYPE_WIFI) {
    		connectedNetworkType = 1;
    		wifiStrength = 100;
    	}
        // The subtype name is used only for subtype codes not listed; a name that matches none of
        // the three leaves the type unchanged.
        final String networkTypeName = info.getSubtypeName();

        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                if (fullupdate) connectedNetworkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                if (fullupdate) connectedNetworkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                if (fullupdate) connectedNetworkType = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                if (fullupdate) connectedNetworkType = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                if (fullupdate) connectedNetworkType = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                if (fullupdate) connectedNetworkType = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                if (fullupdate) connectedNetworkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                if (fullupdate) connectedNetworkType = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                if (fullupdate) connectedNetworkType = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                if (fullupdate) connectedNetworkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                if (fullupdate) connectedNetworkType = 2;
                break;
            // Raw subtype codes 12, 14 and 15 map to 3, like the named 3G subtypes.
            case 12:
                if (fullupdate) connectedNetworkType = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                if (fullupdate) connectedNetworkType = 4;
                break;
            case 14:
                if (fullupdate) connectedNetworkType = 3;
                break;
            case 15:
                if (fullupdate) connectedNetworkType = 3;
                break;
            default:
                // treat as connected, but unknown
                if (networkTypeName.equalsIgnoreCase("TD-SCDMA")) {
                    if (fullupdate) connectedNetworkType = 3;
                } else if (networkTypeName.equalsIgnoreCase("WCDMA")) {
                    if (fullupdate) connectedNetworkType = 3;
                } else if (networkTypeName.equalsIgnoreCase("CDMA2000")) {
                    if (fullupdate) connectedNetworkType = 3;
                }
                break;
        }
    }
	
	/**
	 * Returns eight comma-separated values in a fixed order: operator code, cell type, strength,
	 * cell ID, area code, CDMA system ID, CDMA network ID and LTE PCI, e.g.
	 * "0,4,-95,12345,678,0,0,301". It falls back to "defaultString" if building fails.
	 */
	public String describe()  {
		StringBuilder  mStringBuilder = new StringBuilder();
		String strHead = "defaultString";
		try {
			strHead = mStringBuilder.append(operatorCode).append(",").append(cellType).append(",")
					.append(currentSignalStrength).append(",").append(cellId).append(",")
					.append(locationAreaCode).append(",").append(cdmaSystemId).append(",")
					.append(cdmaNetworkId).append(",").append(ltePCI).toString();
		} catch (Exception e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		if(CommonUtils.isEmptyString(strHead)){
			strHead = "defaultString";
		}
		return strHead;
	}
	
	public int getNetworkType() {
		return this.connectedNetworkType;
	}

	/**
	 * Appends currentSignalStrength, so callers set the strength first; locking on the static list
	 * keeps the size check, removal and add together across threads.
	 */
	private void recordStrength() {
	    synchronized (strengthHistory) {
            // When the list is full, the oldest entry at index 0 is dropped, so the list keeps
            // the five most recent readings.
            if (strengthHistory.size() >= 5) {
                strengthHistory.remove(0);
                strengthHistory.add(Integer.valueOf(currentSignalStrength));
			} else {
                strengthHistory.add(Integer.valueOf(currentSignalStrength));
            }
        }
    }
}
