/*
 * Decides whether to prompt a carrier user to claim a zero-cost data package, shows either that
 * order dialog or a login prompt, and opens the order web page. The constructor loads the dialog
 * text and order URL from remote config. Each public showDialog entry point then applies canOrder,
 * isTelecomUser and the member check before choosing a dialog. Both dialogs are throttled through
 * the SharedPreferences file zero_flow_package_config: the order dialog is shown at most ten times
 * per mobile number and no sooner than five days after its last showing, and the login prompt no
 * sooner than five days after its last showing. Static fields share the open order dialog and the
 * login dialog id across instances, so a new instance does not stack a second copy. Tapping OK
 * builds the URL with an encrypted mobile number and opens it in a full-screen web fragment.
 */
package com.telmerex.imusic.controller.zeroflowpackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.DESUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 0元定向流量包工具类
 */
public class ZeroFlowPackageUtil {
    /**
     * Hot-patch redirect passed to every PatchProxy.proxy call below with the method's arguments
     * and id; when the result reports isSupported, the patched result is used in place of the
     * method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Order dialog created by any instance. showOrderDialog creates no new dialog while this still
     * refers to a showing one, and the dismiss listener clears it.
     */
    public static WeakReference<Dialog> sWeakRefDialog = null;
    /**
     * Set true right after the order dialog is shown and back to false when it is dismissed.
     */
    public static boolean isDialogShowing = false;

    /**
     * Host context. Dialogs and navigation go ahead only when it is an Activity that is neither
     * finishing nor restricted.
     */
    private Context context = null;

    /**
     * Filled by loadConfig from remote config or from built-in fallback text, so neither field is
     * empty after construction.
     */
    private String titleText = null;
    private String contentText = null;
    /**
     * Order page URL template from remote config. canOrder checks it with URLUtils.isHttpUrl, and
     * buildOrderUrl replaces its #msid# marker.
     */
    private String zeroFlowUrl = null;

    private String logTag = "ZeroFlowPackageUtil";
    /**
     * Switch that gates logDebug output.
     */
    private boolean logEnabled = true;

    /**
     * Id returned by DialogManager for the login prompt. It is static so that a later instance can
     * close the previous prompt before opening a new one.
     */
    private static String loginDialogId = null;

    /**
     * Config is read once here, so a config change reaches only instances created afterward.
     */
    public ZeroFlowPackageUtil(Context context) {
        this.context = context;
        loadConfig();
    }

    /**
     * 加载配置
     */
    private void loadConfig() {
        // Hot-patch hook: when a patch handles this method, the body below is skipped.
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13773, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        try {
            // Expected format is title#content. For example, a#b gives title a and content b, and
            // a value without # is ignored.
            String content = NetConfig.getStringConfig("zeroFlowPackageContent", "");
            if (content != null && content.contains("#")) {
                String[] array = content.split("#");
                // Text after a second # is dropped. A value such as a# splits into one element, so
                // both fields are left to the fallbacks.
                if (array != null && array.length > 1) {
                    titleText = array[0];
                    contentText = array[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallbacks apply to each field separately, so #b gets the default title but keeps content
        // b.
        if (TextUtils.isEmpty(titleText)) {
            titleText = "恭喜您，您符合爱听免流量资格！";
        }

        if (TextUtils.isEmpty(contentText)) {
            contentText = "即日起，中国电信用户需领取爱听0元定向流量包才能正常使用免流量业务，请尽快前往领取。";
        }

        // No fallback is applied here; an empty value stays empty.
        zeroFlowUrl = NetConfig.getStringConfig("zeroFlowPackageUrl", "");
    }

    /**
     * 是否可以显示订购对话框
     */
    private boolean shouldShowOrderDialog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13774, new Class[]{}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            boolean canShowOrderDialog = false;
            // Stays 0 when there is no 11-character number starting with 1, so the count limit
            // does not block in that case.
            int orderDialogShowTimes = 0;
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.mobile) && userInfo.mobile.length() == 11 && userInfo.mobile.startsWith("1")) {
                // The count is stored under order_dialog_show_times_ followed by the number, so
                // each number gets its own ten showings.
                orderDialogShowTimes = SharedPreferencesUtil.getIntConfig(ImusicApplication.getInstence(), "zero_flow_package_config", "order_dialog_show_times_" + userInfo.mobile, 0);
            }
            logDebug("orderDialogShowTimes=" + orderDialogShowTimes);
            // Counts 0 through 9 pass. Because recordOrderDialogShown increments the count after
            // each display, the dialog appears at most ten times per number.
            if (orderDialogShowTimes < 10) {
                // This key has no underscore before the number, unlike the count key.
                // recordOrderDialogShown writes the same spelling, so the two must stay in step.
                String lastOrderDialogShowDate = SharedPreferencesUtil.getStringConfig(ImusicApplication.getInstence(), "zero_flow_package_config", "order_dialog_show_date" + userInfo.mobile, "");
                logDebug("lastOrderDialogShowDate=" + lastOrderDialogShowDate);
                // Nothing stored means never shown for this number, so the dialog is allowed at
                // once.
                if (TextUtils.isEmpty(lastOrderDialogShowDate)) {
                    canShowOrderDialog = true;
                } else {
                    String currentDate = getCurrentDate();
                    if (!TextUtils.isEmpty(currentDate) && !TextUtils.isEmpty(lastOrderDialogShowDate)) {
                        long currDate = 0;
                        long lastDate = 0;
                        try {
                            // Each side is converted only when it is all digits. A stored value
                            // with other characters stays 0, which makes the gap very large and
                            // allows the dialog.
                            if (TextUtils.isDigitsOnly(currentDate)) {
                                currDate = toDayNumber(currentDate);
                            }
                            if (TextUtils.isDigitsOnly(lastOrderDialogShowDate)) {
                                lastDate = toDayNumber(lastOrderDialogShowDate);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Gap in whole days. For example, a last showing 4 days ago gives 4 and
                        // blocks; 5 days ago gives 5 and allows. Because the value is absolute, a
                        // stored date 5 or more days ahead also allows.
                        if (Math.abs(currDate - lastDate) >= 5) {
                            canShowOrderDialog = true;
                        }
                    }
                }
            }
            logDebug("canShowOrderDialog=" + canShowOrderDialog);
            return canShowOrderDialog;
        }
    }

    /**
     * 是否可以显示登录对话框
     */
    private boolean shouldShowLoginDialog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13775, new Class[]{}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean canShowLoginDialog = false;
        // A single key, not one per number, unlike the order dialog's keys.
        String lastDate = SharedPreferencesUtil.getStringConfig(ImusicApplication.getInstence(), "zero_flow_package_config", "login_dialog_show_date", "");
        logDebug("lastDate=" + lastDate);
        // Nothing stored means no earlier prompt, so the prompt is allowed immediately.
        if (TextUtils.isEmpty(lastDate)) {
            canShowLoginDialog = true;
        } else {
            String currentDate = getCurrentDate();
            if (!TextUtils.isEmpty(currentDate) && !TextUtils.isEmpty(lastDate)) {
                long currDate = 0;
                long lastDate2 = 0;
                try {
                    if (TextUtils.isDigitsOnly(currentDate)) {
                        currDate = toDayNumber(currentDate);
                    }
                    if (TextUtils.isDigitsOnly(lastDate)) {
                        lastDate2 = toDayNumber(lastDate);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Same five-day rule as the order dialog, but with no show-count limit.
                if (Math.abs(currDate - lastDate2) >= 5) {
                    canShowLoginDialog = true;
                }
            }
        }
        logDebug("canShowLoginDialog=" + canShowLoginDialog);
        return canShowLoginDialog;
    }

    /**
     * 是否可以订购
     */
    private boolean canOrder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13776, new Class[]{}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // All four checks must hold: AppUtil.isITingApp is true, zeroFlowPackageSwitch equals
            // 1, iting4G equals 0, and the order URL passes URLUtils.isHttpUrl. Missing config
            // values default to 0, which fails the switch check.
            if (AppUtil.isITingApp(context) && NetConfig.getIntConfig("zeroFlowPackageSwitch", 0) == 1 && NetConfig.getIntConfig("iting4G", 0) == 0
                    && URLUtils.isHttpUrl(zeroFlowUrl)) {
                logDebug("canOrder=true");
                return true;
            } else {
                logDebug("canOrder=false");
                return false;
            }
        }
    }

    /**
     * 是否已登录
     */
    private boolean isLoggedIn() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13777, new Class[]{}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // The null check must come first, because loginAccountId is compared with > and
            // unboxing a null value throws.
            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                logDebug("isLogin=true");
                return true;
            } else {
                logDebug("isLogin=false");
                return false;
            }
        }
    }

    /**
     * 是否是电信用户
     */
    private boolean isTelecomUser() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13778, new Class[]{}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // Requires mobileSource 0 plus an 11-character number starting with 1, the same format
            // the per-number preference keys and buildOrderUrl check.
            if (userInfo != null && userInfo.mobileSource == 0 && !TextUtils.isEmpty(userInfo.mobile) && userInfo.mobile.length() == 11 && userInfo.mobile.startsWith("1")) {
                logDebug("isTelecomUser=true");
                return true;
            } else {
                logDebug("isTelecomUser=false");
                return false;
            }
        }
    }

    /**
     * 是否为会员（会员类型为2）
     */
    private boolean isITingVipOrDiamondMember() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13779, new Class[]{}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // Only member type 2 counts here, and both public entry points skip users who match.
            if (UserInfoManager.getInstance().getMemberType() == 2) {
                logDebug("isITingVipOrDiamondMember=true");
                return true;
            } else {
                logDebug("isITingVipOrDiamondMember=false");
                return false;
            }
        }
    }

    /**
     * 认证之后显示0元定向流量包订购框
     */
    public void showDialogAfterAuthIfEnable() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13780, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        // Logged-in users get the throttled order dialog; anyone else gets the throttled login
        // prompt.
        if (canOrder() && isTelecomUser() && !isITingVipOrDiamondMember()) {
            if (isLoggedIn()) {
                if (shouldShowOrderDialog()) {
                    showOrderDialog();
                }
            } else {
                if (shouldShowLoginDialog()) {
                    showLoginDialog();
                }
            }
        }
    }

    /**
     * 登录之后显示0元定向流量包订购框
     */
    public void showDialogAfterLoginIfEnable() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13781, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        // Login is part of this gate, so this path never shows the login prompt.
        if (canOrder() && isTelecomUser() && isLoggedIn() && !isITingVipOrDiamondMember()) {
            if (shouldShowOrderDialog()) {
                showOrderDialog();
            }
        }
    }

    /**
     * 显示订购框
     */
    private void showOrderDialog() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13782, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        try {
            // A dialog is created only when none is tracked, the tracked one has been collected,
            // or it is no longer showing. A dialog still showing from any instance blocks a second
            // one.
            if (sWeakRefDialog == null || (sWeakRefDialog != null && sWeakRefDialog.get() == null) || (sWeakRefDialog != null && sWeakRefDialog.get() != null && !sWeakRefDialog.get().isShowing())) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // A finishing or restricted activity is skipped, since showing a window on a
                    // finishing activity can fail.
                    if (!activity.isFinishing() && !activity.isRestricted()) {
                        ZeroFlowPackageOrderDialog dialog = new ZeroFlowPackageOrderDialog(context);
                        // Dismissing resets the shared static state, so the next call may create a
                        // fresh dialog.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isDialogShowing = false;
                                sWeakRefDialog = null;
                            }
                        });
                        sWeakRefDialog = new WeakReference<Dialog>(dialog);
                        dialog.setTitleText(titleText);

                        dialog.setContentText(contentText);

                        dialog.setOnOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13791, new Class[]{View.class}, Void.TYPE).isSupported) {
                                    try {
                                        // Any exception from building the URL or starting the page
                                        // is caught, so the click cannot crash the app.
                                        jumpToH5();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                        dialog.show();
                        isDialogShowing = true;

                        AppUtils.hideInputKeyboard(activity);
                        // Count and date are recorded only after show() returns. If show() throws,
                        // the outer catch skips this, so the failed attempt is not counted.
                        recordOrderDialogShown();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示登录提示框
     */
    public void showLoginDialog() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13783, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        try {
            // Closes any prompt left open by an earlier call or instance before opening another,
            // so only one id is tracked.
            if (!TextUtils.isEmpty(loginDialogId)) {
                DialogManager.closeDialog(loginDialogId);
                loginDialogId = null;
            }

            loginDialogId = DialogManager.showAlertDialog(context, "免流量畅听", "为保证正常免流，请先登录爱听4G客户端", true,
                    "确定", new DialogManager.IClickListener() {

                        @Override
                        public boolean click(Dialog dialog, View view) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 13792, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if (result.isSupported) {
                                return (Boolean) result.result;
                            } else {
                                // Returns true on every branch. The login screen opens only from a
                                // live Activity.
                                boolean flag = true;
                                if (context instanceof Activity) {
                                    Activity activity = (Activity) context;
                                    if (!activity.isFinishing() && !activity.isRestricted()) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                        flag = true;
                                    }
                                }
                                return flag;
                            }
                        }
                    }, "取消", null);

            // The date is saved whenever showAlertDialog returns without throwing, which starts
            // the five-day wait before the next prompt.
            saveLoginDialogShowDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存登录提示框显示日期
     */
    private void saveLoginDialogShowDate() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13784, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        String currentDate = getCurrentDate();
        // Stores yyyyMMdd text that shouldShowLoginDialog later reads back and converts with
        // toDayNumber.
        SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(), "zero_flow_package_config", "login_dialog_show_date", currentDate);
    }

    /**
     * 获取当前日期
     */
    private String getCurrentDate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13785, new Class[]{}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            Date date = new Date();
            // Uses the device's default time zone and yields eight digits, which pass the callers'
            // TextUtils.isDigitsOnly checks.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
            return dateformat.format(date);
        }
    }

    /**
     * 将yyyyMMdd日期转换为天数
     */
    private static long toDayNumber(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Parsing at UTC midnight makes each date an exact multiple of 86400000 ms. Division then
        // gives whole day numbers, and consecutive dates differ by exactly 1, with no
        // daylight-saving shift.
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime() / 86400000L;
        } catch (java.text.ParseException e) {
            // Parse failures are rethrown as NumberFormatException. The callers catch it, and any
            // day number not yet computed stays 0.
            throw new NumberFormatException(e.getMessage());
        }
    }

    /**
     * 记录订购框显示次数和日期
     */
    private void recordOrderDialogShown() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13786, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        String currentDate = getCurrentDate();
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.mobile) && userInfo.mobile.length() == 11 && userInfo.mobile.startsWith("1")) {
            int orderDialogShowTimes = SharedPreferencesUtil.getIntConfig(ImusicApplication.getInstence(), "zero_flow_package_config", "order_dialog_show_times_" + userInfo.mobile, 0);
            // A negative stored count is reset to 1 rather than incremented; for example, 3
            // becomes 4 and -2 becomes 1.
            if (orderDialogShowTimes >= 0) {
                orderDialogShowTimes++;
            } else {
                orderDialogShowTimes = 1;
            }
            SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(), "zero_flow_package_config", "order_dialog_show_times_" + userInfo.mobile, orderDialogShowTimes);
            // Written for the same number and with the same key spelling that
            // shouldShowOrderDialog reads.
            SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(), "zero_flow_package_config", "order_dialog_show_date" + userInfo.mobile, currentDate);
        }
    }

    /**
     * 构建订购上网H5地址
     */
    private String buildOrderUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13787, new Class[]{}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            String mobile = null;
            try {
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                // Only a number with mobileSource 0 is used. Otherwise mobile stays null and the
                // template is returned unchanged.
                if (userInfo != null && userInfo.mobileSource == 0) {
                    mobile = userInfo.mobile;
                }
                logDebug("mobile=" + mobile);
                if (userInfo != null && !TextUtils.isEmpty(mobile) && mobile.length() == 11 && mobile.startsWith("1")) {
                    DESUtils desUtils = new DESUtils("YOUR_DES_KEY");
                    // The plaintext is the number, the separator <|> and the current time in
                    // milliseconds, so each call encrypts a different plaintext.
                    mobile = desUtils.encrypt(mobile + "<|>" + new Date().getTime());
                }
            } catch (Exception e) {
                // On any exception, mobile keeps whatever value it had, and substitution below
                // goes ahead with it.
                e.printStackTrace();
            }
            String pushUrl = zeroFlowUrl;
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pushUrl)) {
                // Replaces every #msid# occurrence. With no number, the template is returned as
                // configured.
                pushUrl = pushUrl.replace("#msid#", mobile);
            }
            logDebug("zeroFlowPackageUrl=" + pushUrl);
            return pushUrl;
        }
    }

    /**
     * 获取订购H5 Fragment
     */
    public BaseFragment getOrderFragment() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13788, new Class[]{}, BaseFragment.class);
        if (result.isSupported) {
            return (BaseFragment) result.result;
        } else {
            String url = buildOrderUrl();
            if (!TextUtils.isEmpty(url)) {
                // The fragment's arguments are the url, a display name and the is_zero_package_url
                // flag.
                BaseFragment fragment = new Activity_WebViewPage();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("name", "免流量畅听");
                bundle.putBoolean("is_zero_package_url", true);
                fragment.setArguments(bundle);
                return fragment;
            } else {
                // Null when the built URL is empty, which jumpToH5 treats as nothing to open.
                return null;
            }
        }
    }

    /**
     * 跳转到订购上网H5页
     */
    public void jumpToH5() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13789, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        BaseFragment fragment = getOrderFragment();
        if (fragment != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isRestricted()) {
                // Hosts the fragment full-screen. Nothing opens unless the context is a live
                // Activity and the fragment is not null.
                FullActivity.startFullActivity(activity, fragment, false);
            }
        }
    }

    /**
     * 打印调试日志信息
     */
    private void logDebug(String logMessage) {
        if (PatchProxy.proxy(new Object[]{logMessage}, this, changeQuickRedirect, false, 13790, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (logEnabled) {
            // The tag is repeated as a prefix inside the message text.
            Log.d(logTag, logTag + " >>> " + logMessage);
        }
    }
}
