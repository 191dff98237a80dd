/*
 * Static launcher methods that open the app's screens, each building an Intent with the extras its
 * target screen reads and starting it from the Context the caller passes in. Most methods first
 * run a PatchProxy.proxy guard against the shared changeQuickRedirect field and return at once if
 * it reports the call as supported. Many screens are gated before launch: a login check on
 * UserInfoManager's user sends the caller to LoginActivity, a connectivity check shows a toast
 * instead, and for Activity contexts an ITingPermissionUtil check defers the launch to its
 * onGranted callback. Most bodies sit in a try/catch that only prints the stack trace, so failures
 * never reach the caller.
 */
package com.telmerex.imusic.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.app.AppMainTabFragment;
import com.telmerex.imusic.controller.cloud.CloudMainActivity;
import com.telmerex.imusic.controller.cloud.CloudPhoneFileActivity;
import com.telmerex.imusic.controller.diy.DIYMainActivity;
import com.telmerex.imusic.controller.diy.LocalOnlineChosiceActivity;
import com.telmerex.imusic.controller.diy.LyricShowActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.login.Verification;
import com.telmerex.imusic.controller.more.MoreFreeDataActivity;
import com.telmerex.imusic.controller.more.SkinDetailActivity;
import com.telmerex.imusic.controller.more.SkinListActivity;
import com.telmerex.imusic.controller.more.SleepTimingSet;
import com.telmerex.imusic.controller.more.jifen.JiFenMissionActivity;
import com.telmerex.imusic.controller.more.msgcenter.MsgCateActivity;
import com.telmerex.imusic.controller.more.systemsettings.SysSettingsActivity;
import com.telmerex.imusic.controller.more.feedback.FeedBackWriteActivity;
import com.telmerex.imusic.controller.pay.PayChosiceAcitivty;
import com.telmerex.imusic.controller.purchasehq.PurchaseHQActivity;
import com.telmerex.imusic.controller.vip.SongPaymentActivity;
import com.telmerex.imusic.controller.vip.unicom.UnicomFlowPackageDescriptionActivity;
import com.telmerex.imusic.controller.webview.WebViewActivity;
import com.telmerex.imusic.controller.zeroflowpackage.ZeroFlowPackageUtil;
import com.telmerex.imusic.cr.MyColorRing;
import com.telmerex.imusic.cr.RingBoxActivity;
import com.telmerex.imusic.cr.RingListActivity;
import com.telmerex.imusic.ksong.KSongDetailsActivity;
import com.telmerex.imusic.ksong.KSongRecordActivity;
import com.telmerex.imusic.live.ui.LiveActivity;
import com.telmerex.imusic.live.ui.LiveDetailsActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.video.VideoFullActivity;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.MusicVideoEntry;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityFunctionManager {
    /**
     * Static field handed to every PatchProxy.proxy guard in this class's static methods; the
     * anonymous permission callbacks declare their own field of the same name for their guards.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    //	跳转到系统设置界面
    public static void showSysSettings(Context context) {
        // When PatchProxy.proxy returns a result whose isSupported is true, the method returns
        // without starting anything. The call passes the arguments array, a null receiver for a
        // static method, this method's own numeric id and its parameter types; the same guard
        // shape opens the other methods, with primitives boxed into the array.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16816, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        context.startActivity(new Intent(context, SysSettingsActivity.class));
    }

    public static void showMsgCenter(Context context) {
        // Has no PatchProxy guard of its own and opens the first message index, 0, through the
        // two-argument overload.
        showMsgCenter(context, 0);
    }

    public static void showMsgCenter(Context context, int msgIndex) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(msgIndex)}, null, changeQuickRedirect, true, 16817, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            UserInfo user = UserInfoManager.getInstance().getUserInfo();
            // The user counts as logged in only when loginAccountId is non-null and above zero, so
            // a null user, a null id or an id of 0 all fall to LoginActivity. The same three-part
            // test recurs in the other login-gated methods below.
            if (user != null && user.loginAccountId != null && user.loginAccountId > 0) {
                Intent i = new Intent(context, MsgCateActivity.class);
                i.putExtra("MSGINDEX", msgIndex);
                // setFlags replaces any flags already on the intent with NEW_TASK alone, which
                // lets a non-Activity context such as an application context start this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSleepTimingSet(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16818, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        context.startActivity(new Intent(context, SleepTimingSet.class));
    }

    public static void showFeedBackWrite(Context context) {//意见反馈
        // Has no PatchProxy guard; the null second argument is passed through to
        // FeedBackWriteActivity.show unchanged.
        FeedBackWriteActivity.show(context, null);
    }

    public static void showFreeDataActivity(Context context) {//免流量专区
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16819, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        context.startActivity(new Intent(context, MoreFreeDataActivity.class));
    }

    public static void showDIYMain(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16820, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only an Activity can host the storage permission request, so other contexts skip the
        // check and launch directly below.
        if (context instanceof Activity) {
            // The launch happens asynchronously inside onGranted; onDenied is empty, so a refused
            // permission leaves the user where they were with no message.
            new ITingPermissionUtil((Activity) context).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDenied() {
                }

                @Override
                public void onGranted() {
                    // The callback's own guard is inverted: it launches only when the proxy does
                    // not report the call as supported.
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16853, new Class[0], Void.TYPE).isSupported) {
                        Intent intent = new Intent(context, DIYMainActivity.class);
                        // Both launch paths put theme 0, so DIYMainActivity opens the same way
                        // whether or not a permission check ran.
                        intent.putExtra("theme", 0);
                        context.startActivity(intent);
                    }
                }
            });
            return;
        }
        Intent intent = new Intent(context, DIYMainActivity.class);
        intent.putExtra("theme", 0);
        context.startActivity(intent);

    }

    public static void showDIYLyric(Context context) {                              // 跳转到DIY 歌词
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16821, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, LyricShowActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到DIY 歌词；
     * 支持根据版权ID，歌手，歌名等其他参数跳转；
     *
     * @param context
     * @param resId
     * @param musicName
     * @param singer
     * @param lyricStr
     */
    public static void showDIYLyricByData(Context context, long resId, String musicName, String singer, String lyricStr) {                              // 跳转到DIY 歌词
        // Besides the patch guard, the method silently returns when musicName or singer is null or
        // empty, or when lyricStr is null. An empty lyricStr still passes, and resId is not
        // checked, so 0 is sent as is.
        if (PatchProxy.proxy(new Object[]{context, new Long(resId), musicName, singer, lyricStr}, null, changeQuickRedirect, true, 16822, new Class[]{Context.class, Long.TYPE, String.class, String.class, String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(musicName) || TextUtils.isEmpty(singer) || lyricStr == null) {
            return;
        }

        Intent intent = new Intent(context, LyricShowActivity.class);
        // The four values travel in one Bundle under the keys resId, musicName, singer and
        // lyricStr, which the lyric screen must read with the same keys and types (long, then
        // three strings).
        Bundle bundle = new Bundle();
        bundle.putLong("resId", resId);
        bundle.putString("musicName", musicName);
        bundle.putString("singer", singer);
        bundle.putString("lyricStr", lyricStr);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    public static void showDIYMusicChosice(Context context) {                              // 跳转到DIY 选择歌曲
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16823, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        context.startActivity(new Intent(context, LocalOnlineChosiceActivity.class));
    }

    public static void showMyColorRing(Context context) {                              // 跳转到我的彩铃
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16824, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        context.startActivity(new Intent(context, MyColorRing.class));
    }

    /**
     * json is passed through as a string without parsing; the box-based overload below serialises
     * a RingBox into this form.
     */
    public static void showRingBox(Context ctx, String json, String parentPath) {
        if (PatchProxy.proxy(new Object[]{ctx, json, parentPath}, null, changeQuickRedirect, true, 16825, new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(ctx, RingBoxActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("parentPath", parentPath);
        Log.e("", "-=-=-=-=-=-=-=-" + json);
        ctx.startActivity(intent);
    }

    /**
     * Converts the box with toJSON(null) and delegates to the string overload, so both entry
     * points put the same extras.
     */
    public static void showRingBox(Context ctx, RingBox box, String parentPath) {
        if (PatchProxy.proxy(new Object[]{ctx, box, parentPath}, null, changeQuickRedirect, true, 16826, new Class[]{Context.class, RingBox.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // A null box or a failing toJSON throws here and is only printed, so RingBoxActivity
            // is not opened.
            showRingBox(ctx, box.toJSON(null).toString(), parentPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showRingBox, this sends no parentPath extra and instead sets ismy to true for the
     * target screen to read.
     */
    public static void showRingBoxForMy(Context ctx, RingBox box) {
        if (PatchProxy.proxy(new Object[]{ctx, box}, null, changeQuickRedirect, true, 16827, new Class[]{Context.class, RingBox.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            JSONObject jsonObject = box.toJSON(null);
            Intent intent = new Intent(ctx, RingBoxActivity.class);
            intent.putExtra("json", jsonObject.toString());
            intent.putExtra("ismy", true);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showRingList(Context ctx) {
        if (PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 16828, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        ctx.startActivity(new Intent(ctx, RingListActivity.class));
    }

    /**
     * The id goes in as an int extra and title as a string extra; the no-argument overload above
     * sends neither.
     */
    public static void showRingList(Context ctx, int id, String title) {
        if (PatchProxy.proxy(new Object[]{ctx, new Integer(id), title}, null, changeQuickRedirect, true, 16829, new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(ctx, RingListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        ctx.startActivity(intent);
    }

    public static void showWebViewUI(Context context, String title, String url) {
        if (PatchProxy.proxy(new Object[]{context, title, url}, null, changeQuickRedirect, true, 16830, new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Defaults isFromGetuiPush to false. This path therefore passes through two patch guards,
        // its own and the four-argument overload's.
        showWebViewUI(context, title, url, false);
    }

    public static void showWebViewUI(Context context, String title, String url, boolean isFromGetuiPush) {
        // The boolean is packed into a Byte of 1 or 0 for the guard's argument array, while
        // Boolean.TYPE in the class list still names it as a boolean parameter.
        if (PatchProxy.proxy(new Object[]{context, title, url, new Byte(isFromGetuiPush ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 16831, new Class[]{Context.class, String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        // addFlags keeps any existing flags and adds NEW_TASK, so a non-Activity context can open
        // the web view.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("web_view_title_extra", title);
        intent.putExtra("web_view_url_extra", url);
        intent.putExtra("web_view_is_from_getui_push_extra", isFromGetuiPush);
        context.startActivity(intent);
    }

    /**
     * Same extras as the four-argument overload plus web_view_show_title_extra, which the other
     * overloads never set.
     */
    public static void showWebViewUI(Context context, String title, String url, boolean isFromGetuiPush, boolean showTitle) {
        if (PatchProxy.proxy(new Object[]{context, title, url, new Byte(isFromGetuiPush ? (byte) 1 : 0), new Byte(showTitle ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 16832, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("web_view_title_extra", title);
        intent.putExtra("web_view_url_extra", url);
        intent.putExtra("web_view_is_from_getui_push_extra", isFromGetuiPush);
        intent.putExtra("web_view_show_title_extra", showTitle);
        context.startActivity(intent);
    }

    /**
     * Overload chosen by the String type of the fourth argument: it sets
     * web_view_show_loading_extra and omits the isFromGetuiPush extra entirely, rather than
     * sending false.
     */
    public static void showWebViewUI(Context context, String title, String url, String showLoading) {
        if (PatchProxy.proxy(new Object[]{context, title, url, showLoading}, null, changeQuickRedirect, true, 16833, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("web_view_title_extra", title);
        intent.putExtra("web_view_url_extra", url);
        intent.putExtra("web_view_show_loading_extra", showLoading);
        context.startActivity(intent);
    }

    /**
     * Fixes isFromGetuiPush to false and showTitle to true, and additionally sets
     * web_view_is_zhiran to true, which no other overload sends.
     */
    public static void showZhiranWebViewUI(Context context, String title, String url) {
        if (PatchProxy.proxy(new Object[]{context, title, url}, null, changeQuickRedirect, true, 16834, new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("web_view_title_extra", title);
        intent.putExtra("web_view_url_extra", url);
        intent.putExtra("web_view_is_from_getui_push_extra", false);
        intent.putExtra("web_view_show_title_extra", true);
        intent.putExtra("web_view_is_zhiran", true);
        context.startActivity(intent);
    }

    public static void showApp(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16835, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        context.startActivity(new Intent(context, AppMainTabFragment.class));
    }

    public static void showPayChosiceAcitivty(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16836, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Same login gate as showMsgCenter; a logged-in user reaches PayChosiceAcitivty with
            // no extras.
            UserInfo user = UserInfoManager.getInstance().getUserInfo();
            if (user != null && user.loginAccountId != null && user.loginAccountId > 0) {
                context.startActivity(new Intent(context, PayChosiceAcitivty.class));
            } else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * paramResId is checked only after the login gate, so a logged-out caller is sent to
     * LoginActivity even when paramResId is empty.
     */
    public static void showSongPaymentActivity(Context context, String paramResId, int paramShowType, boolean paramIsAlumBuy) {
        if (PatchProxy.proxy(new Object[]{context, paramResId, new Integer(paramShowType), new Byte(paramIsAlumBuy ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 16837, new Class[]{Context.class, String.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            UserInfo user = UserInfoManager.getInstance().getUserInfo();
            if (user != null && user.loginAccountId != null && user.loginAccountId > 0) {
                // An empty or null resource id shows a toast and starts nothing.
                if (TextUtils.isEmpty(paramResId)) {
                    AppUtils.showToast(context, "参数错误");
                } else {
                    Intent i = new Intent(context, SongPaymentActivity.class);
                    i.putExtra("resId", paramResId);
                    i.putExtra("showType", paramShowType);
                    i.putExtra("isAlumBuy", paramIsAlumBuy);
                    // NEW_TASK is set here, so this payment screen can be opened from a
                    // non-Activity context, unlike the cloud and points screens below.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showCloudMusic(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16838, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // With no connectivity only a toast is shown and the user is not checked at all.
            if (NetworkUtil.isNetworkConnectivity(context)) {
                UserInfo user = UserInfoManager.getInstance().getUserInfo();
                // A usable mobile must be exactly 11 characters and not the literal string of
                // eleven zeros. A logged-in user with such a mobile reaches CloudMainActivity; one
                // with such a mobile who is not logged in goes to LoginActivity.
                if (user != null && user.mobile != null && user.mobile.length() == 11 && !user.mobile.equals("00000000000")) {
                    if (user != null && user.loginAccountId != null && user.loginAccountId > 0) {
                        context.startActivity(new Intent(context, CloudMainActivity.class));
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                } else if (user != null && user.loginAccountId != null && user.loginAccountId > 0) {
                    context.startActivity(new Intent(context, Verification.class));
                    AppUtils.showToast(context, "请绑定手机号");
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            } else {
                AppUtils.showToast(context, "请检查网络连接");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tokenBean must be non-null because its fields are read directly, and this method has no
     * try/catch, so a failure reaches the caller.
     */
    public static void showCloudLocal(Context context, String mobile, final AccessTokenBean tokenBean) {
        if (PatchProxy.proxy(new Object[]{context, mobile, tokenBean}, null, changeQuickRedirect, true, 16839, new Class[]{Context.class, String.class, AccessTokenBean.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, CloudPhoneFileActivity.class);
        intent.putExtra("account", mobile);
        // The token triple and the account are copied into separate extras rather than passing the
        // bean itself.
        intent.putExtra("accessToken", tokenBean.accessToken);
        intent.putExtra("expiresIn", tokenBean.expiresIn);
        intent.putExtra("refreshToken", tokenBean.refreshToken);
        context.startActivity(intent);
    }

    public static void showJifenMission(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16840, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (NetworkUtil.isNetworkConnectivity(context)) {
                UserInfo user = UserInfoManager.getInstance().getUserInfo();
                // The login test is written in negated form here: null user, null id or an id of 0
                // or below sends the user to LoginActivity.
                if (user == null || user.loginAccountId == null || user.loginAccountId <= 0) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, JiFenMissionActivity.class));
                }
            } else {
                AppUtils.showToast(context, "请检查网络连接");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示正在直播界面
     *
     * @param context
     * @param liveTitle
     * @param liveUrl
     * @param resId
     * @param isLoadingImg
     */
    public static void showLiveActivity(Context context, String liveTitle, String liveUrl, long resId, boolean isLoadingImg) {
        if (PatchProxy.proxy(new Object[]{context, liveTitle, liveUrl, new Long(resId), new Byte(isLoadingImg ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 16841, new Class[]{Context.class, String.class, String.class, Long.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Only the connectivity check gates this screen; no login check is made before the
            // live screen opens.
            if (NetworkUtil.isNetworkConnectivity(context)) {
                Intent i = new Intent();
                i.putExtra("live_title", liveTitle);
                i.putExtra("live_url", liveUrl);
                i.putExtra("live_resid", resId);
                i.putExtra("live_is_loading_img", isLoadingImg);
                // CLEAR_TOP removes any activities stacked above an existing LiveActivity in the
                // task and delivers this intent to it, instead of stacking a second copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClass(context, LiveActivity.class);
                context.startActivity(i);
            } else {
                AppUtils.showToast(context, "请检查网络连接");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示K歌详情界面
     *
     * @param context
     * @param details
     */
    public static void showKSongDetailsActivity(Context context, Parcelable details, boolean isScrollToComment) {
        if (PatchProxy.proxy(new Object[]{context, details, new Byte(isScrollToComment ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 16842, new Class[]{Context.class, Parcelable.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (NetworkUtil.isNetworkConnectivity(context)) {
                Intent i = new Intent();
                // The Parcelable is sent under the key details as given. A value whose class the
                // target cannot unparcel fails only in KSongDetailsActivity, not here.
                i.putExtra("details", details);
                i.putExtra("isScrollToComment", isScrollToComment);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClass(context, KSongDetailsActivity.class);
                context.startActivity(i);
            } else {
                AppUtils.showToast(context, "请检查网络连接");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示正在直播详情界面
     *
     * @param context
     * @param details
     */
    public static void showLiveDatailsActivity(Context context, Parcelable details, boolean isScrollToComment) {
        if (PatchProxy.proxy(new Object[]{context, details, new Byte(isScrollToComment ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 16843, new Class[]{Context.class, Parcelable.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Same extras and CLEAR_TOP handling as the K-song details launch, but aimed at
            // LiveDetailsActivity.
            if (NetworkUtil.isNetworkConnectivity(context)) {
                Intent i = new Intent();
                i.putExtra("details", details);
                i.putExtra("isScrollToComment", isScrollToComment);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClass(context, LiveDetailsActivity.class);
                context.startActivity(i);
            } else {
                AppUtils.showToast(context, "请检查网络连接");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 显示正在直播详情界面
     *
     * @param context
     * @param details
     */
    public static void showLiveDatailsActivityForResult(Activity context, Parcelable details, boolean isScrollToComment) {
        // Takes an Activity, not a Context, because it needs startActivityForResult.
        if (PatchProxy.proxy(new Object[]{context, details, new Byte(isScrollToComment ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 16844, new Class[]{Activity.class, Parcelable.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (NetworkUtil.isNetworkConnectivity(context)) {
                Intent i = new Intent();
                i.putExtra("details", details);
                i.putExtra("isScrollToComment", isScrollToComment);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClass(context, LiveDetailsActivity.class);
                // Request code 0 is what the caller's onActivityResult will see for this launch,
                // so that caller must not use 0 for a different request.
                context.startActivityForResult(i, 0);
            } else {
                AppUtils.showToast(context, "请检查网络连接");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the route /imusic/aty/ShakesDetailsActivity through ARouter with the whole list plus
     * the paging state, so the target can resume from mCurrentPosition.
     */
    public static void showShakesDetailsActivity(Context context, List<MusicVideoEntry> dataList, int mCurrentPosition, int mPageNum, int mPageSize, int mType, String userMemberId) {
        if (PatchProxy.proxy(new Object[]{context, dataList, new Integer(mCurrentPosition), new Integer(mPageNum), new Integer(mPageSize), new Integer(mType), userMemberId}, null, changeQuickRedirect, true, 16845, new Class[]{Context.class, List.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (!NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToast(context, "请检查网络连接");
                return;
            }
            // The list is copied into an ArrayList because withParcelableArrayList takes that
            // type. A null dataList makes addAll throw, and the catch below only prints it.
            ArrayList<MusicVideoEntry> arrayList = new ArrayList<>();
            arrayList.addAll(dataList);
            // The arrayList null test cannot be true after construction; the real checks are the
            // bounds and a null entry. For example, with 3 entries a position of 3 logs an error
            // and returns. A negative position passes this test, then get throws inside the try
            // and is only printed.
            if (arrayList == null || arrayList.size() <= mCurrentPosition || arrayList.get(mCurrentPosition) == null) {
                IMLog.e("ShakesDetailsActivity", "跳转页面失败(ShakesDetailsActivity)");
                return;
            }
            // navigation() is called without a context, so ARouter chooses the context used to
            // start the route.
            ARouter.getInstance().build("/imusic/aty/ShakesDetailsActivity")
                    .withParcelableArrayList("mDataList", arrayList)
                    .withInt("mCurrentPosition", mCurrentPosition)
                    .withInt("mPageNum", mPageNum)
                    .withInt("mPageSize", mPageSize)
                    .withInt("mType", mType)
                    .withString("mUserMemberId", userMemberId)
                    .navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runToVideoFullActivity(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16846, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Connectivity is the only gate; no extras are put, so VideoFullActivity must get what
            // it plays from elsewhere.
            if (NetworkUtil.isNetworkConnectivity(context)) {
                Intent i = new Intent();
                i.setClass(context, VideoFullActivity.class);
                context.startActivity(i);
            } else {
                AppUtils.showToast(context, "请检查网络连接");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看皮肤列表
     *
     * @param context
     */
    public static void showSkinActivity(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16847, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        context.startActivity(new Intent(context, SkinListActivity.class));
    }

    /**
     * 查看皮肤详情
     *
     * @param context
     */
    public static void showSkinDetailActivity(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16848, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        context.startActivity(new Intent(context, SkinDetailActivity.class));
    }

    public static void startCCGActivity(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16849, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent i = new Intent(context, PurchaseHQActivity.class);
        // Sets NEW_TASK, like the payment and message-centre launches, so a non-Activity context
        // works here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void jumpToUnicomActivateFlowPackageAct(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16850, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        // The non-empty zeroFlowPackageUrl config value picks between two decision trees. Both
        // apply the same login and 11-character-mobile checks and differ only when mobileSource is
        // 0.
        if (!TextUtils.isEmpty(NetConfig.getStringConfig("zeroFlowPackageUrl", ""))) {
            // Not logged in: a toast and LoginActivity, with the same test repeated in the other
            // branch below.
            if (user == null || user.loginAccountId == null || user.loginAccountId <= 0) {
                AppUtils.showToast(context, "您还未登录，请先登录");
                context.startActivity(new Intent(context, LoginActivity.class));
            } else if (TextUtils.isEmpty(user.mobile) || user.mobile.length() != 11) {
                AppUtils.showToast(context, "请绑定手机号");
                context.startActivity(new Intent(context, Verification.class));
            } else {
                // With a URL configured, mobileSource 0 opens the H5 page through
                // ZeroFlowPackageUtil instead of the description screen, and mobileSource 1 sends
                // phoneType 2.
                if (user.mobileSource == 0) {
                    new ZeroFlowPackageUtil(context).jumpToH5();
                } else if (user.mobileSource == 1) {
                    Intent intent = new Intent(context, UnicomFlowPackageDescriptionActivity.class);
                    intent.putExtra("phoneType", 2);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, UnicomFlowPackageDescriptionActivity.class);
                    // Any mobileSource other than 0 or 1 reaches this branch. It sends phoneType 1
                    // only when the config value unicom_proxy_isopen is exactly "1"; an empty or
                    // other value shows the maintenance toast and starts nothing.
                    if ("1".equals(NetConfig.getStringConfig("unicom_proxy_isopen", ""))) {
                        intent.putExtra("phoneType", 1);
                        context.startActivity(intent);
                    } else {
                        AppUtils.showToast(context, "联通免流量服务暂停维护中");
                    }
                }

            }
        } else if (user == null || user.loginAccountId == null || user.loginAccountId <= 0) {
            AppUtils.showToast(context, "您还未登录，请先登录");
            context.startActivity(new Intent(context, LoginActivity.class));
        } else if (TextUtils.isEmpty(user.mobile) || user.mobile.length() != 11) {
            AppUtils.showToast(context, "请绑定手机号");
            context.startActivity(new Intent(context, Verification.class));
        } else {
            // The intent is built before the mobileSource switch. It is discarded on the
            // maintenance-toast path.
            Intent intent = new Intent(context, UnicomFlowPackageDescriptionActivity.class);

            // With no URL configured, mobileSource 0 opens the description screen with phoneType
            // 0. So phoneType 0 only ever comes from this branch, while 1 and 2 map the same way
            // in both trees.
            if (user.mobileSource == 0) {
                intent.putExtra("phoneType", 0);
                context.startActivity(intent);
            } else if (user.mobileSource == 1) {
                intent.putExtra("phoneType", 2);
                context.startActivity(intent);
            } else {
                if ("1".equals(NetConfig.getStringConfig("unicom_proxy_isopen", ""))) {
                    intent.putExtra("phoneType", 1);
                    context.startActivity(intent);
                } else {
                    AppUtils.showToast(context, "联通免流量服务暂停维护中");
                }

            }
        }
    }

    /**
     * 判断权限，跳转到k歌页面
     *
     * @param context
     * @param accompaniment
     */
    public static void tryToShowKSongRecord(Context context, Accompaniment accompaniment) {
        if (PatchProxy.proxy(new Object[]{context, accompaniment}, null, changeQuickRedirect, true, 16851, new Class[]{Context.class, Accompaniment.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null arguments end the call silently, before the try block.
        if (context == null || accompaniment == null) {
            return;
        }
        try {
            // If EventHelper.isRubbish returns true for the key show_ksong_record with the 800L
            // argument, the call is dropped without any message.
            if (EventHelper.isRubbish(context, "show_ksong_record", 800L)) {
                return;
            }
            Log.d("accompaniment", "accompaniment url:" + accompaniment.url);
            // An Activity context must first get microphone and storage permission, and the
            // recording screen opens only from onGranted. A denial does nothing, and an exception
            // thrown later inside the callback is outside this try block.
            if (context instanceof Activity) {
                new ITingPermissionUtil((Activity) context).checkMikeAndStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public void onGranted() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16854, new Class[0], Void.TYPE).isSupported) {
                            startKSongRecord(context, accompaniment);
                        }
                    }
                });
            } else {
                // Non-Activity contexts skip the permission check and go straight to the
                // connectivity and file checks.
                startKSongRecord(context, accompaniment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses between launching online and launching offline from a local accompaniment file. It
     * has no try/catch of its own.
     */
    private static void startKSongRecord(Context context, Accompaniment accompaniment) {
        if (PatchProxy.proxy(new Object[]{context, accompaniment}, null, changeQuickRedirect, true, 16852, new Class[]{Context.class, Accompaniment.class}, Void.TYPE).isSupported) {
            return;
        }
        // Offline, the screen opens only when the accompaniment is already on disk. The expected
        // file is under getKSongMusicDownloadPath, named by FileUtil.getValidFileName applied to
        // the url.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            // An empty url cannot name a local file, so offline it ends with a toast. The toasts
            // in this method use the AppUtils from the diy utils package, not the one imported
            // above.
            if (TextUtils.isEmpty(accompaniment.url)) {
                com.telmerex.imusic.controller.diy.utils.AppUtils.showToast(context, "伴奏文件不存在");
                return;
            } else if (new File(FileUtils.getKSongMusicDownloadPath(context), FileUtil.getValidFileName(URI.create(accompaniment.url))).exists()) {
                // The offline launch builds the same intent as the online path below: the
                // Accompaniment goes in as the extra music, with CLEAR_TOP so an existing
                // KSongRecordActivity is reused.
                Intent i = new Intent();
                i.putExtra("music", accompaniment);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClass(context, KSongRecordActivity.class);
                context.startActivity(i);
                return;
            } else {
                com.telmerex.imusic.controller.diy.utils.AppUtils.showToast(context, "无可用网络连接");
                return;
            }
        }
        // With connectivity, the url is not checked at all here; even an empty url is handed to
        // KSongRecordActivity.
        Intent i = new Intent();
        i.putExtra("music", accompaniment);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(context, KSongRecordActivity.class);
        context.startActivity(i);
    }
}
