/*
 * Asks the server whether a newer app build exists and reacts to the answer. Both upgrade
 * overloads store the application Context, send a CmdGetUpdate request tagged with the configured
 * channel flag, and handle the reply in a QuietHandler. A success with a non-empty module list
 * opens the upgrade dialog for the first module and sets the application-wide hasUpgrade flag, and
 * an empty list clears that flag. Failures show a toast only when showResult is set. isWorked
 * reads the stored Context to search the running services by class name.
 */
package com.telmerex.imusic.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetUpdate;
import com.telmerex.net.imusic.element.ModuleInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public final class AppUpgrade {
    /**
     * Checked at the top of every method here. When PatchProxy.isSupport accepts it for a method,
     * the call is forwarded through PatchProxy and the normal body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by each upgrade call and read only by isWorked. It holds the application Context of
     * whatever Context was last passed, kept in a static field.
     */
    private static Context appContext;

    private AppUpgrade() {
    }

    /**
     * Use this variant while a progress dialog is showing. dialogTag names the dialog to close as
     * soon as the request ends, whether it succeeds or fails. showResult only controls toasts for
     * the no-update and failure outcomes; a found update always opens the dialog.
     */
    public static void upgrade(final Context context, final boolean showResult, final String dialogTag) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(showResult ? (byte) 1 : (byte) 0), dialogTag}, null, changeQuickRedirect, true, 17899, new Class[]{Context.class, Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Byte(showResult ? (byte) 1 : (byte) 0), dialogTag}, null, changeQuickRedirect, true, 17899, new Class[]{Context.class, Boolean.TYPE, String.class}, Void.TYPE);
            // Without this return, the normal body would also run after a forwarded call.
            return;
        }
        // This is stored before the request is sent, so isWorked has a Context from this point on,
        // however the request ends.
        appContext = context.getApplicationContext();
        CmdGetUpdate cmd = new CmdGetUpdate();
        // If the config has no channelFlag, the request is sent with flag 0.
        cmd.request.channelFlag = NetConfig.getIntConfig("channelFlag", 0);
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object resObj) {
                if (PatchProxy.isSupport(new Object[]{resObj}, this, changeQuickRedirect, false, 17904, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{resObj}, this, changeQuickRedirect, false, 17904, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                // The dialog is closed before any branch runs, including a reply of an unexpected
                // type, so every networkEnd call dismisses it.
                DialogManager.closeDialog(dialogTag);
                // Any other reply type is ignored and leaves hasUpgrade unchanged.
                if (resObj instanceof CmdGetUpdate) {
                    CmdGetUpdate cmd = (CmdGetUpdate) resObj;
                    CmdGetUpdate.Response response = cmd.response;
                    // Only the exact string "0" counts as success. A null or any other code goes
                    // to the error branch, which never changes hasUpgrade.
                    if ("0".equals(response.resCode)) {
                        List<ModuleInfo> moduleList = cmd.response.moduleList;
                        // Only the first module is offered. For example, a list of three modules
                        // shows a dialog for element 0 alone.
                        if (moduleList != null && moduleList.size() != 0) {
                            //检测到有更新
                            showUpgradeDialog(context, moduleList.get(0));
                            ImusicApplication.getInstence().hasUpgrade = true;
                        } else {
                            //没有
                            if (showResult) {
                                // This fixed toast appears only when the caller asked for a
                                // visible result, as in a manual check.
                                AppUtils.showToast(context, "当前程序已是最新版本");
                            }
                            ImusicApplication.getInstence().hasUpgrade = false;
                        }
                    } else {
                        if (showResult) {
                            // The server's resInfo text is preferred; a null or empty value falls
                            // back to a fixed message.
                            String errorMsg = cmd.response.resInfo;
                            if (TextUtils.isEmpty(errorMsg))
                                errorMsg = "获取升级信息失败";
                            AppUtils.showToast(context, errorMsg);
                        }
                    }
                }
            }

            @Override
            public void networkError(Object resObj, String error, String tips) {
                if (PatchProxy.isSupport(new Object[]{resObj, error, tips}, this, changeQuickRedirect, false, 17905, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{resObj, error, tips}, this, changeQuickRedirect, false, 17905, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }
                // The same dialog is closed on failure too, so it is dismissed on both outcomes.
                DialogManager.closeDialog(dialogTag);
                if (showResult) {
                    // The user sees tips, not error, with the same fixed fallback when tips is
                    // null or empty.
                    String errorMsg = tips;
                    if (TextUtils.isEmpty(errorMsg))
                        errorMsg = "获取升级信息失败";
                    AppUtils.showToast(context, errorMsg);
                }
            }
        });
    }

    /**
     * Same flow as the three-argument form, except that no dialog is closed when the request ends,
     * in either callback.
     */
    public static void upgrade(final Context context, final boolean showResult) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(showResult ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17900, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Byte(showResult ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17900, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        appContext = context.getApplicationContext();
        CmdGetUpdate cmd = new CmdGetUpdate();
        cmd.request.channelFlag = NetConfig.getIntConfig("channelFlag", 0);
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object resObj) {
                if (PatchProxy.isSupport(new Object[]{resObj}, this, changeQuickRedirect, false, 17906, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{resObj}, this, changeQuickRedirect, false, 17906, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                if (resObj instanceof CmdGetUpdate) {
                    CmdGetUpdate cmd = (CmdGetUpdate) resObj;
                    CmdGetUpdate.Response response = cmd.response;
                    if ("0".equals(response.resCode)) {
                        List<ModuleInfo> moduleList = cmd.response.moduleList;
                        if (moduleList != null && moduleList.size() != 0) {
                            //检测到有更新
                            showUpgradeDialog(context, moduleList.get(0));
                            ImusicApplication.getInstence().hasUpgrade = true;
                        } else {
                            //没有
                            if (showResult) {
                                AppUtils.showToast(context, "当前程序已是最新版本");
                            }
                            ImusicApplication.getInstence().hasUpgrade = false;
                        }
                    } else {
                        if (showResult) {
                            String errorMsg = cmd.response.resInfo;
                            if (TextUtils.isEmpty(errorMsg))
                                errorMsg = "获取升级信息失败";
                            AppUtils.showToast(context, errorMsg);
                        }
                    }
                }
            }

            @Override
            public void networkError(Object resObj, String error, String tips) {
                if (PatchProxy.isSupport(new Object[]{resObj, error, tips}, this, changeQuickRedirect, false, 17907, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{resObj, error, tips}, this, changeQuickRedirect, false, 17907, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }
                if (showResult) {
                    String errorMsg = tips;
                    if (TextUtils.isEmpty(errorMsg))
                        errorMsg = "获取升级信息失败";
                    AppUtils.showToast(context, errorMsg);
                }
            }
        });
    }

    /**
     * Shows an update prompt built from moduleInfo. Whether updateFlag equals 0 is passed to the
     * dialog as its boolean option, and it also decides the click result. On click, the listener
     * always starts a view intent for moduleUrl, then returns true for flag 0, or shows a toast
     * and returns false for any other flag.
     */
    private static void showUpgradeDialog(final Context context,
                                          final ModuleInfo moduleInfo) {
        if (PatchProxy.isSupport(new Object[]{context, moduleInfo}, null, changeQuickRedirect, true, 17901, new Class[]{Context.class, ModuleInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, moduleInfo}, null, changeQuickRedirect, true, 17901, new Class[]{Context.class, ModuleInfo.class}, Void.TYPE);
            return;
        }
        DialogManager.IClickListener listener = new DialogManager.IClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean click(Dialog dialog, View view) {
                if (PatchProxy.isSupport(new Object[]{dialog, view}, this, changeQuickRedirect, false, 17908, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, view}, this, changeQuickRedirect, false, 17908, new Class[]{Dialog.class, View.class}, Boolean.TYPE)).booleanValue();
                }
                boolean result = false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(moduleInfo.moduleUrl));
                // The URL is opened with the Context given to upgrade, before the flag is checked,
                // so every click opens it.
                context.startActivity(intent);
                if (moduleInfo.updateFlag.intValue() == 0) {
                    result = true;
                } else {
                    AppUtils.showToast(context, "新版爱听4G下载后请安装体验，感谢支持");
                }
                return result;
            }
        };

        String describe = moduleInfo.describe;
        // A null or empty description from the server is replaced by a fixed question.
        if (TextUtils.isEmpty(describe))
            describe = "是否下载升级包？";
        DialogManager.showUpdateAlertDialog(context, "发现新版本", describe,
                moduleInfo.updateFlag.intValue() == 0, "升级到新版本", listener, null,
                null, null);
    }

    /**
     * Returns true when a running service whose component class name exactly equals className is
     * found. The comparison is case-sensitive.
     */
    public static boolean isWorked(String className) {
        if (PatchProxy.isSupport(new Object[]{className}, null, changeQuickRedirect, true, 17903, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{className}, null, changeQuickRedirect, true, 17903, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        // appContext is set only inside upgrade, so this method depends on upgrade having been
        // called earlier in the process.
        ActivityManager myManager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 running services are checked, so a matching service beyond that cap is
        // reported as not running.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(className)) {
                return true;
            }
        }
        return false;
    }
}
