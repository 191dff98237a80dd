/*
 * Collects one network record per session and passes it to NetworkDataReporter. init attaches the
 * signal listener, sets the receiver flag and loads the stored "networksystem" value into
 * GlobalState.retryCount. startCollect starts signal listening and a traffic snapshot, raises that
 * stored value, and asks GPS for one speed fix. stopCollect removes the location listener and
 * merges signal, traffic, speed, class name and Wi-Fi fields into a SignalInfo. The static speed,
 * currentClassName and locationManager carry state from startCollect to stopCollect, so calls are
 * expected in start/stop pairs after init.
 */
package com.cn21.ued.apm.collector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.model.SignalInfo;
import com.cn21.ued.apm.report.NetworkDataReporter;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.Logger;
import com.cn21.ued.apm.util.support.PermissionChecker;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class SystemMetrics{
	/**
	 * Class name of the context given to startCollect. It is reported in stopCollect and then
	 * reset to null.
	 */
	private static String currentClassName = null ;
	/**
	 * 0 means no fix has come yet and -1 means no permission, no location service or GPS off. Any
	 * other value is the last non-zero GPS speed.
	 */
	private static float speed = 0;
	private static String prefsName="usernetwork";
	private static LocationManager locationManager = null;
	private static final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Zero readings are ignored, so the listener stays registered until a moving fix
			// arrives. Example: 3.456 is rounded half-up to 3.46.
			if (location.getSpeed() != 0) {
				SystemMetrics.speed = new BigDecimal(location.getSpeed()).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
				try{
					// 取到一次速度后即停止定位监听
					if(locationManager != null)
					{
						locationManager.removeUpdates(locationListener);
						locationManager =null;
					}
				}catch(Exception e){
					Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
				} catch (Throwable e) {
					Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
				}
			}
		}
		@Override
		public void onProviderDisabled(String provider) {
		}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/**
	 * 初始化网络采集器
	 */
	public static void init(Context context) {
		Context appContext = context.getApplicationContext();
		SignalMonitor.initListener(appContext);
		ReceiverController.registerReceiver(appContext);
		// Reads preferences only while the in-memory value is still 0. A stored 0 or a missing key
		// is replaced by 2 and written back, so the value is at least 2 after init.
		if(GlobalState.retryCount==0){
			SharedPreferences ms = appContext.getSharedPreferences (prefsName, Context.MODE_PRIVATE);
			GlobalState.retryCount = ms.getInt("networksystem", 0);
			if(GlobalState.retryCount == 0)
			{
				SharedPreferences.Editor prefsEditor = ms.edit();
				prefsEditor.putInt("networksystem", 2);
				prefsEditor.commit();
				GlobalState.retryCount = 2;
			}
		}
	}
	
	public static void startCollect(Context context) {
		try{
			Context appContext = context.getApplicationContext();
			currentClassName = context.getClass().getName();
			SignalMonitor.startListening(appContext);
			ReceiverController.startReceiver(appContext);
			// Keeps the highest type value ever seen, with 2 as the floor. Example: stored 2 and a
			// reading of 13 stores 13, and a later reading of 3 leaves it at 13.
			int sysNetWorkType =SignalMonitor.getNetworkType(appContext);
			if(sysNetWorkType>1 && sysNetWorkType > GlobalState.retryCount){
				SharedPreferences ms = appContext.getSharedPreferences (prefsName, Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = ms.edit();
				prefsEditor.putInt("networksystem", sysNetWorkType);
				prefsEditor.commit();
				GlobalState.retryCount = sysNetWorkType;
			}
			
			// Reset at every start so the record only carries a speed measured in this session.
			speed=0;
			if(PermissionChecker.hasPermission(appContext, "android.permission.ACCESS_FINE_LOCATION"))
			{
				locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
				if(locationManager == null)
				{
					speed=-1;
				}else if (locationManager != null) {
					if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
						locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						// Updates at most every 3000 ms or every 3 m of movement. The listener
						// removes itself after its first non-zero speed.
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000L, 3.0F, locationListener);
					}else{
						speed=-1;
					}
				}
			}else{
				speed=-1;
			}
		}catch(Exception e){
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
	}
	
	public static void stopCollect(Context context) {
		try{
			Context appContext = context.getApplicationContext();
			// Location updates are removed first so speed cannot change while the record is built.
			if(locationManager != null)
			{
				locationManager.removeUpdates(locationListener);
				locationManager=null;
			}
			SignalInfo info = new SignalInfo();
			// stopAndFill runs first and returns a SignalInfo with signal data. stopReceiver then
			// adds traffic data to it, but only if the receiver flag is set.
			SignalInfo signalInfo = ReceiverController.stopReceiver(appContext,SignalMonitor.stopAndFill(appContext, info));
			signalInfo.setTimestamp(System.currentTimeMillis());
			signalInfo.setUserIdentity(GlobalState.userIdentity);
			signalInfo.setSpeed(speed);
			signalInfo.setClassName(currentClassName);
			signalInfo = fillWifiInfo(appContext,signalInfo);
			Logger.info("uxSDK", "------> 产生了network数据");
			NetworkDataReporter.reportNetworkData(context, signalInfo);
			currentClassName = null;
		}catch(Exception e){
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		
	}
	
	/** The network the app is on now (as NetworkTypeReceiver names it). */
	public static String getStateInfo(Context context) {
		return GlobalState.currentNetwork;
	}

	/** The serving cell's signal, as SignalMonitor reads it. */
	public static String getDetailInfo(Context context) {
		return getCellInfo(context);
	}

	/**
	 * Null when the signal listener was never created.
	 */
	public static String getCellInfo(Context context) {
		String result = SignalMonitor.getSignalInfo(context);
		return result;
	}
	
	@SuppressLint("NewApi")
	public static SignalInfo fillWifiInfo(Context context, SignalInfo mStatus) {
		Map<String,Integer> map = new HashMap<String,Integer>();
		Context appContext = context.getApplicationContext();
		@SuppressWarnings("static-access")
		WifiManager wifiManager = (WifiManager) appContext.getSystemService(appContext.WIFI_SERVICE);
		if(wifiManager!=null){
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo != null){
				mStatus.setBssid(wifiInfo.getBSSID());
				mStatus.setLinkSpeed(wifiInfo.getLinkSpeed());
				mStatus.setSsid(wifiInfo.getSSID());
				mStatus.setRssi(wifiInfo.getRssi());
				mStatus.setNetworkId(wifiInfo.getNetworkId());
				if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH){
					mStatus.setWifiFrequency(wifiInfo.getFrequency());
				}else{
					map.put("wifiFrequency", 0);
					mStatus.setWifiFrequency(0);
				}
			}else{
				mStatus.setBssid("-");
				mStatus.setLinkSpeed(-1);
				mStatus.setSsid("-");
				mStatus.setRssi(-127);
				mStatus.setNetworkId(0);
				mStatus.setWifiFrequency(0);
			}
		}else{
			mStatus.setBssid("-");
			mStatus.setLinkSpeed(-1);
			mStatus.setSsid("-");
			mStatus.setRssi(-127);
			mStatus.setNetworkId(0);
			mStatus.setWifiFrequency(0);
		} 
		return mStatus;
	}
	
	/**
	 * Joins six Wi-Fi fields with commas in the order BSSID, link speed, SSID, RSSI, network id
	 * and frequency. Example: with no WifiManager the result is "-,-1,-,-127,0,0".
	 */
	public static String getNetworkSummary(Context context) {
		SignalInfo emptyInfo = new SignalInfo();
		emptyInfo = fillWifiInfo(context,emptyInfo);
		String bssid = emptyInfo.getBssid();
		String ssid = emptyInfo.getSsid();
		// The platform text for an unknown SSID is reported as "-", the same as the no-Wi-Fi
		// placeholder.
		if(ssid.equalsIgnoreCase("<unknown ssid>")){
			ssid = "-";
		}
		String summary = bssid + "," + emptyInfo.getLinkSpeed() + "," + ssid + "," + emptyInfo.getRssi() + "," + emptyInfo.getNetworkId() + "," + emptyInfo.getWifiFrequency();
		return summary;
	}
}
