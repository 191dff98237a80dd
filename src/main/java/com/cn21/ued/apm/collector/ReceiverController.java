/*
 * Records whether a network traffic measurement is open and drives the NetTrafficReceiver
 * singleton through it. registerReceiver only sets the flag, startReceiver snapshots the network
 * and marks the start, and stopReceiver marks the end and copies the traffic data into a
 * SignalInfo. stopReceiver does this only if registerReceiver has run since the last stop.
 */
package com.cn21.ued.apm.collector;

import android.content.Context;

import com.cn21.ued.apm.model.SignalInfo;
import com.cn21.ued.apm.service.NetTrafficReceiver;
import com.cn21.ued.apm.util.log.Logger;

public class ReceiverController {

	/**
	 * Fetched lazily on the first startReceiver and kept for the rest of the process.
	 */
	private static NetTrafficReceiver networkService;
	/**
	 * Cleared by stopReceiver, so each traffic read needs a new registerReceiver call first.
	 */
	private static boolean receiverRegistered  = false;
	public static void registerReceiver(Context context) {
		if (!receiverRegistered) {
			receiverRegistered = true;
			Logger.debug("uxSDK", "------> registerReceiver network");
		}
	}
	
	public static void startReceiver(Context context) {
		if(networkService == null){
			networkService = NetTrafficReceiver.getInstance(context);
		}
		// Set before the snapshot is taken.
		NetTrafficReceiver.ignoreNextChange = true;
		networkService.snapshotNetwork(context);
		networkService.markStart();
		
	}
	
	/**
	 * Returns the given SignalInfo untouched when the flag is off. Otherwise the flag is cleared
	 * and the info comes back with the traffic data filled in. Calling it before any startReceiver
	 * with the flag set fails, as networkService is still null.
	 */
	public static SignalInfo stopReceiver(Context context,SignalInfo networkStatus) {
		if (receiverRegistered) {
			receiverRegistered = false;
			networkService.markEnd();
			networkStatus = networkService.fillTrafficData(context,networkStatus);
			Logger.debug("uxSDK", "------> unregisterReceiver network");
		}
		return networkStatus;
	}
}
