/*
 * Application object that runs the app's process-wide startup and shared state. onCreate first
 * checks which process it is running in. Secondary processes only record the instance and library
 * contexts. The main process goes on to set up analytics (when the user has enabled it), image
 * loading, skins, the database, the lock screen, HTTP caching, the saved user, downloads, push,
 * the memory probe, the phone data listener and the audio effect. Other code reaches the object
 * through getInstence() to hold payment objects, the current order number, the launch mode and a
 * share-result listener; onTerminate undoes the receiver and listener registrations.
 */
package com.telmerex.imusic.controller;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilefen.imusicaudiodsp.ViPERFX;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.producers.AutoProxyHttpUrlConnectionNetworkFetcher;
import com.igexin.sdk.PushManager;
import com.mivatec.main.FlowCenterMgr;
import com.sdk.FcLibTools;
import com.telmerex.globalLibrary.database.DatabaseHelper;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.homeview.CommonToolImpl;
import com.telmerex.imusic.controller.homeview.LogicToolImpl;
import com.telmerex.imusic.lockScreen.LockService;
import com.telmerex.imusic.report.ErrorReportUtil;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.GetuiPushService;
import com.telmerex.imusic.service.PushIntentService;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.loader.SkinPlayerManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLibraryLoader;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.NetInfoSharePrefer;
import com.telmerex.net.util.TelecomAgent;
import com.telmerex.pay.WXPay;
import com.telmerex.pay.YiPay;
import com.fenberen.ProtocolApplication;
import com.fenberen.net.OkHttpHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import ly.count.android.sdk.Countly;

import org.json.JSONException;
import org.json.JSONObject;

public class ImusicApplication extends MultiDexApplication {
	public static final String LAUNCH_FOR_NORMAL = "normal";
	public static final String LAUNCH_FOR_WX_SHARE_SELECT = "wx_share_select";

    /**
     * Written by the background thread in checkLowMemory and stays false until that thread
     * finishes; it becomes true on an old OS, low memory or any probe failure.
     */
    public static boolean isViewLoadingType = false;

    public static String getuiClientId = "";

	/**
	 * Set in attachBaseContext and again in both branches of onCreate, so getInstence() has a
	 * value as early as possible in every process.
	 */
	private static ImusicApplication instance;

    public static boolean frescoinitflag = false;

	public PendingIntent sleepPendingIntent;
	
	private YiPay yiPay = null;
	private WXPay wxPay = null;
	private String outTradeNo = null;
	/**
	 * Expected to be LAUNCH_FOR_NORMAL or LAUNCH_FOR_WX_SHARE_SELECT; unlike the payment fields,
	 * its accessors are not synchronized.
	 */
	private String launchFor = LAUNCH_FOR_NORMAL;
	

    public static int adLoadingCycleTime = 300000;
	
	/**
	 * The payment getters and setters all lock this application instance, so a read never
	 * interleaves with a write of any of the three fields.
	 */
	public synchronized YiPay getYiPay(){
		return yiPay;
	}
	
	public synchronized void setYiPay(YiPay yiPay){
		this.yiPay = yiPay;
	}
	
	public synchronized WXPay getWXPay(){
		return wxPay;
	}
	
	public synchronized void setWXPay(WXPay wXPay){
		this.wxPay = wXPay;
	}
	
	public synchronized String getOutTradeNo(){
		return outTradeNo;
	}
	
	public synchronized void setOutTradeNo(String outTradeNo){
		this.outTradeNo = outTradeNo;
	}
	
	public String getLaunchFor() {
		return launchFor;
	}

	public void setLaunchFor(String launchFor) {
		this.launchFor = launchFor;
	}

	public static ImusicApplication getInstence() {
		return instance;
	}

	/**
	 * Created lazily by registerPhoneStateListener and set back to null by
	 * unregisterPhoneStateListener, so a later register builds a fresh listener.
	 */
	private PhoneStateListener phoneStateListener = null;
	
	/**
	 * 关闭应用程序
	 */
	private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again here although the filter in onCreate only matches
			// ACTION_SHUTDOWN.
			if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
				AppUtils.exitApp(context);
			}
		}
	};
	
	/**
	 * 是否显示升级提示对话框
	 */
	public boolean hasUpgrade = false;
	
	/**
	 * 标识统计分析是否已开启
	 */
	private boolean analysisStarted = false;
	/**
	 * 初始化网络缓存器，使用HTTP通用缓存机制
	 */
	private void initHttpCache(){
		OkHttpHelper.getInstance().initOkHttpCache(getApplicationContext());
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		String packageName =  getPackageName();
		
		// A null process name counts as a non-main process. Secondary processes only set the
		// instance and contexts and then return, so none of the SDKs below start there.
		if(TextUtils.isEmpty(getProcessName(this, android.os.Process.myPid())) || !getProcessName(this, android.os.Process.myPid()).equalsIgnoreCase(packageName)){
			instance = this;
			ProtocolApplication.setInstance(this);
			IMLibraryLoader.setAppContext(this);
			return;
		}
		MultiDex.install(this);
		ProtocolApplication.setInstance(this);
		
		instance = this;
		
		// The "flowhint" preference in "imusic" defaults to false, so analytics stay off until
		// enabled. Catching Throwable lets startup go on if any agent fails.
		try {
			// 记录开关状态
			boolean enable = SharedPreferencesUtil.getBooleanConfig(this, "imusic", "flowhint", false);
			if (enable) {
				//开启网络分析
				startAnalysisAgent();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		//配置ARouter
		ARouter.init(this);

		// Images load through the proxy-aware fetcher.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
				.setNetworkFetcher(new AutoProxyHttpUrlConnectionNetworkFetcher()).build());

		//皮肤初始化
		initSkin();

		// 初始化本地数据库配置
		DatabaseHelper.setDatabaseConfig("DB_NAME", "imusic_v6.db");
		// Version 13 with AUTOCREATE false is set here, before the user restore and the download
		// manager further down.
		DatabaseHelper.setDatabaseConfig("DB_VERSION", 13);
		// Regular expression limiting database handling to classes under com.telmerex.
		DatabaseHelper.setDatabaseConfig("DB_FILTER", "com\\.gwsoft\\..*");
		DatabaseHelper.setDatabaseConfig("AUTOCREATE", false);

		// Android6.0
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getSystemService(Context.CONNECTIVITY_SERVICE);
				getSystemService(Context.WIFI_SERVICE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Unregistered in onTerminate; secondary processes return before reaching this line, so
		// they never register it.
		registerReceiver(shutdownReceiver, new IntentFilter(
				Intent.ACTION_SHUTDOWN));
		
		try {
			// The lock screen service starts only when the stored setting is on; any failure is
			// logged and startup continues.
			if (SettingManager.getInstance().getLockScreenCheck(ImusicApplication.getInstence())) {
				Intent intent = new Intent(this, LockService.class);
		        this.startService(intent);
			}
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
		

        initHttpCache();


        //首先需要获取用户信息
        restoreUserInfo();
        // Downloads are queued in the database; the manager starts them as rows are added.
        DownloadManager.getInstance().start(this);

        // 流量中心
        FlowCenterMgr.instance().appInit(this, new FcLibTools(new LogicToolImpl(), new CommonToolImpl()));

        // 个推
        PushManager.getInstance().initialize(this, GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this, PushIntentService.class);


        /**  低内存检测  **/
        checkLowMemory();
        registerPhoneStateListener();
        
        try {
        	// Errors are caught as well as Exceptions, so a failure to load the effect library
        	// cannot stop startup.
        	ViPERFX.createEffxInstance();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		// The main process sets the loader context last, after all setup above; secondary
		// processes set it at the start.
		IMLibraryLoader.setAppContext(this);
	}

	// 通过pid获取进程名字
	public String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();

		if (appProcessInfoList == null) {
			return null;
		}

		for (ActivityManager.RunningAppProcessInfo info : appProcessInfoList) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

    /**
     * A stored custom skin that is non-empty and not "ITING_SKIN_BLACK_V5.1.0.skin" removes
     * COLORFUL_PRE_PREF_KEY, since putString with null removes the key. Then the color defaults
     * are chosen, and Colorful, SkinManager and SkinPlayerManager are each initialised before they
     * load. Any exception leaves the skins partly set up and is only logged.
     */
    private void initSkin() {
	    try {
            String customSkin = "";
            customSkin = SkinConfig.getCustomSkinVersion(getApplicationContext());

            if(!TextUtils.isEmpty(customSkin)&&!customSkin.equals("ITING_SKIN_BLACK_V5.1.0.skin")){
                SharedPreferences mPref = getApplicationContext().getSharedPreferences("imusic", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = mPref.edit();
                edit.putString("COLORFUL_PRE_PREF_KEY", null);
                edit.commit();
            }

            // Primary and accent use the same color pair: the iMusic color when AppUtil reports
            // this build as the iMusic app, pink otherwise.
            if(AppUtil.isIMusicApp(this)){
                Colorful.defaults(getApplicationContext())
                        .primaryColor(new Colorful.ThemeColor(Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getColorRes(), Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getDarkColorRes()))
                        .accentColor(new Colorful.ThemeColor(Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getColorRes(), Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getDarkColorRes()))
                        .translucent(false)
                        .night(SkinManager.getInstance().isNightNodeSkin());
            } else {
                Colorful.defaults(getApplicationContext())
                        .primaryColor(new Colorful.ThemeColor(Colorful.ColorValue.PINK.getColorRes(), Colorful.ColorValue.PINK.getDarkColorRes()))
                        .accentColor(new Colorful.ThemeColor(Colorful.ColorValue.PINK.getColorRes(), Colorful.ColorValue.PINK.getDarkColorRes()))
                        .translucent(false)
                        .night(SkinManager.getInstance().isNightNodeSkin());
            }

            Colorful.init(getApplicationContext());
            SkinManager.getInstance().init(this);
            SkinManager.getInstance().load();

            SkinPlayerManager.getInstance().init(this);
            SkinPlayerManager.getInstance().load();
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * A JSON parse error still installs the UserInfo with whatever fromJSON set before failing.
	 * With no saved JSON, the "sid" setting is forced to 0.
	 */
	private void restoreUserInfo() {
        String jsonUserInfo = NetInfoSharePrefer.getString(getApplicationContext(), "userinfo", null);
        if (jsonUserInfo != null) {
            UserInfo oldUserInfo = new UserInfo();
            try {
                oldUserInfo.fromJSON(new JSONObject(jsonUserInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UserInfoManager.getInstance().setUserInfo(oldUserInfo);
        }else {
            Log.w("", "-=-=-=-=-=-Old UserInfo JSON is NULL!!!");
            NetConfig.setConfig("sid", 0, true);
        }
    }

    /**
     * Runs on a new thread so onCreate doesn't wait on /proc. Both values are bytes:
     * isViewLoadingType becomes true below API 18, below 150,000,000 available, or below
     * 1,100,000,000 total. Example: 4 GB total and 600 MB free gives false. A failed total read
     * returns 0, which counts as low.
     */
    private void checkLowMemory() {
        try {
            new Thread() {
                public void run() {
                    try {
                        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        mActivityManager.getMemoryInfo(memoryInfo);
                        long maxMemory = readTotalMemory();
                        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) || (memoryInfo.availMem < 150000000) || (maxMemory < 1100000000)) {
                            isViewLoadingType = true;
                        } else
                            isViewLoadingType = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isViewLoadingType = true;
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            isViewLoadingType = true;
        }
    }

    /**
     * Reads only the first line of /proc/meminfo. For "MemTotal:  3891234 kB" the split gives
     * ["MemTotal:", "3891234", "kB"], and 3891234 * 1024 = 3,984,623,616 bytes. On any failure it
     * returns 0.
     */
    private long readTotalMemory() {
        long totalRAM = 0;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            String line = br.readLine();
            String[] split = line.split("\\s+");
            for (String s : split)
                Log.i(line, s + "\t");
            totalRAM = Long.valueOf(split[1]) * 1024;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return totalRAM;
    }

    /**
     * Reuses an existing listener and asks only for data connection state changes. Exceptions are
     * logged.
     */
    private void registerPhoneStateListener() {
        try {
            TelephonyManager telManager = (TelephonyManager)ImusicApplication.getInstence().getSystemService(Context.TELEPHONY_SERVICE);
            if(telManager!=null){
                if (phoneStateListener==null) {
                    phoneStateListener = new PhoneStateListener() {
                        @Override
                        public void onDataConnectionStateChanged(int state,
                                                                 int networkType) {
                            try {
                                // CONNECTED and CONNECTING mark mobile data as in use, and
                                // DISCONNECTED clears it. Any other state, such as suspended,
                                // leaves the flag alone but still notifies the error reporter.
                                if(state==TelephonyManager.DATA_CONNECTED || state==TelephonyManager.DATA_CONNECTING){
                                    IMProxyUtil.getInstance().setUsingMobileNetwork(true);
                                }else if(state==TelephonyManager.DATA_DISCONNECTED){
                                    IMProxyUtil.getInstance().setUsingMobileNetwork(false);
                                }
                                //上传日志网络配置
                                ErrorReportUtil.getInstance().onNetworkChange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    };
                }
                telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LISTEN_NONE stops callbacks; the field is cleared even when there is no telephony service.
     */
    private void unregisterPhoneStateListener() {
        try {
            TelephonyManager telManager = (TelephonyManager)ImusicApplication.getInstence().getSystemService(Context.TELEPHONY_SERVICE);
            if(telManager!=null&&phoneStateListener!=null){
                telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// All three steps share one try block, so an exception from any step skips the steps after
		// it. In a secondary process the receiver was never registered, and unregisterReceiver
		// throws.
		try {
			unregisterReceiver(shutdownReceiver);
			unregisterPhoneStateListener();
			TelecomAgent.releaseAgent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate and before content providers are created, so getInstence() is
		// already non-null then.
		instance = this;
	}
	
	/**
	 * The explicit key and channel are used only when both are non-empty; otherwise the SDK is
	 * started with just the device type. Failures are logged, and page collection is then left
	 * unset.
	 */
	private void initUmeng(String channelId) {
		try {
			String appKey = getUmengAppKey();
			if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(channelId)) {
				UMConfigure.init(this, appKey, channelId, UMConfigure.DEVICE_TYPE_PHONE, null);
			} else {
				UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
			}
			MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the UMENG_APPKEY manifest meta-data and trims it. Returns an empty string if the key
	 * is absent or lookup fails.
	 */
	private String getUmengAppKey() {
		String appKey = "";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				String value = appInfo.metaData.getString("UMENG_APPKEY");
				if (value != null) {
					appKey = value.trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appKey;
	}
	/**
	 * Reads subChannelId from the netConfig.properties asset and returns it trimmed. If the file
	 * or key is missing, or the read fails, it returns an empty string.
	 */
	private String readSubChannelId() {
        String channelId = "";
        Properties props = new Properties();
        InputStream ins = null;
        try {
            ins = getAssets().open("netConfig.properties");
            props.load(ins);
            String value = props.getProperty("subChannelId", null);
            if (value != null && value.trim() != "") {
                channelId = value.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
		return channelId;
	}
	
	/**
	 * 开启层聚网络分析
	 */
	public void startAnalysisAgent() {
		if (analysisStarted) {
			return;
		}
		String uChannelId = readSubChannelId();
		Log.d("app", "app >>> uChannelId="+uChannelId);
		// 初始化Umeng
		initUmeng(uChannelId);
		// 层聚网络分析
		TelecomAgent.startAgent(this, uChannelId);
		CountlyAgent.initAppKey(this);
        Countly.sharedInstance().init(this, CountlyAgent.serverUrl, CountlyAgent.appkey);
		analysisStarted = true;
	}

	/**
	 * Shows the share result as a toast. Error code -6 shows only the message, other codes show
	 * message, detail and code, and a null error shows nothing.
	 */
	public IUiListener iUiListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			AppUtils.showToast(getInstence(),"分享成功");
		}

		@Override
		public void onError(UiError uiError) {
			if(uiError != null) {
				if(uiError.errorCode ==-6){
					AppUtils.showToast(getInstence(),uiError.errorMessage);
				}else {
					AppUtils.showToast(getInstence(),"errorMsg:" + uiError.errorMessage
						+ "errorDetail:" + uiError.errorDetail + " errorCode=" + uiError.errorCode);
				}
			}
		}

		@Override
		public void onCancel() {
			AppUtils.showToast(getInstence(),"分享取消");
		}
	};
}
