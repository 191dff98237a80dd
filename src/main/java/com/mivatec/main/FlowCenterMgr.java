/*
 * Holds process-wide setup for the flow library. appInit picks identity values from the host
 * package name, saves them through FSetSpref, stores the FcLibTools and registers an unlock
 * receiver; the static getters read those values back later. appInit must run before
 * checkFlowInfoEnable, which throws if the context or tools were never set. checkFlowInfoEnable
 * then matches the stored account against the given mobile number and either unbinds and logs in
 * silently or loads product data. Unbinding clears preferences and account data and posts a
 * BindCancelEventBusBean on the default EventBus, so listeners learn the new bind state.
 */
package com.mivatec.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.fcdot.FcDotMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.ry.receiver.ZTBroadcastReceiver;
import com.ry.test.TestEngine;
import com.ry.zt.product.api.QueryProductMainApi;
import com.ry.zt.product.api.QueryProductMoudleApi;
import com.sdk.FcLibTools;
import com.sdk.ICommonTool;
import com.sdk.ILogicTool;
import com.sdk.IPayListener;
import com.sdk.PayListenerImpl;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class FlowCenterMgr {

	/**
	 * Single shared instance; instance() creates it on first use.
	 */
	static private FlowCenterMgr sInstance;
	/**
	 * Set by saveAppInfo and again by initLibTools; stays null until appInit runs, which
	 * checkFlowInfoEnable checks for.
	 */
	static private Context appContext;
	private FcLibTools fcLibTools;
	/**
	 * In-memory copies of persisted values; an empty string means not loaded yet, so the matching
	 * getter falls back to FSetSpref.
	 */
	private static String appUname = "";
	private static String appChineseName = "";
	private static String appChannel = "";
	private static String appVersion = "";
	public static int PRODUCT_ID = 189;
	
	/**
	 * Unlock receiver; it is created and registered at most once, and only in the main process.
	 */
	ZTBroadcastReceiver userPresentReceiver;
	public Handler mHandler = new Handler();
	/**
	 * Passed as the actiontype argument to initLibTools by appInit.
	 */
	public static final int app_circleCheck_flow = 119;

	private FlowCenterMgr() {
	}

	/**
	 * Returns the same instance on every later call; all the static tool getters below go through
	 * it.
	 */
	static public FlowCenterMgr instance() {
		if(sInstance == null) {
			sInstance = new FlowCenterMgr();
		}
		
		return sInstance;
	}
	
	/**
	 * Returns the tools stored by initLibTools, which are null before appInit, so getILogicTool
	 * and getICommonTool throw NullPointerException if called earlier.
	 */
	public static FcLibTools getFcLibTools(){
		return instance().fcLibTools;
	}
	
	public static ILogicTool getILogicTool(){
		return getFcLibTools().getILogicTool();
	}
	
	public static ICommonTool getICommonTool(){
		return getFcLibTools().getIcommontool();
	}
	
	/**
	 * When the tools hold no pay listener, a PayListenerImpl is installed, so later calls get that
	 * same object back.
	 */
	public static IPayListener getIPayListener(){
		IPayListener iPayListener = getFcLibTools().getiPayListener();
		if(null == iPayListener){
			iPayListener = new PayListenerImpl();
			getFcLibTools().setiPayListener(iPayListener);
		}
		return iPayListener;
	}
	
	public static Context getAppContext(){
		return appContext;
	}

	/**
	 *  APP初始化
	 * @param appContext 上下文
	 * @param fcLibTools LIB工具类
	 */
	public void appInit(Context appContext, FcLibTools fcLibTools) {
		// Delegates with an empty channel, so the per-package default channel applies.
		appInit(appContext, "", "2.5.2", fcLibTools);
	}

	/**
	 * The channel argument is passed on and version is forced to "2.5.2"; an empty channel gets
	 * the package's default channel.
	 */
	public void appInit(Context appContext, String channel ,FcLibTools fcLibTools) {
		appInit(appContext, channel, "2.5.2", fcLibTools);
	}

	/**
	 * Picks uname, Chinese name and default channel from the host package name; an unknown package
	 * falls through to the same values as com.fenberen.iting. An empty channel or version falls back
	 * to the per-package default or "2.5.2".
	 */
	public void appInit(Context appContext, String channel, String version ,FcLibTools fcLibTools) {

		// An empty or null version becomes "2.5.2", so the persisted app_version is never empty.
		version = TextUtils.isEmpty(version)?"2.5.2":version;
		// The host package name alone picks the uname, Chinese name, default channel and float
		// settings below.
		String pkName = appContext.getPackageName();

		if ("com.mivatec.wxcs".equals(pkName)) {
			appChineseName = "流量掌厅";
			saveAppInfo(appContext, "flowcircle", TextUtils.isEmpty(channel)? "fccircle":channel,version);
		} else if ("com.egame".equals(pkName)) {
			appChineseName = "爱游戏";
			saveAppInfo(appContext, "fc_egame", TextUtils.isEmpty(channel)? "lib_egame":channel,version);
		} else if ("cn.egame.terminal.client4g".equals(pkName)) {
			appChineseName = "爱玩4G";
			saveAppInfo(appContext, "fc_egame4g", TextUtils.isEmpty(channel)? "lib_egame4g":channel,version);
		}else if ("com.besttone.hall".equals(pkName)) {
			appChineseName = "号码百事通";
			saveAppInfo(appContext, "fc_bestTone", TextUtils.isEmpty(channel)? "lib_bestTone":channel,version);
			// This branch, and the three after it that call these setters, turn off the detail
			// dialog; those three also turn off the floating notice.
			setFloatDlgEnable(false);
		} else if("com.neusoft.td.android.wo116114".equals(pkName)){
			appChineseName = "116114";
			saveAppInfo(appContext, "fc_116114", TextUtils.isEmpty(channel)? "lib_116114":channel,version);
		}else if("com.mivatec.fc.simple".equals(pkName)){
			appChineseName = "流量监控宝";
			saveAppInfo(appContext, "flowcircle", TextUtils.isEmpty(channel)? "libcircle":channel,version);
		}else if("com.telmerex.imusic.controller".equals(pkName)){
			appChineseName = "爱音乐";
			saveAppInfo(appContext, "fc_amusic", TextUtils.isEmpty(channel)? "libimusic":channel,version);
			setFloatDlgEnable(false);
			setFloatNoticeEnable(false);
		}else if("com.fenberen.iting".equals(pkName)){
			appChineseName = "爱听4G";
			saveAppInfo(appContext, "fc_imusic", TextUtils.isEmpty(channel)? "libimusic4G":channel,version);
			setFloatDlgEnable(false);
			setFloatNoticeEnable(false);
		} else {
			appChineseName = "爱听4G";
			saveAppInfo(appContext, "fc_imusic", TextUtils.isEmpty(channel)? "libimusic4G":channel,version);
			setFloatDlgEnable(false);
			setFloatNoticeEnable(false);
		}
		// Runs after saveAppInfo, so a null fcLibTools throws only after the identity values are
		// already persisted.
		initLibTools(appContext, app_circleCheck_flow, fcLibTools);
		
		// Requests the registered flow product, passing 24.0F as the interval the inline comment
		// says can be changed.
		QueryProductMainApi.getInstance().getRegisterFlowProduct(24.0F);//根据具体的需求改变时间
	}
	/**
	 * Stores uname into "app_uname" and appChineseName into "app_name_chinese", so
	 * GetAppChineseName can read it back once the static is empty.
	 */
	private void saveAppInfo(Context appContextx, String chineseName,String channelx,String versionx){
		// Besides the identity values, keeps the context and rebuilds the handler if it was
		// cleared.
		appContext = appContextx;
		if(mHandler == null) {
			mHandler = new Handler();
		}
		appUname = chineseName;
		FSetSpref.getInstance().setSaveString("app_uname", appUname);
		appChannel = channelx;
		FSetSpref.getInstance().setSaveString("app_channel", appChannel);
		appVersion = versionx;
		FSetSpref.getInstance().setSaveString("app_version", appVersion);
		FSetSpref.getInstance().setSaveString("app_name_chinese", appChineseName);
	}

	/**
	 *  初始化设置LIB工具类，如果LIB工具类为空，直接抛出异常
	 * @param appContext appContext
	 * @param actiontype 轮询类型
	 * @param fcLibTools LIB工具类
	 * @throws NullPointerException
	 */
	private void initLibTools(Context appContext, final int actiontype, FcLibTools fcLibTools)
			throws NullPointerException {
		
		// The context is assigned before the null check, so even a call that throws leaves it set.
		FlowCenterMgr.appContext = appContext;
		if (fcLibTools == null) {
			throw new NullPointerException("FcLibTools is null");
		}
		this.fcLibTools = fcLibTools;

		// 只在主进程中注册解锁广播
		String pName = FunctionUtil.getProcessName(appContext,
				android.os.Process.myPid());
		if (!FunctionUtil.isEmpty(pName) && pName.equals(appContext.getPackageName())) {
			// Repeated appInit calls reuse the existing receiver instead of registering a second
			// one.
			if (userPresentReceiver == null) {
				userPresentReceiver = new ZTBroadcastReceiver();
				IntentFilter counterActionFilter = new IntentFilter();
				counterActionFilter.addAction(Intent.ACTION_USER_PRESENT);
				appContext.registerReceiver(userPresentReceiver, counterActionFilter);
			}

		}
	}

	/**
	 * 记录用户是否主动解除绑定
	 */
	public void setHasDoUnbindAction(boolean hasunbind) {
		FSetSpref.getInstance().setSaveBoolean("HasDoUnbindAction", hasunbind);
	}

	/**
	 * 如果用户主动点击了解除绑定，清除了缓存和数据后，再次进入APP，不执行背景绑定动作。
	 */
	public boolean hasDoUnbindAction() {
		// Defaults to false, so a fresh install or a cleared store allows silent auto-binding.
		return FSetSpref.getInstance().getSaveBoolean("HasDoUnbindAction", false);
	}
	
	/**
	 * 标记首次运行的版本
	 */
	public void markFirstLaunchVersion(String versionName) {
		FSetSpref.getInstance().setSaveString("is_first_time_launch" , versionName);
	}

	/**
	 * After a process restart the static is empty and the value is reloaded from the "app_uname"
	 * preference; the same pattern applies to the three getters below.
	 */
	public static String GetAppUname() {

		if (FunctionUtil.isEmpty(appUname)) {
			appUname = FSetSpref.getInstance().getSaveString("app_uname");
		}
		return appUname;
	}

	public static String GetAppChannel() {

		if (FunctionUtil.isEmpty(appChannel)) {
			appChannel = FSetSpref.getInstance().getSaveString("app_channel");
		}
		return appChannel;
	}
	
	public static String GetAppVersion() {

		if (FunctionUtil.isEmpty(appVersion)) {
			appVersion = FSetSpref.getInstance().getSaveString("app_version");
		}
		return appVersion;
	}
	
	public static String GetAppChineseName() {

		if (FunctionUtil.isEmpty(appChineseName)) {
			appChineseName = FSetSpref.getInstance().getSaveString("app_name_chinese");
		}
		return appChineseName;
	}

	/**
	 * 设置是否打开流量的详细信息对话框
	 * @param enable
	 */
	public void setFloatDlgEnable(boolean enable) {
		FcDotMgr.getInstance().setFloatDlgEnable(enable);
	}

	/**
	 * 设置是否打开浮动通知
	 * @param enable
	 */
	public void setFloatNoticeEnable(boolean enable){
		FcDotMgr.getInstance().setFloatNoticeEnable(enable);
	}

	/**
	 * 设置通知样式
	 * @param type
	 */
	public void setFloatNoticeType(int type){
		FcDotMgr.getInstance().setFloatNoticeType(type);
	}
	
	/**
	 * 获取流量通知样式
	 * @return
	 */
	public int getFloatNoticeType(){
		return FcDotMgr.getInstance().getFloatNoticeType();
	}

	/**
	 * 强制解除绑定
	 */
	public void unBindUserInfo() {
		// The cache is cleared before the unbound flow records are deleted and the unbind event is
		// posted, so listeners see cleared state.
		clearAllCache();// 先清除缓存数据
		// 删除所有未绑定的流量信息
		QueryModuleMgr.deleteAllUnBinddindFLowMsg();
		BindCancelEventBusBean bean = new BindCancelEventBusBean();
		bean.setBind(false);

		EventBus.getDefault().post(bean);
	}

	/**
	 * 清除所有存储数据
	 */
	public static void clearAllCache() {
		// The first-launch tag and both float flags are read before clearSaveData and restored
		// only when the tag was non-empty.
		String tag=FSetSpref.getInstance().getSaveString("is_first_time_launch");
		boolean isFloatNoticeenable= FcDotMgr.getInstance().isFloatNoticeEnable();
		boolean iDetailEnable= FcDotMgr.getInstance().isFloatDlgEnable();
		FSetSpref.getInstance().clearSaveData();
		if(!FunctionUtil.isEmpty(tag)) {
			FSetSpref.getInstance().setSaveString("is_first_time_launch" , tag);
			FcDotMgr.getInstance().setFloatNoticeEnable(isFloatNoticeenable);
			FcDotMgr.getInstance().setFloatDlgEnable(iDetailEnable);
		}

		// Account data is cleared in every case, whether or not the tag was restored.
		AccountCenterMgr.getInstance().clearAccountInfo();
	}

	/**
	 * （必须调用方法）检测当前的用户信息是否是当前登录用户，如果不是执行相关处理
	 * @param mobileNumber 手机号码
     */
	public void checkFlowInfoEnable(final String mobileNumber) throws NullPointerException{

		// Precondition: appInit must have run; a missing context or missing tools are reported
		// before any account work.
		if (appContext == null)
			throw new NullPointerException(
					"content 为null，请先在Application类中调用初始化方法 ");

		if (fcLibTools == null)
			throw new NullPointerException("FcLibTools 为null，请先在Application类中调用初始化方法 ");

		// 判断用户信息是否是当前用户
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		final String preNumber = AccountCenterMgr.getInstance().getMobileNumber();

		// Three cases: no stored account, a different non-empty number than the saved one, or
		// otherwise just load data.
		if (accountInfo == null) {

			unBindUserInfo();
			// When the argument fails isMobileNumber, a silent auto-bind runs instead of a
			// number-based login.
			if (FunctionUtil.isMobileNumber(mobileNumber) == false) {
				AccountCenterMgr.getInstance().doAutoBindTaskSilently();
			} else {
				AccountCenterMgr.SilentlyLogin(mobileNumber, new IDataReadyCallback() {
					@Override
					public void onDataReady(Object data) {
						AccountCenterMgr.getInstance().saveMobileNumber(mobileNumber);
						AccountInfo whatthefuck = AccountCenterMgr.getInstance().getAccountInfo();
						BindCancelEventBusBean bean = new BindCancelEventBusBean();
						// Bind is reported true only if the silent login left account info behind.
						bean.setBind(whatthefuck != null);
						EventBus.getDefault().post(bean);
						initProductData();
					}
				});
			}

		} else if (!FunctionUtil.isEmpty(mobileNumber) && !FunctionUtil.isEmpty(preNumber)
				&& !mobileNumber.equals(preNumber)) {
			// 不同用户登录，清除数据
			// 同时也执行静默自动绑定
			unBindUserInfo();
			AccountCenterMgr.SilentlyLogin(mobileNumber, new IDataReadyCallback() {

				@Override
				public void onDataReady(Object data) {
					AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
					BindCancelEventBusBean bean = new BindCancelEventBusBean();
					bean.setBind(accountInfo != null);
					AccountCenterMgr.getInstance().saveMobileNumber(mobileNumber);
					EventBus.getDefault().post(bean);
					initProductData();
				}
			});
		} else {
			// 绑定用户无问题直接读取数据
			initProductData();
		}
	}

	/**
	 * Display pair of a formatted number and its unit, built by formatFlowSize.
	 */
	public static class FlowSize {
		public String size;
		public String unit;

		public FlowSize(String _size, String _unit) {
			size = _size;
			unit = _unit;
		}
	}

	/**
	 * 流量转换 自动计算 MB和GB的转换
	 *
	 * @param flowValue
	 * @return
	 */
	public static FlowSize formatFlowSize(double flowValue) {

		FunctionUtil.formatDouble2f(flowValue);
		// Flow values are in MB: below 100 they keep two decimals, e.g. 56.345 gives "56.35" MB
		// with "MB" as the unit.
		if (flowValue < 100) {

			return new FlowSize(FunctionUtil.formatDouble2f(flowValue), "MB");
		}
		else if (flowValue < 9999) {
			// 大于100M小于10G 取整数
			DecimalFormat df = new DecimalFormat("0");
			// DecimalFormat("0") rounds half-even to a whole number: 150.6 gives "151" and 9998.7
			// gives "9999", so parseInt gets digits only.
			String s = df.format(flowValue);
			int ss = Integer.parseInt(s);
			return new FlowSize(ss + "", "MB");
		} else {
			// 大于10G 取保留2位小数
			double jf = (flowValue / 1024);

			// 9999 and above are shown in GB, e.g. 12288 / 1024 = 12.0 is formatted to "12.00" GB.
			return new FlowSize(FunctionUtil.formatDouble2f(jf), "GB");
		}
	}
	
	// 测试模式下缓存imsi
	public static String getImsi(Context context) {
		String imsi = "";
		// In test mode the IMSI is cached in the "phone_imsi" preference, so later calls skip the
		// phone lookup.
		if (TestEngine.isTestMode()) {
			imsi = FSetSpref.getInstance().getSaveString(
					"phone_imsi");
			if (FunctionUtil.isEmpty(imsi)) {
				imsi = PhoneUtil.getImsi(context);
				// Only an IMSI longer than 8 characters is cached; anything shorter makes the
				// method return an empty string.
				if (!FunctionUtil.isEmpty(imsi) && imsi.length() > 8) {
					FSetSpref.getInstance().setSaveString(
							"phone_imsi", imsi);

				} else {

					imsi = "";
				}
			}
		} else {
			// Outside test mode the phone is queried on every call and its result is returned as
			// is.
			imsi = PhoneUtil.getImsi(context);
		}
		return imsi;
	}

	/**
	 * 这里来判断应该跳转到哪个界面，来决定登陆或者绑定
	 */
	public void auto2LoginOrBindind(Context context) {
		// Does nothing without a logic tool; a logged-in user goes to the bind screen and anyone
		// else to the login screen.
		if (getILogicTool() != null) {
			if (getILogicTool().isLogin()) // 判断是否登陆
			{
				context.startActivity(getILogicTool().t2bind(context)); // 绑定手机号
			} else {
				context.startActivity(getILogicTool().t2Login(context)); // 登陆界面
			}
		}
	}
	/**
	 * 拉取流量套餐数据初始化的
	 */
	public void initProductData() {
		// Without an account, a silent auto-bind runs unless the user unbound manually; with one,
		// device info is uploaded and the full and recommended product lists are preloaded.
		if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
			if (FlowCenterMgr.instance().hasDoUnbindAction() == false) {
				// 用户未主动解绑时，静默自动绑定
				AccountCenterMgr.getInstance().doAutoBindTaskSilently();
			}
		} else {
			AccountApi.getInstance().doUploadDeviceInfoBackground();
			// 内购预加载，后台加载无结果回调
			 QueryProductMoudleApi.getInstance().getALLFlowProduct(true);
			 // 推荐产品数据初始化
			 QueryProductMoudleApi.getInstance().getRecommendFlowProduct(false,null);
		}
	}
}
