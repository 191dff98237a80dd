/*
 * Runs the flow for setting a DIY ringtone as a colouring ring, and logs DIY click events.
 * functionDiyColouring checks the login and mobile binding state of the stored UserInfo, calling
 * callLogin when no account is logged in. A passing check leads to setDiyColourRing, which asks
 * DIYManager whether both ring services are open. That method either offers a confirm dialog or
 * shows a description dialog. The confirm button logs an event through onUmengClickSongFeedBack
 * and hands the config request to setDiyHandler.
 */
package com.telmerex.imusic.controller.diy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.Lib_Discover_Hot;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.CmdCrDiyIsOpen;
import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.UserInfoManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 个性化铃音工具类
 */
public class FunctionUtil {
    /**
     * Declared without an initializer, so it reads null until some code assigns it.
     */
    public static FunctionUtil instantce;

    //回调接口
    public interface CallBack {
        /**
         * Runs only after callLogin has found a logged-in account that passes the mobile binding
         * check.
         */
        void success();
    }

    //登录及手机号绑定检查，通过后回调
    public void callLogin(Activity activity, final CallBack callBack) {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(activity);

        if (userInfo != null) {

            // loginAccountId is boxed, so a null value is mapped to 0 here to avoid an unboxing
            // exception. Any value of 0 or less counts as not logged in.
            long accountId = userInfo.loginAccountId != null ? userInfo.loginAccountId : 0;

            String mobile = userInfo.mobile;

            int mobileSource = userInfo.mobileSource;

            if (accountId > 0) {
                // A nonzero mobileSource with an empty mobile sends the user to the Verification
                // screen and returns without calling back. A zero mobileSource skips the mobile
                // check entirely.
                if (mobileSource != 0) {
                    if (TextUtils.isEmpty(mobile)) {

                        AppUtils.showToast(activity, "请先绑定手机号码");
                        Intent intent = new Intent();
                        intent.setClassName(activity, "com.telmerex.imusic.controller.login.Verification");
                        activity.startActivity(intent);
                        return;
                    }
                }

                //已登录成并功可在此做跳转操作
                callBack.success();
            } else {
                //未登录，此处可跳转至登录页面
                Settings.jumpLogin(activity);
            }

        } else {
            //未登录，此处可跳转至登录页面
            Settings.jumpLogin(activity);
        }
    }

    /**
     * 个性化铃音设彩铃
     *
     * @param mContext
     * @param diy
     * @param progressImpl
     * @param setDiyHandler
     */
    public void functionDiyColouring(final Activity mContext, final DiyProduct diy, final Lib_Discover_Hot.ProgressImpl progressImpl, final Handler dialogHandler, final Handler setDiyHandler, final String comeType) {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
        if (userInfo != null) {
            if (userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                // Unlike callLogin, a nonzero mobileSource never reaches setDiyColourRing from
                // here. With mobileSource 2 and mobile "", the user is sent to Verification. With
                // mobileSource 2 and a mobile set, only the refusal toast is shown. With
                // mobileSource 0, the flow proceeds.
                if (userInfo.mobileSource != 0) {  //移动有效绑定判断
                    if (TextUtils.isEmpty(userInfo.mobile)) {
                        AppUtils.showToast(mContext, "请先绑定手机号码");
                        Intent intent = new Intent();
                        intent.setClassName(mContext, "com.telmerex.imusic.controller.login.Verification");
                        mContext.startActivity(intent);
                    } else {
                        AppUtils.showToast(mContext, "对不起，暂不支持非电信用户订购彩铃");
                        return;
                    }
                } else {
                    setDiyColourRing(mContext, diy, progressImpl, dialogHandler, setDiyHandler, comeType);
                }
            } else {
                // callLogin reads the user info again, and the callback fires only if that read
                // shows a logged-in account. Otherwise the user is routed to the login page.
                callLogin(mContext, new CallBack() {
                    public void success() {
                        setDiyColourRing(mContext, diy, progressImpl, dialogHandler, setDiyHandler, comeType);
                    }
                });
            }
        } else {
            callLogin(mContext, new CallBack() {
                public void success() {
                    setDiyColourRing(mContext, diy, progressImpl, dialogHandler, setDiyHandler, comeType);
                }
            });
        }
    }

    public void setDiyColourRing(final Activity mContext, final DiyProduct diy, final Lib_Discover_Hot.ProgressImpl progressImpl, final Handler handler, final Handler setDiyHandler, final String comeType) {

        // The progress indicator opened here is closed in errorBack, callBackfaile and callBackSuccess. The
        // confirm button reopens it before the config request.
        progressImpl.showPregressImpl("请稍等......", true);
        // The check reports one of three outcomes, and each one closes the progress indicator
        // before showing anything else.
        DIYManager.getInstance().DiyOpenCheck(mContext, new DIYManager.CallBackIsOpenDataImpl() {
            @Override
            public void errorBack(String dialog) {
                progressImpl.closePregressImpl();
                AppUtils.showToast(mContext, "请您检查网络再试");
            }

            @Override
            public void callBackfaile(String dialog) {
                progressImpl.closePregressImpl();
                // This path passes an empty string where the other description dialogs pass
                // comeType.
                CrDIYCutManager.showDIYDescDialog(mContext, "" + diy.diyId, "",
                        true, "取消");
            }

            @Override
            public void callBackSuccess(CmdCrDiyIsOpen cmdCrDiyIsOpen) {
                progressImpl.closePregressImpl();
                // Both flags must equal 1 before the user is asked to confirm. Any other
                // combination falls through to a description dialog.
                if (cmdCrDiyIsOpen.response.crOpen == 1 && cmdCrDiyIsOpen.response.crDiyOpen == 1) {
                    try {
                        DialogManager.showAlertDialog(mContext, "提示", "是否把 \"" + diy.diyName + "\" 设置为彩铃？", "确定",
                                new DialogManager.IClickListener() {
                                    @Override
                                    public boolean click(Dialog dialog, View v) {
                                        // The progress indicator closed above is reopened while
                                        // the config request runs. The request reports its result
                                        // through setDiyHandler, not through this listener.
                                        progressImpl.showPregressImpl("请稍等......", true);
                                        // "设彩铃1" maps to the event name activity_diy_set_rbt_1_ok.
                                        onUmengClickSongFeedBack(mContext, comeType, diy.diyType, "设彩铃1");
                                        try {
                                            DIYManager.getInstance().setDiyCustomConfig(mContext, diy.diyId, diy.diyType, setDiyHandler);
                                        } catch (Exception e) {
                                        }
                                        return true;
                                    }
                                }, "取消", new DialogManager.IClickListener() {
                            @Override
                            public boolean click(Dialog dialog, View v) {
                                dialog.dismiss();
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        // A failure while building or showing the dialog surfaces its exception
                        // message as a warning toast.
                        AppUtils.showToastWarn(mContext, e.getMessage());
                    }
                    // Returning here keeps the fallback description dialogs below from also
                    // appearing.
                    return;
                }

                // A crOpen of 0 shows the dialog with the flag set to true. A case such as crOpen
                // 1 with crDiyOpen 0 reaches the next line with the flag set to false.
                if (cmdCrDiyIsOpen.response.crOpen == 0) {
                    CrDIYCutManager.showDIYDescDialog(mContext, "" + diy.diyId, comeType, true, "取消");
                    return;
                }
                CrDIYCutManager.showDIYDescDialog(mContext, "" + diy.diyId, comeType, false, "取消");
            }
        });
    }

    // 点击事件统计
    void onUmengClickSongFeedBack (Context mContext, String type, int songType, String clickType) {
        // Writes to standard output, not to the Android log.
        System.out.println("songType:" + songType + "clickType" + clickType + "type" + type);
        // A clickType outside the matched labels leaves the name empty, and the event is still
        // sent. clickType must not be null, because equals is called on it.
        String event_name = "";
        if (clickType.equals("播放")) {
            event_name = "activity_diy_play";
        } else if (clickType.equals("停止")) {
            event_name = "activity_diy_stop";
        } else if (clickType.equals("设彩铃")) {  //设彩铃统计
            event_name = "activity_diy_set_rbt";
        } else if (clickType.equals("设来电")) { // 设来电统计
            event_name = "activity_diy_set_ringtone";
        } else if (clickType.equals("设闹钟")) { // 设闹钟统计
            event_name = "activity_diy_set_alarmtone";
        } else if (clickType.equals("设彩铃1")) {  //设彩铃统计
            event_name = "activity_diy_set_rbt_1_ok";
        } else if (clickType.equals("设彩铃2")) {  //设彩铃统计
            event_name = "activity_diy_set_rbt_2_ok";
        }
        //友盟
        MobclickAgent.onEvent(mContext, event_name, type);
        //countly
        CountlyAgent.onEvent(mContext, event_name, type);
    }
}
