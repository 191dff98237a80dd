package android.support.v13.compat.permissons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the permission helper the app was built with under this package name (not part of
 * the support library). Answers from the platform's own permission state.
 */
public class PermissionUtil {
    /** Whether every one of the permissions is granted. */
    public static boolean hasSelfPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasStoragePermission(Context context) {
        return hasSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Android 6.0 or later, where permissions are asked at run time. */
    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean canDrawOverlays(Context context) {
        return !isMNC() || Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        return !isMNC() || Settings.System.canWrite(context);
    }

    public static String getActionManageOverlayPermissoinString() {
        return Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
    }

    public static String getActionManageWriteSettingsString() {
        return Settings.ACTION_MANAGE_WRITE_SETTINGS;
    }
}
