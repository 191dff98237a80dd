/*
 * Static helpers for the app: package-name checks that tell the two builds apart, a view's bounds
 * on screen, a count of this package's live activities, app shutdown, a jump to the launcher, text
 * sharing and a phone-call check. Each public method first calls PatchProxy.proxy with the static
 * changeQuickRedirect field, and returns the patch's result when isSupported is true, so the body
 * below runs only when no patch takes over. exitApp uses getRunningActivityNumber and
 * FINISH_ALL_ACTIVITY_ACTION: it broadcasts that action, then polls the activity count until it
 * reaches zero before killing the process.
 */
package com.telmerex.globalLibrary.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.brilefen.imusicaudiodsp.ViPERFX;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.utils.AppUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AppUtil {
    /**
     * Passed to PatchProxy.proxy by every method below; the library decides from it whether a
     * patched version replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * @Fields FINISH_ALL_ACTIVITY_ACTION 关闭所有的Activity
     */
    public final static String FINISH_ALL_ACTIVITY_ACTION = isIMusicApp(ImusicApplication.getInstence()) ? "FINISH_ALL_ACTIVITY_ACTION_IMUSIC" : "FINISH_ALL_ACTIVITY_ACTION_ITING";

    /**
     * Private constructor: the class has only static members and is never instantiated.
     */
    private AppUtil() {
    }

    /**
     * @return true to mean that it is the real IMUSIC.
     */
    public static boolean isIMusicApp(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 5856, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // A null context or an empty package name gives false. FINISH_ALL_ACTIVITY_ACTION also
        // runs this check at class load, so if the application instance is still null at that
        // point, the field takes the ITING action.
        if (context == null || TextUtils.isEmpty(context.getPackageName()))
            return false;
        return "com.telmerex.imusic.controller".equals(context.getPackageName());
    }

    /**
     * @return true to mean that it is the real ITING.
     */
    public static boolean isITingApp(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 5857, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (context == null || TextUtils.isEmpty(context.getPackageName()))
            return false;
        // Only an exact package match counts; any other package, the imusic one included, returns
        // false.
        return "com.fenberen.iting".equals(context.getPackageName());
    }

    /**
     * @return 返回爱X在当前版号类型 , 爱听4G 返回爱听4G , 爱音乐 返回爱音乐
     */
    public static String getAppName(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 5858, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // This label is the default for a null context, an empty package name and every package
        // except the iting one; only that package gets the other label.
        String appName = "爱音乐";
        if (context == null || TextUtils.isEmpty(context.getPackageName()))
            return appName;
        if ("com.fenberen.iting".equals(context.getPackageName())) {
            appName = "爱听4G";
        }
        return appName;
    }

    /**
     * 计算绝对位置
     */
    public static Rect getRectOnScreen(View v) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 5859, new Class[]{View.class}, Rect.class);
        if (proxyResult.isSupported) {
            return (Rect) proxyResult.result;
        }
        Rect ret = new Rect();

        int[] location = new int[2];
        View myView = v;
        // getHitRect gives v's bounds in its parent's coordinates, so the parent's screen position
        // is the offset to add. With no View parent, v's own position is used instead.
        if (v.getParent() instanceof View) {
            myView = (View) v.getParent();
        }
        myView.getLocationOnScreen(location);

        v.getHitRect(ret);

        // Example: parent at (0,200) on screen and a hit rect of (10,20,110,70) gives
        // (10,220,110,270).
        ret.offset(location[0], location[1]);
        return ret;
    }

    public static int getRunningActivityNumber(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 5860, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // The count stays 0 if the service call throws, so callers see "no activities" on any
        // failure.
        int count = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 100 tasks returned are examined.
            List<ActivityManager.RunningTaskInfo> activities = activityManager.getRunningTasks(100);

            String name = context.getPackageName();
            for (ActivityManager.RunningTaskInfo task : activities) {
                // Tasks are matched by the package of their base activity, and their activity
                // counts are summed; for example, two matching tasks holding 3 and 1 activities
                // give 4.
                if (name.equals(task.baseActivity.getPackageName())) {
                    count += task.numActivities;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return count;
    }

    public static void exitApp(final Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 5861, new Class[]{Context.class}, Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Build.VERSION.SDK is the API level as a string; below 8 the package is restarted
            // through restartPackage, and the manual shutdown below is skipped.
            if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                activityManager.restartPackage(context.getPackageName());
            } else {
                List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(100);
                String pkName = context.getPackageName();
                for (ActivityManager.RunningServiceInfo info : services) {
                    // startsWith also matches the app's extra processes whose names add a suffix
                    // to the package name, so their services are stopped too.
                    if (info.process.startsWith(pkName)) {
                        Intent stopIntent = new Intent();
                        stopIntent.setComponent(info.service);
                        context.stopService(stopIntent);
                    }
                }

                // The action string was picked once at class load from the package name. The
                // permission argument delivers the broadcast only to receivers that hold that
                // permission.
                Intent intent = new Intent(FINISH_ALL_ACTIVITY_ACTION);
                context.sendBroadcast(intent, "com.fenberen.iting.permission.FINISH_ALL_ACTIVITY_RECEIVE");
                // The wait and the kill run on a new thread, so this method returns at once and
                // the main thread stays free to finish the activities.
                new Thread() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5865, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // Polls every 30 ms. Because getRunningActivityNumber returns 0 when its
                        // query fails, a failed query ends the wait at once.
                        while (getRunningActivityNumber(context) > 0) {
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // 释放特效处理器
                        try {
                            // The effect instance is freed only after every activity is gone. A
                            // failure here is only printed, so the process is still killed.
                            ViPERFX.freeEffxInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //友盟在kill前调用保存会话信息
                        MobclickAgent.onKillProcess(context);
                        // exit
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }.start();
            }
        } catch (Exception e) {
            // A failure before the thread starts, such as a parse or service-lookup error, is
            // printed and the app keeps running.
            e.printStackTrace();
        }
    }

    public static void showHome(Context mContext) {
        if (PatchProxy.proxy(new Object[]{mContext}, null, changeQuickRedirect, true, 5862, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // A MAIN/HOME intent brings the launcher to the front without finishing activities or
        // stopping the process.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        mContext.startActivity(intent);
    }

    public static void share(Context mContext, String msg) {
        if (PatchProxy.proxy(new Object[]{mContext, msg}, null, changeQuickRedirect, true, 5863, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the single model named here, compared case-insensitively and including its
        // non-breaking space, takes the filtered path; every other device uses the plain chooser
        // below.
        if ("DCT\u00a0T5e".equalsIgnoreCase(Build.MODEL)) {
            try {
                // 分享功能
                String shareMsg = msg;

                String description = "分享";
                // 所有非蓝牙的程序列表
                List<Intent> targeted = new ArrayList<Intent>();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Flags 0 lists every activity that accepts a plain-text ACTION_SEND.
                List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        // 将一些没有用的，如蓝牙的等一些排除其他的
                        Intent targetedShare = new Intent(Intent.ACTION_SEND);
                        targetedShare.setType("text/plain");
                        ActivityInfo activityInfo = info.activityInfo;
                        // Apps whose package or activity name contains these substrings are
                        // skipped. Each remaining app gets its own intent, pinned to its package
                        // with setPackage.
                        if (activityInfo.packageName.contains("bluetooth")
                                || activityInfo.name.contains("bluetooth")
                                || activityInfo.name.contains("telecom.mdesk")) continue;
                        targetedShare.putExtra(Intent.EXTRA_TEXT, shareMsg);
                        targetedShare.setPackage(activityInfo.packageName);
                        targeted.add(targetedShare);
                    }
                    // The first filtered intent becomes the chooser's base and the rest go in as
                    // EXTRA_INITIAL_INTENTS, so the chooser offers only the filtered apps. If
                    // every app was filtered out, remove(0) throws and the catch shows the failure
                    // toast.
                    Intent chooserIntent = Intent.createChooser(targeted.remove(0), description);
                    if (chooserIntent != null) {
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targeted.toArray(new Parcelable[]{}));
                        mContext.startActivity(chooserIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(mContext, "分享失败,请重试!");
            }
        } else {
            // The plain path: one unpinned send intent with a subject and the text, shown through
            // a chooser.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, msg);

            mContext.startActivity(Intent.createChooser(intent, "分享到"));
        }
    }

    public static boolean isCalling(Context mContext) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mContext}, null, changeQuickRedirect, true, 5864, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // A null context returns false without querying anything.
        if (mContext != null) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            // Device models listed in this string-array resource are treated as having a second
            // TelephonyManager, looked up under the service name "phone2".
            List<String> Samsung_GSM_ua = Arrays.asList(mContext.getResources().getStringArray(R.array.Samsung_GSM_ua));
            if (Samsung_GSM_ua.contains(Build.MODEL)) {
                TelephonyManager telephonyManager2 = null;
                try {
                    telephonyManager2 = (TelephonyManager) mContext.getSystemService("phone2");

                    if (null != telephonyManager && null != telephonyManager2) {
                        // A call state of 0 is TelephonyManager.CALL_STATE_IDLE. The result is
                        // false only when both managers are idle, when either one is missing, or
                        // when the lookup throws; otherwise it is true.
                        if (0 == telephonyManager.getCallState() && 0 == telephonyManager2.getCallState())
                            return false;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            } else {
                // On every other model, only the default manager is checked, and any non-idle
                // state counts as a call.
                if (null != telephonyManager && 0 != telephonyManager.getCallState()) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
