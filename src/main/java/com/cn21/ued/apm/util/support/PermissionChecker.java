/*
 * Answers whether the app holds a given Android permission. On API 23 (M) and above it uses
 * Context.checkSelfPermission. Below that it uses PackageManager.checkPermission against the app's
 * own package name. A static initializer also fills one array of permission names per group, such
 * as calendar, camera, location and SMS.
 */
package com.cn21.ued.apm.util.support;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.LogUtil2.Logger;

/**
 * NewApi lint is suppressed because checkSelfPermission is only reached behind the SDK_INT >= M
 * test in hasPermission.
 */
@SuppressLint("NewApi")
public class PermissionChecker {

    /**
     * Each group array is assigned exactly once, in the static block below, and never changes
     * afterwards.
     */
    private static String[] calendarPermissions, cameraPermissions, contactsPermissions, locationPermissions, audioPermissions, phonePermissions, sensorPermissions, smsPermissions, storagePermissions;

    static {
        // Below M every group becomes an empty array rather than null, so code iterating a group
        // gets zero entries instead of a NullPointerException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            calendarPermissions = new String[0];
            cameraPermissions = new String[0];
            contactsPermissions = new String[0];
            locationPermissions = new String[0];
            audioPermissions = new String[0];
            phonePermissions = new String[0];
            sensorPermissions = new String[0];
            smsPermissions = new String[0];
            storagePermissions = new String[0];
        } else {
            calendarPermissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            cameraPermissions = new String[]{Manifest.permission.CAMERA};
            contactsPermissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
            locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
            phonePermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS};
            sensorPermissions = new String[]{Manifest.permission.BODY_SENSORS};
            smsPermissions = new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS};
            storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    /**
     * Returns false for a null context, for a permission that is not granted, and whenever either
     * branch throws. The outer catch covers both API paths, so this method never propagates an
     * exception.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;
        if (null == context) {
            return hasPermission;
        }
        try {
            // The branch is chosen from the running device's SDK_INT. For example, a device on API
            // 23 takes the checkSelfPermission path, while one on API 22 falls back to
            // PackageManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(permission)) {
                    hasPermission = true;
                }
            } else {
                PackageManager pm = null;
                // A failure getting the PackageManager is logged and leaves pm null. The null
                // check below then leaves the result false instead of throwing.
                try {
                    pm = context.getPackageManager();
                } catch (Exception e) {
                    Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
                }

                if (null != pm && PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName()))
                    hasPermission = true;

            }
        } catch (Exception e) {
            Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        }

        return hasPermission;
    }
}
