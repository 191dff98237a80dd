/*
 * Checks runtime permissions for an Activity and reports the outcome through one
 * OnITingPerimissionCallback held in a field. Each public check stores its callback and tests the
 * permissions with PermissionUtil.hasSelfPermission. It then either calls onGranted at once or
 * shows a DialogManager dialog whose confirm listener calls ActivityCompat.requestPermissions and
 * whose cancel listener calls onDenied. The system answer reaches the callback only if the
 * Activity passes its own onRequestPermissionsResult on to the method of that name here. Boolean
 * flags in the "imusic" SharedPreferences record which permission groups were already requested,
 * so a later refusal that shows no rationale can be read as a lasting denial.
 */
package com.telmerex.imusic.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ITingPermissionUtil {
    /**
     * Passed to the PatchProxy guard at the top of every method and anonymous listener here; when
     * the guard reports isSupported, its result replaces the rest of the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = ITingPermissionUtil.class.getSimpleName();

    /**
     * Used for the permission checks, dialogs, toasts, preference flags and requestPermissions
     * calls. It has package access, so the listener classes in this package can reach it.
     */
    Activity activity;

    /**
     * 可供外部设置
     */
    public interface OnITingPerimissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Only one callback is kept, and every check method overwrites it. A result that arrives after
     * a newer check therefore goes to the newer callback. Null is allowed and silences all
     * reports.
     */
    OnITingPerimissionCallback callback = null;

    public ITingPermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public void checkImportantPermission(OnITingPerimissionCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 18159, new Class[]{OnITingPerimissionCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stored first so that the dialog listeners and onRequestPermissionsResult, which run
        // later, report to this caller.
        this.callback = callback;
        boolean hasReadPhoneState = PermissionUtil.hasSelfPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE});
        boolean hasWriteSDPermission = PermissionUtil.hasSelfPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        boolean hasReadSDPermission = PermissionUtil.hasSelfPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});

        // Any one of the three permissions missing leads to the prompt branch; onGranted needs all
        // three.
        if (!hasReadSDPermission || !hasReadPhoneState || !hasWriteSDPermission) {
            // The loading_permission_check flag makes this prompt a one-time event. It is written
            // true right after the dialog is shown, before the user answers. For example, a first
            // call with storage missing shows the dialog, and every later call with storage still
            // missing goes straight to onDenied.
            if (!SharedPreferencesUtil.getBooleanConfig(activity, "imusic", "loading_permission_check", false)) {
                showStorageAndPhoneDialog();
                SharedPreferencesUtil.setConfig(activity, "imusic", "loading_permission_check", true);
            } else {
                if (this.callback != null) {
                    // After the one-time prompt, missing permissions are reported with no dialog
                    // and no system request.
                    this.callback.onDenied();
                }
            }
        } else if (this.callback != null) {
            this.callback.onGranted();
        }
    }

    /**
     * 申请麦克风和存储权限
     */
    public void checkMikeAndStoragePermission(OnITingPerimissionCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 18160, new Class[]{OnITingPerimissionCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        this.callback = callback;

        // This first flag tests RECORD_AUDIO, not phone state.
        boolean hasReadPhoneState = PermissionUtil.hasSelfPermission(activity, new String[]{Manifest.permission.RECORD_AUDIO});
        boolean hasWriteSDPermission = PermissionUtil.hasSelfPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        boolean hasReadSDPermission = PermissionUtil.hasSelfPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});

        if (!hasReadSDPermission || !hasReadPhoneState || !hasWriteSDPermission) {
            // needStorage is true when either storage permission is missing, and needRecord when
            // RECORD_AUDIO is missing. For example, only WRITE_EXTERNAL_STORAGE missing gives
            // (true, false).
            showRecordAndStorageDialog(!hasReadSDPermission || !hasWriteSDPermission, !hasReadPhoneState);
        } else if (this.callback != null) {
            this.callback.onGranted();
        }
    }

    /**
     * The two flags only steer the lasting-denial test on confirm. The request that follows always
     * names all three permissions.
     */
    private void showRecordAndStorageDialog(final boolean needStorage, final boolean needRecord) {
        if (PatchProxy.proxy(new Object[]{new Byte(needStorage ? (byte) 1 : (byte) 0), new Byte(needRecord ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18161, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The message is HTML-styled text prefixed with the app name. The first listener handles
        // confirm and the last handles cancel.
        DialogManager.showPermissionAlertDialog(activity, "权限申请", activity.getResources().getString(R.string.app_name) + "需要获取<font color='#ff2b66'>(麦克风)</font>和<font color='#ff2b66'>(存储空间)</font>" +
                        "权限，以保证歌曲正常播放下载。"
                , "确定", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 18174, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        try {
                            // showRequest becomes true when a missing group looks permanently
                            // refused: its preference flag says it was requested before, and
                            // shouldShowRequestPermissionRationale now returns false, as the
                            // platform does after a "don't ask again" refusal.
                            boolean showRequest = false;
                            // For storage, either of the two permissions lacking a rationale is
                            // enough. For example, a rationale still offered for READ but not for
                            // WRITE sets showRequest.
                            if (needStorage && isStorageRequested()
                                    && (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    || !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                                showRequest = true;
                            }
                            if (needRecord && isRecorderRequested()
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                                showRequest = true;
                            }

                            // Another request cannot undo a lasting denial, so the user gets a
                            // toast and the callback gets onDenied instead of a system dialog.
                            if (showRequest) {
                                AppUtils.showToast(activity, R.string.alert_msg_recoder_storage_permission_always_deny);
                                if (callback != null) {
                                    callback.onDenied();
                                }
                            } else {
                                // The flags are written before the request, so a system dialog
                                // dismissed without an answer still counts as requested next time.
                                markRecorderRequested();
                                markStorageRequested();
                                // Asks for all three permissions, including any already granted.
                                // Code 123 is one of the codes onRequestPermissionsResult handles,
                                // and the answer is reported there.
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        123);
                            }
                        } catch (Exception e) {
                            // Any exception is printed and swallowed, and no callback is made for
                            // it.
                            e.printStackTrace();
                        }
                        return true;
                    }
                }, null, new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 18175, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        // Cancel reports onDenied without requesting anything.
                        if (callback != null) {
                            callback.onDenied();
                        }
                        return true;
                    }
                });
    }

    /**
     * 申请存储空间权限
     */
    public void checkStoragePermission(OnITingPerimissionCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 18162, new Class[]{OnITingPerimissionCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        this.callback = callback;
        boolean hasReadSDPermission = PermissionUtil.hasSelfPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        boolean hasWriteSDPermission = PermissionUtil.hasSelfPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        // Either storage permission missing shows the storage dialog with a null rationale, so the
        // default description is used.
        if (!hasReadSDPermission || !hasWriteSDPermission) {
            showStorageDialog(null);
        } else {
            if (this.callback != null) {
                this.callback.onGranted();
            }
        }
    }

    /**
     * 监听权限返回码
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 18163, new Class[]{Integer.TYPE, String[].class, int[].class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns true only when the code is 123, 125 or 126 and both arrays are non-null and of
        // equal length. Any other code, or null or mismatched arrays, returns false without
        // calling the callback.
        switch (requestCode) {
            case 123:
            case 126:
            case 125:
                if (permissions != null && grantResults != null && permissions.length == grantResults.length) {
                    boolean granted = grantResults.length > 0;
                    // All-or-nothing: one non-granted entry makes the whole request denied. An
                    // empty result array counts as denied.
                    for (int i : grantResults) {
                        if (PackageManager.PERMISSION_GRANTED != i) {
                            granted = false;
                            break;
                        }
                    }

                    // For example, grantResults {PERMISSION_GRANTED, PERMISSION_DENIED} leaves
                    // granted false, so onDenied is called.
                    if (callback != null) {
                        if (granted) {
                            callback.onGranted();
                        } else {
                            callback.onDenied();
                        }
                    }
                } else {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Called only from checkImportantPermission. Unlike the other dialogs, its confirm listener
     * skips the lasting-denial test and always issues the request, because the caller shows this
     * dialog only while loading_permission_check is still false.
     */
    private void showStorageAndPhoneDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18164, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DialogManager.showPermissionAlertDialog(activity, "权限申请", activity.getResources().getString(R.string.app_name) + "需要获取<font color='#ff2b66'>(存储空间)</font>和<font color='#ff2b66'>(设备信息)</font>" +
                        "权限，以保证歌曲正常播放下载以及您的账号安全。"
                , "确定", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 18176, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        try {
                            // Marks phone state and storage as requested before asking for the
                            // three permissions under code 123.
                            markPhoneStateRequested();
                            markStorageRequested();
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                                    123);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }, null, new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 18177, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        // Cancel reports onDenied; the one-time flag is already set, so later
                        // checks will not show this dialog again.
                        if (callback != null) {
                            callback.onDenied();
                        }
                        return true;
                    }
                });
    }

    private void showStorageDialog(String rationale) {
        if (PatchProxy.proxy(new Object[]{rationale}, this, changeQuickRedirect, false, 18165, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty rationale falls back to the default sentence, which is appended after
        // the storage request text. checkPhotoPermission passes its own rationale here.
        String description = TextUtils.isEmpty(rationale) ? "以保证歌曲正常播放下载。" : rationale;
        DialogManager.showPermissionAlertDialog(activity, "权限申请", activity.getResources().getString(R.string.app_name) + "需要获取<font color='#ff2b66'>(存储空间)</font>权限，" + description
                , "确定", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 18178, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        try {
                            boolean showRequest = false;
                            // Same lasting-denial test as the microphone dialog, limited to
                            // storage: the group was requested before, and at least one storage
                            // permission no longer shows a rationale.
                            if (isStorageRequested() && (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    || !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                                showRequest = true;
                            }

                            if (showRequest) {
                                AppUtils.showToast(activity, R.string.alert_msg_storage_permission_always_deny);
                                if (callback != null) {
                                    callback.onDenied();
                                }
                            } else {
                                markStorageRequested();
                                // Code 125 is handled by onRequestPermissionsResult in the same
                                // way as 123.
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        125);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }, null, new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 18179, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        if (callback != null) {
                            callback.onDenied();
                        }
                        return true;
                    }
                });
    }

    public void checkPhotoPermission(String rationale, OnITingPerimissionCallback callback) {
        if (PatchProxy.proxy(new Object[]{rationale, callback}, this, changeQuickRedirect, false, 18166, new Class[]{String.class, OnITingPerimissionCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        this.callback = callback;
        boolean hasReadSDPermission = PermissionUtil.hasSelfPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        boolean hasWriteSDPermission = PermissionUtil.hasSelfPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        // Same flow as checkStoragePermission, except that the caller's rationale replaces the
        // default description when it is non-empty.
        if (!hasReadSDPermission || !hasWriteSDPermission) {
            showStorageDialog(rationale);
        } else {
            if (this.callback != null) {
                this.callback.onGranted();
            }
        }
    }

    private boolean isStorageRequested() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18168, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Defaults to false, so without a stored flag storage counts as never requested and the
        // system dialog is always allowed.
        return SharedPreferencesUtil.getBooleanConfig(activity, "imusic", "has_requested_storage", false);
    }

    private void markStorageRequested() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18169, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Once set, the flag stays true; this class never clears it.
        SharedPreferencesUtil.setConfig(activity, "imusic", "has_requested_storage", true);
    }

    private void markPhoneStateRequested() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18171, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Written together with the storage flag when the storage-and-phone dialog is confirmed.
        SharedPreferencesUtil.setConfig(activity, "imusic", "has_requested_read_phone", true);
    }

    private boolean isRecorderRequested() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18172, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The key is spelled has_requested_recoder and must match markRecorderRequested exactly.
        return SharedPreferencesUtil.getBooleanConfig(activity, "imusic", "has_requested_recoder", false);
    }

    private void markRecorderRequested() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18173, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Set before the microphone request, so the next refused attempt without a rationale takes
        // the toast-and-deny path.
        SharedPreferencesUtil.setConfig(activity, "imusic", "has_requested_recoder", true);
    }
}
