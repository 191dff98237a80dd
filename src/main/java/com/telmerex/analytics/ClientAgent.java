/*
 * Records app sessions, custom events, crash logs read from logcat and update requests, turns each
 * one into a JSON record, and posts the records with a device header to a log server in one HTTP
 * request. The public static entry points either queue work on a single-thread executor (pause and
 * resume) or start a new thread (error and event). That work, under a shared lock, calls
 * synchronized internal methods on the one ClientAgent instance, which keep session state in
 * SharedPreferences and post a ReportMessageHandler to a private HandlerThread. On that thread
 * tryToSendMessage merges the record into a cached body file grouped by type and asks
 * shouldSendMessage whether to send. It then either posts header and body and deletes the cache,
 * or writes the merged body back. Every method first asks PatchProxy whether the call is
 * redirected, and if so returns the dispatched result instead of running its own body.
 */
package com.telmerex.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAgent {
    /**
     * Name of the preferences file that setConfig writes and getConfig reads; it holds the log
     * URL, the device model override and the log enable flag under the keys below.
     */
    private static final String CONFIG_PREFERENCE_NAME = "client_analytics";

    /**
     * An empty applog_url stops all sending in shouldSendMessage, an enable_log value other than
     * "true" makes tryToSendMessage delete the cache, and device_model replaces Build.MODEL in the
     * header.
     */
    public static final String CONFIG_APPLOG_URL = "applog_url";
    public static final String CONFIG_DEVICE_MODEL = "device_model";
    public static final String CONFIG_ENABLE_LOG = "enable_log";

    /**
     * Hour offset written to the header's timezone field when neither a locale nor a calendar time
     * zone can be read.
     */
    private static final int DEFAULT_TIMEZONE = 8;

    /**
     * Filled only by setOpenGLContext; while they are still empty, getMessageHeader leaves the gpu
     * fields out of the header.
     */
    private static String GPU_VENDER = "";
    private static String GPU_RENDERER = "";

    private static final String LOG_TAG = "ClientAgent";
    /**
     * Checked through PatchProxy.isSupport at the top of every method; while it reports no
     * redirect, each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A resume that comes within 30 000 ms of the last recorded pause extends the stored session;
     * a later one starts a new session.
     */
    private static final long kContinueSessionMillis = 30 * 1000;
    /**
     * Created eagerly when the class loads, and the constructor starts the HandlerThread, so the
     * first use of any static member also starts that thread.
     */
    private static final ClientAgent agent = new ClientAgent();

    /**
     * Handler on the agent's HandlerThread; every record is posted here, so network sends and
     * cache file reads and writes happen one at a time on that single thread.
     */
    private final Handler hander;

    /**
     * onPause and onResume both queue here, so session ends and starts are applied in the order
     * they were called; onError and onEvent start their own threads and are not ordered against
     * these.
     */
    private static final ExecutorService sessionExecutor = Executors.newSingleThreadExecutor();

    /**
     * Context passed to the last session start; onEndSessionInternal compares the pausing context
     * to it by identity and ignores a pause from any other object.
     */
    private Context current_context;

    private static final String OS = "Android";
    private static final String SDK_TYPE = "Android";
    private static final String SDK_VERSION = "1.0";

    /**
     * Only update() reads it, and it reports the NoneWifi and No outcomes through
     * onUpdateReturned.
     */
    private static TelmerexUpdateListener mUpdateListener = null;
    /**
     * True by default, so update() stops with NoneWifi unless NetworkAccessMode reports a
     * connected Wi-Fi network.
     */
    private static boolean mUpdateOnlyWifi = true;

    public static void setUpdateOnlyWifi(boolean IsUpdateOnlyWifi) {
        mUpdateOnlyWifi = IsUpdateOnlyWifi;
    }

    /**
     * 设置更新监听器
     *
     * @param listener
     */
    public static void setUpdateListener(TelmerexUpdateListener listener) {
        mUpdateListener = listener;
    }

    /**
     * When true, getMessageHeader passes the IMEI and IMSI through getMD5 before putting them in
     * the header.
     */
    public static boolean IMEI_MD5 = false;

    /**
     * When true the header carries lat and lng from LocationAgent, or 0.0 for both when no
     * location is returned.
     */
    public static boolean LOCATION_OPEN_FLAG = true;

    /**
     * When true, each pause appends an [activity class, seconds] entry to the stored activities
     * string, and the terminate record carries those entries as a JSON array.
     */
    private static boolean ACTIVITY_DURATION_OPEN = true;

    public static void openActivityDurationTrack(boolean value) {
        ACTIVITY_DURATION_OPEN = value;
    }

    private static final String APPLOG_URL = "http://203.0.113.10:8000/app_logs";

    /**
     * Sending rule used by shouldSendMessage, limited to 0..5 by setReportPolicy; the default of 1
     * sends on launch records and on error records.
     */
    private static int report_policy = 1;

    /**
     * Stores one string setting with a synchronous commit; an empty key or value is rejected, so a
     * setting cannot be set back to an empty string through this method.
     */
    public static void setConfig(Context context, String key, String value) {
        if (PatchProxy.isSupport(new Object[]{context, key, value}, null, changeQuickRedirect, true, 18364, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, key, value}, null, changeQuickRedirect, true, 18364, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
            return;
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            Log.e(LOG_TAG, "setConfig() occur error,params is empty.return");
            return;
        }
        SharedPreferences p = context.getSharedPreferences(CONFIG_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns the stored setting, or defaultString when the key has never been set.
     */
    public static String getConfig(Context context, String key, String defaultString) {
        if (PatchProxy.isSupport(new Object[]{context, key, defaultString}, null, changeQuickRedirect, true, 18365, new Class[]{Context.class, String.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, key, defaultString}, null, changeQuickRedirect, true, 18365, new Class[]{Context.class, String.class, String.class}, String.class);
        }
        SharedPreferences p = context.getSharedPreferences(CONFIG_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return p.getString(key, defaultString);
    }

    /**
     * Defaults to an empty string, and shouldSendMessage refuses to send while the URL is empty,
     * so records only pile up in the cache until setConfig stores applog_url.
     */
    public static String getAppLogUrl(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18366, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18366, new Class[]{Context.class}, String.class);
        }
        return getConfig(context, CONFIG_APPLOG_URL, "");
    }

    /**
     * Accepts 0 through 5 inclusive; any other value is logged and the current policy is kept,
     * e.g. setReportPolicy(6) leaves the default of 1 in place.
     */
    public static void setReportPolicy(int policy) {
        if (PatchProxy.isSupport(new Object[]{new Integer(policy)}, null, changeQuickRedirect, true, 18367, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(policy)}, null, changeQuickRedirect, true, 18367, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (policy >= 0 && policy <= 5) {
            ClientAgent.report_policy = policy;
        } else {
            Log.e(LOG_TAG, "Illegal value of report policy");
        }
    }

    /**
     * Runnable posted to the agent's Handler; it carries one record to tryToSendMessage, holding a
     * class-wide mutex so no two records are merged into the cache at once.
     */
    private static final class ReportMessageHandler implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final Object mutex = new Object();

        private ClientAgent _agent;
        private Context _context;
        private JSONObject _json;

        ReportMessageHandler(ClientAgent agent, Context ctx, JSONObject json) {
            // The agent is always the singleton; the agent argument is not read.
            _agent = ClientAgent.agent;
            _context = ctx;
            _json = json;
        }


        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18363, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18363, new Class[0], Void.TYPE);
                return;
            }
            try {
                String type = _json.getString("type");
                // A record whose type is the update literal is not forwarded; every other type
                // goes on to tryToSendMessage.
                if (type == "update") {
                    //do nothing
                } else {
                    synchronized (mutex) {
                        _agent.tryToSendMessage(_context, _json);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(LOG_TAG, "Exception occurred when sending message.");
            }
        }
    }

    /**
     * Queues an end-of-session task (flag 0) on sessionExecutor and returns at once; the session
     * bookkeeping runs later on the executor thread.
     */
    public static void onPause(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18368, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18368, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        try {
            if (context == null) {
                Log.e(LOG_TAG, "unexpected null context");
                return;
            }
            sessionExecutor.execute(new OnInvokeHandler(context, 0));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception occurred in Mobclick.onRause(). ");
        }
    }

    /**
     * Reads the app key and channel from the manifest meta-data and then follows the same path as
     * the three-argument onResume.
     */
    public static void onResume(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18369, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18369, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        onResume(context, getAppkey(context), getChannel(context));
    }

    /**
     * Reads the app key, then starts a new thread with flag 2 that captures the crash log from
     * logcat and reports it when the capture passes the size rule in onErrorInternal.
     */
    public static void onError(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18370, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18370, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        try {
            String appkey = getAppkey(context);
            if (appkey == null || appkey.length() == 0) {
                Log.e(LOG_TAG, "unexpected empty appkey");
                return;
            }

            if (context == null) {
                Log.e(LOG_TAG, "unexpected null context");
                return;
            }
            (new OnInvokeHandler(context, appkey, 2)).start();

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception occurred in Mobclick.onError()");
        }

    }

    /**
     * @param context
     * @param appkey
     * @param channelId
     */
    public static void onResume(Context context, String appkey, String channelId) {
        if (PatchProxy.isSupport(new Object[]{context, appkey, channelId}, null, changeQuickRedirect, true, 18371, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, appkey, channelId}, null, changeQuickRedirect, true, 18371, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // A null context or an empty app key is logged and dropped before anything is queued.
        try {
            if (context == null) {
                Log.e(LOG_TAG, "unexpected null context");
                return;
            }
            if (appkey == null || appkey.length() == 0) {
                Log.e(LOG_TAG, "unexpected empty appkey");
                return;
            }

            // Queued on the same executor as onPause, so a pause followed by a resume is processed
            // as end then start.
            sessionExecutor.execute(new OnInvokeHandler(context, appkey, channelId, 1));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception occurred in Mobclick.onResume(). ");
        }
    }

    /**
     * Runs on the caller's thread and posts a flush record, which makes tryToSendMessage try to
     * send the cached body without adding a new record.
     */
    public static void flush(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18372, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18372, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        try {
            if (context == null) {
                Log.e(LOG_TAG, "unexpected null context");
            }
            agent.flushInternal(context);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception occurred in Mobclick.flush(). ");
        }
    }

    /**
     * Work item for one tracked call; the flag picks the action (0 end session, 1 start session, 2
     * error report, 3 custom event), and each constructor fills only the fields that action reads.
     */
    private static final class OnInvokeHandler extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Shared by every instance, so work from the session executor and from the threads started
         * by onError and onEvent never overlaps.
         */
        private static final Object mutex = new Object();
        private Context _context;
        private String appkey;
        private String channel;
        private String eventTag;
        private String eventLabel;
        private int eventAcc;
        private int flag;

        /**
         * Event constructor, used with flag 3 by onEvent.
         */
        OnInvokeHandler(Context context, String key, String eventTag, String eventLabel, int acc, int flag) {
            _context = context;
            this.appkey = key;
            this.eventTag = eventTag;
            this.eventLabel = eventLabel;
            this.eventAcc = acc;
            this.flag = flag;

        }

        /**
         * Session start constructor, used with flag 1 by onResume.
         */
        OnInvokeHandler(Context context, String key, String channelId, int flag) {
            _context = context;
            this.flag = flag;
            this.appkey = key;
            this.channel = channelId;
        }

        /**
         * Error constructor, used with flag 2 by onError.
         */
        OnInvokeHandler(Context context, String key, int flag) {
            _context = context;
            this.flag = flag;
            this.appkey = key;
        }

        /**
         * Session end constructor, used with flag 0 by onPause; no app key is needed because the
         * stored state already holds the session.
         */
        OnInvokeHandler(Context context, int flag) {
            _context = context;
            this.flag = flag;
        }

        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18362, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18362, new Class[0], Void.TYPE);
                return;
            }
            try {
                synchronized (mutex) {
                    // A flag outside 0..3 matches no branch, so the task does nothing.
                    if (flag == 0) {
                        try {
                            if (_context == null) {
                                Log.e(LOG_TAG, "unexpected null context");
                                return;
                            }

                            agent.onEndSessionInternal(_context);

                        } catch (Exception e) {
                            Log.e(LOG_TAG, "Exception occurred in Mobclick.onRause(). ");
                        }
                    } else if (flag == 1) {
                        ClientAgent.agent.onStartSessionInternal(_context, appkey, channel);

                    } else if (flag == 2) {
                        ClientAgent.agent.onErrorInternal(_context, appkey);
                    } else if (flag == 3) {
                        ClientAgent.agent.onLogInternal(_context, appkey, eventTag, eventLabel, eventAcc);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception occurred when recording usage.");
            }
            return;
        }
    }

    /**
     * Returns the Wi-Fi MAC address, or null when the Wi-Fi service or its connection info cannot
     * be read; getMessageHeader drops the whole header on null.
     */
    private static String getMac(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18373, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18373, new Class[]{Context.class}, String.class);
        }
        String mac = null;
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {
            Log.i(LOG_TAG, "Could not read MAC, forget to include ACCESS_WIFI_STATE permission?", e);

        }
        return mac;
    }

    /**
     * Reads TELMEREX_APPKEY from the application meta-data; toString lets a value the manifest
     * stores as a number come back as its decimal text, and any exception yields null.
     */
    private static String getAppkey(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18374, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18374, new Class[]{Context.class}, String.class);
        }
        String appkey = null;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null != appInfo) {
                String value = appInfo.metaData.get("TELMEREX_APPKEY").toString();
                if (null != value) {
                    appkey = value;
                } else {
                    Log.i(LOG_TAG, "Could not read TELMEREX_APPKEY meta-data from AndroidManifest.xml.");
                }
            }
        } catch (Exception e) {
            Log.i(LOG_TAG, "Could not read TELMEREX_APPKEY meta-data from AndroidManifest.xml.", e);
        }
        // Surrounding whitespace is trimmed, so a key entered with stray spaces still matches.
        return appkey == null ? null : appkey.trim();
    }

    /**
     * Reads TELMEREX_CHANNEL from the application meta-data; a missing entry, missing meta-data or
     * any exception leaves "Unknown".
     */
    private static String getChannel(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18375, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18375, new Class[]{Context.class}, String.class);
        }
        String channel = "Unknown";

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null != appInfo && null != appInfo.metaData) {
                channel = appInfo.metaData.getString("TELMEREX_CHANNEL");
                if (null == channel) {
                    channel = "Unknown";
                    Log.i(LOG_TAG, "Could not read TELMEREX_CHANNEL meta-data from AndroidManifest.xml.");
                }
            }
        } catch (Exception e) {
            Log.i(LOG_TAG, "Could not read TELMEREX_CHANNEL meta-data from AndroidManifest.xml.", e);
        }
        return channel;
    }

    /**
     * 版本更新
     */
    public static void update(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18376, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18376, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        try {

            // With the Wi-Fi-only rule on, any other mode, including Unknown when
            // ACCESS_NETWORK_STATE is not granted, ends here with NoneWifi.
            if (mUpdateOnlyWifi && NetworkAccessMode(context)[0].equals("Wi-Fi") == false) {
                mUpdateListener.onUpdateReturned(UpdateStatus.NoneWifi);
                return;
            }

            if (context == null) {
                mUpdateListener.onUpdateReturned(UpdateStatus.No);
                Log.e(LOG_TAG, "unexpected null context");
                return;
            }

            // Builds an update record carrying the app key, version code and package, and posts it
            // to the handler thread.
            agent.updateInternal(context, getAppkey(context));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception occurred in Mobclick.update(). " + e.getMessage());
        }

    }

    /**
     * 自定义事件,数量统计.
     *
     * @param context
     * @param tag     字符串常量
     */
    public static void onEvent(Context context, String tag) {
        if (PatchProxy.isSupport(new Object[]{context, tag}, null, changeQuickRedirect, true, 18377, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, tag}, null, changeQuickRedirect, true, 18377, new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        // Label defaults to the tag and the count to 1, so onEvent(ctx, "share") records tag
        // share, label share, acc 1.
        onEvent(context, tag, 1);
    }

    /**
     * 自定义事件，数量统计
     * 与onEvent(Context context, String tag)不同的是，此方法允许每次调用时设置一个该客户事件的数值。
     *
     * @param context
     * @param tag     字符串常量
     * @param acc     int数值
     */
    public static void onEvent(Context context, String tag, int acc) {
        if (PatchProxy.isSupport(new Object[]{context, tag, new Integer(acc)}, null, changeQuickRedirect, true, 18378, new Class[]{Context.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, tag, new Integer(acc)}, null, changeQuickRedirect, true, 18378, new Class[]{Context.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The tag is reused as the label, so events counted this way are grouped under their own
        // tag.
        onEvent(context, tag, tag, acc);
    }

    /**
     * 自定义事件，按一个参数分类，统计数量
     * 使用该方法，每个事件会自动加1统计。
     *
     * @param context
     * @param tag     某一类型的事件的ID
     * @param label   事件名称或类型
     */
    public static void onEvent(Context context, String tag, String label) {
        if (PatchProxy.isSupport(new Object[]{context, tag, label}, null, changeQuickRedirect, true, 18379, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, tag, label}, null, changeQuickRedirect, true, 18379, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // Each call counts one occurrence for the given tag and label.
        onEvent(context, tag, label, 1);
    }

    /**
     * 自定义事件，按一个参数分类，附带数值
     *
     * @param context
     * @param tag     某一类型的事件的ID
     * @param label   事件名称或类型
     * @param acc     int型的参数，须大于0
     */
    public static void onEvent(Context context, String tag, String label, int acc) {
        if (PatchProxy.isSupport(new Object[]{context, tag, label, new Integer(acc)}, null, changeQuickRedirect, true, 18380, new Class[]{Context.class, String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, tag, label, new Integer(acc)}, null, changeQuickRedirect, true, 18380, new Class[]{Context.class, String.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        try {
            // The app key is read first, and a null context ends here as well, because getAppkey
            // catches the resulting exception and returns null.
            String appkey = getAppkey(context);
            if (appkey == null || appkey.length() == 0) {
                Log.e(LOG_TAG, "unexpected empty appkey");
                return;
            }

            if (context == null) {
                Log.e(LOG_TAG, "unexpected null context");
                return;
            }
            if (tag == null || tag == "") {
                Log.e(LOG_TAG, "tag is null or empty");
                return;
            }
            if (label == null || label == "") {
                Log.e(LOG_TAG, "label is null or empty");
                return;
            }
            // The count must be positive; zero or a negative value is logged and the event is
            // dropped.
            if (acc <= 0) {
                Log.e(LOG_TAG, "Illegal value of acc");
                return;
            }
            (new OnInvokeHandler(context, appkey, tag, label, acc, 3)).start();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception occurred in Mobclick.onEvent(). ");
        }
    }

    /**
     * 自定义页面跳转事件，以"_PAGE_"为事件ID记录页面
     *
     * @param context
     * @param page    页面名称或标识
     */
    public static void enterPage(Context context, String page) {
        // Records a page visit as an event with the fixed tag _PAGE_, the page as label and a
        // count of 1.
        if (PatchProxy.isSupport(new Object[]{context, page}, null, changeQuickRedirect, true, 18381, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, page}, null, changeQuickRedirect, true, 18381, new Class[]{Context.class, String.class}, Void.TYPE);
        } else
            onEvent(context, "_PAGE_", page);
    }

    // Reads this package's AndroidRuntime error log from logcat, then clears logcat
    private static String CatchLogError(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18382, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18382, new Class[]{Context.class}, String.class);
        }
        try {
            String pkgPath = "";
            boolean hasException = false, hasPackageLine = false;

            String package_name = context.getPackageName();

            // Arguments make logcat dump the current buffer and exit (-d), print only message text
            // (-v raw), and keep only AndroidRuntime entries at error priority (-s
            // AndroidRuntime:E); the package name follows -p.
            ArrayList<String> command_list = new ArrayList<String>();
            command_list.add("logcat");
            command_list.add("-d");
            command_list.add("-v");
            command_list.add("raw");
            command_list.add("-s");
            command_list.add("AndroidRuntime:E");
            command_list.add("-p");
            command_list.add(package_name);

            Process logcatProcess = Runtime.getRuntime().exec(command_list.toArray(new String[command_list.size()]));

            BufferedReader reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()), 1024);
            try {
                String line = reader.readLine();
                while (null != line) {
                    // Lines containing "thread attach failed" are left out of the text, but they
                    // are still checked for the exception and package markers below.
                    if (line.indexOf("thread attach failed") < 0) pkgPath += line + '\n';
                    if (!hasException) if (line.toLowerCase().indexOf("exception") >= 0) hasException = true;
                    if (!hasPackageLine) if (line.indexOf(package_name) >= 0) hasPackageLine = true;

                    line = reader.readLine();
                }
            } finally {
                // Closing the reader and destroying the process happen even when reading fails, so
                // the logcat child does not outlive this call.
                reader.close();
                logcatProcess.destroy();
            }

            // The text is kept only when some line contains "exception" in any case and some line
            // contains the package name; e.g. a log that names the package but never says
            // exception yields "".
            if (pkgPath.length() <= 0 || hasException == false || hasPackageLine == false) pkgPath = "";

            try {
                // Clears the log buffer so a later capture does not pick up these lines again.
                Runtime.getRuntime().exec("logcat -c");
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Failed to clear log");
            }

            return pkgPath;
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Failed to catch error log");
            return "";
        }
    }

    /**
     * Stores the resuming context for the identity check in onEndSessionInternal, then either
     * opens a new session or reopens the stored one, depending on how long ago the last pause was.
     */
    private synchronized void onStartSessionInternal(Context context, String appkey, String channel) {
        if (PatchProxy.isSupport(new Object[]{context, appkey, channel}, this, changeQuickRedirect, false, 18383, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, appkey, channel}, this, changeQuickRedirect, false, 18383, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
            return;
        }
        current_context = context;
        SharedPreferences state = getStatePreferences(context);
        if (state == null) return;

        if (shouldStartNewSession(state)) {
            String session_id = startNewSession(context, appkey, state);
            Log.i(LOG_TAG, "Start new session: " + session_id);
        } else {
            String session_id = extendCurrentSession(context, state);
            Log.i(LOG_TAG, "Extend current session: " + session_id);
        }
    }

    /**
     * Ends the open segment of the current session: it adds the elapsed time to the stored
     * duration and, when tracking is on, appends an activity entry, but only for the same context
     * object that started the session.
     */
    private synchronized void onEndSessionInternal(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 18384, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 18384, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        if (current_context != context) {
            Log.e(LOG_TAG, "onPause() called without context from corresponding onResume()");
            return;
        }
        current_context = context;
        SharedPreferences state = getStatePreferences(context);
        if (state == null) return;


        // A start_millis of -1 means no segment is open, e.g. a second pause with no resume
        // between, so the pause is ignored.
        long start_time = state.getLong("start_millis", -1);
        if (start_time == -1) {
            Log.e(LOG_TAG, "onEndSession called before onStartSession");
            return;
        }

        final long end_time = System.currentTimeMillis();
        // Example: start_millis 10 000 and now 55 000 give 45 000 ms, which is added to the
        // running duration.
        long duration = end_time - start_time;
        long previous = state.getLong("duration", 0);

        SharedPreferences.Editor editor = state.edit();

        if (ClientAgent.ACTIVITY_DURATION_OPEN == true) {
            String activities = state.getString("activities", "");

            String activityName = context.getClass().getName();
            if (!"".equals(activities)) activities += ";";
            // Integer division truncates to whole seconds, so 45 999 ms is stored as
            // "[com.example.MainActivity,45]", and entries are joined with ';'.
            activities += "[" + activityName + "," + duration / 1000 + "]";
            editor.remove("activities");
            editor.putString("activities", activities);
        }

        // Clearing start_millis closes the segment, and end_millis is what shouldStartNewSession
        // measures the 30-second window from.
        editor.putLong("start_millis", -1);
        editor.putLong("end_millis", end_time);
        editor.putLong("duration", previous + duration);
        editor.commit();
    }

    /**
     * Packs the app key, package name and version code into an update record; a failure to read
     * the package info drops the request silently.
     */
    private synchronized void updateInternal(Context context, String appkey) {
        if (PatchProxy.isSupport(new Object[]{context, appkey}, this, changeQuickRedirect, false, 18385, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, appkey}, this, changeQuickRedirect, false, 18385, new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", "update");
            json.put("appkey", appkey);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int version_code = packageInfo.versionCode;
            String package_name = context.getPackageName();
            json.put("version_code", version_code);
            json.put("package", package_name);
        } catch (Exception e) {
            return;
        }
        hander.post(new ReportMessageHandler(this, context, json));
    }

    /**
     * Reads the stored session state so the event can be tagged with the current session id, then
     * builds and posts the event record.
     */
    private synchronized void onLogInternal(Context context, String appkey, String eventTag, String eventLabel, int eventAcc) {
        if (PatchProxy.isSupport(new Object[]{context, appkey, eventTag, eventLabel, new Integer(eventAcc)}, this, changeQuickRedirect, false, 18386, new Class[]{Context.class, String.class, String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, appkey, eventTag, eventLabel, new Integer(eventAcc)}, this, changeQuickRedirect, false, 18386, new Class[]{Context.class, String.class, String.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        SharedPreferences state = getStatePreferences(context);
        if (state == null) return;
        emitCustomLogReport(context, state, eventTag, eventLabel, eventAcc);
    }

    /**
     * Synchronized like the other internal methods, so the flush record is posted after any report
     * those methods are still building.
     */
    private synchronized void flushInternal(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 18387, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 18387, new Class[]{Context.class}, Void.TYPE);
            return;
        }

        emitCacheImmediately(context);
    }

    private synchronized void onErrorInternal(Context context, String appkey) {
        if (PatchProxy.isSupport(new Object[]{context, appkey}, this, changeQuickRedirect, false, 18388, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, appkey}, this, changeQuickRedirect, false, 18388, new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        // The capture and the check run on the thread started by onError, not on the handler
        // thread; only the finished record is posted.
        String log_error = CatchLogError(context);
        // An empty capture or one longer than 10240 characters produces no error record.
        if (log_error != "" && log_error.length() <= 10240) {
            emitErrorReport(context, log_error);
        }
    }

    /**
     * Private so the static agent stays the only instance; the HandlerThread started here carries
     * every record to the network.
     */
    private ClientAgent() {
        HandlerThread handlerThread = new HandlerThread(LOG_TAG);
        handlerThread.start();

        hander = new Handler(handlerThread.getLooper());
    }

    /**
     * Example: end_millis 100 000 and now 125 000 differ by 25 000, which extends the session; at
     * 140 000 the gap of 40 000 starts a new one, and an end_millis of -1 always starts a new one.
     */
    private boolean shouldStartNewSession(final SharedPreferences state) {
        if (PatchProxy.isSupport(new Object[]{state}, this, changeQuickRedirect, false, 18389, new Class[]{SharedPreferences.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{state}, this, changeQuickRedirect, false, 18389, new Class[]{SharedPreferences.class}, Boolean.TYPE);
        }
        long last_end = state.getLong("end_millis", -1);
        long current = System.currentTimeMillis();
        if (current - last_end > kContinueSessionMillis) return true;
        return false;
    }


    /**
     * Sends the terminate record for the stored session before overwriting it, so a session's
     * duration and activities are reported when the next session begins, not when the app pauses.
     */
    private String startNewSession(Context context, String appkey, SharedPreferences state) {
        if (PatchProxy.isSupport(new Object[]{context, appkey, state}, this, changeQuickRedirect, false, 18390, new Class[]{Context.class, String.class, SharedPreferences.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, appkey, state}, this, changeQuickRedirect, false, 18390, new Class[]{Context.class, String.class, SharedPreferences.class}, String.class);
        }
        // Check whether there is dangling previous session, if yes, emit a last
        // end session message for previous one
        emitLastEndSessionReport(context, state);

        // session id: app_key + current_timestamp
        long current = System.currentTimeMillis();
        String session_id = appkey + String.valueOf(current);

        // Example: app key "abc" at 5000 ms gives session id "abc5000"; duration and activities
        // are reset so the new session counts from zero.
        SharedPreferences.Editor editor = state.edit();
        editor.putString("appkey", appkey);
        editor.putString("session_id", session_id);
        editor.putLong("start_millis", current);
        editor.putLong("end_millis", -1);
        editor.putLong("duration", 0);
        editor.putString("activities", "");
        editor.commit();

        // Emit launch message
        emitNewSessionReport(context, state);

        return session_id;
    }

    /**
     * Reopens a segment of the stored session; the session id, accumulated duration and activities
     * are kept, so the next pause adds to the same totals.
     */
    private String extendCurrentSession(final Context context, final SharedPreferences state) {
        if (PatchProxy.isSupport(new Object[]{context, state}, this, changeQuickRedirect, false, 18391, new Class[]{Context.class, SharedPreferences.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, state}, this, changeQuickRedirect, false, 18391, new Class[]{Context.class, SharedPreferences.class}, String.class);
        }
        Long current = System.currentTimeMillis();
        SharedPreferences.Editor e = state.edit();
        e.putLong("start_millis", current);
        e.putLong("end_millis", -1);
        e.commit();
        // Returns null when no session id was ever stored.
        return state.getString("session_id", null);
    }

    /**
     * Posts a launch record for the session just written to state; without a stored session id
     * nothing is sent.
     */
    private void emitNewSessionReport(Context context, SharedPreferences p) {
        if (PatchProxy.isSupport(new Object[]{context, p}, this, changeQuickRedirect, false, 18392, new Class[]{Context.class, SharedPreferences.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, p}, this, changeQuickRedirect, false, 18392, new Class[]{Context.class, SharedPreferences.class}, Void.TYPE);
            return;
        }
        String session_id = p.getString("session_id", null);
        if (session_id == null) {
            Log.e(LOG_TAG, "Missing session_id, ignore message");
            return;
        }
        String time = getDateTime();
        // The "yyyy-MM-dd HH:mm:ss" text from getDateTime has exactly one space, so index 0 is the
        // date and index 1 the time of day.
        String date = time.split(" ")[0];
        String timeOfDay = time.split(" ")[1];

        JSONObject json = new JSONObject();
        try {
            json.put("type", "launch");
            json.put("session_id", session_id);
            json.put("date", date);
            json.put("time", timeOfDay);
        } catch (JSONException e) {
            // Should not happen
            return;
        }
        hander.post(new ReportMessageHandler(this, context, json));
    }

    /**
     * A flush record carries only its type; tryToSendMessage adds nothing to the body for it and
     * uses it to try sending what is already cached.
     */
    private void emitCacheImmediately(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 18393, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 18393, new Class[]{Context.class}, Void.TYPE);
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("type", "flush");
        } catch (JSONException e) {
            // Should not happen
            return;
        }
        hander.post(new ReportMessageHandler(this, context, json));
    }

    /**
     * Builds the terminate record for the session still held in state, including its total
     * duration and, when tracking is on, its list of activities.
     */
    private void emitLastEndSessionReport(Context context, SharedPreferences p) {
        if (PatchProxy.isSupport(new Object[]{context, p}, this, changeQuickRedirect, false, 18394, new Class[]{Context.class, SharedPreferences.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, p}, this, changeQuickRedirect, false, 18394, new Class[]{Context.class, SharedPreferences.class}, Void.TYPE);
            return;
        }
        String session_id = p.getString("session_id", null);
        if (session_id == null) {
            Log.w(LOG_TAG, "Missing session_id, ignore message");
            return;
        }

        Long duration = p.getLong("duration", -1);
        // A missing or negative duration is reported as 0.
        if (duration <= 0) duration = 0L;

        String time = getDateTime();
        String date = time.split(" ")[0];
        String timeOfDay = time.split(" ")[1];

        JSONObject json = new JSONObject();
        try {
            json.put("type", "terminate");
            json.put("session_id", session_id);
            json.put("date", date);
            json.put("time", timeOfDay);
            // Sent in whole seconds as text, e.g. 125 400 ms becomes "125".
            json.put("duration", String.valueOf(duration / 1000));

            if (ClientAgent.ACTIVITY_DURATION_OPEN == true) {
                String activities = p.getString("activities", "");
                // Example: "[a.Main,45];[a.Detail,3]" splits into two entries, each parsed as a
                // JSON array, giving [["a.Main",45],["a.Detail",3]]; empty pieces, such as the
                // single piece of an empty string, are skipped.
                String[] ss = activities.split(";");
                JSONArray actities = new JSONArray();
                for (int i = 0; i < ss.length; i++) {
                    String s = ss[i];
                    if (s.length() == 0) continue;
                    JSONArray array = new JSONArray(s);
                    actities.put(array);
                }
                json.put("activities", actities);
            }

        } catch (JSONException e) {
            // If any activity entry cannot be parsed, the whole terminate record is dropped.
            return;
        }
        hander.post(new ReportMessageHandler(this, context, json));
    }

    /**
     * Posts an event record; when no session has been stored, session_id is sent as an empty
     * string.
     */
    private void emitCustomLogReport(Context context, SharedPreferences p, String tag, String label, int acc) {
        if (PatchProxy.isSupport(new Object[]{context, p, tag, label, new Integer(acc)}, this, changeQuickRedirect, false, 18395, new Class[]{Context.class, SharedPreferences.class, String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, p, tag, label, new Integer(acc)}, this, changeQuickRedirect, false, 18395, new Class[]{Context.class, SharedPreferences.class, String.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        String session_id = p.getString("session_id", "");

        String time = getDateTime();
        String date = time.split(" ")[0];
        String timeOfDay = time.split(" ")[1];

        JSONObject json = new JSONObject();
        try {
            json.put("type", "event");
            json.put("session_id", session_id);
            json.put("date", date);
            json.put("time", timeOfDay);
            json.put("tag", tag);
            json.put("label", label);
            json.put("acc", acc);
        } catch (JSONException e) {
            // Should not happen
            return;
        }
        hander.post(new ReportMessageHandler(this, context, json));
    }

    /**
     * Posts an error record with the captured log under the "context" key; no session id is
     * attached.
     */
    private void emitErrorReport(Context context, String log) {
        if (PatchProxy.isSupport(new Object[]{context, log}, this, changeQuickRedirect, false, 18396, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, log}, this, changeQuickRedirect, false, 18396, new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        String time = getDateTime();
        String date = time.split(" ")[0];
        String timeOfDay = time.split(" ")[1];

        JSONObject json = new JSONObject();
        try {
            json.put("type", "error");
            json.put("context", log);
            json.put("date", date);
            json.put("time", timeOfDay);
        } catch (JSONException e) {
            // Should not happen
            return;
        }
        hander.post(new ReportMessageHandler(this, context, json));
    }

    /**
     * Runs on the handler thread: it appends the record to the cached body under its type, builds
     * the header, and either sends the whole message and deletes the cache, or writes the merged
     * body back to the cache file.
     */
    private void tryToSendMessage(Context context, JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{context, json}, this, changeQuickRedirect, false, 18397, new Class[]{Context.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, json}, this, changeQuickRedirect, false, 18397, new Class[]{Context.class, JSONObject.class}, Void.TYPE);
            return;
        }
        boolean enable_log_Flag = true;
        try {
            // Boolean.valueOf accepts "true" in any case and treats every other value as false;
            // when the stored flag is false, the cache is deleted and the record discarded.
            enable_log_Flag = Boolean.valueOf(ClientAgent.getConfig(context, ClientAgent.CONFIG_ENABLE_LOG, "true")).booleanValue();
        } catch (Exception excp) {
            excp.printStackTrace();
        }
        if (!enable_log_Flag) {
            flushCache(context);
            Log.d(LOG_TAG, "ignore the log message,log system is disabled");
            return;
        }

        // The header is rebuilt for every record; if no device identifier or app key can be found,
        // the record is neither sent nor cached.
        final JSONObject header = getMessageHeader(context);
        if (header == null) {
            Log.e(LOG_TAG, "Fail to construct message header");
            return;
        }

        String type = "";
        JSONObject body = getCachedMessageBody(context);
        JSONObject message = new JSONObject();
        try {
            type = json.getString("type");
            if (type == null) return;
            // A flush record adds nothing; any other type is stored without its own "type" key,
            // because the array it is stored under already names the type.
            if (type != "flush") {
                json.remove("type");
                if (body != null) {
                    // Example: cached body {"event":[e1]} plus a launch record l1 becomes
                    // {"event":[e1],"launch":[l1]}; a second event would make it
                    // {"event":[e1,e2],...}.
                    if (body.isNull(type)) {
                        JSONArray typed_body = new JSONArray();
                        typed_body.put(json);
                        body.put(type, typed_body);
                    } else {
                        body.getJSONArray(type).put(json);
                    }
                } else {
                    body = new JSONObject();
                    JSONArray typed_body = new JSONArray();
                    typed_body.put(json);
                    body.put(type, typed_body);
                }
            }

            // Only reachable for a flush with no cache file, since any other type creates a body
            // above.
            if (body == null) {
                Log.w(LOG_TAG, "No cache message to flush");
                return;
            }
            message.put("header", header);
            message.put("body", body);

        } catch (JSONException e) {
            // A body that cannot be built also removes the cache, so a malformed cache file is not
            // merged into again.
            Log.e(LOG_TAG, "Fail to construct json message.");
            flushCache(context);
            return;
        }

        if (shouldSendMessage(type, context)) {
            // Success means sendMessage returned response text; a null result falls through to
            // caching the body.
            String response = ClientAgent.sendMessage(message, ClientAgent.getAppLogUrl(context));
            if (response != null) {
                Log.i(LOG_TAG, "send message succeed, clear cache");
                flushCache(context);
                // Under policy 4 a successful send marks today in the update-time preferences,
                // which stops further launch sends until the value returned by getToday changes.
                if (ClientAgent.report_policy == 4) {
                    SharedPreferences test = getUpdateTimePreferences(context);
                    SharedPreferences.Editor editor = test.edit();
                    editor.putString(TelmerexConstants.getToday(), "true");
                    editor.commit();
                }
                return;
            }
        }

        // Reached when sending is not allowed or fails; the merged body replaces the cache file,
        // so records build up until a send succeeds.
        cacheMessageBody(context, body);
    }

    /**
     * Decides whether a record of this type should trigger a send now: an empty log URL or, when
     * the permission to check is granted, no connected network always blocks it.
     */
    private static boolean shouldSendMessage(String type, Context context) {
        if (PatchProxy.isSupport(new Object[]{type, context}, null, changeQuickRedirect, true, 18398, new Class[]{String.class, Context.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{type, context}, null, changeQuickRedirect, true, 18398, new Class[]{String.class, Context.class}, Boolean.TYPE);
        }
        boolean isSend = true;
        if (TextUtils.isEmpty(ClientAgent.getAppLogUrl(context))) {
            isSend = false;
        }
        // Check network to determine whether sending is possible
        else if (context.getPackageManager().checkPermission(
                "android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                && !isNetworkAvailable(context)) {
            isSend = false;
        } else if (type != "update" && type != "feedback") {
            // 3: only on flush; 4: first launch of the day; 5: only over Wi-Fi
            if (ClientAgent.report_policy == 3) {
                if (type != "flush") {
                    isSend = false;
                }
            } else if (type == "error" || (ClientAgent.report_policy == 1 && type == "launch") || (ClientAgent.report_policy == 2 && type == "terminate")
                    || (ClientAgent.report_policy == 0)) {
                isSend = true;
            } else if (ClientAgent.report_policy == 4) {
                // Policy 4 sends only a launch record, and only while today's key in the
                // update-time preferences is not "true".
                SharedPreferences test = getUpdateTimePreferences(context);
                String todaySign = test.getString(TelmerexConstants.getToday(), "false");
                Log.i(LOG_TAG, "Log has been sent today: " + todaySign + ";type:" + type);
                if (todaySign.equals("true") == false && type.equals("launch")) {
                    isSend = true;
                } else {
                    isSend = false;
                }
            } else if (ClientAgent.report_policy == 5) {
                // Policy 5 sends any record, flush included, but only while Wi-Fi is connected.
                if (NetworkAccessMode(context)[0].equals("Wi-Fi")) {
                    isSend = true;
                } else {
                    isSend = false;
                }
            } else {
                isSend = false;
            }
        }

        return isSend;
    }

    /**
     * Posts the message as one JSON string with a 10 s connect timeout and a 20 s read timeout; it
     * returns the response body only for HTTP 200 with an entity, and null for any other status,
     * an empty entity or an I/O error.
     */
    private static String sendMessage(JSONObject message, String applog_url) {
        if (PatchProxy.isSupport(new Object[]{message, applog_url}, null, changeQuickRedirect, true, 18399, new Class[]{JSONObject.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{message, applog_url}, null, changeQuickRedirect, true, 18399, new Class[]{JSONObject.class, String.class}, String.class);
        }
        String result = null;

        Log.i(LOG_TAG, message.toString());

        HttpPost httpPost = new HttpPost(applog_url);
        BasicHttpParams hps = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hps, 10000);
        HttpConnectionParams.setSoTimeout(hps, 20000);
        HttpClient httpClient = new DefaultHttpClient(hps);
        HttpResponse response;

        try {
            StringEntity stringEntity = new StringEntity(message.toString(), "UTF_8");
            httpPost.setEntity(stringEntity);

            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                Log.i(LOG_TAG, "Sent message to " + applog_url);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    result = convertStreamToString(instream);
                    Log.d(LOG_TAG, result);
                }
            } else {
                Log.i(LOG_TAG, "Failed to send message.");
            }
        } catch (ClientProtocolException e) {
            Log.i(LOG_TAG, "ClientProtocolException,Failed to send message.", e);
        } catch (IOException e) {
            Log.i(LOG_TAG, "IOException,Failed to send message.", e);
        } finally {
            // The connection manager is shut down whether the request succeeded or threw, since
            // each call creates its own client.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Reads the stream line by line and rejoins the lines with '\n'; it returns null when reading
     * fails or when closing the stream fails.
     */
    private static String convertStreamToString(InputStream is) {
        if (PatchProxy.isSupport(new Object[]{is}, null, changeQuickRedirect, true, 18400, new Class[]{InputStream.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{is}, null, changeQuickRedirect, true, 18400, new Class[]{InputStream.class}, String.class);
        }
        String result = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Caught IOException in convertStreamToString()", e);

        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Caught IOException in convertStreamToString()", e);
                result = null;
            }
        }
        return result;
    }

    /**
     * Mode 0 is MODE_PRIVATE, which truncates the file, so the cache always holds just the latest
     * merged body rather than appending to the old one.
     */
    private static void cacheMessageBody(Context context, JSONObject json_body) {
        if (PatchProxy.isSupport(new Object[]{context, json_body}, null, changeQuickRedirect, true, 18401, new Class[]{Context.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, json_body}, null, changeQuickRedirect, true, 18401, new Class[]{Context.class, JSONObject.class}, Void.TYPE);
            return;
        }
        String messageBodyCacheFileName = getBodyCacheFileName(context);
        try {
            FileOutputStream outStream = context.openFileOutput(messageBodyCacheFileName, 0);
            try {
                outStream.write(json_body.toString().getBytes());
            } finally {
                outStream.close();
            }
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "Failed to cache message body", e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Failed to cache message body", e);
        }
    }

    /**
     * Reads the whole cache file in 16 KB chunks and parses it; a missing, unreadable or empty
     * file yields null, and text that does not parse deletes the cache and also yields null.
     */
    private static JSONObject getCachedMessageBody(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18402, new Class[]{Context.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18402, new Class[]{Context.class}, JSONObject.class);
        }
        String messageBodyCacheFileName = getBodyCacheFileName(context);
        String s_json = "";
        try {
            FileInputStream fs = context.openFileInput(messageBodyCacheFileName);
            try {
                int len = 0;
                byte[] iob = new byte[16384];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = fs.read(iob)) != -1) bos.write(iob, 0, len);
                s_json = new String(bos.toByteArray());
            } finally {
                fs.close();
            }

            if (s_json.length() != 0) {
                try {
                    JSONObject json = new JSONObject(s_json);
                    return json;
                } catch (JSONException e) {
                    fs.close();
                    flushCache(context);
                }
            }
            return null;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Deletes both cache files; a missing file is not an error here.
     */
    private static void flushCache(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18403, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18403, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        context.deleteFile(getHeaderCacheFileName(context));
        context.deleteFile(getBodyCacheFileName(context));
    }

    /**
     * Each of the 16 digest bytes is appended as a signed decimal number, e.g. bytes 0x1F and 0xF0
     * give "31-16", so the length of the result varies.
     */
    private static String getMD5(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, null, changeQuickRedirect, true, 18404, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{str}, null, changeQuickRedirect, true, 18404, new Class[]{String.class}, String.class);
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(str.getBytes());
            byte[] digest = instance.digest();
            StringBuffer sb = new StringBuffer("");
            for (byte b : digest) {
                sb.append(b);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the device and app header sent with every message and saves its text to the header
     * preferences; it returns null when there is no telephony service, no device identifier or no
     * app key.
     */
    private static JSONObject getMessageHeader(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18405, new Class[]{Context.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18405, new Class[]{Context.class}, JSONObject.class);
        }
        SharedPreferences header_cache = getHeaderPreferences(context);
        JSONObject header = new JSONObject();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                Log.w(LOG_TAG, "No IMEI.");
                return null;
            }

            String imei = "";
            String imsi = "";
            try {
                // Without READ_PHONE_STATE only the MAC address is used
                if (TelmerexHelper.checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                    imei = tm.getDeviceId();
                    imsi = tm.getSubscriberId();
                    if (ClientAgent.IMEI_MD5) {
                        imei = getMD5(imei);
                        imsi = getMD5(imsi);
                    }
                }
            } catch (Exception ex) {
            }

            // With no IMEI the Wi-Fi MAC address stands in as the device id; if that is null as
            // well, no header is built.
            if (TextUtils.isEmpty(imei)) {
                Log.w(LOG_TAG, "No IMEI.");
                if ((imei = getMac(context)) == null) {
                    Log.w(LOG_TAG, "Failed to take mac as IMEI.");
                    return null;
                }
            }
            header.put("imei", imei);

            header.put("manufacturer", Build.MANUFACTURER);
            header.put("device_model", getDevice_model(context));

            // An empty IMSI is sent as "unknown".
            header.put("imsi", TextUtils.isEmpty(imsi) ? "unknown" : imsi);

            String key = getAppkey(context);
            if (key == null) {
                Log.e(LOG_TAG, "No appkey");
                return null;
            }
            header.put("appkey", key);

            String channel = getChannel(context);
            header.put("channel", channel);

            String app_version;
            int version_code;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                app_version = packageInfo.versionName;
                version_code = packageInfo.versionCode;
                header.put("app_version", app_version);
                header.put("version_code", version_code);
            } catch (PackageManager.NameNotFoundException e) {
                header.put("app_version", "unknown");
                header.put("version_code", "unknown");
            }

            header.put("sdk_type", ClientAgent.SDK_TYPE);
            header.put("sdk_version", ClientAgent.SDK_VERSION);

            header.put("os", ClientAgent.OS);
            String os_version = Build.VERSION.RELEASE;
            header.put("os_version", os_version);

            Configuration configuration = new Configuration();
            // The system configuration supplies the user's locale, from which country, language
            // and time zone are taken.
            Settings.System.getConfiguration(context.getContentResolver(), configuration);
            if (configuration != null && configuration.locale != null) {
                String country = configuration.locale.getCountry();
                header.put("country", country);

                String language = configuration.locale.toString();
                header.put("language", language);

                Calendar cal = Calendar.getInstance(configuration.locale);
                if (null != cal) {
                    TimeZone tz = cal.getTimeZone();
                    if (null != tz)
                        header.put("timezone", tz.getRawOffset() / (60 * 60 * 1000));
                    else
                        header.put("timezone", DEFAULT_TIMEZONE);
                } else {
                    header.put("timezone", DEFAULT_TIMEZONE);
                }

            } else {
                header.put("country", "Unknown");
                header.put("language", "Unknown");
                header.put("timezone", DEFAULT_TIMEZONE);
            }

            try {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                // Height comes first, e.g. "1920*1080" for a phone in portrait.
                String resolution = String.valueOf(screenHeight) + "*" + String.valueOf(screenWidth);
                header.put("resolution", resolution);
            } catch (Exception e) {
                header.put("resolution", "Unknown");
            }

            try {
                String[] access = NetworkAccessMode(context);
                header.put("access", access[0]);
                // The subtype, e.g. "LTE", is added only for mobile connections.
                if (access[0].equals("2G/3G")) header.put("access_subtype", access[1]);
            } catch (Exception e) {
                header.put("access", "Unknown");
            }

            try {
                String carrier = tm.getNetworkOperatorName();
                header.put("carrier", carrier);
            } catch (Exception e) {
                header.put("carrier", "Unknown");
            }

            if (ClientAgent.LOCATION_OPEN_FLAG) {
                // Looks up a location each time a header is built, and sends the coordinates as
                // strings.
                Location curLoc = getLocationOnce(context);
                if (curLoc != null) {
                    double lat = curLoc.getLatitude();
                    double lng = curLoc.getLongitude();
                    String slat = String.valueOf(lat);
                    String slng = String.valueOf(lng);
                    header.put("lat", slat);
                    header.put("lng", slng);
                } else {
                    header.put("lat", 0.0);
                    header.put("lng", 0.0);
                }
            }
            String cpu = TelmerexHelper.getCPU();
            header.put("cpu", cpu);

            /* GraphicsDevice */
            if (GPU_VENDER.equals("") != true) header.put("gpu_vender", GPU_VENDER);
            if (GPU_RENDERER.equals("") != true) header.put("gpu_renderer", GPU_RENDERER);
        } catch (JSONException e) {
            return null;
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "Failed to get IMEI. Forget to add permission READ_PHONE_STATE? ", e);
            return null;
        }

        // The saved text is replaced each time a header is built, so it always holds the latest
        // one.
        SharedPreferences.Editor editor = header_cache.edit();
        editor.putString("header", header.toString());
        editor.commit();
        return header;
    }

    /**
     * Returns the device_model setting when present, otherwise Build.MODEL.
     */
    private static String getDevice_model(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18406, new Class[]{Context.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18406, new Class[]{Context.class}, String.class) : getConfig(context, CONFIG_DEVICE_MODEL, Build.MODEL);
    }

    /**
     * Preferences named with the package name, holding the text of the last header built.
     */
    private static SharedPreferences getHeaderPreferences(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18407, new Class[]{Context.class}, SharedPreferences.class)) {
            return (SharedPreferences) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18407, new Class[]{Context.class}, SharedPreferences.class);
        }
        return context.getSharedPreferences("mobclick_agent_header_" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Preferences used by report policy 4 to mark the days on which a send has succeeded.
     */
    private static SharedPreferences getUpdateTimePreferences(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18408, new Class[]{Context.class}, SharedPreferences.class)) {
            return (SharedPreferences) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18408, new Class[]{Context.class}, SharedPreferences.class);
        }
        return context.getSharedPreferences("mobclick_agent_update_" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Preferences holding the session state: appkey, session_id, start_millis, end_millis,
     * duration and activities.
     */
    private static SharedPreferences getStatePreferences(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18409, new Class[]{Context.class}, SharedPreferences.class)) {
            return (SharedPreferences) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18409, new Class[]{Context.class}, SharedPreferences.class);
        }
        return context.getSharedPreferences("mobclick_agent_state_" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Same name as the header preferences, but used as a file in the app's files directory that
     * flushCache deletes.
     */
    private static String getHeaderCacheFileName(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18410, new Class[]{Context.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18410, new Class[]{Context.class}, String.class) : "mobclick_agent_header_" + context.getPackageName();
    }

    /**
     * File in the app's files directory that holds the merged message body between sends.
     */
    private static String getBodyCacheFileName(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18411, new Class[]{Context.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18411, new Class[]{Context.class}, String.class) : "mobclick_agent_cached_" + context.getPackageName();
    }

    /**
     * Formats the current time in the default time zone; a new formatter is made on each call
     * because SimpleDateFormat instances cannot be shared across threads.
     */
    private static String getDateTime() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 18412, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 18412, new Class[0], String.class);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED; other network types are
     * not counted.
     */
    private static boolean isNetworkAvailable(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18413, new Class[]{Context.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18413, new Class[]{Context.class}, Boolean.TYPE);
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) return false;

        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile == null || mobile.getState() != NetworkInfo.State.CONNECTED)
                && (wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED)) {
            return false;
        }

        return true;
    }

    /**
     * Returns a two-element array of access mode and subtype; Wi-Fi wins over mobile, e.g. a
     * device on both reports ["Wi-Fi","Unknown"], mobile alone ["2G/3G","LTE"], and neither
     * ["Unknown","Unknown"].
     */
    private static String[] NetworkAccessMode(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18414, new Class[]{Context.class}, String[].class)) {
            return (String[]) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18414, new Class[]{Context.class}, String[].class);
        }
        String[] accessMode = {"Unknown", "Unknown"};

        if (context.getPackageManager().checkPermission(
                "android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            // Without ACCESS_NETWORK_STATE the mode cannot be read, so update() with the
            // Wi-Fi-only rule and report policy 5 both treat the device as off Wi-Fi.
            accessMode[0] = "Unknown";
            return accessMode;
        }

        // Wifi
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            accessMode[0] = "Unknown";
            return accessMode;
        }

        NetworkInfo activeNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            accessMode[0] = "Wi-Fi";
            return accessMode;
        }

        // 2G/3G
        NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
            accessMode[0] = "2G/3G";
            accessMode[1] = netInfo.getSubtypeName();
        }
        return accessMode;
    }

    /**
     * Makes a new LocationAgent for each call and returns its current location.
     */
    private static Location getLocationOnce(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18415, new Class[]{Context.class}, Location.class)) {
            return (Location) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18415, new Class[]{Context.class}, Location.class);
        }
        LocationAgent agent = new LocationAgent(context);
        return agent.getLocation();
    }

    /**
     * Stores the GPU vendor and renderer read through the given GL10 for later headers; a null gl,
     * or a result without exactly two elements, leaves the stored values as they were.
     */
    public static void setOpenGLContext(GL10 gl) {
        if (PatchProxy.isSupport(new Object[]{gl}, null, changeQuickRedirect, true, 18416, new Class[]{GL10.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gl}, null, changeQuickRedirect, true, 18416, new Class[]{GL10.class}, Void.TYPE);
            return;
        }
        if (gl == null) return;

        String gl_vender_renderer[] = TelmerexHelper.getGPU(gl);
        if (gl_vender_renderer.length == 2) {
            GPU_VENDER = gl_vender_renderer[0];
            GPU_RENDERER = gl_vender_renderer[1];
        }
    }
}
