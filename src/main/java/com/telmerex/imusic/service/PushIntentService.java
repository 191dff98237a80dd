/*
 * Receives callbacks from the Getui push SDK and turns transparent push messages into in-app
 * navigation. onReceiveMessageData acknowledges each message with sendFeedbackMessage, decodes the
 * payload bytes into a string and passes it to parsePayload. parsePayload reads push_type from the
 * JSON. For most types it opens a screen directly when isAppInForeground finds the configured
 * package among the running tasks; otherwise openApplication starts LoadingActivity with the raw
 * JSON. onReceiveCommandResult sends command results, chosen by action code, to helpers that map
 * the SDK result code to a string resource for the debug log.
 */
package com.telmerex.imusic.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.controller.app.AppDetailActivity;
import com.telmerex.imusic.controller.app.AppMainTabFragment;
import com.telmerex.imusic.controller.more.feedback.FeedBackReplyActivity;
import com.telmerex.imusic.cr.RingBoxActivity;
import com.telmerex.imusic.cr.RingListActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.Advise;
import com.telmerex.net.util.IMLog;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import org.json.JSONObject;

public class PushIntentService extends GTIntentService {
    /**
     * Robust hot-patch hook. When a patch is installed for a method, PatchProxy.proxy reports
     * isSupported and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override // com.igexin.sdk.GTIntentService
    public void onReceiveServicePid(Context context, int pid) {
        // Only logs the push process id; nothing else depends on it.
        if (!PatchProxy.proxy(new Object[]{context, new Integer(pid)}, this, changeQuickRedirect, false, 17343, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            IMLog.d("PushIntentService", "onReceiveServicePid -> " + pid);
        }
    }

    @Override // com.igexin.sdk.GTIntentService
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The identifiers are read before the payload so that the acknowledgement and the log line
        // can use them even when the payload is missing.
        if (!PatchProxy.proxy(new Object[]{context, msg}, this, changeQuickRedirect, false, 17344, new Class[]{Context.class, GTTransmitMessage.class}, Void.TYPE).isSupported) {
            String appid = msg.getAppid();
            String taskid = msg.getTaskId();
            String messageid = msg.getMessageId();
            byte[] payload = msg.getPayload();
            String pkg = msg.getPkgName();
            String cid = msg.getClientId();
            // The acknowledgement is sent before the payload is checked or parsed, so the message
            // is reported even when its payload is null or not valid JSON.
            boolean isFeedbackSuccess = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            IMLog.d("PushIntentService", "call sendFeedbackMessage = " + (isFeedbackSuccess ? "success" : "failed"));
            IMLog.d("PushIntentService", "onReceiveMessageData -> appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);
            if (payload == null) {
                IMLog.e("PushIntentService", "receiver payload = null");
            } else {
                // Uses the platform default charset, which is UTF-8 on Android, to turn the bytes
                // into the JSON text that parsePayload expects.
                String data = new String(payload);
                IMLog.d("PushIntentService", "receiver payload = " + data);
                parsePayload(context, data);
            }
            IMLog.d("PushIntentService", "----------------------------------------------------------------------------------------------");
        }
    }

    @Override // com.igexin.sdk.GTIntentService
    public void onReceiveClientId(Context context, String clientid) {
        // The client id is only logged here, at error level, before it is handed to
        // handleClientId.
        if (!PatchProxy.proxy(new Object[]{context, clientid}, this, changeQuickRedirect, false, 17345, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            IMLog.e("PushIntentService", "onReceiveClientId -> clientid = " + clientid);
            handleClientId(clientid, 1);
        }
    }

    @Override // com.igexin.sdk.GTIntentService
    public void onReceiveOnlineState(Context context, boolean online) {
        // Robust passes the boolean to the patch hook as a Byte of 1 or 0. The state itself is
        // only logged.
        if (!PatchProxy.proxy(new Object[]{context, new Byte(online ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 17346, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            IMLog.d("PushIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
        }
    }

    @Override // com.igexin.sdk.GTIntentService
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        if (!PatchProxy.proxy(new Object[]{context, cmdMessage}, this, changeQuickRedirect, false, 17347, new Class[]{Context.class, GTCmdMessage.class}, Void.TYPE).isSupported) {
            IMLog.d("PushIntentService", "onReceiveCommandResult -> " + cmdMessage);
            // Each listed action value is cast to its matching message subclass before it is
            // passed to a logging helper. Any other action is only logged by the line above.
            int action = cmdMessage.getAction();
            if (action == 10009) {
                logSetTagResult((SetTagCmdMessage) cmdMessage);
            } else if (action == 10010) {
                logBindAliasResult((BindAliasCmdMessage) cmdMessage);
            } else if (action == 10011) {
                logUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
            } else if (action == 10006) {
                logFeedbackResult((FeedbackCmdMessage) cmdMessage);
            }
        }
    }

    @Override // com.igexin.sdk.GTIntentService
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override // com.igexin.sdk.GTIntentService
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * code is parsed with Integer.valueOf, so a null or non-numeric code throws
     * NumberFormatException, and nothing in this class catches it. Codes that are not listed fall
     * to the default. Example: "20007" logs add_tag_unknown_exception, the same text as 20005.
     */
    private void logSetTagResult(SetTagCmdMessage cmdMessage) {
        int text;
        if (!PatchProxy.proxy(new Object[]{cmdMessage}, this, changeQuickRedirect, false, 17348, new Class[]{SetTagCmdMessage.class}, Void.TYPE).isSupported) {
            String sn = cmdMessage.getSn();
            String code = cmdMessage.getCode();
            switch (Integer.valueOf(code).intValue()) {
                case 0:
                    text = R.string.add_tag_success;
                    break;
                case 20001:
                    text = R.string.add_tag_error_count;
                    break;
                case 20002:
                    text = R.string.add_tag_error_frequency;
                    break;
                case 20003:
                    text = R.string.add_tag_error_repeat;
                    break;
                case 20004:
                    text = R.string.add_tag_error_unbind;
                    break;
                case 20005:
                    text = R.string.add_tag_unknown_exception;
                    break;
                case 20006:
                    text = R.string.add_tag_error_null;
                    break;
                case 20008:
                    text = R.string.add_tag_error_not_online;
                    break;
                case 20009:
                    text = R.string.add_tag_error_black_list;
                    break;
                case 20010:
                    text = R.string.add_tag_error_exceed;
                    break;
                default:
                    text = R.string.add_tag_unknown_exception;
                    break;
            }
            IMLog.d("PushIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
        }
    }

    /**
     * Uses the same parse-and-switch pattern as logSetTagResult, with the 3000x code range. 30004
     * and every unlisted code both resolve to bind_alias_unknown_exception.
     */
    private void logBindAliasResult(BindAliasCmdMessage cmdMessage) {
        int text;
        if (!PatchProxy.proxy(new Object[]{cmdMessage}, this, changeQuickRedirect, false, 17349, new Class[]{BindAliasCmdMessage.class}, Void.TYPE).isSupported) {
            String sn = cmdMessage.getSn();
            String code = cmdMessage.getCode();
            switch (Integer.valueOf(code).intValue()) {
                case 0:
                    text = R.string.bind_alias_success;
                    break;
                case 30001:
                    text = R.string.bind_alias_error_frequency;
                    break;
                case 30002:
                    text = R.string.bind_alias_error_param_error;
                    break;
                case 30003:
                    text = R.string.bind_alias_error_request_filter;
                    break;
                case 30004:
                    text = R.string.bind_alias_unknown_exception;
                    break;
                case 30005:
                    text = R.string.bind_alias_error_cid_lost;
                    break;
                case 30006:
                    text = R.string.bind_alias_error_connect_lost;
                    break;
                case 30007:
                    text = R.string.bind_alias_error_alias_invalid;
                    break;
                case 30008:
                    text = R.string.bind_alias_error_sn_invalid;
                    break;
                default:
                    text = R.string.bind_alias_unknown_exception;
                    break;
            }
            IMLog.d("PushIntentService", "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
        }
    }

    /**
     * Uses the same code table as logBindAliasResult but resolves to the unbind_ string resources.
     * 30004 and unlisted codes share unbind_alias_unknown_exception.
     */
    private void logUnBindAliasResult(UnBindAliasCmdMessage cmdMessage) {
        int text;
        if (!PatchProxy.proxy(new Object[]{cmdMessage}, this, changeQuickRedirect, false, 17350, new Class[]{UnBindAliasCmdMessage.class}, Void.TYPE).isSupported) {
            String sn = cmdMessage.getSn();
            String code = cmdMessage.getCode();
            switch (Integer.valueOf(code).intValue()) {
                case 0:
                    text = R.string.unbind_alias_success;
                    break;
                case 30001:
                    text = R.string.unbind_alias_error_frequency;
                    break;
                case 30002:
                    text = R.string.unbind_alias_error_param_error;
                    break;
                case 30003:
                    text = R.string.unbind_alias_error_request_filter;
                    break;
                case 30004:
                    text = R.string.unbind_alias_unknown_exception;
                    break;
                case 30005:
                    text = R.string.unbind_alias_error_cid_lost;
                    break;
                case 30006:
                    text = R.string.unbind_alias_error_connect_lost;
                    break;
                case 30007:
                    text = R.string.unbind_alias_error_alias_invalid;
                    break;
                case 30008:
                    text = R.string.unbind_alias_error_sn_invalid;
                    break;
                default:
                    text = R.string.unbind_alias_unknown_exception;
                    break;
            }
            IMLog.d("PushIntentService", "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
        }
    }

    /**
     * Only logs the feedback fields. The client id is read inline, inside the log call.
     */
    private void logFeedbackResult(FeedbackCmdMessage cmdMessage) {
        if (!PatchProxy.proxy(new Object[]{cmdMessage}, this, changeQuickRedirect, false, 17351, new Class[]{FeedbackCmdMessage.class}, Void.TYPE).isSupported) {
            String appid = cmdMessage.getAppid();
            String taskid = cmdMessage.getTaskId();
            String actionid = cmdMessage.getActionId();
            String result = cmdMessage.getResult();
            long timestamp = cmdMessage.getTimeStamp();
            IMLog.d("PushIntentService", "onReceiveCommandResult -> appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cmdMessage.getClientId() + "\ntimestamp = " + timestamp);
        }
    }

    private void handleClientId(String clientId, int clientIdFrom) {
    }

    /**
     * Any JSONException from a malformed payload, or NumberFormatException from parsing an id, is
     * caught at the bottom and only printed, so a bad message opens nothing. Types 11 and 14 act
     * without checking isAppInForeground. Types 10 and 15, and any unlisted type, do nothing.
     */
    private void parsePayload(Context context, String payload) {
        if (!PatchProxy.proxy(new Object[]{context, payload}, this, changeQuickRedirect, false, 17352, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            try {
                Intent nintent = null;
                JSONObject are = new JSONObject(payload);
                String name = "";
                // A payload without push_type yields -1, which matches no branch.
                int type = are.optInt("push_type", -1);
                IMLog.d("PushGetuiReceiver", "parsePayLoadData type:" + type);
                if (type == 1) {
                    // In the foreground, type 1 starts the main activity directly. An empty
                    // open_type returns without starting anything. In the background, control
                    // falls through to openApplication with the whole payload.
                    if (isAppInForeground(context)) {
                        String resId = are.optString("res_id");
                        String resInfo = are.optString("open_type");
                        if (!TextUtils.isEmpty(resInfo)) {
                            nintent = new Intent();
                            // The target is named by string, so renaming or moving that class
                            // breaks this launch only at run time.
                            nintent.setComponent(new ComponentName(context.getPackageName(), "com.telmerex.imusic.controller.IMusicMainActivity"));
                            String uri = "";
                            // "playlist" sets only the action. "album" also attaches the album id,
                            // picture and name. Any other open_type still starts the activity,
                            // without an action.
                            if (resInfo.equals("playlist")) {
                                nintent.setAction("action_goto_music_list");
                            } else if (resInfo.equals("album")) {
                                uri = are.optString("picurl");
                                name = are.optString("name");
                                nintent.setAction("action_goto_album");
                                // An empty or non-numeric res_id makes this parse throw, and the
                                // outer catch then skips the launch.
                                nintent.putExtra("albumId", Long.valueOf(resId));
                                nintent.putExtra("pic", uri);
                                nintent.putExtra("name", name);
                            }
                            // NEW_TASK is needed when starting an
                            // activity from a service context.
                            nintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                            // The id is trimmed before parsing. Example: " 42 " is stored as the
                            // long 42 under "resId".
                            if (!TextUtils.isEmpty(resId)) {
                                nintent.putExtra("resId", Long.valueOf(resId.trim()));
                            }
                            context.startActivity(nintent);
                            return;
                        }
                        return;
                    }
                    openApplication(context, payload);
                } else if (type == 2) {
                    if (isAppInForeground(context)) {
                        // Passes the payload's res_name and url fields to showWebViewUI.
                        ActivityFunctionManager.showWebViewUI(context, are.optString("res_name"), are.optString("url"), true);
                    } else {
                        openApplication(context, payload);
                    }
                } else if (type == 3) {
                    if (isAppInForeground(context)) {
                        String ids = are.optString("ids");
                        if (!TextUtils.isEmpty(ids)) {
                            // The ids string is passed through unparsed. The last-player marker is
                            // set only after the start call returns.
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtra("ids", ids);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            AppUtils.setLastPlayer(context, 100);
                        }
                    } else {
                        openApplication(context, payload);
                    }
                } else if (type == 4) {
                    if (isAppInForeground(context)) {
                        String id = are.optString("res_id");
                        if (!TextUtils.isEmpty(id)) {
                            String title = are.optString("title");
                            // Unlike type 5, the id stays a string here and goes under the key
                            // "id".
                            Intent intent = new Intent(context, RingListActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("title", title);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        openApplication(context, payload);
                    }
                } else if (type == 5) {
                    if (isAppInForeground(context)) {
                        String id = are.optString("res_id");
                        if (!TextUtils.isEmpty(id)) {
                            Intent intent = new Intent(context, RingBoxActivity.class);
                            // The id is parsed to a long under the lowercase key "resid". Example:
                            // "7" becomes 7L, and an empty id skips the launch.
                            intent.putExtra("resid", Long.valueOf(id));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        openApplication(context, payload);
                    }
                } else if (type == 6) {
                    if (isAppInForeground(context)) {
                        Intent infoIntent = new Intent(context.getApplicationContext(), AppMainTabFragment.class);
                        infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(infoIntent);
                    } else {
                        openApplication(context, payload);
                    }
                } else if (type == 7) {
                    if (isAppInForeground(context)) {
                        String id = are.optString("res_id");
                        if (!TextUtils.isEmpty(id)) {
                            // The id is passed as a string under "appId".
                            Intent intent = new Intent();
                            intent.putExtra("appId", id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClass(context, AppDetailActivity.class);
                            context.startActivity(intent);
                        }
                    } else {
                        openApplication(context, payload);
                    }
                } else if (type == 8) {
                    if (isAppInForeground(context)) {
                        // Types 8, 9, 12 and 16 all open the message center and differ only in the
                        // int argument: 2, 0, 0 and 1.
                        ActivityFunctionManager.showMsgCenter(context, 2);
                    } else {
                        openApplication(context, payload);
                    }
                } else if (type == 9) {
                    if (isAppInForeground(context)) {
                        ActivityFunctionManager.showMsgCenter(context, 0);
                    } else {
                        openApplication(context, payload);
                    }
                } else if (type == 10) {
                } else {
                    if (type == 11) {
                        // Runs whether or not the app is in the foreground and starts no screen,
                        // only the loading-picture fetch.
                        new LoadingDataManager(context).getLoadingDataPic();
                    } else if (type == 12) {
                        if (isAppInForeground(context)) {
                            ActivityFunctionManager.showMsgCenter(context, 0);
                        } else {
                            openApplication(context, payload);
                        }
                    } else if (type == 13) {
                        if (isAppInForeground(context)) {
                            Advise ad = new Advise();
                            // A missing advise_id gives -1, and that value is still passed to
                            // FeedBackReplyActivity.show.
                            ad.id = are.optInt("advise_id", -1);
                            FeedBackReplyActivity.show(context, ad);
                        } else {
                            openApplication(context, payload);
                        }
                    } else if (type == 14) {
                        System.out.println("IMusicMainActivity pushType == 14");
                    } else if (type == 16) {
                        if (isAppInForeground(context)) {
                            ActivityFunctionManager.showMsgCenter(context, 1);
                        } else {
                            openApplication(context, payload);
                        }
                    }
                }
            } catch (Exception e) {
                // Swallows every failure of the dispatch, including a failing startActivity, so
                // one bad push never escapes onReceiveMessageData.
                e.printStackTrace();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required for a start from a service. The
     * launch activity gets the whole JSON under "jsonObject" so it can act on it later.
     */
    private void openApplication(Context context, String payload) {
        // Every background branch of parsePayload comes through here with the unparsed payload
        // string.
        if (!PatchProxy.proxy(new Object[]{context, payload}, this, changeQuickRedirect, false, 17353, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            try {
                IMLog.d("PushGetuiReceiver", "openApplication");
                Intent intent = new Intent();
                intent.putExtra("jsonObject", payload);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // LoadingActivity is named by string rather than by class, so a failure to resolve
                // it surfaces only as the exception printed below.
                intent.setComponent(new ComponentName(context.getPackageName(), "com.telmerex.imusic.controller.LoadingActivity"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true as soon as any of up to 100 running tasks has a top or base activity whose
     * package equals the app_name config value; context.getPackageName() is not used. Any
     * exception, such as a task without a top activity, yields false, which sends parsePayload
     * down its openApplication path.
     */
    private boolean isAppInForeground(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 17354, new Class[]{Context.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(100);
            String app_name = NetConfig.getStringConfig("app_name", "");
            for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
                // The top activity is checked first and the base activity second, so a task counts
                // when either end belongs to the package.
                if (taskInfo.topActivity.getPackageName().equals(app_name)) {
                    return true;
                }
                if (taskInfo.baseActivity.getPackageName().equals(app_name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
