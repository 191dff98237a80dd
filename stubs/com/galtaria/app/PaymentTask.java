package com.galtaria.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the payment SDK's PaymentTask. No payment service is reachable, so every order
 * comes back unpaid (code 2, cancelled); only a test's own call to setResultForTest changes that.
 * As the SDK's payment screen does, the result reaches the paying activity's onActivityResult
 * (RESULT_OK when paid, else RESULT_CANCELED with the message under "result").
 */
public class PaymentTask {
	/** The request code the SDK's payment screen is started with. */
	public static final int REQUEST_CODE = 1001;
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
		final int code = nextResult;
		final Intent data = new Intent().putExtra("result", code == 0 ? "支付成功" : code == 2 ? "取消支付" : "支付失败");
		// after pay() returns, as the SDK's screen answers once it closes
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					result.setAccessible(true);
					result.invoke(activity, REQUEST_CODE, code == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return code;
	}

	public String getLastOrderInfo() {
		return lastOrderInfo;
	}

	/** For tests only: the code the next pay() calls return (0 paid). */
	public static void setResultForTest(int code) {
		nextResult = code;
	}
}
