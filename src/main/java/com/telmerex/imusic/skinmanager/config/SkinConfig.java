package com.telmerex.imusic.skinmanager.config;

import android.content.Context;
import android.text.TextUtils;

import com.telmerex.imusic.skinmanager.util.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Which skin package (main screens) and player skin package are chosen, kept in the skin
 * preferences. "skin_default" stands for the built-in skin.
 */
public class SkinConfig {
    public static final String DEFAULT_SKIN = "skin_default";
    private static final String KEY_SKIN_PATH = "skin_custom_path";
    private static final String KEY_SKIN_VERSION = "skin_custom_version";
    private static final String KEY_DOWNLOAD_SKIN = "skin_is_download";
    private static final String KEY_PLAYER_SKIN_PATH = "skin_player_path";
    private static final String KEY_PLAYER_SKIN_VERSION = "skin_player_version";
    private static final String KEY_DOWNLOAD_PLAYER_SKIN = "skin_player_is_download";
    private static final String NEW_YEAR_SKIN = "新年";

    public static String getCustomSkinPath(Context context) {
        return PreferencesUtils.getString(context, KEY_SKIN_PATH, DEFAULT_SKIN);
    }

    public static void saveSkinPath(Context context, String path) {
        PreferencesUtils.putString(context, KEY_SKIN_PATH, path);
    }

    public static boolean isDefaultSkin(Context context) {
        return DEFAULT_SKIN.equals(getCustomSkinPath(context));
    }

    public static String getCustomSkinVersion(Context context) {
        return PreferencesUtils.getString(context, KEY_SKIN_VERSION, "");
    }

    public static void saveSkinVersion(Context context, String version) {
        PreferencesUtils.putString(context, KEY_SKIN_VERSION, version);
    }

    public static boolean isDownloadSkin(Context context) {
        return PreferencesUtils.getBoolean(context, KEY_DOWNLOAD_SKIN, false);
    }

    public static void setIsDownloadSkin(Context context, boolean isDownload) {
        PreferencesUtils.putBoolean(context, KEY_DOWNLOAD_SKIN, isDownload);
    }

    /** A downloaded skin whose package name marks it as the new-year skin. */
    public static boolean isNewYearSkin(Context context) {
        return isDownloadSkin(context) && getCustomSkinPath(context).contains(NEW_YEAR_SKIN);
    }

    public static String getPlayerSkinPath(Context context) {
        return PreferencesUtils.getString(context, KEY_PLAYER_SKIN_PATH, DEFAULT_SKIN);
    }

    public static void savePlayerSkinPath(Context context, String path) {
        PreferencesUtils.putString(context, KEY_PLAYER_SKIN_PATH, path);
    }

    public static boolean isDefaultPlayerSkin(Context context) {
        return DEFAULT_SKIN.equals(getPlayerSkinPath(context));
    }

    public static String getPlayerSkinVersion(Context context) {
        return PreferencesUtils.getString(context, KEY_PLAYER_SKIN_VERSION, "");
    }

    public static void savePlayerSkinVersion(Context context, String version) {
        PreferencesUtils.putString(context, KEY_PLAYER_SKIN_VERSION, version);
    }

    public static void setIsDownloadPlayerSkin(Context context, boolean isDownload) {
        PreferencesUtils.putBoolean(context, KEY_DOWNLOAD_PLAYER_SKIN, isDownload);
    }

    /** Copies the asset of that name to the path; false when there is none or the copy fails. */
    public static boolean copyAssets(Context context, String assetName, String targetPath) {
        if (TextUtils.isEmpty(assetName) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            File target = new File(targetPath);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
