package com.galtaria.app;

import android.app.Activity;

/**
 * Stand-in for the payment SDK's PaymentTask. No payment service is reachable, so every order
 * comes back unpaid (code 2, cancelled); only a test's own call to setResultForTest changes that.
 */
public class PaymentTask {
	private static int nextResult = 2;
	private final Activity activity;
	private String lastOrderInfo;

	public PaymentTask(Activity activity) {
		this.activity = activity;
	}

	public int pay(String orderInfo) {
		if (activity == null || orderInfo == null || orderInfo.length() == 0) {
			return 3;
		}
		lastOrderInfo = orderInfo;
		return nextResult;
	}

	public String getLastOrderInfo() {
		return lastOrderInfo;
	}

	/** For tests only: the code the next pay() calls return (0 paid). */
	public static void setResultForTest(int code) {
		nextResult = code;
	}
}
