/*
 * Process-wide entry point of the order module: it opens the product order and order-history
 * screens and forwards order requests to OrderMainApiMgr with the casId and access token of the
 * stored AccountInfo. One instance is created lazily under a lock, and every instance call
 * replaces the stored account, so later requests use whatever account the latest caller passed.
 * Most request methods do nothing when no account is stored, and their listeners are then never
 * called. getHistoryOrderList and getOrderSmsNew still send their request without credentials.
 */
package com.mivatec.order.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivatec.account.AccountInfo;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.order.bean.OrderInfoResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.order.config.FcOrderConstant;
import com.ry.zt.product.main.ProductWindowsActivity;

public class OrderModuleMgr implements IOrderModuleMgr {

	/**
	 * Shared singleton, read and written only inside the sLock block of instance().
	 */
	private static OrderModuleMgr sInstance = null;

	/**
	 * Account attached to every request; a null value turns most request methods into no-ops.
	 */
	private AccountInfo accountInfo;

	private static Object sLock = new Object();

	/**
	 * Passing null clears the stored account for every user of the singleton, not just for this
	 * caller.
	 */
	public static OrderModuleMgr instance(AccountInfo info) {
		synchronized (sLock) {
			if (sInstance == null) {
				sInstance = new OrderModuleMgr();
			}

			sInstance.setAccountInfo(info);
		}

		return sInstance;
	}

	public void setAccountInfo(AccountInfo info) {
		this.accountInfo = info;
	}

	public AccountInfo getAccountInfo() {
		return this.accountInfo;
	}

	@Override
	public int showOrderPkgActivity(Context context, String productId,
			int sourceType) {
		Intent intent = getOrderPkgAtyIntent(context, productId);
		intent.putExtra("SOURCETYPE", sourceType);
		try {
		// A non-Activity context makes this cast throw; the exception is caught and control falls
		// through to startActivity below.
		Activity activity = (Activity) context;
		// When already inside the product screen, that screen is given the new Intent and
		// re-initialised instead of a second instance being started.
		if (activity instanceof ProductWindowsActivity) {
			((ProductWindowsActivity) activity).setIntent(intent);
			((ProductWindowsActivity) activity).init();
			return FcOrderConstant.SUCCESS;
		}
		}catch (Exception e) {
			e.printStackTrace();
		}

		context.startActivity(intent);

		return FcOrderConstant.SUCCESS;
	}

	@Override
	public int showOrderPkgActivity(Context context, String productId,
			String classType, int sourceType) {
		// Unlike the three-argument overload, this one always starts a new activity, even from
		// within the product screen.
		Intent intent = getOrderPkgAtyIntent(context, productId, classType);
		intent.putExtra("SOURCETYPE", sourceType);

		context.startActivity(intent);

		return FcOrderConstant.SUCCESS;
	}

	@Override
	public Intent getOrderPkgAtyIntent(Context context, String productId,
			String classType) {
		Intent orderIntent = new Intent(context, ProductWindowsActivity.class);
		// This overload puts productId under "productId" and classType under the class-id key,
		// while the two-argument overload puts productId under the by-id key, so the two Intents
		// carry the product id under different keys.
		orderIntent.putExtra("productId", productId);
		orderIntent.putExtra(
				"FLOW_PRODUCT_PARAMETE_TYPE_BY_CLASSID",
				classType);
		return orderIntent;
	}

	@Override
	public Intent getOrderPkgAtyIntent(Context context, String productId) {
		Intent orderIntent = new Intent(context, ProductWindowsActivity.class);
		orderIntent.putExtra(
				"FLOW_PRODUCT_PARAMETE_TYPE_BY_ID",
				productId);

		return orderIntent;
	}

	@Override
	public int showOrderHistoryActivity(Context context) {
		// The Intent is built on the application context with FLAG_ACTIVITY_NEW_TASK, so starting
		// it works even when context is not an Activity.
		Intent intent = new Intent(FlowCenterMgr.getAppContext(),
				SimpleContainerActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.HISTORYORDER.getValue());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		return FcOrderConstant.SUCCESS;
	}

	// 订购模式检查监听器
	public interface OrderCheckModelistener {
		public void handlerCheckMode(String productId,
				V3CheckOrderModeResponse response);
	}

	public interface OrderInfoListener {
		public void onOrderInfo(OrderInfoResponse response);
	}

	// 通用订单请求监听器
	public interface OrderPkgCommonListener {
		public void OnOrderCommon(Object response);
	}

	// 获取历史订单列表
	public void getHistoryOrderList(int categoryId, int pagetSize,
			String telephone, OrderPkgCommonListener listener) {
		// Signed-in users are identified by token and casId, and telephone is ignored; without an
		// account, only the telephone number identifies the user.
		if (getAccountInfo() != null) {
			String casId = getAccountInfo().getCasId();
			String accessToken = getAccountInfo().getAccessToken();

			OrderMainApiMgr.getInstance().requestHistoryOrderList(accessToken,
					casId, null, listener, categoryId, pagetSize);
		} else {
			OrderMainApiMgr.getInstance().requestHistoryOrderList(null, null,
					telephone, listener, categoryId, pagetSize);
		}
	}

	// 请求短信验证码
	public void getOrderSms(String productId, int source, int type,
			OrderPkgCommonListener listener) {
		if (getAccountInfo() != null) {
			String casId = getAccountInfo().getCasId();
			String accessToken = getAccountInfo().getAccessToken();

			OrderMainApiMgr.getInstance().requestFlowOrderSms(accessToken,
					casId, productId, source, type, listener);
		}
	}
	
	// 请求短信验证码（新）
	public void getOrderSmsNew(String productId, int source, int type,int channelId,String categoryId,
			OrderPkgCommonListener listener) {
		// Credentials stay null when there is no account, and unlike getOrderSms the request is
		// still sent.
		String casId=null; 
		String accessToken=null;
		if (getAccountInfo() != null) {
			 casId = getAccountInfo().getCasId();
			 accessToken = getAccountInfo().getAccessToken();
		}

		OrderMainApiMgr.getInstance().requestFlowOrderSmsNew(accessToken,
				casId, productId, source, type,channelId, categoryId, listener);
	}

	// 免费流程查询订单
	public void getFreeCheckOrder(String productId, String userCasId,
			String productName, String remark, int productType, int count,
			String extra, OrderPkgCommonListener listener) {
		if (getAccountInfo() != null) {
			String casId = getAccountInfo().getCasId();
			String accessToken = getAccountInfo().getAccessToken();
			OrderMainApiMgr.getInstance().requestFreeCheckOrder(accessToken,
					casId, productId, productType, userCasId, productName, remark,
					count, extra, listener);
		}
	}

	public void getOrderInfoStatus(String orderNo, boolean isHistoryOrder,
			OrderInfoListener listener) {
		// isHistoryOrder is forwarded unchanged, and the listener can only be called when an
		// account is stored.
		if (getAccountInfo() != null) {
			String casId = getAccountInfo().getCasId();
			String accessToken = getAccountInfo().getAccessToken();

			OrderMainApiMgr.getInstance().requestOrderInfoStatus(accessToken,
					casId, orderNo, isHistoryOrder, listener);
		}
	}

	public void getConfirmOrder(String productId, String dueTime,
			String ValidCode, String msisdn, String orderType,
			String realPrice, int productType, int count,
			OrderPkgCommonListener listener) {
		if (getAccountInfo() != null) {
			String casId = getAccountInfo().getCasId();
			String accessToken = getAccountInfo().getAccessToken();
			OrderMainApiMgr.getInstance().requestConfirmOrder(accessToken,
					casId, productId, orderType, realPrice, productType,
					dueTime, ValidCode, msisdn, count, listener);
		}
	}

	// 流量订单确认（新）
	public void getConfirmOrderNew(String productId, String UserAccount,
			String orderCode, int productType, int count, int channelId,
			String categoryId, String mpushFlow, OrderPkgCommonListener listener) {
		if (getAccountInfo() != null) {
			String casId = getAccountInfo().getCasId();
			String accessToken = getAccountInfo().getAccessToken();
			OrderMainApiMgr.getInstance().requestConfirmOrderNew(accessToken,
					casId, productId, UserAccount, orderCode, productType, count, channelId, categoryId, mpushFlow, listener);
		}
	}

	// 处理订单回调服务
	public void handlerCallService(String serviceType, String productId,
			int count) {
		if (getAccountInfo() != null) {
			// The body is built by hand: productId "p1" and count 3 give
			// {"productId":"p1","userdebris":"3"}, with the count sent as a string.
			String body = "{\"productId\":\"" + productId + "\",\"userdebris\""
			+":\""+count+"\"}";
			// The whole AccountInfo is passed on here, rather than the token and casId that the
			// other request methods extract.
			OrderMainApiMgr.getInstance().orderCallService(getAccountInfo(),
					serviceType, body);
		}
	}

	// 取消订单
	public void cancelOrder(String orderId) {
		if (getAccountInfo() != null) {
			OrderMainApiMgr.getInstance().cancelOrder(getAccountInfo(), orderId);
		}
	}
}
