/*
 * Shows the free-data message as a toast when music, MV, video or karaoke content is used over a
 * mobile network. The user must be logged in with loginAccountId above 0, and the "iting4G" config
 * must equal 1. The class is a lazily created singleton, so its flags last as long as the process:
 * the music and MV toasts each get one chance, the video toast at most one per account per
 * calendar day through SharedPreferences, and the karaoke toast appears on every qualifying call.
 * Message text comes from NetConfig keys, and an empty message shows nothing.
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.UserInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 免流量 显示tips
 */
public class FreeDataUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created on the first getInstance call and kept for the rest of the process, so the flags
     * below are never reset.
     */
    private static FreeDataUtils instance;
    /**
     * Each flag gives its toast a single chance per process and is cleared after the first call
     * that passes the context and app checks.
     */
    private boolean mvFreeDataToastEnabled = true;
    private boolean musicFreeDataToastEnabled = true;
    /**
     * Holds the message most recently fetched from NetConfig by any of the show methods.
     */
    private String freeDataMsg = null;

    private FreeDataUtils() {
    }

    public static FreeDataUtils getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 18114, new Class[0], FreeDataUtils.class);
        if (proxy.isSupported) {
            return (FreeDataUtils) proxy.result;
        }

        if (instance == null) {
            instance = new FreeDataUtils();
        }
        return instance;
    }

    /**
     * 播放歌曲 免流量提示
     */
    public void showPlayMusicFreeDataToast(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 18115, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (musicFreeDataToastEnabled
                && (context != null) && AppUtil.isITingApp(context)) {
            if (NetworkUtil.isMobileNetwork(context)) {
                UserInfo info = UserInfoManager.getInstance().getUserInfo();
                if (info != null && info.loginAccountId != null && info.loginAccountId > 0) {
                    if (NetConfig.getIntConfig("iting4G", 0) == 1) {
                        freeDataMsg = NetConfig.getStringConfig("iting4gFreeMsg", "");
                        if (!TextUtils.isEmpty(freeDataMsg)) {
                            AppUtils.showToast(context, freeDataMsg);
                        }
                    }

                }
            }
            // Cleared even when the network, login or config check stopped the toast, so only the
            // first such call in the process can show it.
            musicFreeDataToastEnabled = false;
        }
    }


    /**
     * 进入mv界面免流量提示
     */
    public void showPlayMVFreeDataToast(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 18116, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mvFreeDataToastEnabled && (context != null) && AppUtil.isITingApp(context)) {
            if (NetworkUtil.isMobileNetwork(context)) {
                UserInfo info = UserInfoManager.getInstance().getUserInfo();
                if (info != null && info.loginAccountId != null && info.loginAccountId > 0) {
                    if (NetConfig.getIntConfig("iting4G", 0) == 1) {
                        freeDataMsg = NetConfig.getStringConfig("iting4gFreeMsg", "");
                        if (!TextUtils.isEmpty(freeDataMsg)) {
                            AppUtils.showToast(context, freeDataMsg);
                        }
                    }
                }

            }
            // Same single-chance rule as the music toast: cleared whether or not the message was
            // shown.
            mvFreeDataToastEnabled = false;
        }
    }

    /**
     * 显示播放视频的免流量提示
     */
    public void showPlayVideoFreeDataToast(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 18117, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if ((context != null) && AppUtil.isITingApp(context)) {
            if (NetworkUtil.isMobileNetwork(context)) {
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                    // The date check comes after the network and login checks, so only a logged-in
                    // user on mobile data uses up the day. The day is recorded even when the
                    // "iting4G" switch is off, and no toast follows then.
                    if (isFirstClickToday(context, userInfo.loginAccountId)) {//每天第一次点击
                        if (NetConfig.getIntConfig("iting4G", 0) == 1) {
                            freeDataMsg = NetConfig.getStringConfig("playVideoFreeflowTips", "");
                            Log.d("FreeDataUtils", "mFreeDataMsg" + freeDataMsg);
                            if (!TextUtils.isEmpty(freeDataMsg)) {
                                AppUtils.showToast(context, freeDataMsg);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 点击k歌免流量广告位，提示免流量信息
     */
    public void showKsongFreeDataToast(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 18118, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if ((context != null) && AppUtil.isITingApp(context)) {
            if (NetworkUtil.isMobileNetwork(context)) {
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                    // No flag or date gate here: every call that passes these checks shows the
                    // toast again.
                    if (NetConfig.getIntConfig("iting4G", 0) == 1) {
                        freeDataMsg = NetConfig.getStringConfig("kSongFreeFlow", "");
                        Log.d("FreeDataUtils", "mFreeDataMsg" + freeDataMsg);
                        if (!TextUtils.isEmpty(freeDataMsg)) {
                            AppUtils.showToast(context, freeDataMsg);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断本次点击是否当天第一次点击
     *
     * @param context
     * @param accountId
     * @return
     */
    private boolean isFirstClickToday(Context context, long accountId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Long(accountId)}, this, changeQuickRedirect, false, 18119, new Class[]{Context.class, long.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Dates are stored in the "UserClickDate" preferences under the account id as a string, so
        // each account keeps its own last-click day.
        String key = accountId + "";
        boolean result = false;
        SharedPreferences spf = context.getSharedPreferences("UserClickDate", Context.MODE_PRIVATE);
        String firstClickDate = spf.getString(key, "");
        // Compares local "yyyy-MM-dd" strings; the empty default never equals a date, so an
        // account's first click ever returns true.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        if (firstClickDate.equals(currentDate)) {
            result = false;
            Log.d("FreeDataUtils", "firstClickDate" + firstClickDate + "currentDate" + currentDate);
        } else {
            Log.d("FreeDataUtils", "firstClickDate" + firstClickDate + "currentDate" + currentDate);
            Log.d("FreeDataUtils", "首次点击");
            SharedPreferences.Editor editor = spf.edit();
            editor.putString(key, currentDate);
            // commit writes synchronously, so a call made right after this one already sees
            // today's date and returns false.
            editor.commit();
            result = true;
        }

        return result;
    }
}
