package com.mivatec.order.api;

import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.order.bean.HistoryOrderListResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Parsing of the order answers: order modes, SMS codes and the order history. */
@RunWith(RobolectricTestRunner.class)
public class OrderDataParaseHelperTest {
	private final OrderDataParaseHelper parser = new OrderDataParaseHelper();

	@Test
	public void orderModesAreReadPerProductAndAnEntryWithoutNoticeFailsThemAll() {
		V3CheckOrderModeResponse r = parser.parseV3CheckOrderMode("{\"code\":\"0000\",\"data\":{"
				+ "\"101\":{\"mode\":\"FREE_VERIFY_ORDER\",\"notice\":\"\",\"realInventoryCount\":50},"
				+ "\"301\":{\"mode\":\"DISABLE_ORDER\",\"notice\":\"暂停\",\"inventoryNotice\":\"已售罄\"}}}");
		assertEquals("FREE_VERIFY_ORDER", r.getMap().get("101").getMode());
		assertEquals(50, r.getMap().get("101").getRealInventoryCount());
		assertEquals("已售罄", r.getMap().get("301").getInventoryNotice());
		assertNull(parser.parseV3CheckOrderMode("{\"code\":\"0000\",\"data\":{\"101\":{\"mode\":\"FREE_VERIFY_ORDER\"}}}"));
		assertNull(parser.parseV3CheckOrderMode("{\"code\":\"1001\",\"data\":{}}").getMap());
		assertNull(parser.parseV3CheckOrderMode(null));
	}

	@Test
	public void smsCodeAndHistoryAnswers() {
		SmsCodeResponse sms = parser.parseSmsCodeResponse("{\"code\":\"0000\",\"data\":{\"verifyId\":\"v7\",\"orderNo\":\"FC9\"}}");
		assertEquals("v7", sms.getVerifyId());
		assertEquals("FC9", sms.getOrderNo());
		assertNull(parser.parseSmsCodeResponse("验证码已发送"));

		HistoryOrderListResponse list = parser.paraseHistoryOrders("{\"code\":\"0000\",\"data\":[{\"orderNo\":\"FC1\","
				+ "\"status\":4,\"fee\":5.0,\"statusDesc\":[\"已下单\",\"\",\"已取消\"]}]}");
		assertEquals("FC1", list.getBeans().get(0).getOrderNo());
		assertEquals(4, list.getBeans().get(0).getStatus());
		assertEquals(2, list.getBeans().get(0).getStatusDesc().size());
		// data that is no list is no answer; an empty list is an answer without orders
		assertNull(parser.paraseHistoryOrders("{\"code\":\"0000\",\"data\":{\"orderNo\":\"FC1\"}}"));
		assertNull(parser.paraseHistoryOrders("{\"code\":\"0000\",\"data\":[]}").getBeans());
	}
}
