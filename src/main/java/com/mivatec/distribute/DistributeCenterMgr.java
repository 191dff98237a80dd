/*
 * Routes a module key and value to an app screen. distributeModuleAction lower-cases the key and
 * starts the activity for known keys directly. filterModuleActionIntent builds the matching Intent
 * without starting it and tags it with the source type; for unknown keys it returns null. Push
 * handling uses the builder: doPushDispatcher reads either explicit extras for the
 * FC_FLOWADD_ACTION action or a URL, and handleImplicitClickAction takes the key and param query
 * parameters from that URL. Both start the intent for a result and return whether anything was
 * started. The class is a lazily created singleton.
 */
package com.mivatec.distribute;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.monitor.ui.FlowMonitorActivity;
import com.mivatec.order.api.OrderModuleMgr;
import com.ry.zt.product.main.ProductWindowsActivity;

/**
 * 首页数据模块管理类
 */
public class DistributeCenterMgr {
	
	/**
	 * Request code used for every activity started from push handling, so the calling activity can
	 * recognise the results.
	 */
	public static final int FC_PUSH_REQUEST_CODE = 300;

	/**
	 * 个人中心
	 */
	public static final String MODULE_TAG_PERSON = "person";
	/**
	 * 底部功能tab
	 */
	public static final String MODULE_TAG_TABBAR = "tabbar";	
	/**
	 * 启动页模块
	 */
	public static final String MODULE_TAG_HOME = "home";
	/**
	 * 流量管家 点击列表
	 */
	public static final String MODULE_TAG_HOME_ORDER = "home_order";
	/**
	 * Sdkbar
	 */
	public static final String MODULE_TAG_SDKBAR = "sdkbar";	
	
	public static final String MODULE_TAG_WIDGET = "widget";
	public static final String MODULE_TAG_WIDGET_LEFT = "widget_left";
	public static final String MODULE_TAG_WIDGET_RIGHT = "widget_right";
	public static final String MODULE_TAG_WIDGET_MIDDLE = "widget_middle";
	public static final String MODULE_TAG_WIDGET_BOTTOM = "widget_bottom";
	/**
	 * web页面
	 */
	public static final String MODULE_TAG_WEB = "web";
	/**
	 * 分享入口
	 */
	public static final String MODULE_TAG_SHARE = "share";
	/**
	 * 功能...
	 */
	public static final String MODULE_TAG_MORE = "more";
	
	public static final String MODULE_LIST_JSON = "MODULE_LIST_JSON";
	public static final String MODULE_LIST_TIME = "MODULE_LIST_TIME";
	

	/**
	 * toLowerCase() uses the default locale; keys are compared against the lower-case
	 * ModuleConstant values.
	 */
	@SuppressLint("DefaultLocale")
	public void distributeModuleAction(final Context ctx, final String key, final String fcvalue, final int sourceType) {
		// Stays null for an empty key, so no key comparison matches and control reaches the last
		// else branch.
		String types = null;
		if (!FunctionUtil.isEmpty(key)) {
			types = key.toLowerCase();
		}
		// Account info is read up front for the order-module branches.
		AccountInfo info = AccountCenterMgr.getInstance().getAccountInfo();

		if (ModuleConstant.KEY_HELPBUY.equals(types)) {		//流量代付
			Intent intent = new Intent(ctx, SimpleContainerActivity.class);
			intent.putExtra("BUNDLE_KEY_PAGE",
					SimpleBackPage.HELPBUY.getValue());
			ctx.startActivity(intent);
		}else if (ModuleConstant.KEY_FLOWDETAIL.equals(types)) {	//我的流量详情
			Intent intent = new Intent(ctx, FlowMonitorActivity.class);
			ctx.startActivity(intent);
		}else if (ModuleConstant.KEY_MONITOR.equals(types)) {	//流量监控
			Intent intent = new Intent(ctx, FlowMonitorActivity.class);
			intent.putExtra("target", "month_rank");
			ctx.startActivity(intent);
		}else if (ModuleConstant.KEY_ORDERLIST.equals(types)) {	//订单列表
			OrderModuleMgr.instance(info).showOrderHistoryActivity(ctx);
		}else if (ModuleConstant.KEY_PRODUCTID.equals(types)) {	//产品详情
			OrderModuleMgr.instance(info).showOrderPkgActivity(ctx, fcvalue, sourceType);
		}else if (!ModuleConstant.KEY_FLOWFREE_NATIVE.equals(types)) {
			if (ModuleConstant.KEY_PRODUCT_LIST.equals(types)) {  //产品列表
				// The product list is built through filterModuleActionIntent, so the intent
				// carries the SOURCETYPE extra.
				ctx.startActivity(filterModuleActionIntent(ctx, key, fcvalue, sourceType));
			} else {
				fcvalue.contains("http");
			}
		}
	}
	
	/**
	 * 转跳intent
	 * @param ctx
	 * @param key
	 * @param fcvalue
	 * @return
	 */
	public Intent filterModuleActionIntent(final Context ctx, final String key, final String fcvalue, final int sourceType) {
		// Starts as an empty string, so an empty key matches no branch and the method returns
		// null.
		String types = "";
		if (!FunctionUtil.isEmpty(key)) {
			types = key.toLowerCase();
		}
		AccountInfo info = AccountCenterMgr.getInstance().getAccountInfo();
		Intent intent = null;
		if (ModuleConstant.KEY_HELPBUY.equals(types)) {		//流量代付
			intent = new Intent(ctx, SimpleContainerActivity.class);
			intent.putExtra("BUNDLE_KEY_PAGE",
					SimpleBackPage.HELPBUY.getValue());
		}
		else if (ModuleConstant.KEY_FLOWDETAIL.equals(types)) {	//我的流量详情
			intent = new Intent(ctx, FlowMonitorActivity.class);
		} else if (ModuleConstant.KEY_MONITOR.equals(types)) {	//流量监控
			intent = new Intent(ctx, FlowMonitorActivity.class);
			intent.putExtra("target", "month_rank");
		}else if (ModuleConstant.KEY_ORDERLIST.equals(types)) {	//订单列表
			// Built on the app context, so FLAG_ACTIVITY_NEW_TASK is needed to start it from
			// outside an activity.
			intent = new Intent(FlowCenterMgr.getAppContext(), SimpleContainerActivity.class);
			intent.putExtra("BUNDLE_KEY_PAGE",
					SimpleBackPage.HISTORYORDER.getValue());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (ModuleConstant.KEY_PRODUCTID.equals(types)) {	//产品详情
			// The order module supplies this intent; if it returns null, no source type is added.
			intent = OrderModuleMgr.instance(info).getOrderPkgAtyIntent(ctx, fcvalue);
		}else if (ModuleConstant.KEY_PRODUCT_LIST.equals(types)) {  //产品列表
			intent = new Intent(ctx, ProductWindowsActivity.class);
		}
		if (intent != null) {
			// The source type is stored under the "SOURCETYPE" extra, e.g. 1 for a push.
			intent.putExtra(ModuleConstant.KEY_PRODUCT_SOURCETYPE, sourceType);
		}
		return intent;
	}
	
	private static DistributeCenterMgr instance = null;
	
	private DistributeCenterMgr() {
		
	}
	
	public static DistributeCenterMgr getInstance() {
		if (instance == null) {
			instance = new DistributeCenterMgr();
		}
		return instance;
	}
	
	/**
	 * Only delegates; the Context may be any context, not necessarily an activity.
	 */
	public void handleFunctionsClick(Context context, String key, String value, int fromType) {
		distributeModuleAction(context, key, value, fromType);
	}
	
	/**
	 * Same routing as handleFunctionsClick, with an Activity passed as the Context.
	 */
	public void handleDistributeClick(Activity act, String key, String value, int fromType) {
		distributeModuleAction(act, key, value, fromType);
	}
	
	/**
	 * 隐示函数处理规则
	 * @param act 当前活动
	 * @param actionUrl Url(zt://flowcenter/helpbuy?key=helpbuy&param=本月帮付款)
	 * @return
	 */
	public boolean handleImplicitClickAction(Activity act, String actionUrl) {
		// Starts true and is cleared on every path that starts nothing.
		boolean is_handle = true;
		try {
			if (!FunctionUtil.isEmpty(actionUrl)) {
				Uri uri = Uri.parse(actionUrl);
				String moduleTag = uri.getQueryParameter("key");
				String param = uri.getQueryParameter("param");
				Intent intent = getInstance().filterModuleActionIntent(act, moduleTag, param, ModuleConstant.SOURCETYPE_ZT_PUSH);
				if (intent != null) {
					act.startActivityForResult(intent, FC_PUSH_REQUEST_CODE);
				} else {
					is_handle = false;
				}
			} else {
				is_handle = false;
			}
		} catch (Exception e) {
			is_handle = false;
		}
		return is_handle;
	}
	
	/**
	 * 根据推送的原生key值，进行跳转
	 * @param act
	 * @param intent
	 * @return
	 */
	public boolean doPushDispatcher(Activity act, Intent intent) {
		boolean is_handle = true;
		if (intent != null) {
			// Appending "" turns a null action into the text "null", which does not match.
			if ("FC_FLOWADD_ACTION".equals(intent.getAction() + "")) {
				String moudle = intent.getStringExtra("flow_key");
				String fcvalue = intent.getStringExtra("flow_value");
				// A missing extra defaults to 200, SOURCETYPE_ZT_AUTO_REC.
				int sourcetype = intent.getIntExtra(ModuleConstant.KEY_PRODUCT_SOURCETYPE, 200);
				Intent nextIntent = getInstance().filterModuleActionIntent(act, moudle, fcvalue, sourcetype);
				if (nextIntent != null) {
					// Only notification clicks (source 5) are counted with the FC_NOTICE_CLICK
					// event before the activity starts.
					if (sourcetype == ModuleConstant.SOURCETYPE_ZT_NOTICE) {
						UMengTools.handleCaculate(act, "FC_NOTICE_CLICK", moudle);
					}
					act.startActivityForResult(nextIntent, FC_PUSH_REQUEST_CODE);
				} else {
					is_handle = false;
				}
			} else {
				String actionUrl = intent.getStringExtra("push_url");
				// The push_url extra takes priority, and the intent's data string is the fallback.
				if (FunctionUtil.isEmpty(actionUrl)) {
					actionUrl = intent.getDataString();
				}
				if (!FunctionUtil.isEmpty(actionUrl)) {
					// The result of the URL-based routing becomes this method's result.
					is_handle = handleImplicitClickAction(act, actionUrl);
				} else {
					is_handle = false;
				}
			}
		} else {
			is_handle = false;
		}
		return is_handle;
	}
}
