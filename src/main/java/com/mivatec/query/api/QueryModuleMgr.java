/*
 * Builds the cached mobile-data usage snapshot and forwards flow queries to QueryMainApiMgr using
 * the current account's casId and access token. getCacheFlowInfo parses the cached
 * "flow_info_json", can merge in traffic counted on the device through combineLocalMonitor, and
 * zeroes usage when the cache is from an earlier month. combineLocalMonitor measures new traffic
 * from a stored byte baseline against FlowMonitorController's since-install counter, rounds
 * everything to two-decimal megabytes, and hands the result to updateFlowLevel for grading.
 * getFlowTipTime turns the cache age into a relative-time label and removes stale cached JSON.
 */
package com.mivatec.query.api;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.Time;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.datacollector.utils.SimplePreference;
import com.mivatec.fcdot.FcDotMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.query.config.FcQueryConstant;
import com.ry.zt.monitor.FlowMonitorController;
import com.ry.zt.product.config.FcProductConstant;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds no instance fields; the singleton only carries the account-based query methods, while the
 * cache and monitoring helpers are static.
 */
public class QueryModuleMgr {
	private static QueryModuleMgr sharedInstance = null;
	private static Object instanceLock = new Object();

	public interface QueryFlowCommonListener {
		public void OnGetFlowCommon(Object result);
	}

	public interface QueryFlowInfoListener {
		public void OnGetFlowInfo(CurrAcuResponse response, int code, String message, boolean isSendBroadcast,boolean isFromCache) ;   
	}
	/**
	 * Creates the shared object on the first call while holding instanceLock; every later call
	 * returns that same object.
	 */
	public static QueryModuleMgr instance(AccountInfo acc)
			  {
			    synchronized (instanceLock) {
			      if (sharedInstance == null) {
			        sharedInstance = new QueryModuleMgr();
			      }
			    }

			    return sharedInstance;
			  }

	
	
	
	/**
	 * Read fresh from AccountCenterMgr on each call; the query methods treat null as no logged-in
	 * account.
	 */
	public AccountInfo getAccount() {
		return AccountCenterMgr.getInstance().getAccountInfo();
	}


	/**
	 * The snapshot may be null when parsing yields nothing; combineLocalMonitor can then build one
	 * from the manual package settings.
	 */
	public  static CurrAcuResponse getCacheFlowInfo() {
		CurrAcuResponse response = QueryMainApiMgr
				.getQueryParaseHelper().paraseFlowData(
						QueryMainApiMgr.GetCacheData("flow_info_json"));
		//安装192监测应用且没有已绑定、已登录套餐，使用192自身流量合并
		if(SimplePreference.getMonitorPreference().getBoolean("IS_COMBINE_LOCAL_MONITOR",false)||(AccountCenterMgr.getInstance().getAccountInfo()==null)){
			response=combineLocalMonitor(response);
		}
		// 数据跨过自然月(比如12号查询的数据，然后一个月没使用192，到次月在查询，从数据库取出的数据是上个月的，所以做出以下判断)
		if(!TextUtils.isEmpty(QueryMainApiMgr.GetCacheData("flow_info_json"))){
			long cacheTime = FSetSpref.getInstance().getSaveLong(
					"flow_info_time");
			if (!FunctionUtil.isSameMonth(cacheTime, System.currentTimeMillis())) {
				if(response!=null){
					// 当前等级，A，B，C，D，E五个等级，默认为A
					response.setNewlevel("A");
					// 话费到期剩余时间
					response.setSecondLeft((long) 0);
					// 剩余总量
					response.setLeftAll(response.getTotalAll());
					// 剩余总量字符串,单位M
					response.setFlowSizeLeftStr(response.getTotalAll() + "M");
					// 当月已使用流量
					response.setAlreadyAll(0);
					// 当月已使用流量字符串
					response.setFlowSizeUsedStr("0M");
					// 分析之后的新提示
					response.setNewNotice("本月流量尚未更新!");
				}
			
			}
		}
		return response;
	}
	public static long getCacheFlowInfoTime() {
		return FSetSpref.getInstance().getSaveLong(
				"flow_info_time");
	}

	/**
	 * Returns null when no query time is stored or the cache is at most 30 minutes old; a negative
	 * age after a clock change also lands in that last branch.
	 */
	public static String getFlowTipTime(boolean isNeedCheck) {
		long preTime = getCacheFlowInfoTime();
		long nowTime = System.currentTimeMillis();
		long time = nowTime - preTime;
		String retString = null;
		if (preTime != 0) {
			// A cache from an earlier month loses its JSON here, and the label asks for
			// recalibration.
			if (!FunctionUtil.isSameMonth(preTime, nowTime)) { // 先判断数据是不是本月数据
				FSetSpref.getInstance().delSaveData(
						"flow_info_json");
				retString = "本月尚未校准";
			} else {
				// Integer division truncates, so an age of 2700000 ms shows 45 minutes, and
				// 9000000 ms (2.5 h) shows 2 hours.
				if ((time > 1800000) && (time < 3600000)) { // 单位ms 是否 大于半小时 小于1小时
					retString = (time / 60000) + "分钟前"
							+ (isNeedCheck ? "校准" : "");
				} else if (time < 86400000 && time >= 3600000) {// 小于1天大于1小时
					retString = (time / 3600000) + "小时前"
							+ (isNeedCheck ? "校准" : "");
				} else if (time < 172800000 && time >= 86400000) {// 小于2天大于1天
					retString = (time / 86400000) + "天前"
							+ (isNeedCheck ? "校准" : "");
				} else if (time >= 172800000) { // 大于2天 删除数据
					if (time >= 259200000) { // 大于3天
						retString = "长时间未校准";
					} else {
						retString = (time / 86400000) + "天前"
								+ (isNeedCheck ? "校准" : "");
					}
					FSetSpref.getInstance().delSaveData(
							"flow_info_json");
				} else if (time <= 1800000) {
					retString = null;
				}
			}
		}
		return retString;
	}

	// 下面的方法是综合手机192 本地监测的流量 与设置监测获取的流量
	// 安装192监测应用且没有已绑定、已登录套餐，使用192自身流量合并
	// 防止重复增加，存储QUERY_FLOW_SUCCESS_LOCAL_MONITOR记录最后一次地址的流量
	public static CurrAcuResponse combineLocalMonitor(CurrAcuResponse mResponse) {

		// Merged traffic is measured from the stored baseline. A positive difference leaves the
		// baseline in place, so the amount added is all traffic since the baseline, not since the
		// previous call.
		if (mResponse != null) {
			mResponse.setCombineLocalMonitor(true);
			long monitorLastData = FSetSpref.getInstance().getSaveLong("QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
					0);
			// 与最新数据的到底差流量
			long deviationData = FlowMonitorController.getAllMobileSinceInstalled()
					- monitorLastData;
			// 差值不为正时重置记录点，本次不计新增流量
			if (deviationData <= 0) {
				FSetSpref.getInstance().setSaveLong(
						"QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
						FlowMonitorController.getAllMobileSinceInstalled());
				monitorLastData = 0;
			} else {
				monitorLastData = deviationData;
			}
			// 5242880 bytes converts to 5.0 MB, so a left value of 100 becomes 95.0; the result is
			// clamped at 0 when the local count exceeds what remains.
			double leftAll = mResponse.getLeftAll()
					- flowConversion(monitorLastData);
			// 防止首次查询没有或者是本地监测依次执行漏量过大，造成误差过大
			leftAll = leftAll <= 0 ? 0 : leftAll;
			double allAreadyAll = mResponse.getAlreadyAll();
			allAreadyAll += flowConversion(monitorLastData);
			// 应用新数据
			allAreadyAll = roundTwoDecimals(allAreadyAll);
			// The daily average divides used megabytes by today's day of month, e.g. 300 MB on day
			// 10 gives 30.0.
			double mtherDataUsd = allAreadyAll
					/ Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			mtherDataUsd = roundTwoDecimals(mtherDataUsd);
			leftAll = roundTwoDecimals(leftAll);
			// Overflow is used minus total, floored at 0, so it is positive only when usage passes
			// the package size.
			double overflowReal = roundTwoDecimals(allAreadyAll-mResponse.getTotalAll());
			overflowReal = overflowReal  <= 0 ? 0 : overflowReal;
			mResponse.setLeftAll(leftAll);
			mResponse.setAlreadyAll(allAreadyAll);
			mResponse.setDailyUsed(mtherDataUsd);
			mResponse.setOverFlow(overflowReal);
			mResponse
					.setFlowSizeLeftStr(String.valueOf(leftAll) + "M");
			mResponse.setFlowSizeUsedStr(String.valueOf(allAreadyAll)
					+ "M");
			mResponse.setDailyUsedStr(String.valueOf(mtherDataUsd)
					+ "M");
			mResponse.setOverFlowStr(String.valueOf(overflowReal) + "M");
			updateFlowLevel(mResponse);
		} else {
			// 没有查询结果时，使用设置中的套餐流量与192自身监测流量合并
			double totalFlowFromManual = FSetSpref.getInstance()
					.getSaveDouble(
							"PACKAGE_TOTAL_ALL_FLOW",
							0);
			double areadyFlowFromManual = FSetSpref.getInstance()
					.getSaveDouble(
							"PACKAGE_TOTAL_ALREADY_FLOW",
							0);
			// 从设置中来的总流量，因为本地数据是记录的该APP初次出现到现在的所有流量，所以，每次加区上一个月所有流量即可
			if (checkAndMarkNewMonth()) {
				//更新已用流量为0
				FSetSpref.getInstance().setSaveDouble(
						"PACKAGE_TOTAL_ALREADY_FLOW", 0);
				FSetSpref.getInstance().setSaveLong(
						"QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
						FlowMonitorController.getAllMobileSinceInstalled());
			}
			// 综合流量
			long monitorLastData = FSetSpref.getInstance().getSaveLong(
					"QUERY_FLOW_SUCCESS_LOCAL_MONITOR", 0);
			// 与最新数据的到底差流量
			long deviationData = FlowMonitorController.getAllMobileSinceInstalled()
					- monitorLastData;
			// 差值不为正时重置记录点，本次不计新增流量
			if (deviationData <= 0) {
				FSetSpref.getInstance().setSaveLong(
						"QUERY_FLOW_SUCCESS_LOCAL_MONITOR",
						FlowMonitorController.getAllMobileSinceInstalled());
				monitorLastData = 0;
			} else {
				monitorLastData = deviationData;
			}
			areadyFlowFromManual += flowConversion(monitorLastData);
			areadyFlowFromManual = areadyFlowFromManual >= 0 ? areadyFlowFromManual
					: 0;
			// A response is built only when a positive manual total exists; otherwise null is
			// returned, and getCacheFlowInfo passes that on.
			if (totalFlowFromManual > 0) {
				mResponse = new CurrAcuResponse();
				mResponse.setCombineLocalMonitor(true);
				mResponse.setCode("0000");

				totalFlowFromManual = roundTwoDecimals(totalFlowFromManual);
				areadyFlowFromManual = roundTwoDecimals(areadyFlowFromManual);
				double leftFlow = totalFlowFromManual-areadyFlowFromManual;
				leftFlow = leftFlow > 0 ? leftFlow : 0;
				double mtherDataUsd = areadyFlowFromManual
						/ Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				mtherDataUsd = roundTwoDecimals(mtherDataUsd);
				double overFlow = roundTwoDecimals(areadyFlowFromManual-totalFlowFromManual);
				overFlow = overFlow <= 0 ? 0 : overFlow;
				leftFlow = roundTwoDecimals(leftFlow);
				mResponse.setTotalAll(totalFlowFromManual);
				mResponse.setLeftAll(leftFlow);
				mResponse.setAlreadyAll(areadyFlowFromManual);
				mResponse.setDailyUsed(mtherDataUsd);
				mResponse.setOverFlow(overFlow);
				mResponse
						.setFlowSizeStr(String.valueOf(totalFlowFromManual)+"M");
				mResponse.setFlowSizeLeftStr(String
						.valueOf(leftFlow) + "M");
				mResponse
						.setFlowSizeUsedStr(String.valueOf(areadyFlowFromManual)
								+ "M");
				mResponse.setDailyUsedStr(String.valueOf(mtherDataUsd)
						+ "M");
				mResponse.setOverFlowStr(String.valueOf(overFlow) + "M");
				mResponse.setQueryTime(System.currentTimeMillis());
				updateFlowLevel(mResponse);
			}
		}
		return mResponse;
	}

	/**
	 * The month key is the year followed by the unpadded 1-based month, so November appends "11"
	 * and March appends "3". Returns true and stores the key when none is stored or it differs, so
	 * the very first call also reports a new month.
	 */
	private static boolean  checkAndMarkNewMonth(){
		boolean isNewMonth = false;
		Time t = new Time("GMT+8"); // 加上Time Zone资料。
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		int month = t.month + 1;
		// 当前月份
		String currentDateStr = String.valueOf(year)+String.valueOf(month);
		String lastDateStr = FSetSpref.getInstance().getSaveString("MONITOR_SET_KEY_LASTMOTH");
		if (!TextUtils.isEmpty(lastDateStr)
				&& currentDateStr.equals(
						FSetSpref.getInstance().getSaveString("MONITOR_SET_KEY_LASTMOTH"))) {
		} else {
			FSetSpref.getInstance().setSaveString("MONITOR_SET_KEY_LASTMOTH", currentDateStr);
			isNewMonth = true;
		}
		return isNewMonth;
	}
	/**
	 * byte 转化为M，保留两位小数
	 * 
	 * @param flow
	 * @return
	 */
	public static double flowConversion(long flow) {
		// Divides by 1048576 and rounds through the "0.00" pattern, so 1000000 bytes gives 0.95.
		// DecimalFormat's default half-even rounding applies. US symbols keep '.' as the
		// separator, so Double.valueOf can parse the text.
		double mFlow = flow/(1024.0d * 1024);
		DecimalFormat myformat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(myformat.format(mFlow));
	}

	/**
	 * Same format-then-parse rounding as flowConversion, applied to megabyte values; the US
	 * symbols make parsing independent of the device locale.
	 */
	private static double roundTwoDecimals(double d) {
		DecimalFormat twoDForm = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(twoDForm.format(d));
	}
	/**
	 * 根据剩余流量与日均用量设置等级和提示
	 * 
	 * @param mResponse
	 */
	private static void updateFlowLevel( CurrAcuResponse mResponse) {
		Calendar cd = Calendar.getInstance();
		int dayNow = cd.get(Calendar.DAY_OF_MONTH);
		int dayEnd = cd.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 按照当日使用流量计算，如果可供3天时间使用，则提示
		int timeNumDalay = (int) (mResponse.getLeftAll() / mResponse
				.getDailyUsed());
		if (mResponse.getTotalAll() <= (mResponse.getAlreadyAll())) {
			mResponse.setNewlevel("E");
			mResponse.setNewNotice("已经弹尽粮绝了");
		} else 
			if ((timeNumDalay < 3 && dayEnd - dayNow >= 3)){
			mResponse.setNewlevel("E");
			mResponse.setNewNotice("流量告急，请注意使用");
		}else if((timeNumDalay < 1 && dayEnd - dayNow == 0)){
			mResponse.setNewlevel("C");
			mResponse.setNewNotice("流量紧张，请注意使用");
		}
		else if ((timeNumDalay < 1 && dayEnd - dayNow == 1)) {
			mResponse.setNewlevel("E");
			mResponse.setNewNotice("流量告急，请注意使用");
		} else if ((timeNumDalay < 2 && dayEnd - dayNow == 1)) {
			mResponse.setNewlevel("C");
			mResponse.setNewNotice("流量紧张，请注意使用");
		} else if ((timeNumDalay < 1 && dayEnd - dayNow == 2)) {
			mResponse.setNewlevel("E");
			mResponse.setNewNotice("流量告急，请注意使用");
		} else if ((timeNumDalay < 2 && dayEnd - dayNow == 2)) {
			mResponse.setNewlevel("E");
			mResponse.setNewNotice("流量告急，请注意使用");
		} else if (timeNumDalay < 3 && dayEnd - dayNow == 2) {
			mResponse.setNewlevel("C");
			mResponse.setNewNotice("流量紧张，请注意使用");
		} else if (mResponse.getDailyUsed() < (mResponse.getTotalAll() / dayEnd)) {
			mResponse.setNewlevel("A");
			mResponse.setNewNotice("流量正常，请放心使用");
		} else {
			// Percentage of the total still left; at least 50 percent together with at least three
			// days of flow rates "A", anything else "C".
			double tem = (mResponse.getLeftAll() / (mResponse.getTotalAll())) * 100;
			if (tem >= 50 && timeNumDalay >= 3) {
				mResponse.setNewlevel("A");
				mResponse.setNewNotice("流量正常，请放心使用");
			} else {
				mResponse.setNewlevel("C");
				mResponse.setNewNotice("流量紧张，请注意使用");
			}
		}
	}
	/**
	 * Returns FcProductConstant.ERROR_NO_ACCOUNT without issuing a request when no account is
	 * available; the public wrappers below discard this code.
	 */
	private int queryFlowInfoInternal( Activity activity, int callType, int queryFlag,
			String headphone, String areadyDay, float syn_charge,
			String syn_telecom, boolean isLogin) {
		int ret = FcProductConstant.SUCCESS;

		if (getAccount() != null) {
			String casId = getAccount().getCasId();
			String accessToken = getAccount().getAccessToken();
			QueryMainApiMgr.getInstance().queryFlowInfo(activity,
					casId, accessToken, callType, queryFlag, headphone,
					areadyDay, syn_charge, syn_telecom, isLogin);

		} else {
			ret = FcProductConstant.ERROR_NO_ACCOUNT;
		}
		return ret;
	}
	
	/**
	 * Passes queryFlag 0 for a first query and 1 otherwise, and "30" as areadyDay when none is
	 * given.
	 */
	public void queryFlowInfoByFirstFragment(Activity activity,boolean isFirstQuery,String areadyDay){
		queryFlowInfoInternal(activity, 1, isFirstQuery?0:1,"", FunctionUtil.isEmpty(areadyDay)?"30":areadyDay,(1f/30f), "",true);
	}
	/**
	 * Issues the query without an Activity, using fixed areadyDay, charge and isLogin values.
	 */
	public void queryFlowInfoByOrderSuccess(){
		queryFlowInfoInternal(null, 1, 0,"", "40", 0f, "",false);
	}
	public void queryFlowInfoByThird(){
		queryFlowInfoInternal( null, 1, 0,"", "60",(5f/60f), "",false);
	}
	
	/**
	 * Unlike queryFlowInfoInternal, this reports codes from FcQueryConstant; cumulTimes is fixed
	 * at 6 for every call.
	 */
	public int queryFlowDetail(final int type, final QueryFlowCommonListener listener){
		int ret = FcQueryConstant.SUCCESS;
		
		if(getAccount() != null){
			String casId = getAccount().getCasId();
			String accessToken = getAccount().getAccessToken();
			float cumulTimes = 6;
			QueryMainApiMgr.getInstance().queryFlowDetail(casId, accessToken,type,cumulTimes,listener);
			
		}else{
			ret = FcQueryConstant.ERROR_NO_ACCOUNT;
		}
		return ret;
	}
	

	
	/**
	 * Without an account, no request is made and the listener is never called.
	 */
	public void queryFlowInfoFromSms(int isHome, String headphone, float syn_charge,QueryFlowInfoListener listener){

		if(getAccount() != null){
			String casId = getAccount().getCasId();
			String accessToken = getAccount().getAccessToken();
			QueryMainApiMgr.getInstance().queryFlowInfoBySms(casId, accessToken, isHome,headphone, syn_charge, listener);

		}
	}
	

	public void queryFlowInfoFromSmsWithoutLogin(int isHome, String headphone, float syn_charge){
		String syn_sendTo="";
		String syn_content="";
		String syn_smsListen="";
		// The stored setting is split on '-' into at most four parts, and only a four-part value
		// is used, with its first part skipped. For "a-b-c-d-e", the limit keeps "d-e" together as
		// the listen part. Any other shape sends empty strings.
		String codeStr = FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_CODE");
		if(!FunctionUtil.isEmpty(codeStr)){
			String codes[]=codeStr.split("-", 4);
			if(codes!=null&&codes.length==4){
				syn_sendTo=codes[1];
				syn_content=codes[2];
				syn_smsListen=codes[3];
			}
		}
		 QueryMainApiMgr.getInstance().queryFlowInfoFromSmsWithoutLogin(isHome, headphone, syn_sendTo, syn_content, syn_smsListen, syn_charge);
	}
	
	public void queryFlowDetailFromSms(int isHome,String postString,QueryFlowCommonListener listener){
		// As with queryFlowInfoFromSms, nothing happens and the listener is never called when no
		// account exists.
		if(getAccount() != null){
			String casId = getAccount().getCasId();
			String accessToken = getAccount().getAccessToken();
			QueryMainApiMgr.getInstance().queryFlowDetailBySms(casId, accessToken, isHome, postString,listener);

		}
	}
	
	/**
	 * Both checks delegate to FcDotMgr and differ only in the tag passed.
	 */
	public  boolean checkWidgetNeedShowTipPkg() {
		return FcDotMgr.checkNeedShowTipPkg("tippkg");
	}

	public boolean checkFirstNeedShowTipPkg() {
		return FcDotMgr.checkNeedShowTipPkg("first");
	}
	
	/**
	 * True only when the cached snapshot has a non-empty cumulative item list and its detail flag
	 * equals 1. Each getCacheFlowInfo call parses and merges the cache again.
	 */
	public boolean hasDetail(){
		boolean hasDetail=false;
		
		if(getCacheFlowInfo()!=null){
			int isDetail=getCacheFlowInfo().getHasDetail();
			if(getCacheFlowInfo().getCumulItems()!=null && !getCacheFlowInfo().getCumulItems().isEmpty() && isDetail==1){
				hasDetail=true;
			}
		}
		return hasDetail;
	}
	
	/**
	 * Removes the cached query and the manual monitor settings. The
	 * "QUERY_FLOW_SUCCESS_LOCAL_MONITOR" baseline and the stored month key are left in place.
	 */
	public static void deleteAllUnBinddindFLowMsg() {
		// ----------------------------------192应用监测使用信息-------------------------------------
		// 缓存的流量查询时间
		FSetSpref.getInstance().delSaveData(
				"flow_info_time");
		// 缓存的流量查询内容
		FSetSpref.getInstance()
				.delSaveData("flow_info_json");
		// ----------------------------------------------------------------------------

		// ----------------------------------192监测应用-------------------------------------
		FSetSpref.getInstance().delSaveData("MONITOR_ISSET_KEY_SIMPLE");
		FSetSpref.getInstance().delSaveData("PACKAGE_TOTAL_ALL_FLOW");
		FSetSpref.getInstance().delSaveData("PACKAGE_TOTAL_ALREADY_FLOW");
		FSetSpref.getInstance().delSaveData("MONITOR_ISSET_KEY_COMPLICATED");
		FSetSpref.getInstance().delSaveData("MONITOR_SETTING_SELECT_SMS_TO");
		FSetSpref.getInstance().delSaveData("MONITOR_SETTING_SELECT_SMS_CONTENT");
		FSetSpref.getInstance().delSaveData("MONITOR_SETTING_SELECT_SMS_LISTEN");
	}
	
	

}
