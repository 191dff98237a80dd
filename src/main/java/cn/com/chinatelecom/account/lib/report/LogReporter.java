/*
 * Sends SDK log events off the caller's thread: the first three methods wrap an ApiClient send in
 * a Runnable for BaseManager's runAsync and return at once. reportEvent sends plain string fields,
 * reportEventWithJson a JSON payload, and reportEventWithResult parses a result string and sends
 * only when a result was read. reportEventWithInfo takes trace fields from a TraceInfo and
 * delegates to reportEvent.
 */
package cn.com.chinatelecom.account.lib.report;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.base.model.TraceInfo;
import cn.com.chinatelecom.account.lib.base.manager.BaseManager;
import cn.com.chinatelecom.account.lib.base.parser.ApiClient;

import org.json.JSONObject;

public class LogReporter extends BaseManager {

    public static void reportEvent(final Context context, final String appId, final String appSecret, final String biz, final String step, final String code, final String msg, final String reqType, final String logId, final String reqTime, final String sdkVersion, final String ts, final String traceId, final String type, final String channel) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are caught and printed inside the task, so a failed send never
                    // reaches the caller, which has already returned.
                    ApiClient.sendLog(context, appId, appSecret, biz, step, code, msg, reqType, logId, reqTime, sdkVersion, ts, traceId, type, channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public static void reportEventWithJson(final Context context, final String appId, final String appSecret, final String biz, final String step, final String type, final JSONObject resultJson) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Unlike reportEvent, this task has no try/catch, so an exception from sendJsonLog
                // leaves the Runnable.
                ApiClient.sendJsonLog(context, appId, appSecret, biz, step, type, resultJson);
            }

        });
    }

    public static void reportEventWithResult(final Context context, final String appId, final String appSecret, final String biz, final String resultJson, final JSONObject resultExtra) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                // -1100000 marks "no result". It stays when the string is empty or parsing throws,
                // since res is assigned only after a parse. Example: {"result":0,"msg":"ok"} sends
                // step "0" with "ok"; a JSON object without "result" also sends "0", because
                // optInt returns 0.
                int res = -1100000;
                String msg = "";
                try {
                    if (!TextUtils.isEmpty(resultJson)) {
                        result = new JSONObject(resultJson);
                    } else {
                        result = null;
                    }

                    if (result != null) {
                        res = result.optInt("result");
                        msg = result.optString("msg");
                    } else {
                        res = -1100000;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                if (res != -1100000) {
                    // The numeric result goes in as the step string and msg in the type position
                    // of sendJsonLog.
                    ApiClient.sendJsonLog(context, appId, appSecret, biz, Integer.toString(res), msg, resultExtra);
                }
            }

        });
    }

    public static void reportEventWithInfo(Context context, String appId, String appSecret, String biz, String step, String code, String msg, String reqType, String logId, String reqTime, TraceInfo traceInfo) {
        // Every trace field defaults to an empty string, so a null traceInfo still yields a
        // complete reportEvent call.
        String traceId = "";
        String sdkVersion = "";
        String reqTime1 = "";
        String logId1 = "";
        String ts = "";
        if (traceInfo != null) {
            traceId = traceInfo.id;
            sdkVersion = traceInfo.sdkVersion;
            reqTime1 = traceInfo.reqTime;
            logId1 = traceInfo.logId;
            ts = traceInfo.ts;
        }
        LogReporter.reportEvent(context, appId, appSecret, biz, step, code, msg, reqType, logId, reqTime, sdkVersion, ts, traceId, logId1, reqTime1);
    }

}
