package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (not served by any registry here). No payment service is
 * reachable, so every order comes back unpaid: "resultStatus={6001};memo={...};result={}" (6001 is
 * the cancel code). Only a test's own call to setResultStatusForTest changes the status.
 */
public class PayTask {
    private static String resultStatus = "6001";
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the SDK's pay; an empty order is refused with 4000 (order error). */
    public String pay(String orderInfo, boolean showLoading) {
        String status = orderInfo == null || orderInfo.length() == 0 ? "4000" : resultStatus;
        String memo = "9000".equals(status) ? "paid" : "4000".equals(status) ? "order missing" : "not paid";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    /** For tests only: the status the following pay calls answer (e.g. "9000" paid). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }
}
