package com.mivatec.account.api;

import com.mivatec.account.bean.RegisterInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Parsing of the binding answer: the account on success, the next steps otherwise. */
@RunWith(RobolectricTestRunner.class)
public class AccountParaseHelperTest {
	private final AccountParaseHelper parser = new AccountParaseHelper();

	@Test
	public void bindingAnswerGivesTheAccountOrTheStepsToTry() {
		RegisterInfoResponse bound = parser.parseUserBindingInfo("{\"code\":\"0000\",\"data\":{\"casId\":\"1000\","
				+ "\"accessToken\":\"t1\",\"operators\":0,\"belong\":2000}}");
		assertEquals("1000", bound.getCasId());
		assertEquals("t1", bound.getAccessToken());
		assertEquals(0, bound.getOperators());
		assertNull(bound.getSteps());

		RegisterInfoResponse steps = parser.parseUserBindingInfo("{\"code\":\"0002\",\"data\":[{\"code\":\"90003\"},"
				+ "{\"code\":\"90002\",\"params\":{\"smsTo\":\"10001\",\"delay\":\"8\"}},{\"code\":\"80002\",\"params\":{}}]}");
		assertEquals(3, steps.getSteps().size());
		assertNull(steps.getSteps().get(0).getParams());
		assertEquals("10001", steps.getSteps().get(1).getParams().get("smsTo"));
		assertEquals("8", steps.getSteps().get(1).getParams().get("delay"));
		assertNull(steps.getSteps().get(2).getParams());
		assertEquals(-1, steps.getOperators());
		assertNull(parser.parseUserBindingInfo("{\"code\":"));
	}
}
