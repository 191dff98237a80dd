/*
 * Holds process-wide mutable static state shared across the SDK: feature flags, counters,
 * timestamps, pending record queues for each record type and a registry of network change
 * listeners. The queues and lists are plain LinkedList and ArrayList instances and the fields are
 * not volatile; only reporting is atomic, so callers coordinate their own cross-thread access.
 * Changing the current network notifies every registered listener on the calling thread with the
 * old and new values.
 */
package com.cn21.ued.apm.config;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.ued.apm.callback.NetworkChangeListener;
import com.cn21.ued.apm.model.AppTrafficModel;
import com.cn21.ued.apm.screenshot.ScreenshotUploader;
import com.cn21.ued.apm.traffic.ActionEvent;
import com.cn21.ued.apm.traffic.AppTrafficOuterClass;
import com.cn21.ued.apm.traffic.BehaviorRecord;
import com.cn21.ued.apm.traffic.EventProto;
import com.cn21.ued.apm.traffic.HttpMetricsProto;
import com.cn21.ued.apm.traffic.HttpRecord;
import com.cn21.ued.apm.traffic.NetDiagnoseProto;
import com.cn21.ued.apm.traffic.NetworkEvent;
import com.cn21.ued.apm.traffic.NetworkRecordProto;
import com.cn21.ued.apm.util.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class GlobalState {
    public static boolean collectEnabled = true;

    /**
     * Empty by default; kept as a settable override string alongside visualizationUrlOverride.
     */
    public static String apiUrlOverride = "";

    /**
     * When non-empty, ApiUrls.getVisualizationUrl returns this value instead of building a URL
     * from the host.
     */
    public static String visualizationUrlOverride = "";

    /** The collector's address (e.g. http://127.0.0.1:8090) when set; else the built-in hosts. */
    public static String reportHost = System.getProperty("ued.apm.host", "");

    public static boolean debugEnabled = false;

    /**
     * Package-private so only the config package reads it directly; other code changes it through
     * setProductionServer. ApiUrls uses it to pick the built-in host when reportHost is empty, and
     * to pick the websocket URL.
     */
    static boolean productionServer = true;

    /**
     * Whether the view crawler is enabled
     */
    private static boolean viewCrawlerEnabled = true;

    public static String type = "0";

    public static boolean uploading = false;

    public static boolean initialized = false;

    public static final Queue<BehaviorRecord.BehaviorBuilder> pendingSessionQueue = new LinkedList<>();

    public static final Queue<ActionEvent.ActionEventItem> pendingActionQueue = new LinkedList<>();

    public static final Queue<HttpRecord.HttpRecordItem> pendingPageQueue = new LinkedList<>();

    public static final Queue<EventProto.EventRecord> pendingClickQueue = new LinkedList<>();

    public static final Queue<NetworkRecordProto.NetworkRecord> pendingScreenQueue = new LinkedList<>();

    public static final Queue<AppTrafficOuterClass.AppTraffic> pendingTouchQueue = new LinkedList<>();

    public static final Queue<NetworkEvent.NetworkEventItem> pendingNetworkQueue = new LinkedList<>();

    public static final Queue<HttpMetricsProto.TaskMetrics> pendingErrorQueue = new LinkedList<>();

    public static final Queue<NetDiagnoseProto.NetDiagnoseInfo> pendingStatQueue = new LinkedList<>();

    public static final List<String> activityNames = new ArrayList<>();
    /**
     * The only atomic field here, so a caller can use compareAndSet to claim the reporting step.
     */
    public static AtomicBoolean reporting = new AtomicBoolean(false);
    public static final Queue<String> logQueue = new LinkedList<>();

    public static StringBuilder logBuilder = new StringBuilder();

    public static StringBuilder dataBuilder = new StringBuilder();

    public static double samplingRate = 0.0;

    public static int minLevel = -1;

    public static int maxLevel = -1;

    public static boolean sampled = false;

    public static long lastEventTime = -1L;

    public static int eventCount = 0;

    public static boolean statsEnabled = true;

    public static boolean uploadOnWifi = false;

    /**
     * Boxed and null until assigned, so unboxing it before it is set throws a
     * NullPointerException.
     */
    public static Long sessionStart;

    public static boolean paused = false;

    public static boolean autoTrack = true;

    public static boolean pageTracking = false;

    public static boolean networkReady = false;

    public static boolean started = false;

    public static int retryCount = 0;

    public static boolean crashHandled = false;

    public static boolean sendCrash = true;

    public static ScreenshotUploader activeSession = null;

    public static boolean recording = false;

    public static String sessionKey = null;

    public static String appKey = null;

    public static String appVersion = null;

    public static int screenWidth = -1;

    public static int networkStatus = -1;

    public static String currentNetwork = null;

    public static String lastNetwork = null;

    public static int errorCount = 0;

    public static String userIdentity = null;

    public static String deviceToken = null;

    public static String locale = null;

    public static String timezone = null;

    public static String osName = null;

    public static long lastPageTime = -1L;

    public static long lastClickTime = -1L;

    /**
     * Boxed Longs that start at -1 rather than null.
     */
    public static Long minDuration = -1L;

    public static Long maxDuration = -1L;

    public static String currentPage = "";

    public static boolean firstRun = true;

    public static long lastSendTime = -1L;

    public static int batchSize = -1;

    public static Context appContext = null;

    public static boolean uiBlocked = false;

    public static boolean connected = false;

    public static boolean tracing = false;

    public static boolean loggedIn = false;

    public static boolean backgrounded = false;

    public static boolean synced = false;

    public static List<AppTrafficModel> pendingRecords = new ArrayList<>();

    public static long sessionDuration = 0;

    public static byte[] payloadBuffer = null;

    public static boolean compressed = false;

    public static Map<String, Long> timings = new HashMap<>();

    /**
     * Private; listeners are managed only through addNetworkListener and removeNetworkListener.
     */
    private static ArrayList<NetworkChangeListener> networkListeners = new ArrayList<>();

    public static boolean ready = false;

    /**
     * Updates the current network and notifies the listeners when it changes
     */
    public static void setCurrentNetwork(String network) {
        // The old value is captured before the overwrite so listeners receive both values.
        String networkOld = currentNetwork;
        // TextUtils.equals handles nulls, so the first network reported after startup notifies
        // listeners with a null old value, for example onNetworkChanged(null, "WIFI"), and
        // reporting the same value again does nothing.
        if (!TextUtils.equals(networkOld, network)) {
            currentNetwork = network;
            LogUtils.info("uxSDK", "\u5f53\u524d\u7f51\u7edc\u4e3a\uff1a" + GlobalState.currentNetwork);
            if (!networkListeners.isEmpty()) {
                // Listeners run in registration order on the caller's thread; a listener must not
                // add or remove listeners from inside its callback, because the list is being
                // iterated.
                for (NetworkChangeListener networkListener : networkListeners) {
                    networkListener.onNetworkChanged(networkOld, network);
                }
            }
        }
    }

    /**
     * Sets the network status
     */
    public static void setNetworkStatus(int status) {
        // Only the value changes; unlike setCurrentNetwork, no listener is notified.
        if (GlobalState.networkStatus != status) {
            GlobalState.networkStatus = status;
        }
    }

    public static void removeNetworkListener(NetworkChangeListener listener) {
        // Null listeners are ignored, in removal as in registration.
        if (listener == null) {
            return;
        }
        // At most one entry is removed, because addNetworkListener keeps the list free of
        // duplicates by equals.
        if (networkListeners.contains(listener)) {
            networkListeners.remove(listener);
        }
    }

    public static void addNetworkListener(NetworkChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Registering the same listener twice leaves only one entry, so it is notified once per
        // change.
        if (!networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
    }

    public static boolean isViewCrawler() {
        return viewCrawlerEnabled;
    }

    /**
     * There is no matching enable method here, so once disabled the view crawler stays off for the
     * life of the process.
     */
    public static void disableViewCrawler() {
        GlobalState.viewCrawlerEnabled = false;
    }

    public static void setProductionServer(boolean isProductionServer) {
        productionServer = isProductionServer;
    }
}
