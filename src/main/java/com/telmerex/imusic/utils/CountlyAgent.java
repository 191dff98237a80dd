/*
 * Builds analytics events for Countly by gathering session, user, device, network and app details
 * into a string map and passing it to the Countly shared instance under the static appkey. Both
 * onEvent methods and onEventLocal first pass an EventHelper.isRubbish check and a null context
 * check, then queue the map building on a two-thread pool. onRecordEventForLogin with flag 1
 * creates a session id from SID and the current time and stores it in SharedPreferences; every
 * later event and the end record read that stored value. initAppKey sets the appkey that every
 * record call reads, so events recorded before it runs use the default key. getNetInfo,
 * getLocalIpAddress and getChannel supply the network and channel fields of each map.
 */
package com.telmerex.imusic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.PhoneUtil;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.ProtocolApplication;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ly.count.android.sdk.Countly;

public class CountlyAgent {
  /**
   * Set on the caller's thread only by the three-argument onEvent, and only for "page_search"
   * events, to SID, the formatted time and the value joined together. For example, SID 7 and value
   * "jazz" give "7", then the time stamp, then "jazz". Other event names leave the previous value
   * in place.
   */
  public static String uuid = null;
  /**
   * Event key passed to every Countly record call in this class. It starts as "iTing4G" and only
   * initAppKey switches it to "iMusic".
   */
  public static String appkey = "iTing4G";
  public static String serverUrl = "https://stats.example";
  /**
   * Two worker threads run the queued tasks of both onEvent methods and onEventLocal, so two tasks
   * can run at once and their record calls need not happen in submission order.
   * onRecordEventForLogin does not use this pool.
   */
  public static ExecutorService mExecutorService = Executors.newFixedThreadPool(2);

  /**
   * Only the package "com.telmerex.imusic.controller" gets "iMusic"; any other package gets
   * "iTing4G". A null context falls back to ProtocolApplication.getInstance(). If that is also
   * null, appkey keeps its current value. Any Throwable, including one from getPackageName, resets
   * it to "iTing4G".
   */
  public static void initAppKey(Context context) {
    try {
      if (context == null) {
        context = ProtocolApplication.getInstance();
      }
      if (context != null) {
        if ("com.telmerex.imusic.controller".equals(context.getPackageName())) {
          appkey = "iMusic";
        } else {
          appkey = "iTing4G";
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
      appkey = "iTing4G";
    }
  }

  /**
   * The caller's thread does the checks and formats the timestamp; the pool builds the rest of the
   * map. A null name or value still queues a task, and that task only logs an error.
   */
  public static void onEvent(final Context context, final String name, final String value) {
    // If EventHelper.isRubbish returns true for this name with 200, nothing is logged or queued.
    if (EventHelper.isRubbish(context,name,200))
      return;
    if(context == null)
      return;
    // The background task uses the application context when one exists, so it does not keep the
    // passed-in context. The passed context is used only when getApplicationContext returns null.
    final Context appContext = (context == null || context.getApplicationContext() == null) ? context : context.getApplicationContext();

          IMLog.i("CountlyAgent","name:"+name+"===>value:"+value);
    String format = null;
    try {
      // The time is formatted here, before the task is queued, so start_time reflects when onEvent
      // was called rather than when a pool thread picks the task up. The two-argument onEvent
      // formats inside its task instead.
      format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
      if (!TextUtils.isEmpty(name) && TextUtils.equals(name, "page_search")) {
        // This reads "sid" on the caller's thread. The UUID key added inside the task is rebuilt
        // from the task's own SID and start_time rather than taken from this field.
        uuid = NetConfig.getIntConfig("sid", 0) + format + value;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }


    // format is assigned more than once, so the anonymous Runnable cannot capture it; this final
    // copy is what the task reads.
    final String start_time = format;
    mExecutorService.execute(new Runnable() {
      @Override
      public void run() {
        try {
          Map<String, String> kv = new HashMap<String, String>();

          if (value != null && name != null) {

            // This session id is stored by onRecordEventForLogin with flag 1. Until that has run,
            // the stored default is empty and the event carries "Unknown".
            String session = SharedPreferencesUtil.getStringConfig(appContext, "Countly", "session", "");
            if (session == null || TextUtils.isEmpty(session)) session = "Unknown";
            int SID = NetConfig.getIntConfig("sid", 0);
            kv.put("session", session);
            kv.put("SID", SID + "");
            kv.put("start_time", start_time + "");
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(appContext);
            if (userInfo != null) {

              kv.put("phone", TextUtils.isEmpty(userInfo.mobile) ? "Unknown" : userInfo.mobile);
              // IMSI is read in both branches because it comes from PhoneUtil, not from the user
              // record.
              String iMsi = PhoneUtil.getInstance(appContext).getIMSI();
              kv.put("imsi", TextUtils.isEmpty(iMsi) ? "Unknown" : iMsi);
              kv.put("user_id", TextUtils.isEmpty(userInfo.userId + "") ? "Unknown" : userInfo.userId + "");
              kv.put("encrypted_user_name", TextUtils.isEmpty(userInfo.nickName) ? "Unknown" : userInfo.nickName);
            } else {

              kv.put("phone", "Unknown");
              String iMsi = PhoneUtil.getInstance(appContext).getIMSI();
              kv.put("imsi", TextUtils.isEmpty(iMsi) ? "Unknown" : iMsi);
              kv.put("user_id", "Unknown");
              kv.put("encrypted_user_name", "Unknown");
            }
            int memberType = UserInfoManager.getInstance().getMemberType();
            kv.put("user_member", memberType + "");
            // getNetInfo returns "" when there is no active network, and getLocalIpAddress returns
            // null when it finds no non-loopback IPv4 address. Both cases are sent as "Unknown".
            String netInfo = getNetInfo(appContext);
            kv.put("network_type", TextUtils.isEmpty(netInfo) ? "Unknown" : netInfo);
            String ipAddress = getLocalIpAddress();
            kv.put("ip", TextUtils.isEmpty(ipAddress) ? "Unknown" : ipAddress);
            kv.put("page_param", TextUtils.isEmpty(value) ? "Unknown" : value);
            kv.put("page_name", TextUtils.isEmpty(name) ? "Unknown" : name);
            kv.put("platform", "android");
            kv.put("app_platform", "android");
            try {
              // The display name is chosen by exact package name, and any other package is sent as
              // "Unknown".
              if ("com.fenberen.iting".equals(appContext.getPackageName()))
                kv.put("app_name", "爱听4G");
              else if ("com.telmerex.imusic.controller".equals(appContext.getPackageName()))
                kv.put("app_name", "爱音乐");
              else
                kv.put("app_name", "Unknown");
            } catch (Exception e) {
              e.printStackTrace();
            }
            try {
              // Version, IMEI and channel share one try, so an exception from getPackageInfo skips
              // all three keys instead of putting "Unknown".
              PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
              String versionName = packageInfo.versionName;
              kv.put("app_version", TextUtils.isEmpty(versionName) ? "Unknown" : versionName);
              String iMei = PhoneUtil.getInstance(appContext).getIMEI();
              kv.put("imei", TextUtils.isEmpty(iMei) ? "Unknown" : iMei);
              String channel = getChannel(appContext);
              kv.put("channel_id", TextUtils.isEmpty(channel) ? "Unknown" : channel);
            } catch (Exception e) {
              e.printStackTrace();
            }
            try {
              // Only "page_search" events carry a UUID key. It is built from the same SID and
              // start_time as the event's own fields, so it matches them exactly.
              if (!TextUtils.isEmpty(name) && TextUtils.equals(name, "page_search")) {
                String uu = SID + start_time + value;
                kv.put("UUID", TextUtils.isEmpty(uu) ? "Unknown" : uu);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            // The map is sent with count 1 under the current appkey. An exception here is caught
            // below, and the event is not retried.
            Countly.sharedInstance().recordEvent(appkey, kv, 1);
          } else {
            // Reached when name or value is null; the map is discarded unsent.
            IMLog.e("CountlyAgent","name " + name + "value" + value);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        }
      }
    });


  }

  /**
   * value serves as both page_name and page_param. The timestamp is formatted inside the task, so
   * it is the time the pool runs it. No UUID key is added, even when value is "page_search".
   */
  public static void onEvent(final Context context, final String value) {
    // The check uses the fixed name "Countly_onEvent", so every call to this overload shares one
    // check whatever the value.
    if (EventHelper.isRubbish(context,"Countly_onEvent",200))
      return;
    if(context == null)
      return;
    final Context appContext = (context == null || context.getApplicationContext() == null) ? context : context.getApplicationContext();

          IMLog.i("CountlyAgent","value:"+value);
    mExecutorService.execute(new Runnable() {
      @Override
      public void run() {
        try {
          Map<String, String> kv = new HashMap<String, String>();
          if (value != null) {
            String session = SharedPreferencesUtil.getStringConfig(appContext, "Countly", "session", "");
            if (session == null || TextUtils.isEmpty(session)) session = "Unknown";
            int SID = NetConfig.getIntConfig("sid", 0);
            String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            kv.put("session", session);
            kv.put("SID", SID + "");
            kv.put("start_time", format + "");
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(appContext);
            if (userInfo != null) {
              kv.put("phone", TextUtils.isEmpty(userInfo.mobile) ? "Unknown" : userInfo.mobile);
              String iMsi = PhoneUtil.getInstance(appContext).getIMSI();
              kv.put("imsi", TextUtils.isEmpty(iMsi) ? "Unknown" : iMsi);
              kv.put("user_id", TextUtils.isEmpty(userInfo.userId + "") ? "Unknown" : userInfo.userId + "");
              kv.put("encrypted_user_name", TextUtils.isEmpty(userInfo.nickName) ? "Unknown" : userInfo.nickName);
            } else {
              kv.put("phone", "Unknown");
              String iMsi = PhoneUtil.getInstance(appContext).getIMSI();
              kv.put("imsi", TextUtils.isEmpty(iMsi) ? "Unknown" : iMsi);
              kv.put("user_id", "Unknown");
              kv.put("encrypted_user_name", "Unknown");
            }
            int memberType = UserInfoManager.getInstance().getMemberType();
            kv.put("user_member", memberType + "");
            String netInfo = getNetInfo(appContext);
            kv.put("network_type", TextUtils.isEmpty(netInfo) ? "Unknown" : netInfo);
            String ipAddress = getLocalIpAddress();
            kv.put("ip", TextUtils.isEmpty(ipAddress) ? "Unknown" : ipAddress);
            kv.put("page_param", TextUtils.isEmpty(value) ? "Unknown" : value);
            kv.put("page_name", TextUtils.isEmpty(value) ? "Unknown" : value);
            kv.put("platform", "android");
            kv.put("app_platform", "android");
            try {
              if ("com.fenberen.iting".equals(appContext.getPackageName()))
                kv.put("app_name", "爱听4G");
              else if ("com.telmerex.imusic.controller".equals(appContext.getPackageName()))
                kv.put("app_name", "爱音乐");
              else
                kv.put("app_name", "Unknown");
            } catch (Exception e) {
              e.printStackTrace();
            }
            try {
              PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
              String versionName = packageInfo.versionName;
              kv.put("app_version", TextUtils.isEmpty(versionName) ? "Unknown" : versionName);
              String iMei = PhoneUtil.getInstance(appContext).getIMEI();
              kv.put("imei", TextUtils.isEmpty(iMei) ? "Unknown" : iMei);
              String channel = getChannel(appContext);
              kv.put("channel_id", TextUtils.isEmpty(channel) ? "Unknown" : channel);
            } catch (Exception e) {
              e.printStackTrace();
            }

            Countly.sharedInstance().recordEvent(appkey, kv, 1);
          } else {
            IMLog.e("CountlyAgent","value" + value);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Forwards the activity start to the Countly shared instance; onStop forwards the matching stop
   * without an activity.
   */
  public static void onStart(Activity activity) {
    Countly.sharedInstance().onStart(activity);
  }

  public static void onStop() {
    Countly.sharedInstance().onStop();
  }

  //获取网络类型
  public static String getNetInfo(Context context) {
    // Returns "" when there is no active network or when any step throws, and callers turn "" into
    // "Unknown". For Wi-Fi it returns the lowercased type name, for example "WIFI" becomes "wifi".
    String netType = "";
    try {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = cm.getActiveNetworkInfo();
      if (info == null) {
        return netType;
      }
      int nType = info.getType();
      if (nType == ConnectivityManager.TYPE_WIFI) {
        netType = info.getTypeName().toLowerCase(); // WIFI
      } else {
        // For other networks the subtype name, such as "LTE", is returned without lowercasing.
        // Only when it is null is the lowercased extra info used instead. If the extra info is
        // also null, the call throws and the catch returns "".
        netType = info.getSubtypeName();
        if (netType == null) {
          netType = info.getExtraInfo().toLowerCase();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      netType = "";
    }

    return netType;
  }

  /**
   * Reads the "user" column of each row from the preferred-APN provider, and each row overwrites
   * the result, so the last row decides. A user containing "ctwap" (checked first,
   * case-insensitively) gives "ctwap"; one containing "ctnet" gives "ctnet"; anything else gives
   * null. The method returns null when the query yields no rows or throws.
   */
  public static String getDefaultAPN(Context context) {
    String apn = null;
    Cursor mCursor = null;
    try {
      Uri uri = Uri.parse("content://telephony/carriers/preferapn");
      mCursor = context.getContentResolver().query(uri, null, null, null, null);
      while (mCursor != null && mCursor.moveToNext()) {
        // A missing "user" column or a null value makes this line or the next throw. The catch
        // then returns whatever earlier rows set.
        String user = mCursor.getString(mCursor.getColumnIndex("user"));
        if (user.toLowerCase().contains("ctwap")) {
          apn = "ctwap";
        } else if (user.toLowerCase().contains("ctnet")) {
          apn = "ctnet";
        } else {
          apn = null;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The cursor is closed on the normal path and after an exception inside the loop.
      if (mCursor != null) {
        mCursor.close();
      }
    }
    return apn;
  }

  //获取IP地址
  public static String getLocalIpAddress() {
    // Returns the host address of the first non-loopback IPv4 address found. It returns null when
    // there is none or when the enumeration throws a SocketException.
    String LocalIp = null;
    try {
      // The outer loop stops as soon as LocalIp is set, and the inner break ends the scan of the
      // current interface, so later interfaces are not examined. Loopback and IPv6 addresses are
      // skipped.
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements() && LocalIp == null; ) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
            LocalIp = inetAddress.getHostAddress();
            break;
          }
        }
      }
    } catch (SocketException e) {
      e.printStackTrace();
    }

    return LocalIp;
  }

  /**
   * Returns the version name cut to at most 10 characters, so "1.2.3.4567890" becomes
   * "1.2.3.4567"; a name of exactly 10 characters is returned unchanged. A null or empty name
   * returns "".
   */
  public static String getAppVersionName(Context context) {
    String versionName = "";

    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = pi.versionName;
      if (TextUtils.isEmpty(versionName)) {
        return "";
      }
    } catch (Exception e) {
      // If getPackageInfo throws, versionName is still "", and the length check below returns it
      // unchanged.
      e.printStackTrace();
    }
    if (versionName.length() >= 10) {
      versionName = versionName.substring(0, 10);
    }
    return versionName;
  }

  /**
   * Looks for the channel id first in NetConfig's "subChannelId", then under the same key in the
   * asset netConfig.properties. It returns "Unknown" when neither gives a non-empty value, so the
   * result is never null or empty. A null context skips the asset lookup.
   */
  public static String getChannel(Context context) {
    String channel = NetConfig.getStringConfig("subChannelId", "");
    if (TextUtils.isEmpty(channel)) {
      InputStream inputStream = null;
      Properties pro = new Properties();
      if (context != null) {
        try {
          inputStream = context.getAssets().open("netConfig.properties");
          pro.load(inputStream);
          String subChannelId = pro.getProperty("subChannelId", null);
          if (subChannelId != null && subChannelId.trim() != "") {
            // The trimmed value is used, so spaces around it in the properties file are dropped.
            channel = subChannelId.trim();
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // The stream is closed in finally whether loading succeeded or not; a failure to close
          // is only printed.
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    if(TextUtils.isEmpty(channel))
      channel = "Unknown";
    return channel;
  }


  /**
   * value goes to page_param while page_name is fixed to "activity_local_scan", and the map is
   * sent with recordEventForLogin instead of recordEvent. A null value queues a task that records
   * nothing and logs nothing.
   */
  public static void onEventLocal(final Context context, final String value) {
    // The check uses the name "onEventLocal" and 2000, where the onEvent methods pass 200.
    if (EventHelper.isRubbish(context,"onEventLocal",2000))
      return;
    if(context == null)
      return;
    final Context appContext = (context == null || context.getApplicationContext() == null) ? context : context.getApplicationContext();
    mExecutorService.execute(new Runnable() {
      @Override
      public void run() {
        try {
          Map<String, String> kv = new HashMap<String, String>();
          if (value != null) {
            String session = SharedPreferencesUtil.getStringConfig(appContext, "Countly", "session", "");
            if (session == null || TextUtils.isEmpty(session)) session = "Unknown";
            int SID = NetConfig.getIntConfig("sid", 0);
            // As in the two-argument onEvent, the time is taken when the pool runs the task, not
            // when onEventLocal is called.
            String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            kv.put("session", session);
            kv.put("SID", SID + "");
            kv.put("start_time", format + "");
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(appContext);
            if (userInfo != null) {
              kv.put("phone", TextUtils.isEmpty(userInfo.mobile) ? "Unknown" : userInfo.mobile);
              String iMsi = PhoneUtil.getInstance(appContext).getIMSI();
              kv.put("imsi", TextUtils.isEmpty(iMsi) ? "Unknown" : iMsi);
              kv.put("user_id", TextUtils.isEmpty(userInfo.userId + "") ? "Unknown" : userInfo.userId + "");
              kv.put("encrypted_user_name", TextUtils.isEmpty(userInfo.nickName) ? "Unknown" : userInfo.nickName);
            } else {
              kv.put("phone", "Unknown");
              String iMsi = PhoneUtil.getInstance(appContext).getIMSI();
              kv.put("imsi", TextUtils.isEmpty(iMsi) ? "Unknown" : iMsi);
              kv.put("user_id", "Unknown");
              kv.put("encrypted_user_name", "Unknown");
            }
            int memberType = UserInfoManager.getInstance().getMemberType();
            kv.put("user_member", memberType + "");
            String netInfo = getNetInfo(appContext);
            kv.put("network_type", TextUtils.isEmpty(netInfo) ? "Unknown" : netInfo);
            String ipAddress = getLocalIpAddress();
            kv.put("ip", TextUtils.isEmpty(ipAddress) ? "Unknown" : ipAddress);
            kv.put("page_param", TextUtils.isEmpty(value) ? "Unknown" : value);
            kv.put("page_name", "activity_local_scan");
            kv.put("platform", "android");
            kv.put("app_platform", "android");
            try {
              if ("com.fenberen.iting".equals(appContext.getPackageName()))
                kv.put("app_name", "爱听4G");
              else if ("com.telmerex.imusic.controller".equals(appContext.getPackageName()))
                kv.put("app_name", "爱音乐");
              else
                kv.put("app_name", "Unknown");
            } catch (Exception e) {
              e.printStackTrace();
            }
            try {
              PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
              String versionName = packageInfo.versionName;
              kv.put("app_version", TextUtils.isEmpty(versionName) ? "Unknown" : versionName);
              String iMei = PhoneUtil.getInstance(appContext).getIMEI();
              kv.put("imei", TextUtils.isEmpty(iMei) ? "Unknown" : iMei);
              String channel = getChannel(appContext);
              kv.put("channel_id", TextUtils.isEmpty(channel) ? "Unknown" : channel);
            } catch (Exception e) {
              e.printStackTrace();
            }
            // This call uses the same method and arguments, count 1 and sum 1.0, as the start and
            // end records of onRecordEventForLogin.
            Countly.sharedInstance().recordEventForLogin(appkey, kv, 1, 1.0);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Flag 1 records a session start, and any other flag records an end. The start creates and
   * stores a new session id; the end reads the stored one. Nothing is recorded when "sid" is 0.
   */
  public static void onRecordEventForLogin(final Context context, final int flag) {
    if(context == null )
      return;
    final Context appContext = (context == null || context.getApplicationContext() == null) ? context : context.getApplicationContext();
    // The start runs on a thread of its own, not on the pool. The end runs on the calling thread,
    // so its record call has been made, or has failed, by the time this method returns.
    if (flag == 1) {
      new Thread() {
        @Override
        public void run() {
          try {
            int SID = NetConfig.getIntConfig("sid", 0);
            if (SID != 0) {
              Map<String, String> kv = new HashMap<String, String>();
              UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(appContext);
              if (userInfo != null) {
                kv.put("phone", TextUtils.isEmpty(userInfo.mobile) ? "Unknown" : userInfo.mobile);
                kv.put("user_id", TextUtils.isEmpty(userInfo.userId + "") ? "Unknown" : userInfo.userId + "");
                kv.put("encrypted_user_name", TextUtils.isEmpty(userInfo.nickName) ? "Unknown" : userInfo.nickName);
              } else {
                kv.put("phone", "Unknown");
                kv.put("user_id", "Unknown");
                kv.put("encrypted_user_name", "Unknown");
              }

              String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
              // The session id is SID followed by the timestamp, so SID 42 gives "42" then the
              // "yyyy-MM-dd HH:mm:ss" stamp. Storing it under "Countly"/"session" lets later
              // events and the end record carry the same id.
              String session = SID + format;
              // The session is stored before the record call, so it is kept even if recording
              // later throws.
              com.telmerex.imusic.utils.SharedPreferencesUtil.setConfig(appContext, "Countly", "session", session);
              kv.put("session", session);
              kv.put("SID", SID + "");
              kv.put("start_time", format + "");
              // Unlike the event methods, IMSI, network type and IP are put as returned, with no
              // "Unknown" substitution. The IP comes from NetworkUtil.getIpAddress rather than
              // getLocalIpAddress.
              kv.put("imsi", PhoneUtil.getInstance(appContext).getIMSI());
              kv.put("user_member", UserInfoManager.getInstance().getMemberType() + "");
              kv.put("network_type", CountlyAgent.getNetInfo(appContext));
              kv.put("ip", NetworkUtil.getIpAddress());
              // This branch runs only when flag is 1, so start_flag is the key that gets set here.
              if (flag == 1) {
                kv.put("start_flag", "1");
              } else {
                kv.put("end_flag", "1");
              }
              // total_bytes and the OS, model and manufacturer keys are sent only with start and
              // end records, not with ordinary events.
              kv.put("total_bytes", "" + NetworkUtil.getTotalBytes(appContext));
              kv.put("os", "android");
              kv.put("os_version", Build.VERSION.RELEASE + "");
              kv.put("phone_model", Build.MODEL + "");
              kv.put("manufacturer", Build.MANUFACTURER + "");
              kv.put("platform", "android");
              kv.put("app_platform", "android");
              try {
                if ("com.fenberen.iting".equals(appContext.getPackageName()))
                  kv.put("app_name", "爱听4G");
                else if ("com.telmerex.imusic.controller".equals(appContext.getPackageName()))
                  kv.put("app_name", "爱音乐");
                else
                  kv.put("app_name", "Unknown");
              } catch (Exception e) {
                e.printStackTrace();
              }
              try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                String versionName = packageInfo.versionName;
                kv.put("app_version", TextUtils.isEmpty(versionName) ? "Unknown" : versionName);
                String iMei = PhoneUtil.getInstance(appContext).getIMEI();
                kv.put("imei", TextUtils.isEmpty(iMei) ? "Unknown" : iMei);
                String channel = getChannel(appContext);
                kv.put("channel_id", TextUtils.isEmpty(channel) ? "Unknown" : channel);
              } catch (Exception e) {
                e.printStackTrace();
              }

              Countly.sharedInstance().recordEventForLogin(appkey, kv, 1, 1.0);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }.start();
    } else {
      try {
        int SID = NetConfig.getIntConfig("sid", 0);
        if (SID != 0) {
          Map<String, String> kv = new HashMap<String, String>();
          UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(appContext);
          if (userInfo != null) {
            kv.put("phone", TextUtils.isEmpty(userInfo.mobile) ? "Unknown" : userInfo.mobile);
            kv.put("user_id", TextUtils.isEmpty(userInfo.userId + "") ? "Unknown" : userInfo.userId + "");
            kv.put("encrypted_user_name", TextUtils.isEmpty(userInfo.nickName) ? "Unknown" : userInfo.nickName);
          } else {
            kv.put("phone", "Unknown");
            kv.put("user_id", "Unknown");
            kv.put("encrypted_user_name", "Unknown");
          }

          String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
          // The end record reuses the session stored by the last start. If none was stored, it
          // sends the empty default as is.
          kv.put("session", com.telmerex.imusic.utils.SharedPreferencesUtil.getStringConfig(appContext, "Countly", "session", ""));
          kv.put("SID", SID + "");
          kv.put("start_time", format + "");
          kv.put("imsi", PhoneUtil.getInstance(appContext).getIMSI());
          kv.put("user_member", UserInfoManager.getInstance().getMemberType() + "");
          kv.put("network_type", getNetInfo(appContext));
          kv.put("ip", NetworkUtil.getIpAddress());
          if (flag == 1) {
            kv.put("start_flag", "1");
          } else {
            kv.put("end_flag", "1");
          }
          kv.put("total_bytes", "" + NetworkUtil.getTotalBytes(appContext));
          kv.put("os", "android");
          kv.put("os_version", Build.VERSION.RELEASE + "");
          kv.put("phone_model", Build.MODEL + "");
          kv.put("manufacturer", Build.MANUFACTURER + "");
          kv.put("platform", "android");
          kv.put("app_platform", "android");
          try {
            if ("com.fenberen.iting".equals(appContext.getPackageName()))
              kv.put("app_name", "爱听4G");
            else if ("com.telmerex.imusic.controller".equals(appContext.getPackageName()))
              kv.put("app_name", "爱音乐");
            else
              kv.put("app_name", "Unknown");
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            kv.put("app_version", TextUtils.isEmpty(versionName) ? "Unknown" : versionName);
            String iMei = PhoneUtil.getInstance(appContext).getIMEI();
            kv.put("imei", TextUtils.isEmpty(iMei) ? "Unknown" : iMei);
            // The channel is put without a check because getChannel already returns "Unknown" when
            // it finds nothing.
            kv.put("channel_id", getChannel(appContext));
          } catch (Exception e) {
            e.printStackTrace();
          }

          Countly.sharedInstance().recordEventForLogin(appkey, kv, 1, 1.0);

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
