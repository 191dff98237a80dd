/*
 * Turns a ring resource into an editor launch and runs the check-and-order flow for the DIY
 * ringback feature. CrDIYCut and jumpToDIY ask DIYManager.getRingDes for a resource description
 * and build a RING_EDIT intent from the returned map. DIYUserToOpen checks whether the user has
 * the feature open and broadcasts the result. When it is not open, showDIYDescDialog fetches
 * dialog content and showOrderDialog shows it, and the OK button of that dialog calls
 * doCmdGetDialog. The static ProgressFlag, timer and timerHandler are shared by these steps, and
 * callers hear back through their Handler as empty message 0 for success or 1 for failure.
 */
package com.telmerex.imusic.controller.diy.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.DIYUserMainActivity;
import com.telmerex.imusic.controller.diy.LocalOnlineChosiceActivity;
import com.telmerex.imusic.controller.diy.LyricShowActivity;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.RingdroidEditActivity;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyIsOpen;
import com.telmerex.net.imusic.CmdGetDialog;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

public class CrDIYCutManager {
    /**
     * Holds the key returned by DialogManager.showProgressDialog for the progress dialog now in
     * use. DIYUserToOpen replaces the holder on every call, while the other entry points create
     * one only when it is null. Every callback closes the dialog through whatever key the holder
     * has at that moment, so only the latest progress dialog can be closed this way.
     */
    private static AtomicReference<String> ProgressFlag;

    /**
     * On reply what 0 with a non-empty downloadUrl, callBack receives the editor intent. On what 1
     * it receives null and an alert shows msg.obj, or a default "not supported" text when obj is
     * null. A success reply with an empty or missing downloadUrl does nothing, so callBack is
     * never called in that case.
     */
    public static void CrDIYCut(final Context context, long resId, final int source,
                                String sign, final CallBack callBack) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a Looper
        // thread (normally the main thread), and the reply is handled there.
        DIYManager.getInstance().getRingDes(context, resId, sign, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: // 操作成功
                        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                        String uri = (String) map.get("downloadUrl");
                        String filename = "";
                        String musicName = "";
                        if (uri != null && !"".equals(uri)) {
                            // The reply's resId is unboxed from an Integer in the map and shadows
                            // the argument, which is used only for the request.
                            int resId = (Integer) map.get("resId");
                            musicName = (String) map.get("songName");
                            uri = (String) map.get("downloadUrl");
                            IMLog.d("CrDIYCutManager", "crdiy : 参数：resId:" + resId + " musicName :" + musicName + " uri :" + uri);
                            filename = musicName;
                            // The check is contains, not endsWith: "Song" becomes "Song.mp3",
                            // while "Song.mp3 live" is left as it is.
                            if (!filename.contains(".mp3")) {
                                filename = filename + ".mp3";
                            }

                            // Action plus download URL as data, with no component set, so whoever
                            // receives the intent decides what opens it.
                            Intent intent = new Intent("com.telmerex.imusic.crdiy.RING_EDIT", Uri.parse(uri));
                            // 参数传递给剪辑器
                            intent.putExtra("musicName", filename);
                            intent.putExtra("resId", resId);
                            intent.putExtra("lyric", (String) map.get("lyric"));
                            // Source 2 requires context to be an Activity: the intent goes back to
                            // its caller as RESULT_OK and the activity finishes. callBack still
                            // runs afterwards.
                            if (source == 2) {
                                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                ((Activity) context).finish();
                            }
                            if (callBack != null) {
                                callBack.exec(intent);
                            }
                        }

                        break;
                    case 1: // 操作失败
                        if (callBack != null) {
                            callBack.exec(null);
                        }
                        if (msg.obj != null) {
                            DialogManager.showAlertDialog(context, "提示", msg.obj.toString(), null, null, "返回", null);
                        } else {
                            DialogManager.showAlertDialog(context, "提示", "此资源不支持该操作", null, null, "返回", null);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Plain launch with no extras. It does not depend on the DIY lookup.
     */
    public static void jumpToLrcDiy(Context context) {
        Intent lrcShowIntent = new Intent(context, LyricShowActivity.class);
        context.startActivity(lrcShowIntent);
    }

    /**
     * Delegates with backToEdit false, so the editor is started whenever the lookup succeeds.
     */
    public static void jumpToDIY(final Context context, long resId, String sign) {
        jumpToDIY(context, resId, sign, false);
    }

    /**
     * Same lookup as CrDIYCut, but it also reads singer and pic. On failure it shows only the
     * alert, because no callback exists.
     */
    public static void jumpToDIY(final Context context, long resId, String sign, final boolean backToEdit) {
        DIYManager.getInstance().getRingDes(context, resId, sign, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: // 操作成功
                        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                        String uri = (String) map.get("downloadUrl");
                        String filename = "";
                        String musicName = "";
                        if (uri != null && !"".equals(uri)) {
                            int resId = (Integer) map.get("resId");
                            musicName = (String) map.get("songName");
                            String singer = (String) map.get("singer");
                            String pic = (String) map.get("pic");
                            uri = (String) map.get("downloadUrl");

                            IMLog.d("CrDIYCutManager", "crdiy : 参数：resId:" + resId + " musicName :" + musicName + " uri :" + uri);

                            // Both the flag and the activity type must match. A context of any
                            // other class starts the editor even when backToEdit is true.
                            if (backToEdit && context instanceof LocalOnlineChosiceActivity) {
                                ((LocalOnlineChosiceActivity) context).backToEdit(uri, musicName, singer, resId);
                            } else {
                                filename = musicName;
                                if (!filename.contains(".mp3")) {
                                    filename = filename + ".mp3";
                                }

                                Intent intent = new Intent("com.telmerex.imusic.crdiy.RING_EDIT", Uri.parse(uri));
                                // 参数传递给剪辑器
                                intent.setData(Uri.parse(uri));
                                intent.putExtra("musicName", filename);
                                intent.putExtra("singer", singer);
                                intent.putExtra("resId", resId);
                                intent.putExtra("pic", pic);
                                intent.putExtra("lyric", (String) map.get("lyric"));
                                // setClass makes the intent explicit, so RingdroidEditActivity is
                                // opened whatever the action string says.
                                intent.setClass(context, RingdroidEditActivity.class);
                                context.startActivity(intent);
                            }
                        }
                        break;
                    case 1: // 操作失败
                        if (msg.obj != null) {
                            DialogManager.showAlertDialog(context, "提示", msg.obj.toString(), null, null, "返回", null);
                        } else {
                            DialogManager.showAlertDialog(context, "提示", "此资源不支持该操作", null, null, "返回", null);
                        }
                        break;
                }
            }
        });
    }

    /**
     * @param context
     * @param callBack 入口参数：专门用来初始化剪辑器中music列表的。
     */
    public static void DIYCutInitMusic(final Context context, final CallBack callBack) {
        // Only the first Ring of a successful, non-empty list is used. Its parentPath is passed as
        // sign and its resId goes to CrDIYCut with source 1, so the intent reaches callBack and no
        // activity is finished. A null obj, an empty list or any other what value ends silently,
        // and callBack is never called.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (msg.obj != null) {
                            List<Ring> list = ((List<Ring>) msg.obj);
                            if (list.size() > 0) {
                                String resourceId = list.get(0).parentPath;
                                long resId = list.get(0).resId;

                                CrDIYCut(context, resId, 1, resourceId, callBack);
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // The request is sent after the handler is built. The reply is handled on the Looper of
        // the calling thread.
        DIYManager.getInstance().getDIYCuttingList(context, 1, 1, handler);
    }

    /**
     * exec receives the editor intent on success and null when the ring lookup failed.
     */
    public interface CallBack {
        void exec(Intent intent);
    }


    /**
     * Reports 0 to handler when the feature is open and 1 when the query fails. For a user without
     * it, handler hears back only through the order-dialog path, which runs only when tipsOrder is
     * true. isDiyUser is updated on every reply.
     */
    public static void DIYUserToOpen(final Context context, final String diyId,
                                     final boolean tipsOrder, final boolean directOrder,
                                     final String comefrom, final Handler handler) {
        // A fresh holder on every call. When tipsOrder is false it stays empty, and the later
        // closeDialog calls receive null.
        ProgressFlag = new AtomicReference<String>();

        if (tipsOrder) {
            // This progress dialog stays open into the not-open branch and is closed by
            // showDIYDescDialog's reply.
            ProgressFlag.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        }
        DIYManager.getInstance().DiyOpenCheck(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    CmdCrDiyIsOpen diyOpenCmd = (CmdCrDiyIsOpen) msg.obj;
                    // Both flags must equal 1. For example, crDiyOpen 1 with crOpen 0 takes the
                    // else branch, and needOpenCr becomes true.
                    if (diyOpenCmd.response.crDiyOpen == 1 && diyOpenCmd.response.crOpen == 1) {
                        // 用户已经开通彩铃资源剪辑
                        AppUtils.onUMengEvent(context, "activity_diy_set_rbt_1_ok", comefrom);
                        DialogManager.closeDialog(ProgressFlag.get());
                        isDiyUser = true;
                        Intent intent = new Intent();
                        intent.setAction("com.fenberen.diy.isCRUser");
                        // Only this branch adds canCancelOrder. The other broadcasts send the same
                        // action with no extras.
                        intent.putExtra("canCancelOrder",diyOpenCmd.response.canCancelOrder);
                        context.sendBroadcast(intent);
                        if(handler!=null){
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        //进入弹框
                        isDiyUser = false;
                        Intent intent = new Intent();
                        intent.setAction("com.fenberen.diy.isCRUser");
                        context.sendBroadcast(intent);
                        if (tipsOrder) {
                            //弹框
                            boolean needOpenCr = (diyOpenCmd.response.crOpen == 0) ? true : false;
                            showDIYDescDialog(context, diyId, comefrom, needOpenCr, handler);
                        }
                    }
                } else {
                    //查询失败
                    isDiyUser = false;
                    // A failed query broadcasts the same status action as a user without the
                    // feature, with isDiyUser false.
                    Intent intent = new Intent();
                    intent.setAction("com.fenberen.diy.isCRUser");
                    context.sendBroadcast(intent);
                    DialogManager.closeDialog(ProgressFlag.get());
                    if(handler!=null){
                        handler.sendEmptyMessage(1);
                    }
                }
                super.handleMessage(msg);
            }
        });
    }
    /**
     * Closes the progress dialog left open by DIYUserToOpen and then shows the order dialog.
     * ProgressFlag is read without a null check, so DIYUserToOpen must have set it first. A failed
     * fetch reports 1 to handler.
     */
    public static void showDIYDescDialog(final Context context, final String diyId, final String comefrom,
                                         final boolean needOpenCr,final Handler handler
    ) {
        DIYManager.getInstance().getDIYWidows(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DialogManager.closeDialog(ProgressFlag.get());
                if (msg.what == 0) {
                    DialogElement dlgElement = (DialogElement) msg.obj;
                    showOrderDialog(context, dlgElement, diyId, comefrom, needOpenCr, handler);
                } else {
                    //查询失败
                    if(handler!=null){
                        handler.sendEmptyMessage(1);
                    }
                    System.out.println("~~~~~~~~~" + msg.obj.toString());
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * The price text comes from the first ext button and the OK label and URL from the first
     * button. Cancel reports 1 to handler and dismisses. OK records an analytics event and, for an
     * HTTP URL, starts doCmdGetDialog with the same handler.
     */
    public static void showOrderDialog(final Context context, final DialogElement dlgElement, final String diyId, final String comefrom,
                                       final boolean needOpenCr,final Handler handler) {
        final DIYOrderDialog dialog = DIYOrderDialog.createDialog(context, comefrom);
        if (dlgElement.extButtons != null && dlgElement.extButtons.size() > 0) {
            dialog.setPriceTextView(dlgElement.extButtons.get(0).text);
        }
        System.out.println("===========dlgElement.message==============" + dlgElement.message);
        // The message is trimmed and split on the literal "<br>" tag. For example, "a<br>b" gives
        // two entries.
        String strs[] = dlgElement.message.trim().split("<br>");
        LinearLayout contentView = (LinearLayout) dialog.getContentView();
        dialog.setCancelable(true);
        dialog.setCancelButton(null, new DialogManager.IClickListener() {
            public boolean click(Dialog d, View v) {
                AppUtils.onUMengEvent(context, "activity_diy_set_rbt_2_save", comefrom);
                //handler传失败
                if(handler!=null){
                    handler.sendEmptyMessage(1);
                }
                dialog.dismiss();
                return false;
            }
        });
        if (dlgElement.buttons != null && dlgElement.buttons.size() > 0) {
            final DialogElement.Button btndata = dlgElement.buttons.get(0);
            // OK does not dismiss the dialog itself. A URL that is not HTTP leads to no request
            // and no handler message.
            dialog.setOKButton(btndata.text, new DialogManager.IClickListener() {
                @Override
                public boolean click(Dialog d, View v) {
                    if(needOpenCr){
                        AppUtils.onUMengEvent(context, "activity_diy_set_rbt_3", comefrom);
                    }else{
                        AppUtils.onUMengEvent(context, "activity_diy_set_rbt_2_ok", comefrom);
                    }

                    if (StringUtil.isHttpUrl(btndata.url)) {
                        doCmdGetDialog(context, btndata.url, diyId,handler);
                    }
                    return true;
                }
            });
        }
        boolean showSuccess = false;
        // The dialog is shown only for an Activity that is neither finishing nor restricted. An
        // exception from show is caught, so showSuccess stays false.
        if (context != null && context instanceof Activity) {
            Activity currentActivity = (Activity) context;
            if (currentActivity != null && !currentActivity.isFinishing()
                    && !currentActivity.isRestricted()) {
                try {
                    dialog.show();
                    showSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The log is written only for a context that is not an Activity. A finishing Activity
            // skips the show without logging.
            Log.d("imusic", "currentActivity has finished when show dialog in DIYOrderDialog...");
        }

        // 设置按键监听
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Back is consumed on both key down and key up but dismisses only on ACTION_UP, so one
            // press dismisses once. This path bypasses the cancel listener, so handler gets no
            // message.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        // Runs after the key listener is attached. A dialog that never appeared still has its
        // dialog_flag removed through DIYOrderDialog.removeFlag.
        if (!showSuccess) {
            DIYOrderDialog.removeFlag(dialog.dialog_flag);
        }
    }

    /**
     * Variant with no caller Handler: cancel only records an event and dismisses. OK passes null
     * to doCmdGetDialog, so the outcome shows only as a toast or dialog and as a refresh message
     * to DIYUserMainActivity. This variant also records the "not needOpenCr" event through
     * CountlyAgent.
     */
    public static void showOrderDialog(final Context context, final DialogElement dlgElement, final String diyId, final String comefrom,
                                       final boolean needOpenCr,final String cancelText) {
        final DIYOrderDialog dialog = DIYOrderDialog.createDialog(context, comefrom);
        if (dlgElement.extButtons != null && dlgElement.extButtons.size() > 0) {
            dialog.setPriceTextView(dlgElement.extButtons.get(0).text);
        }
        dialog.setCancelable(true);
        dialog.setCancelButton(null, new DialogManager.IClickListener() {
            public boolean click(Dialog d, View v) {
                AppUtils.onUMengEvent(context, "activity_diy_set_rbt_2_save", comefrom);
                dialog.dismiss();
                return false;
            }
        });
        if (dlgElement.buttons != null && dlgElement.buttons.size() > 0) {
            final DialogElement.Button btndata = dlgElement.buttons.get(0);
            dialog.setOKButton(btndata.text, new DialogManager.IClickListener() {
                public boolean click(Dialog d, View v) {
                    if(needOpenCr){
                        AppUtils.onUMengEvent(context, "activity_diy_set_rbt_3", comefrom);
                    }else{
                        AppUtils.onUMengEvent(context, "activity_diy_set_rbt_2_ok", comefrom);
                        CountlyAgent.onEvent(context,"activity_diy_set_rbt_2_ok",comefrom);
                    }

                    if (StringUtil.isHttpUrl(btndata.url)) {
                        doCmdGetDialog(context, btndata.url, diyId,null);
                    }
                    return true;
                }
            });
        }
        boolean showSuccess = false;
        if (context != null && context instanceof Activity) {
            Activity currentActivity = (Activity) context;
            if (currentActivity != null && !currentActivity.isFinishing()
                    && !currentActivity.isRestricted()) {
                try {
                    dialog.show();
                    showSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d("imusic", "currentActivity has finished when show dialog in DIYOrderDialog...");
        }

        // 设置按键监听
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        // Applied after show and the key listener, so the text changes a dialog that may already
        // be visible.
        dialog.setCancelText(cancelText);
        if (!showSuccess) {
            DIYOrderDialog.removeFlag(dialog.dialog_flag);
        }
    }

    /**
     * Shows a progress dialog, arms a MAX_CONNECT_TIME timeout and sends CmdGetDialog to httpUrl,
     * and whichever finishes first wins. On timeout, the progress dialog closes and 1 is reported.
     * On success, the timer is cancelled, resInfo or a default success text is shown as a toast, 0
     * is reported, and DIYUserMainActivity.sHandler gets message 1 after 1000 ms.
     */
    private static void doCmdGetDialog(final Context context, String httpUrl, final String diyId, final Handler handler) {
        if(ProgressFlag == null) {
            ProgressFlag = new AtomicReference<String>();
        }
        ProgressFlag.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        // Cancels the timer of an earlier request, so only the newest request can time out.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        // Replaces the shared handler. The identity check below drops a timeout message queued by
        // an older handler before its timer was cancelled.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CONNECT_TIME_OUT && timerHandler == this) {
                    if(timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if(ProgressFlag != null) {
                        DialogManager.closeDialog(ProgressFlag.get());
                    }
                    if(handler!=null){
                        handler.sendEmptyMessage(1);
                    }
                }
                super.handleMessage(msg);
            }
        };
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread. It only posts to timerHandler, so the
        // dialog and handler work happens on the caller's Looper thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //请求超时时触发
                if (timerHandler != null) {
                    timerHandler.sendEmptyMessage(MSG_CONNECT_TIME_OUT);
                }
            }
        }, MAX_CONNECT_TIME);
        CmdGetDialog getDialogCmd = new CmdGetDialog();
        getDialogCmd.setHttpUrl(httpUrl);
        NetworkManager.getInstance().connector(context, getDialogCmd,
                new QuietHandler(context) {
                    public void networkEnd(Object output) {
                        // A reply that arrives after the progress dialog was closed is ignored.
                        // For example, if the timeout fires at 15 s and the reply comes at 16 s,
                        // the handler keeps its 1 and never gets 0.
                        if(ProgressFlag != null && !DialogManager.isProgressShowing(ProgressFlag.get())) {
                            return;
                        }
                        CmdGetDialog getDialogCmd = (CmdGetDialog) output;
                        try {
                            if(timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if(ProgressFlag != null) {
                                DialogManager.closeDialog(ProgressFlag.get());
                            }
                            // A null resInfo falls back to a fixed success text.
                            AppUtils.showToast(context, getDialogCmd.response.resInfo == null ? "彩铃开通成功" : getDialogCmd.response.resInfo);
                            if(handler!=null){
                                handler.sendEmptyMessage(0);
                            }
                            if (DIYUserMainActivity.sHandler != null) {
                                // Delayed by 1000 ms, after the toast. It is skipped when
                                // DIYUserMainActivity has no static handler set.
                                DIYUserMainActivity.sHandler.sendEmptyMessageDelayed(1, 1000);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // handler gets 1 before the showing check, so the message is sent even after
                    // the timeout closed the progress dialog. The server result dialog or the
                    // toast appears only while the progress dialog still shows.
                    public void networkError(Object input, String msgId, String msgInfo) {
                        try {
                            if(handler!=null){
                                handler.sendEmptyMessage(1);
                            }
                            if(!DialogManager.isProgressShowing(ProgressFlag.get())) {
                                return;
                            }
                            if (input != null) {
                                CmdGetDialog getDialogCmd = (CmdGetDialog) input;
                                if(getDialogCmd.response.result != null) {
                                    DialogManager.showLocalDialog(context, getDialogCmd.response.result, false, false, null);
                                } else {
                                    // An empty msgInfo falls back to a fixed "network failed"
                                    // text.
                                    AppUtils.showToast(context, TextUtils.isEmpty(msgInfo) ? "联网失败" : msgInfo);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(context, TextUtils.isEmpty(msgInfo) ? "联网失败" : msgInfo);
                        }
                        // The timer is cancelled and the progress dialog closed after any message,
                        // including on the early return path's skip. The early return above skips
                        // these two steps.
                        if(timer != null){
                            timer.cancel();
                            timer = null;
                        }
                        DialogManager.closeDialog(ProgressFlag.get());
                    }
                });
    }

    /**
     * One Timer shared by all requests. It is cancelled and cleared by whichever of timeout,
     * success or error comes first.
     */
    private static Timer timer;
    /**
     * Timeout in milliseconds: 15000 ms is 15 seconds.
     */
    private static final long MAX_CONNECT_TIME = 15000;

    /**
     * The handler of the newest request. Its identity is compared in handleMessage to reject stale
     * timeouts.
     */
    private static Handler timerHandler;

    /**
     * The what code of the timeout message. timerHandler handles only this value.
     */
    private static final int MSG_CONNECT_TIME_OUT = 0x01;
    /**
     * The last result of DIYUserToOpen. It starts false and is set false again on a failed query
     * or for a user without the feature.
     */
    public static boolean isDiyUser = false;
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Opens its own progress dialog, creating the holder if none exists, so it does not depend on
     * DIYUserToOpen. On what 0 it shows the cancelText order dialog. A failed fetch only closes
     * the progress dialog, and exceptions in the reply are caught and printed.
     */
    public static void showDIYDescDialog(final Context context, final String diyId, final String comefrom,
                                         final boolean needOpenCr,final String cancelText){
        if(ProgressFlag == null){
            ProgressFlag = new AtomicReference<String>();
        }
        ProgressFlag.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        DIYManager.getInstance().getDIYWidows(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try{
                    // Both checks keep closeDialog from receiving a null holder or key. The
                    // progress dialog closes before the order dialog is built.
                    if(ProgressFlag!=null&&ProgressFlag.get()!=null){
                        DialogManager.closeDialog(ProgressFlag.get());
                    }
                    if(msg.what == 0 ){
                        DialogElement dlgElement = (DialogElement) msg.obj;
                        showOrderDialog(context, dlgElement, diyId, comefrom, needOpenCr,cancelText);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                super.handleMessage(msg);
            }
        });
    }

}
