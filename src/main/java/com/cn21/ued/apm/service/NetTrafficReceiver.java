/*
 * Splits this app's own traffic, read from TrafficStats by the app's uid, into wifi and ethernet
 * byte buckets, and times how long a connectivity change takes to reach a connected network.
 * snapshotNetwork sets the byte baseline and the recorded network type. onReceive books the bytes
 * since the baseline to the old type's bucket whenever CONNECTIVITY_ACTION reports a different
 * type. fillTrafficData books the pending bytes, copies the buckets and connect time into a
 * SignalInfo and zeroes the buckets. All this state lives in the one instance from getInstance,
 * with public static flags steering the broadcast handling.
 */
package com.cn21.ued.apm.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.cn21.ued.apm.model.SignalInfo;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.Logger;

@SuppressLint("MissingPermission")
public class NetTrafficReceiver extends BroadcastReceiver {

    public static boolean sessionReady = true;
    /**
     * When true, onReceive swallows exactly one broadcast and clears the flag, so that broadcast
     * neither starts nor ends a connect timing and books no bytes.
     */
    public static boolean ignoreNextChange = false;
    private static NetTrafficReceiver instance = null;
    private Context mContext;

    /**
     * Filled by markStart with the app's and the device's cumulative byte counters and the
     * wall-clock time.
     */
    long startTxBytes = 0;
    long startRxBytes = 0;
    long startTotalTxBytes = 0;
    long startTotalRxBytes = 0;
    long startTime = 0;

    long endTime = 0;

    /**
     * True while waiting for a broadcast to start a connect timing; onReceive clears it on that
     * broadcast and sets it again once a connected network ends the timing.
     */
    public static boolean connectPending = true;
    long connectStartTime = 0;
    long connectEndTime = 0;

    /**
     * Last measured connect duration in milliseconds; snapshotNetwork zeroes it and
     * fillTrafficData reports it.
     */
    long connectTime = 0;

    boolean connected = false;

    /**
     * Type that the pending bytes belong to; it is only ever WIFI, MOBILE or ETHERNET, starting as
     * WIFI until snapshotNetwork or a switch in onReceive sets it.
     */
    private String networkType = "WIFI";
    /**
     * Baseline of the app's uid byte counters; bytes above it are not yet booked to any bucket.
     */
    private long lastTxBytes = 0;
    private long lastRxBytes = 0;
    private long currentTxBytes = 0;
    private long currentRxBytes = 0;

    /**
     * Bytes accumulated per network since the last resetCounters; mobile has no bucket, so mobile
     * bytes are dropped when the baseline moves past them.
     */
    private long wifiTxBytes = 0;
    private long wifiRxBytes = 0;

    private long ethernetTxBytes = 0;
    private long ethernetRxBytes = 0;


    /**
     * Synchronized lazy singleton: the first caller's context is kept for markStart, and later
     * contexts are ignored.
     */
    public static synchronized NetTrafficReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new NetTrafficReceiver(context);
        }
        return instance;
    }

    private NetTrafficReceiver(Context context) {
        mContext = context;
    }

    /**
     * Records the active network's type and the app's current byte counts as the new baseline, and
     * clears connectTime. With no available active network nothing changes, and a type other than
     * the three keeps the old networkType.
     */
    public void snapshotNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ApplicationInfo info = context.getApplicationInfo();
        NetworkInfo wifiNetwork = cm.getActiveNetworkInfo();
        if (wifiNetwork != null && wifiNetwork.isAvailable()) {
            if (wifiNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else if (wifiNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = "MOBILE";
            } else if (wifiNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                networkType = "ETHERNET";
            }
            int uid = info.uid;
            lastTxBytes = TrafficStats.getUidTxBytes(uid);
            lastRxBytes = TrafficStats.getUidRxBytes(uid);

            connectTime = 0;
        }
    }

    /**
     * Returns the same SignalInfo it was given. With an available network it books the bytes since
     * the baseline to the recorded type's bucket and moves the baseline; without one it books
     * nothing but still reports and clears the buckets. Example: networkType WIFI, lastTxBytes
     * 1000 and currentTxBytes 1600 give wifiTxBytes += 600 and a new baseline of 1600.
     */
    public SignalInfo fillTrafficData(Context context, SignalInfo signalInfo) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ApplicationInfo info = context.getApplicationInfo();
        NetworkInfo wifiNetwork = cm.getActiveNetworkInfo();
        String newType = null;
        if (wifiNetwork != null && wifiNetwork.isAvailable()) {
            if (wifiNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                newType = "WIFI";
            } else if (wifiNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                newType = "MOBILE";
            } else if (wifiNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                newType = "ETHERNET";
            }
            int uid = info.uid;
            currentTxBytes = TrafficStats.getUidTxBytes(uid);
            currentRxBytes = TrafficStats.getUidRxBytes(uid);
            // Both branches book to the recorded networkType, and networkType is not changed here;
            // only onReceive and snapshotNetwork update it.
            if (!networkType.equals(newType)) {
                if (networkType.equals("WIFI")) {
                    wifiTxBytes += (currentTxBytes - lastTxBytes);
                    wifiRxBytes += (currentRxBytes - lastRxBytes);
                } else if (networkType.equals("ETHERNET")) {
                    ethernetTxBytes += (currentTxBytes - lastTxBytes);
                    ethernetRxBytes += (currentRxBytes - lastRxBytes);
                }
            } else {
                if (networkType.equals("WIFI")) {
                    wifiTxBytes += (currentTxBytes - lastTxBytes);
                    wifiRxBytes += (currentRxBytes - lastRxBytes);
                } else if (networkType.equals("ETHERNET")) {
                    ethernetTxBytes += (currentTxBytes - lastTxBytes);
                    ethernetRxBytes += (currentRxBytes - lastRxBytes);
                }
            }
            lastTxBytes = currentTxBytes;
            lastRxBytes = currentRxBytes;
        }

        // The five totals go into the SignalInfo setters as written: wifi tx and rx, connect time,
        // then ethernet tx and rx.
        signalInfo.setLastSeenTime(wifiTxBytes);
        signalInfo.setFirstSeenTime(wifiRxBytes);
        signalInfo.setBandwidth(connectTime);

        signalInfo.setJitterMs(ethernetTxBytes);
        signalInfo.setPacketLoss(ethernetRxBytes);
        // The baseline was moved to the bytes just counted, so a later call counts only newer bytes.
        resetCounters();
        return signalInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every failure is caught and logged, so a failed lookup never escapes the broadcast
        // callback.
        try {
            if (ignoreNextChange) {
                ignoreNextChange = false;
                return;
            }
            // Actions are compared with equals below, so a null action returns first.
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger.debug("uxSDK", "intent.getAction() is:->" + intent.getAction());
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                ApplicationInfo info = context.getApplicationInfo();
                // the first change marks the start, the next connected change measures the connect
                // time; a change of network type is counted on either
                if (connectPending) {
                    connectStartTime = System.currentTimeMillis();
                    connectPending = false;
                } else if (activeNetworkInfo != null
                        && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {
                    connected = true;
                    connectPending = true;
                    connectEndTime = System.currentTimeMillis();
                    // Example: a start broadcast at 1000 ms and a connected one at 3500 ms give
                    // connectTime 2500. A broadcast while not connected leaves the timing open, so
                    // the end is the first connected broadcast after the start.
                    connectTime = connectEndTime - connectStartTime;
                    Logger.debug("uxSDK", "connectTime is:->" + connectTime);
                }
                if (activeNetworkInfo != null) {
                    int newType = -1;
                    // A type other than wifi, mobile or ethernet keeps the recorded one, as in
                    // snapshotNetwork.
                    String newName = networkType;
                    // The counters are read on every broadcast that has an active network, but
                    // they are booked only when the type changed.
                    int uid = info.uid;
                    currentTxBytes = TrafficStats.getUidTxBytes(uid);
                    currentRxBytes = TrafficStats.getUidRxBytes(uid);
                    if (networkType.equals("WIFI")) {
                        newType = ConnectivityManager.TYPE_WIFI;
                    } else if (networkType.equals("MOBILE")) {
                        newType = ConnectivityManager.TYPE_MOBILE;
                    } else if (networkType.equals("ETHERNET")) {
                        newType = ConnectivityManager.TYPE_ETHERNET;
                    }

                    // An active network that is not available returns without booking, leaving the
                    // baseline and the type as they were.
                    if (!activeNetworkInfo.isAvailable() ||
                            newType == -1) {
                        return;
                    } else if (activeNetworkInfo.getType() != newType) {
                        // Example: recorded WIFI, tx baseline 1000, counter now 1500, active type
                        // MOBILE: wifiTxBytes grows by 500, the baseline becomes 1500 and
                        // networkType becomes MOBILE.
                        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            newName = "WIFI";
                        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            newName = "MOBILE";
                        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                            newName = "ETHERNET";
                        }
                        // On a switch the bytes since the baseline go to the bucket of the
                        // network they were used on, the one recorded before the switch.
                        if (networkType.equals("WIFI")) {
                            wifiTxBytes += (currentTxBytes - lastTxBytes);
                            wifiRxBytes += (currentRxBytes - lastRxBytes);
                        } else if (networkType.equals("ETHERNET")) {
                            ethernetTxBytes += (currentTxBytes - lastTxBytes);
                            ethernetRxBytes += (currentRxBytes - lastRxBytes);
                        }
                        // Here the baseline moves only on a type change, so bytes on an
                        // unchanged network stay pending until fillTrafficData.
                        lastTxBytes = currentTxBytes;
                        lastRxBytes = currentRxBytes;
                        networkType = newName;
                    }
                }
            }
        } catch(Exception e) {
            Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        } catch(Throwable t) {
            Logger.error("uxSDK", CommonUtils.stackTraceToString(t));
        }
    }

    /**
     * Zeroes only the four buckets; the baseline, networkType and connectTime are kept.
     */
    public void resetCounters() {
        wifiTxBytes = 0;
        wifiRxBytes = 0;
        ethernetTxBytes = 0;
        ethernetRxBytes = 0;
    }

    /**
     * These four return cumulative counters as TrafficStats reports them, for the app's uid or for
     * the whole device, not deltas.
     */
    public long getAppTxBytes(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        int uid = info.uid;
        return TrafficStats.getUidTxBytes(uid);
    }

    public long getAppRxBytes(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        int uid = info.uid;
        return TrafficStats.getUidRxBytes(uid);
    }

    public long getDeviceTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }

    public long getDeviceRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * Takes the start snapshot with the context kept by getInstance.
     */
    public void markStart() {

        startTime = System.currentTimeMillis();
        startTxBytes = getAppTxBytes(mContext);
        startRxBytes = getAppRxBytes(mContext);
        startTotalTxBytes = getDeviceTxBytes();
        startTotalRxBytes = getDeviceRxBytes();
    }

    /**
     * Stamps the end time and sets sessionReady; the byte counters are not read again here.
     */
    public void markEnd() {
        endTime = System.currentTimeMillis();
        sessionReady = true;
    }
}
