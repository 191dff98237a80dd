/*
 * Static core of an Android monitoring SDK. It starts the agent subsystems once per process and
 * feeds activity lifecycle, focus and touch events into shared GlobalState and FragmentData
 * fields. It also queues custom events and runs on-demand network diagnostics. initAgent must run
 * first: it stores the application context in GlobalState.appContext and sets GlobalState.started,
 * and most later paths check both before acting. An ApmDataUploader thread kept in initDataThread
 * is created at startup or when connectivity returns, and is asked to re-request a session on
 * returning to the foreground or reconnecting. Two Handlers finish delayed work: one unregisters
 * receivers, the other runs a single timer-driven data check.
 */
package com.cn21.ued.apm.util;

import com.cn21.ued.apm.util.log.LogUtil2;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.cn21.ued.visual.crawler.ViewCrawlerHelper;
import com.cn21.ued.apm.lifecycle.LifecycleCallbacks;
import com.cn21.ued.apm.session.SessionCallback;
import com.cn21.ued.apm.session.SessionScheduler;
import com.cn21.ued.apm.callback.NetworkChangeListener;
import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.collector.SystemMetrics;
import com.cn21.ued.apm.fragment.FragmentMonitor;
import com.cn21.ued.apm.monitor.SamplingHandler;
import com.cn21.ued.apm.net.DnsTask;
import com.cn21.ued.apm.net.NetworkInfoTask;
import com.cn21.ued.apm.net.PingTask;
import com.cn21.ued.apm.net.TcpProbeTask;
import com.cn21.ued.apm.net.TraceRouteTask;
import com.cn21.ued.apm.network.ProbeRunner;
import com.cn21.ued.apm.network.ProbeOptions;
import com.cn21.ued.apm.receiver.BatteryReceiver;
import com.cn21.ued.apm.receiver.NetworkChangeReceiver;
import com.cn21.ued.apm.receiver.NetworkTypeReceiver;
import com.cn21.ued.apm.report.CustomEventQueue;
import com.cn21.ued.apm.report.FragmentData;
import com.cn21.ued.apm.report.PageBehaviorReporter;
import com.cn21.ued.apm.result.DnsResult;
import com.cn21.ued.apm.result.NetworkConfigResult;
import com.cn21.ued.apm.result.PingResult;
import com.cn21.ued.apm.result.TcpConnectResult;
import com.cn21.ued.apm.result.TracerouteResult;
import com.cn21.ued.apm.screenshot.ApmDataUploader;
import com.cn21.ued.apm.service.NetTrafficReceiver;
import com.cn21.ued.apm.service.UxService;
import com.cn21.ued.apm.sim.SimInfoCollector;
import com.cn21.ued.apm.util.crash.CrashHandler;
import com.cn21.ued.apm.util.database.DatabaseOps;
import com.cn21.ued.apm.util.codec.XorCodec;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/** SDK核心代码封装 */
public class UxSdkCore {

  /**
   * True while a crawler task is posted on viewCrawlerHandler with its 3000 ms delay, so repeated
   * events of the same four-finger gesture do not post it again; cleared whenever the pointer
   * count changes.
   */
  private static boolean pointerTimerArmed = false;

  /**
   * Guards the check-and-set of GlobalState.started in initAgent, so concurrent start calls run
   * the startup sequence at most once.
   */
  private static final Object startLock = new Object();

  /**
   * Receivers are created lazily in registerReceivers and kept here, so that releaseReceivers can
   * unregister the same instances that were registered.
   */
  private static NetworkTypeReceiver connectivityReceiver = null;

  private static NetworkChangeReceiver networkStateReceiver = null;

  private static NetTrafficReceiver serviceReceiver = null;

  private static BatteryReceiver batteryReceiver = null;

  /**
   * The current uploader thread, or null when none exists or after release or a failed start
   * check.
   */
  private static ApmDataUploader initDataThread = null;

  /**
   * Treats a network state as usable when it is non-null and none of the three sentinel strings;
   * for example "WIFI" gives true and "NO_NET" gives false. networkChangeListener uses it to
   * detect a move from unusable to usable.
   */
  private static boolean isValidValue(String value) {
    return (value != null
        && !"NO_PERMISSION".equals(value)
        && !"NO_NET".equals(value)
        && !"UNKNOWN".equals(value));
  }

  /**
   * Handler built on the looper of the thread that initializes this class. Message what 1
   * unregisters the receivers, and scheduleViewCrawler also posts the delayed crawler task here;
   * other codes only reach super.
   */
  @SuppressLint("HandlerLeak")
  public static Handler viewCrawlerHandler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case 1:
              releaseReceivers();
              break;
          }
          super.handleMessage(msg);
        }
      };

  /**
   * 初始化
   *
   * @param ctx 上下文
   */
  public static void initContext(Context ctx) {
    // Failures in SystemMetrics.init are logged with the context's class name and never propagate
    // to the caller.
    try {
      SystemMetrics.init(ctx);
    } catch (Throwable e) {
      LogUtil2.Logger.error(
          "uxSDK",
          ctx.getClass().getName() + " init ！\n" + CommonUtils.stackTraceToString(e));
    }
  }

  /** 触发初始化数据线程上报页面数据 */
  public static void releaseInitData() {
    // Does nothing when no uploader thread exists.
    if (initDataThread != null) {
      initDataThread.reportPageData();
    }
  }

  /** 释放资源 */
  static void release() {
    // The listener is removed first so that later connectivity changes no longer reach
    // networkChangeListener, which creates a fresh uploader whenever initDataThread is null.
    try {
      // 注销网络状态监听
      GlobalState.removeNetworkListener(networkChangeListener);
      if (initDataThread != null) {
        LogUtil2.Logger.info(
            "uxSDK", "initDataThread.getState()------> " + initDataThread.getState());
      }
      // Only a live or runnable uploader is released and dropped; a terminated or never-started
      // one stays referenced.
      if (initDataThread != null
          && (initDataThread.isAlive()
              || initDataThread.getState() == Thread.State.RUNNABLE)) {
        initDataThread.release();
        initDataThread = null;
      }
      LogUtil2.Logger.info("uxSDK", "------> Shutdown uxSDK monitoring system ！<------");
    } catch (Throwable e) {
      LogUtil2.Logger.error(
          "uxSDK",
          "------>  release error ！<------\n" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * 页面OnResumed时调用
   *
   * @param ctx 上下文
   */
  public static void onActivityResumed(Context ctx) {
    try {
      // The resume time is compared with lastSendTime. For example, lastSendTime 1000 and a resume
      // at 31000 give a gap of 30000 ms, which meets the 30 s threshold and takes the foreground
      // branch.
      GlobalState.lastPageTime = System.currentTimeMillis();
      SystemMetrics.startCollect(ctx);
      // Fragment markers are cleared for each page, so the coordinate chains built by
      // dispatchTouch start fresh.
      FragmentData.lastFragmentMark = "";
      FragmentData.lastPreFragmentMark = "";
      FragmentData.currentFragment = null;
      if (!GlobalState.firstRun
          && GlobalState.lastSendTime > 0
          && GlobalState.lastPageTime - GlobalState.lastSendTime >= 30000) {
        LogUtil2.Logger.debug(
            "uxSDK", "UedApplicaionData.t-->" + GlobalState.lastSendTime);
        // Setting firstRun makes later resumes take the else branch until something else clears
        // it.
        GlobalState.firstRun = true;
        LogUtil2.Logger.info("uxSDK", "------> Application come to foreground ！");
        if (initDataThread != null) {
          LogUtil2.Logger.info(
              "uxSDK", "initDataThread.getState()------> " + initDataThread.getState());
        }
        // A session is re-requested only after initAgent has completed its start, so appContext is
        // set and started is true.
        if (initDataThread != null && (GlobalState.appContext != null) && GlobalState.started) {
          LogUtil2.Logger.info(
              "uxSDK", "------> come back to foreground，to request session ！");
          initDataThread.regetSession();
        }
      } else {
        GlobalState.timezone = GlobalState.deviceToken;
        GlobalState.osName = GlobalState.locale;
        LogUtil2.Logger.debug("uxSDK", "prePageMark -->" + GlobalState.timezone);
      }
      // deviceToken now holds this activity's class name; onActivityPaused reads it back as the
      // page name used for screenshots.
      GlobalState.deviceToken = ctx.getClass().getName();
      LogUtil2.Logger.debug("uxSDK", "pageMark -->" + GlobalState.deviceToken);
    } catch (Throwable e) {
      LogUtil2.Logger.error("uxSDK", " onResume error ！\n" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * Arms the crawler when exactly four pointers are down and cancels it for any other count. With
   * four fingers the task is posted once with a 3000 ms delay; adding a fifth finger removes it
   * and clears the flag. A null event skips the cancel branch and reaches the arming branch. This
   * works only on API 16+ with the crawler enabled.
   */
  private static void scheduleViewCrawler(Context ctx, MotionEvent ev) {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && ctx != null && GlobalState.isViewCrawler()) {
      try {
        final int touches = ev != null ? ev.getPointerCount() : 0;
        LogUtil2.Logger.debug("uxSDK", "ev.getPointerCount() --> " + touches);
        if ((touches != 4 && ev != null) || viewCrawlerHandler == null) {
          viewCrawlerHandler.removeCallbacks(ViewCrawlerHelper.getCrawlerTask(ctx));
          pointerTimerArmed = false;
        } else if (!pointerTimerArmed) {
          viewCrawlerHandler.postDelayed(ViewCrawlerHelper.getCrawlerTask(ctx), 3000);
          pointerTimerArmed = true;
        }
      } catch (Exception e) {
        LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
      } catch (Throwable e) {
        LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
      }
    }
  }

  /**
   * 手指点击控件时调用
   *
   * @param ctx 上下文
   * @param ev 触摸事件
   */
  static void dispatchTouch(Context ctx, MotionEvent ev) {
    try {
      scheduleViewCrawler(ctx, ev);
      // Only ACTION_DOWN is recorded. Each tap appends "x,y" with a colon separator, so taps at
      // (10.0,20.0) and then (30.0,40.0) give "10.0,20.0:30.0,40.0" in both currentPage and
      // lastFragmentMark.
      if ((null != ev) && (ev.getAction() == MotionEvent.ACTION_DOWN)) {
        final String pos = ev.getX() + "," + ev.getY();
        LogUtil2.Logger.debug("uxSDK", "" + pos);
        if (CommonUtils.isEmptyString(GlobalState.currentPage)) {
          GlobalState.currentPage = pos;
        } else {
          GlobalState.currentPage = GlobalState.currentPage + ":" + pos;
        }
        synchronized (FragmentData.lastFragmentMark) {
          if (CommonUtils.isEmptyString(FragmentData.lastFragmentMark)) {
            FragmentData.lastFragmentMark = pos;
          } else {
            FragmentData.lastFragmentMark = FragmentData.lastFragmentMark + ":" + pos;
          }
          LogUtil2.Logger.debug(
              "uxSDK", "FragmentData.XY -> " + FragmentData.lastFragmentMark);
        }
      }
      LogUtil2.Logger.debug("uxSDK", "UedApplicaionData.tagXY ->" + GlobalState.currentPage);
    } catch (Throwable e) {
      LogUtil2.Logger.error(
          "uxSDK",
          "------> dispatchTouchEvent error !\n" + CommonUtils.stackTraceToString(e));
    }
    // The Activity cast is outside the try, so a non-null event with a context that is not an
    // Activity throws to the caller.
    if (null != ev) {
      forwardTouchEvent((Activity) ctx, ev);
    }
  }

  /**
   * 当前Activity获得焦点时调用
   *
   * @param ctx 上下文
   * @param hasFocus 是否获取到焦点
   */
  static void onFocusChanged(Context ctx, boolean hasFocus) {
    // compareAndSet lets only the first focus gain after reporting became true record maxDuration;
    // later focus gains do nothing until reporting is set true again.
    if (hasFocus && GlobalState.reporting.compareAndSet(true, false)) {
      GlobalState.maxDuration = System.currentTimeMillis();
    }
  }

  /**
   * 手指点击控件时调用
   *
   * @param activity 上下文
   * @param ev 触摸事件
   */
  private static void forwardTouchEvent(Activity activity, MotionEvent ev) {
    try {
      boolean isAdHeadObj = false;
      // FragmentMonitor sees touches only above API 11.
      if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && (null != ev)) {
        isAdHeadObj = FragmentMonitor.getInstance().handleTouchEvent(activity, ev);
      }
      // When FragmentMonitor reports the touch as handled, it is sent a synthetic ACTION_CANCEL at
      // the same coordinates, with a touchscreen source and no meta state.
      if (isAdHeadObj) {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancelEvent =
            MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), 0);
        if (null != cancelEvent) {
          cancelEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
          FragmentMonitor.getInstance().handleTouchEvent(activity, cancelEvent);
        }
      }
    } catch (Throwable e) {
      LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * 页面OnPaused时调用
   *
   * @param ctx 上下文
   */
  public static void onActivityPaused(Context ctx) {
    try {
      // Collection stops and page data is reported before the durations and touch chain are reset,
      // so the cleared values apply to the next page.
      SystemMetrics.stopCollect(ctx);
      GlobalState.lastClickTime = System.currentTimeMillis();
      // 立即上报页面数据
      PageBehaviorReporter.reportPageData(ctx);
      GlobalState.minDuration = -1L;
      GlobalState.maxDuration = -1L;
      GlobalState.currentPage = "";
      LogUtil2.Logger.debug("uxSDK", "FragmentData.preFMark -> " + FragmentData.lastPreFragmentMark);
      // 截图无线场景
      if ("UXTestMode".equals(AppConfig.getAppChannel())
          && "WIFI".equals(GlobalState.currentNetwork)
          && (!CommonUtils.isEmptyString(GlobalState.userIdentity))
          && (!GlobalState.sendCrash)) {
        final String activityName = GlobalState.deviceToken;
        if (!DatabaseOps.hasPageInfo(ctx, activityName, null)) {
          ScreenCapture.getInstance().captureAndStart((Activity) ctx, activityName);
        }
      }
    } catch (Throwable e) {
      LogUtil2.Logger.error(
          "uxSDK", " onPause error ！\n" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * 获取进程名称
   *
   * @param ctx 上下文
   * @return 返回进程名称
   */
  private static String getProcessName(Context ctx) {
    // Looks for the running process whose pid matches this one and whose name is non-empty. It
    // returns "" when ActivityManager is missing, the list is null, nothing matches, or any
    // throwable is caught.
    String processName = "";
    try {
      ActivityManager activityManager =
          (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
      if (activityManager == null) {
        return processName;
      }
      List<ActivityManager.RunningAppProcessInfo> processes =
          activityManager.getRunningAppProcesses();
      if (processes != null) {
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
        while (iterator.hasNext()) {
          ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
          if (processInfo == null) {
            continue;
          }
          int pid = processInfo.pid;
          int myPid = android.os.Process.myPid();
          if ((pid != myPid) || (TextUtils.isEmpty(processInfo.processName))) {
            continue;
          }
          processName = processInfo.processName;
          return processName;
        }
      }
    } catch (RuntimeException e) {
      LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
    } catch (Exception e) {
      LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
    } catch (Throwable e) {
      LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
    }
    return processName;
  }

  /**
   * 显示webview
   *
   * @param wv webview v对象
   * @param properties 传给JS接口的属性
   */
  @SuppressLint({"SetJavaScriptEnabled", "addJavascriptInterface"})
  static void showUpWebView(WebView wv, JSONObject properties) {
    try {
      // Requires API 17+ and a non-null view. JavaScript is enabled, password saving is disabled,
      // and three named interfaces are removed before the JsBridge is added; the bridge is skipped
      // when appContext is null.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && wv != null) {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSavePassword(false);
        wv.removeJavascriptInterface("searchBoxJavaBridge_");
        wv.removeJavascriptInterface("accessibility");
        wv.removeJavascriptInterface("accessibilityTraversal");
        if (GlobalState.appContext != null) {
          wv.addJavascriptInterface(new JsBridge(GlobalState.appContext, properties), "");
        }
      }
    } catch (Throwable e) {
      LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * X5 显示webview
   *
   * @param wv webview v对象
   * @param properties 属性(未使用)
   */
  static void showUpX5WebView(Object wv, JSONObject properties) {
    if (wv != null) {
      try {
        // Reflection finds a public addJavascriptInterface(Object, String) on any view-like
        // object, so no compile-time type is needed. A missing method throws
        // NoSuchMethodException, which is logged. The properties argument is not passed to the
        // bridge.
        final String javascriptInterfaceName = "addJavascriptInterface";
        Method addJavascriptInterface =
            wv.getClass().getMethod(javascriptInterfaceName, Object.class, String.class);
        if (addJavascriptInterface != null && GlobalState.appContext != null) {
          addJavascriptInterface.invoke(wv, new JsBridge(GlobalState.appContext, null), "");
        }
      } catch (Throwable e) {
        LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
      }
    }
  }

  /**
   * 初始化
   *
   * @param ctx 上下文对象
   */
  static void initAgent(Context ctx) {
    try {
      // Startup passes a chain of gates, and each failing gate logs a warning and returns: the
      // context must be non-null, the process name must equal the package name, and autoTrack must
      // be on.
      if (ctx == null) {
        LogUtil2.Logger.warn("uxSDK", "context is null !!!");
      } else {
        String processName = getProcessName(ctx);
        if (CommonUtils.isBlank(processName) || !processName.equals(ctx.getPackageName())) {
          LogUtil2.Logger.warn("uxSDK", "Multiple processes !!!");
        } else {
          if (!GlobalState.autoTrack) {
            LogUtil2.Logger.warn("uxSDK", "uploadSwitch");
          } else {
            // A context that implements UEDAgent.UXController supplies optional settings: UX
            // logging, server choice, crawler disabling and the two URL overrides. collectEnabled
            // is set from isHM only when a visualization URL is given.
            if (ctx instanceof UEDAgent.UXController) {
              if (((UEDAgent.UXController) ctx).isUxLog()) {
                LogUtil2.Logger.enableUxLog();
              }
              if (!((UEDAgent.UXController) ctx).isUxHosts()) {
                GlobalState.setProductionServer(false);
              } else {
                GlobalState.setProductionServer(true);
              }
              if (!((UEDAgent.UXController) ctx).isViewCrawler()) {
                GlobalState.disableViewCrawler();
              }
              if (!CommonUtils.isEmptyString(((UEDAgent.UXController) ctx).webSocketConfig())) {
                LogUtil2.Logger.debug(
                    "uxSDK",
                    "wsSocketUrl:" + ((UEDAgent.UXController) ctx).webSocketConfig());
                GlobalState.apiUrlOverride = ((UEDAgent.UXController) ctx).webSocketConfig();
              }
              if (!CommonUtils.isEmptyString(((UEDAgent.UXController) ctx).visualizationConfig())) {
                LogUtil2.Logger.debug(
                    "uxSDK",
                    "visualization URL:" + ((UEDAgent.UXController) ctx).visualizationConfig());
                GlobalState.visualizationUrlOverride =
                    ((UEDAgent.UXController) ctx).visualizationConfig();
              }
              if (!CommonUtils.isEmptyString(((UEDAgent.UXController) ctx).visualizationConfig())) {
                GlobalState.collectEnabled = ((UEDAgent.UXController) ctx).isHM();
              }
            }

            // The application context is stored globally instead of the activity. The Application
            // casts in registerLifecycleCallbacks and FragmentMonitor init depend on this.
            ctx = ctx.getApplicationContext();
            GlobalState.appContext = ctx;
            synchronized (startLock) {
              // A repeated start logs "isStartAgent" and does nothing, because started stays true
              // from the first call.
              if (GlobalState.started) {
                LogUtil2.Logger.warn("uxSDK", "isStartAgent");
              } else {
                GlobalState.started = true;
                GlobalState.setCurrentNetwork(NetworkTypeReceiver.getNetworkType(ctx));

                // ***************************初始化开始****************************
                if (startInitDataThread()) return;
                // 若上面条件满足，将不执行下面的初始化

                SimInfoCollector.getInstance().init(ctx);
                new ProbeRunner(ctx, null).start();
                registerLifecycleCallbacks();
                // 注册网络广播监听
                registerReceivers(ctx);
                SessionScheduler.create(ctx, new SessionCallback()).start();
                startUxService(ctx);
                CrashHandler.getInstance().init(ctx);
                FragmentMonitor.getInstance().init((Application) ctx);
                // ***************************初始化结束****************************
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                  if (!GlobalState.debugEnabled && GlobalState.isViewCrawler()) {
                    // The crawler task is created ahead of time and the result is discarded; this
                    // happens only on API 16+ outside debug mode with the crawler enabled.
                    ViewCrawlerHelper.getCrawlerTask(ctx);
                    LogUtil2.Logger.debug("uxSDK", "Enable ux visualization");
                  }
                }
                // 注册网络状态监听
                GlobalState.addNetworkListener(networkChangeListener);
                if (GlobalState.pageTracking && !GlobalState.sampled) {
                  LogUtil2.Logger.debug(
                      "uxSDK", "" + System.currentTimeMillis());
                  // The first run is after 120000 ms (2 min), with a 600000 ms period. The handler
                  // cancels the timer on the first message, so the check runs once. It is
                  // scheduled only when page tracking is on and sampling has not yet happened.
                  heartbeatTimer.schedule(heartbeatTask, 2 * 60 * 1000, 10 * 60 * 1000);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      LogUtil2.Logger.error("uxSDK", "------> SDK initialize failed !<------" + CommonUtils.stackTraceToString(e));
    } catch (Throwable e) {
      LogUtil2.Logger.error("uxSDK", "------> SDK initialize failed !<------" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * Returns true to abort the rest of startup. If a non-terminated uploader exists, or appContext
   * is null, any existing uploader is released and dropped and true is returned; a null appContext
   * with no uploader falls through to false. Otherwise a new uploader is built and handed to a
   * started SamplingHandler. Uploader starts and false is returned only if it then reports
   * isCollecting; else it is dropped and true is returned.
   */
  private static boolean startInitDataThread() {
    if (initDataThread != null) {
      LogUtil2.Logger.info(
          "uxSDK", "initDataThread.getState()------> " + initDataThread.getState());
    }
    if ((initDataThread != null && initDataThread.getState() != Thread.State.TERMINATED)
        || null == GlobalState.appContext) {
      if (null != initDataThread) {
        initDataThread.release();
        initDataThread = null;
        return true;
      }
    } else {
      initDataThread = new ApmDataUploader(GlobalState.appContext);
      LogUtil2.Logger.info(
          "uxSDK", "initDataThread.getState()------> " + initDataThread.getState());
      try {
        // Sampler failures are only logged; the isCollecting check below still decides whether
        // startup continues.
        SamplingHandler sm = new SamplingHandler(0, initDataThread);
        sm.start();
      } catch (Exception e) {
        LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
      } catch (Throwable e) {
        LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
      }
      if (!initDataThread.isCollecting()) {
        initDataThread = null;
        LogUtil2.Logger.info(
            "uxSDK", "------> Do not meet the upload criteria to exit ！<------");
        return true;
      }

      if (GlobalState.pageTracking) {
        LogUtil2.Logger.notice(
            "uxSDK", "uxSDK:------> 启动云涛全景分析成功  <------");
      }

      initDataThread.start();
    }
    return false;
  }

  // 前后台切换事件通知监听
  private static void registerLifecycleCallbacks() {
    // Needs API 14+. The cast is valid because initAgent stored the application context.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && GlobalState.appContext != null) {
      final Application app = (Application) GlobalState.appContext;
      if (app != null) {
        app.registerActivityLifecycleCallbacks(LifecycleCallbacks.getInstance());
      }
    }
  }

  /**
   * 启动UxService
   *
   * @param ctx 上下文
   */
  private static void startUxService(Context ctx) {
    // Starts UxService through appContext only on API above 8, and only when UxServiceChecker
    // reports it is not running.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
      try {
        if (UxServiceChecker.isOpened(ctx, "")) {
          LogUtil2.Logger.debug(
              "uxSDK", "UxService is opened");
        } else {
          LogUtil2.Logger.debug(
              "uxSDK", "UxService is not open yet");
          Intent intent = new Intent(GlobalState.appContext, UxService.class);
          GlobalState.appContext.startService(intent);
        }
      } catch (Exception e) {
        LogUtil2.Logger.error("uxSDK", "------> open uxService ：" + CommonUtils.stackTraceToString(e));
      } catch (Throwable e) {
        LogUtil2.Logger.error("uxSDK", "------>open uxService ：" + CommonUtils.stackTraceToString(e));
      }
    }
  }

  // 注册网络和电量广播监听
  private static void registerReceivers(Context context) {
    // 初始化监听器
    if (connectivityReceiver == null) {
      // Four receivers are registered through the given context: three on CONNECTIVITY_CHANGE and
      // one on BATTERY_CHANGED. Each is created once and reused on later calls.
      connectivityReceiver = new NetworkTypeReceiver();
    }
    IntentFilter filter1 = new IntentFilter();
    filter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    context.registerReceiver(connectivityReceiver, filter1);
    LogUtil2.Logger.info(
        "uxSDK", "------> Register for network broadcast listening ！");

    if (serviceReceiver == null) {
      serviceReceiver = NetTrafficReceiver.getInstance(context);
    }
    IntentFilter svrFilter = new IntentFilter();
    svrFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    context.registerReceiver(serviceReceiver, svrFilter);

    // 网络状态监听
    if (networkStateReceiver == null) {
      networkStateReceiver = new NetworkChangeReceiver();
    }
    filter1 = new IntentFilter();
    filter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    context.registerReceiver(networkStateReceiver, filter1);

    if (batteryReceiver == null) {
      batteryReceiver = new BatteryReceiver();
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.BATTERY_CHANGED");
    context.registerReceiver(batteryReceiver, filter);
    LogUtil2.Logger.info(
        "uxSDK", "------> Register power broadcast monitoring ！");
  }

  // 网络状态变化监听
  private static NetworkChangeListener networkChangeListener =
      (String oldState, String curState) -> {
        // True only for a move from an unusable state to a usable one. For example, "NO_NET" to
        // "WIFI" or null to "WIFI" gives true, while "WIFI" to "4G" gives false.
        boolean sendInitData =
            !UxSdkCore.isValidValue(oldState) && UxSdkCore.isValidValue(curState);
        if (sendInitData) {
          // 准备好开始发送数据
          if (GlobalState.appContext != null && GlobalState.started) {
            // Acts only while no user identity exists. It recreates the uploader if it is missing
            // or terminated, then requests a session unless GlobalState.paused is set.
            if (CommonUtils.isEmptyString(GlobalState.userIdentity)) {
              if (initDataThread != null) {
                LogUtil2.Logger.info(
                    "uxSDK",
                    "initDataThread.getState()------> " + initDataThread.getState());
              }
              if (initDataThread == null
                  || initDataThread.getState() == Thread.State.TERMINATED) {
                LogUtil2.Logger.info("uxSDK", "------> initDataThread == null");
                UxSdkCore.initDataThread = new ApmDataUploader(GlobalState.appContext);
                if (!UxSdkCore.initDataThread.isAlive()) {
                  UxSdkCore.initDataThread.start();
                }
              }
              if (CommonUtils.isEmptyString(GlobalState.userIdentity)) { // Session请求失败时重新请求
                if (!GlobalState.paused) {
                  LogUtil2.Logger.info(
                      "uxSDK", "------> From no network to network，session is null，to request session !");
                  initDataThread.regetSession();
                }
              }
            }
          }
        }
      };

  /**
   * A daemon Timer, so its thread does not keep the process alive.
   */
  private static Timer heartbeatTimer = new Timer(true);

  private static TimerTask heartbeatTask =
      new TimerTask() {
        @Override
        public void run() {
          // The timer only posts message 1, so the check runs on the handler's looper thread
          // instead of the timer thread.
          Message msg = new Message();
          msg.what = 1;
          handler.sendMessage(msg);
        }
      };

  private static Handler handler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
            case 1:
              if (msg.what == 1) {
                LogUtil2.Logger.debug(
                    "uxSDK", "" + System.currentTimeMillis());
                // Cancelling and dropping both the timer and the task makes this check run once.
                if (heartbeatTimer != null) {
                  heartbeatTimer.cancel();
                  heartbeatTimer = null;
                }
                if (heartbeatTask != null) {
                  heartbeatTask.cancel();
                  heartbeatTask = null;
                }
                LogUtil2.Logger.info(
                    "uxSDK",
                    "------> UedApplicaionData.hasBehavior:" + GlobalState.uiBlocked);
                LogUtil2.Logger.info(
                    "uxSDK",
                    "------> UedApplicaionData.hasNetwork:" + GlobalState.backgrounded);
                // 有交互和网络数据
                if (GlobalState.uiBlocked && GlobalState.backgrounded) {
                  GlobalState.sampled = true;
                  LogUtil2.Logger.notice(
                      "uxSDK", "");
                  if (!GlobalState.tracing) {
                    LogUtil2.Logger.notice(
                        "uxSDK",
                        "uxSDK:------注意：SDK未检测到自定义事件的埋点(非必须)，请上线前检查确认------");
                  } else {
                    LogUtil2.Logger.notice(
                        "uxSDK",
                        "uxSDK:------注意：自定义事件当中，event_id和 key为 1~128 个字符，可使用字母、数字、下划线，使用其他字符的event_id和key将被过滤------");
                  }
                } else {
                  LogUtil2.Logger.notice(
                      "uxSDK", "");
                }
              }
              break;
          }
        }
      };

  /**
   * 设置用户ID
   *
   * @param userId 用户信息
   */
  static void setUserId(String userId) {
    // Empty or null ids leave the stored value unchanged. Otherwise the cleaned id is encoded with
    // XorCodec.encodeWithKey and stored in GlobalState.lastNetwork.
    if (!CommonUtils.isEmptyString(userId)) {
      userId = CommonUtils.cleanOrDefault(userId, "");
      GlobalState.lastNetwork = XorCodec.encodeWithKey(userId, 3, "");
    }
  }

  /** 立即实时上报数据 */
  static void uploadData() {
    LogUtil2.Logger.info(
        "uxSDK", " ------> 设置debug模式下，上报数据 !");
    // Only sets the networkReady flag; nothing is sent in this method.
    GlobalState.networkReady = true;
  }

  /**
   * 页面跳转日志调用
   *
   * @param pagename 页面路径名
   * @param pageparameter 页面参数
   * @param message 日志描述字段
   */
  static void trackKeyPathLog(String pagename, String pageparameter, String message) {
    try {
      // Needs at least one non-empty field and an application context. Page name and parameter are
      // capped at 1000 characters and the message at 10000; for example, a 1500-character page
      // name keeps its first 1000.
      if (((!CommonUtils.isEmptyString(pagename))
              || (!CommonUtils.isEmptyString(pageparameter))
              || (!CommonUtils.isEmptyString(message)))
          && GlobalState.appContext != null) {
        if (!CommonUtils.isEmptyString(pagename) && pagename.length() > 1000) {
          pagename = pagename.substring(0, 1000);
        }
        if (!CommonUtils.isEmptyString(pageparameter) && pageparameter.length() > 1000) {
          pageparameter = pageparameter.substring(0, 1000);
        }
        if (!CommonUtils.isEmptyString(message) && message.length() > 10000) {
          message = message.substring(0, 10000);
        }

        // The two built strings become the UXbaseInfo and UXoperator properties of event
        // "UXKeyPathLogUpLoad", sent with empty metrics at priority 1.
        pagename = InfoBuilder.buildBaseInfo(pagename);
        pageparameter = InfoBuilder.buildPair(pageparameter, message);
        Map<String, String> mName = new HashMap<String, String>();
        HashMap<String, Double> mMetrics = new HashMap<String, Double>();
        mName.put("UXbaseInfo", pagename);
        mName.put("UXoperator", pageparameter);

        trackKVEvent(GlobalState.appContext, "UXKeyPathLogUpLoad", mName, mMetrics, 1);
      }
    } catch (Exception e) {
      LogUtil2.Logger.error(
          "uxSDK", " trackKeyPathLog error:" + CommonUtils.stackTraceToString(e));
    } catch (Throwable e) {
      LogUtil2.Logger.error(
          "uxSDK", " trackKeyPathLog error:" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * 保存自定义事件数据
   *
   * @param context 上下文
   * @param eventID 事件id
   * @param properties 业务函数
   * @param metrics 性能函数
   * @param priority 优先级
   */
  public static void trackKVEvent(
      Context context,
      String eventID,
      Map<String, String> properties,
      Map<String, Double> metrics,
      int priority) {
    try {
      // An event id that is empty after cleaning is dropped silently. Empty maps are replaced with
      // fresh HashMaps, and start and end both get the same timestamp.
      eventID = CommonUtils.cleanOrDefault(eventID, "");
      if (!CommonUtils.isEmptyString(eventID)) {
        Long timestamp = System.currentTimeMillis();
        CustomEventQueue.enqueueCustomEvent(
            eventID,
            CommonUtils.isMapEmpty(properties) ? new HashMap<>() : properties,
            CommonUtils.isMapEmpty(metrics) ? new HashMap<>() : metrics,
            timestamp,
            timestamp,
            priority);
      }
    } catch (Throwable e) {
      LogUtil2.Logger.error(
          "uxSDK", " trackCustomKVEvent error ！\n" + CommonUtils.stackTraceToString(e));
    }
  }

  /** 释放资源 */
  private static void releaseReceivers() {
    try {
      if (GlobalState.appContext != null) {
        if (connectivityReceiver != null) {
          // 解除网络监听广播
          GlobalState.appContext.unregisterReceiver(connectivityReceiver);
          connectivityReceiver = null;
          LogUtil2.Logger.info("uxSDK", "------> Log off network broadcast listening！");
        }
        if (serviceReceiver != null) {
          // 解除网络监听广播
          GlobalState.appContext.unregisterReceiver(serviceReceiver);
          serviceReceiver = null;
          LogUtil2.Logger.info("uxSDK", "------> Log off network broadcast listening！");
        }
        if (batteryReceiver != null) {
          // 解除电量监听广播
          GlobalState.appContext.unregisterReceiver(batteryReceiver);
          batteryReceiver = null;
          LogUtil2.Logger.info("uxSDK", "------> Log off power broadcast listening！");
        }
      }
    } catch (Throwable e) {
      LogUtil2.Logger.error(
          "uxSDK", " releaseReceiver error ！\n" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * 自定义事件监测开始统计时间
   *
   * @param context 上下文
   * @param eventID 事件id
   * @param properties 业务函数
   * @param metrics 性能函数
   */
  static void trackCustomBeginKVEvent(
      Context context, String eventID, Map<String, String> properties, Map<String, Double> metrics) {
    try {
      eventID = CommonUtils.cleanOrDefault(eventID, "");
      if (!CommonUtils.isEmptyString(eventID)) {
        // Records the start time keyed by event id; a second begin for the same id overwrites the
        // earlier start.
        GlobalState.timings.put(eventID, System.currentTimeMillis());
      }
    } catch (Throwable e) {
      LogUtil2.Logger.error(
          "uxSDK",
          " trackCustomBeginKVEvent error ！\n" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * 自定义事件监测结束统计时间
   *
   * @param context 上下文
   * @param eventID 事件id
   * @param properties 业务函数
   * @param metrics 性能函数
   */
  static void trackCustomEndKVEvent(
      Context context, String eventID, Map<String, String> properties, Map<String, Double> metrics) {
    try {
      eventID = CommonUtils.cleanOrDefault(eventID, "");
      if (!CommonUtils.isEmptyString(eventID)) {
        // A missing start maps to -1 and nothing is queued. Begin at 1000 and end at 1250 queue
        // the event with start 1000, end 1250 and priority 0. The start entry is not removed, so a
        // later end reuses it.
        Long start =
            GlobalState.timings.get(eventID) == null ? -1 : GlobalState.timings.get(eventID);
        Long end = System.currentTimeMillis();
        if (-1 != start) {
          properties = CommonUtils.isMapEmpty(properties) ? new HashMap<>() : properties;
          metrics = CommonUtils.isMapEmpty(metrics) ? new HashMap<>() : metrics;
          // Events are skipped when the clock reads earlier than the recorded start.
          if (start <= end) {
            CustomEventQueue.enqueueCustomEvent(eventID, properties, metrics, start, end, 0);
          }
        }
      }
    } catch (Throwable e) {
      LogUtil2.Logger.error(
          "uxSDK", " trackCustomEndKVEvent error ！" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * 面板开关设置
   *
   * @param isUpload true：持续监控，false：禁止监控
   */
  static void uploadSwitch(boolean isUpload) {
    // initAgent checks this flag at its start, so it must be set before initAgent for startup to
    // proceed.
    GlobalState.autoTrack = isUpload;
  }

  /**
   * uxNetDiagnose
   *
   * @param host 诊断域名
   * @param type 诊断类型
   * @param port 网络端口
   * @param handler 主线程
   * @param msgResult 消息
   */
  static void uxNetDiagnose(
      Context ctx, String host, int type, final int port, Handler handler, final int msgResult) {
    // Host must be non-empty and type 1 to 4: 1 runs DNS, 2 runs a TCP probe on port, 3 runs ping
    // and 4 runs traceroute. Any other input does nothing.
    if (!CommonUtils.isEmptyString(host) && (type > 0) && (type <= 4)) {
      try {
        final int diagnoseType = type;
        new Thread(
                new Runnable() {
                  @Override
                  public void run() {
                    // Runs on a new thread, with network configuration collected first using every
                    // probe option enabled.
                    ProbeOptions opts = new ProbeOptions();
                    opts.enableAll();
                    NetworkInfoTask nwInfo = new NetworkInfoTask(ctx, opts);
                    NetworkConfigResult nwConfigResult = nwInfo.collect();
                    switch (diagnoseType) {
                      case 1:
                        DnsTask mDnsTask = new DnsTask(host);
                        Message dnsMessage = new Message();
                        dnsMessage.what = msgResult;
                        DnsResult dnsResult = mDnsTask.execute();
                        // A reply is sent only when the configuration result is non-null. Its obj
                        // is the configuration, a newline and the DNS result, or an empty string
                        // when the DNS result is null; cases 2 to 4 follow the same pattern.
                        if (nwConfigResult != null) {
                          dnsMessage.obj =
                              dnsResult != null
                                  ? nwConfigResult.toString() + "\n" + dnsResult.toString()
                                  : "";
                          handler.sendMessage(dnsMessage);
                        }
                        break;
                      case 2:
                        TcpProbeTask tcpTask = new TcpProbeTask(ctx, host, "", port);
                        Message tcpMessage = new Message();
                        tcpMessage.what = msgResult;
                        TcpConnectResult tcpResult = tcpTask.runProbe();
                        if (nwConfigResult != null) {
                          tcpMessage.obj =
                              tcpResult != null
                                  ? nwConfigResult.toString() + "\n" + tcpResult.toString()
                                  : "";
                          handler.sendMessage(tcpMessage);
                        }
                        break;
                      case 3:
                        PingTask pingTask = new PingTask(host, "");
                        Message pingMessage = new Message();
                        pingMessage.what = msgResult;
                        PingResult pingResult = pingTask.execute();
                        if (nwConfigResult != null) {
                          pingMessage.obj =
                              pingResult != null
                                  ? nwConfigResult.toString() + "\n" + pingResult.toString()
                                  : "";
                          handler.sendMessage(pingMessage);
                        }
                        break;
                      case 4:
                        TraceRouteTask traceTask = new TraceRouteTask(host);
                        Message traceMessage = new Message();
                        traceMessage.what = msgResult;
                        TracerouteResult traceResult = traceTask.traceRoute();
                        if (nwConfigResult != null) {
                          traceMessage.obj =
                              traceResult != null
                                  ? nwConfigResult.toString() + "\n" + traceResult.toString()
                                  : "";
                          handler.sendMessage(traceMessage);
                        }
                        break;
                    }
                  }
                })
            .start();
      } catch (Exception e) {
        LogUtil2.Logger.error(
            "uxSDK", LogUtil2.Logger.getStackTraceString(e));
      } catch (Throwable e) {
        LogUtil2.Logger.error(
            "uxSDK", LogUtil2.Logger.getStackTraceString(e));
      }
    }
  }

  /**
   * 渠道包
   *
   * @param channel 包名
   */
  static void channelConfig(String channel) {
    // The configuration setters below each clean their input and ignore values that come out
    // empty.
    channel = CommonUtils.cleanOrDefault(channel, "");
    if (!CommonUtils.isEmptyString(channel)) {
      AppConfig.setAppChannel(channel);
    }
  }

  /**
   * 版本号配置
   *
   * @param appVersion 版本号
   */
  static void appVersionConfig(String appVersion) {
    appVersion = CommonUtils.cleanOrDefault(appVersion, "");
    if (!CommonUtils.isEmptyString(appVersion)) {
      // The cleaned version string is stored through AppConfig.setCarrier.
      AppConfig.setCarrier(appVersion);
    }
  }

  /**
   * key配置
   *
   * @param key key
   */
  static void keyConfig(String key) {
    key = CommonUtils.cleanOrDefault(key, "");
    if (!CommonUtils.isEmptyString(key)) {
      AppConfig.setAppKey(key);
    }
  }

  /**
   * pid配置
   *
   * @param pid pid
   */
  static void pidConfig(String pid) {
    pid = CommonUtils.cleanOrDefault(pid, "");
    if (!CommonUtils.isEmptyString(pid)) {
      AppConfig.setAppId(pid);
    }
  }

  /** 标记为TV端 */
  static void isTV() {
    // Only sets GlobalState.ready.
    GlobalState.ready = true;
  }

  public static ApmDataUploader getInitDataThread() {
    // May return null before startup, after release, or when the start check dropped the uploader.
    return initDataThread;
  }

  /** 获取uxId */
  static String getUxId() {
    // Returns AppConfig.getOsVersion() unchanged.
    return AppConfig.getOsVersion();
  }
}
