package com.mivatec.pay.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.order.bean.CheckOrderModeResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.pay.api.PayMgr;
import com.mivatec.pay.model.GoodRSA;
import com.mivatec.pay.model.QueryOrderInfoResponse;
import com.mivatec.testsupport.FlowTestEnv;
import com.ry.zt.product.action.ProductWindowAction;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order states: what can be ordered, and how a submitted order is followed until it settles. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatesTest {
	private final FlowTestEnv env = new FlowTestEnv();
	private final List<Object> events = new ArrayList<Object>();

	public void onEvent(GoodRSA good) {
		events.add(good);
	}

	public void onEvent(QueryOrderInfoResponse response) {
		events.add(response);
	}

	@Before
	public void setUp() throws Exception {
		env.start();
		env.bind("18912345678");
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		env.stop();
	}

	private int count(Class<?> type) {
		int n = 0;
		for (Object e : events) {
			if (type.isInstance(e)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void orderModeDecidesWhetherAProductCanBeOrdered() {
		ProductWindowAction action = ProductWindowAction.getInstance(env.app);
		V3CheckOrderModeResponse response = new V3CheckOrderModeResponse();
		HashMap<String, CheckOrderModeResponse> map = new HashMap<String, CheckOrderModeResponse>();
		map.put("101", mode("FREE_VERIFY_ORDER", 5, ""));
		map.put("102", mode("DISABLE_ORDER", 5, "暂停订购"));
		map.put("301", mode("FREE_VERIFY_ORDER_ECQR", 0, "已售罄"));
		response.setMap(map);

		assertTrue(action.getCheckModeIsCanOrder(response, "101"));
		assertFalse(action.getCheckModeIsCanOrder(response, "102"));
		assertFalse(action.getCheckModeIsCanOrder(response, "301"));
		assertFalse(action.getCheckModeIsCanOrder(response, "999"));
		assertTrue(action.getCheckModeIsCanOrder(null, "999"));
		assertEquals("暂停订购", action.getCheckModePkgMsg(response, "102"));
		assertEquals("已售罄", action.getCheckModePkgMsg(response, "301"));
		assertEquals("", action.getCheckModePkgMsg(response, "101"));
		assertEquals(0, action.getCheckModeValidateType(response, "101"));
		assertEquals(1, action.getCheckModeValidateType(response, "301"));
		assertEquals(2, action.getCheckModeValidateType(response, "102"));
		assertEquals(1, action.getCheckModeValidateType(null, "101"));
	}

	private static CheckOrderModeResponse mode(String mode, int stock, String notice) {
		CheckOrderModeResponse r = new CheckOrderModeResponse();
		r.setMode(mode);
		r.setRealInventoryCount(stock);
		r.setNotice(notice);
		r.setInventoryNotice(notice);
		return r;
	}

	@Test
	public void paidOrderIsNotifiedOnce() {
		PayMgr.getInstance().makePayOrderNew(AccountCenterMgr.getInstance().getAccountInfo(), "101", "ALIPAY", 1021, 1,
				"0", 0, null, null);
		FlowTestEnv.waitFor(() -> count(GoodRSA.class) == 1);
		String orderNo = ((GoodRSA) events.get(0)).partnerOrderNo;
		PayMgr.getInstance().syncPayNotify(AccountCenterMgr.getInstance().getAccountInfo(), orderNo, null, "1", "", "", "0");
		FlowTestEnv.waitFor(() -> "1".equals(env.server.orders().get(0).optString("status")));

		new ZTOrderMaintenanceManager().refreshOrderStates(orderNo);
		FlowTestEnv.waitFor(() -> count(QueryOrderInfoResponse.class) == 1);
		NotificationManager nm = (NotificationManager) env.app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("100M加餐包订购成功", shadowOf(shown.get(0)).getContentText().toString());
	}

	@Test
	public void eachPaidOrdersNotificationOpensThatOrder() {
		List<String> orderNos = new ArrayList<String>();
		for (int i = 1; i <= 2; i++) {
			PayMgr.getInstance().makePayOrderNew(AccountCenterMgr.getInstance().getAccountInfo(), "101", "ALIPAY", 1021, 1,
					"0", 0, null, null);
			final int made = i;
			FlowTestEnv.waitFor(() -> count(GoodRSA.class) == made);
			String orderNo = ((GoodRSA) events.get(i - 1)).partnerOrderNo;
			PayMgr.getInstance().syncPayNotify(AccountCenterMgr.getInstance().getAccountInfo(), orderNo, null, "1", "", "", "0");
			FlowTestEnv.waitFor(() -> "1".equals(env.server.orders().get(made - 1).optString("status")));
			orderNos.add(orderNo);
		}

		ZTOrderMaintenanceManager manager = new ZTOrderMaintenanceManager();
		manager.refreshOrderStates(orderNos.get(0));
		manager.refreshOrderStates(orderNos.get(1));
		FlowTestEnv.waitFor(() -> count(QueryOrderInfoResponse.class) == 2);
		NotificationManager nm = (NotificationManager) env.app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> opened = new ArrayList<String>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			opened.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("orderNo"));
		}
		assertEquals(2, opened.size());
		assertTrue(opened.containsAll(orderNos));
	}

	@Test
	public void unansweredOrderIsAskedAgainAfterOneThenSixMinutesAndGivenUpAfterTenTries() {
		new ZTOrderMaintenanceManager().refreshOrderStates("FC_UNKNOWN");
		long[] expectedWaits = { 60, 60, 360, 360, 360, 360, 360, 360, 360 };
		for (int i = 0; i < expectedWaits.length; i++) {
			final int answers = i + 1;
			FlowTestEnv.waitFor(() -> count(QueryOrderInfoResponse.class) == answers);
			long wait = nextWait();
			assertEquals("wait after answer " + answers, expectedWaits[i] * 1000, wait);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
		}
		FlowTestEnv.waitFor(() -> count(QueryOrderInfoResponse.class) == 10);
		assertEquals(0, nextWait());
	}

	/**
	 * How long until the main looper's next delayed task (0: none), once the tasks already due
	 * have run: answers of the background loads started at binding may arrive at any moment.
	 */
	private static long nextWait() {
		while (true) {
			Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
			if (next.isZero()) {
				return 0;
			}
			long wait = next.toMillis() - SystemClock.uptimeMillis();
			if (wait > 0) {
				return wait;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
