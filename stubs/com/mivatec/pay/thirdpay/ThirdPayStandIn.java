package com.mivatec.pay.thirdpay;

import org.json.JSONObject;

/**
 * Stand-in for the third-party payment apps (Alipay, WeChat Pay, ICBC) that PayMgr hands a
 * signed flow order to. No payment service is reached: every order comes back unpaid (code
 * "-1001", cancelled by the user), unless a test itself sets the answer.
 */
public class ThirdPayStandIn {
	private static boolean answerPaid = false;

	/** For tests only: make the following payments come back paid. */
	public static void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Pays the given order with the named method; returns the result text the pay screen reports:
	 * {"code": "1" paid / "-1001" not paid, "message": ...}.
	 */
	public static String pay(String payMethod, String partnerOrderNo, String totalFee) {
		try {
			JSONObject result = new JSONObject();
			if (answerPaid) {
				result.put("code", "1");
				result.put("message", "支付成功");
			} else {
				result.put("code", "-1001");
				result.put("message", "未支付");
			}
			result.put("payment", payMethod);
			result.put("partnerOrderNo", partnerOrderNo);
			return result.toString();
		} catch (Exception e) {
			return "{\"code\":\"-1001\",\"message\":\"未支付\"}";
		}
	}
}
