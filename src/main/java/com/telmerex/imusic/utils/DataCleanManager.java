/*
 * Deletes this package's shared-preference XML files by walking the shared_prefs folder under the
 * data directory, keeping three named files. cleanSharedPreference builds the path and hands it to
 * deleteSharedPrefFiles. Any exception is caught, its stack trace printed, and the call then
 * returns normally.
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 清除本应用SharedPreference
     *
     * @param context
     */
    public static void cleanSharedPreference(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 18008, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 18008, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        try {
            // The path is built by hand from the data directory and the package name. For example,
            // a data directory of /data and a package a.b give /data/data/a.b/shared_prefs.
            deleteSharedPrefFiles(new File(Environment.getDataDirectory().getAbsolutePath() + "/data/"
                    + context.getPackageName() + "/shared_prefs"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除XMl
     *
     * @param directory
     */
    private static void deleteSharedPrefFiles(File directory) {
        if (PatchProxy.isSupport(new Object[]{directory}, null, changeQuickRedirect, true, 18009, new Class[]{File.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{directory}, null, changeQuickRedirect, true, 18009, new Class[]{File.class}, Void.TYPE);
            return;
        }
        // A missing path or a plain file is ignored, and nothing is deleted.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                String name = item.getName();
                // Files named ting_data.xml, zero_flow_package_config.xml and viper_config.xml are
                // kept. Every other entry, including any subfolder, is passed to delete, and the
                // result of delete is not checked.
                if (!"ting_data.xml".equals(name)
                        && !"zero_flow_package_config.xml"
                        .equals(name)
                        && !"viper_config.xml"
                        .equals(name)) {
                    item.delete();
                }
            }
        }
    }
}
