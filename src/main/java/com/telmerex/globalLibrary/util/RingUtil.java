/*
 * Finds an audio file's MediaStore row by matching its path in the DATA column. It then either
 * compares that row's content URI with the system default ringtone or makes that URI the default.
 * The two-argument setDefaultRing first rewrites a "/sdcard/" path prefix to the app's external
 * storage path, flags the row as a ringtone and sets it as default. The three-argument version
 * calls it first. Only if that returns false does it insert a new MediaStore row with title, size
 * and a duration measured by MediaPlayer, then set the new row's URI as the default.
 */
package com.telmerex.globalLibrary.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.FileUtils;

import java.io.File;

public final class RingUtil {
    /**
     * An empty or null path returns false without querying.
     */
    public static boolean isDefault(Context context, String filePath) {
        boolean defaultRing = false;
        if (!TextUtils.isEmpty(filePath)) {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String columns = MediaStore.Audio.Media._ID;
            String arg = MediaStore.Audio.Media.DATA + "=?";
            Cursor mCursor = context.getContentResolver().query(uri, new String[] {
                    columns
            }, arg, new String[] {
                    filePath
            }, null);
            // Only the first matching row's id is used to build the URI that is compared with the
            // default ringtone.
            if (mCursor != null && mCursor.moveToFirst()) {
                int _id = mCursor.getInt(0);
                Uri mCurUri;
                mCurUri = ContentUris.withAppendedId(uri, _id);
                Uri mDefaultUri;
                mDefaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
                defaultRing = mCurUri != null ? mCurUri.equals(mDefaultUri) : false;
            }
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }
        return defaultRing;
    }

    public static boolean setDefaultRing(Context context, String ring_path) {
        String sdcardPath = FileUtils.getExternalStoragePath(context);
        // For example, "/mnt/sdcard/a.mp3" gives pathValue "/mnt/sdcard", which String.replace
        // swaps for the external storage path wherever it occurs in the string.
        int index = ring_path.indexOf("/sdcard/");
        if (index != -1) {
            String pathValue = ring_path.substring(0, index + "/sdcard".length());
            String filePath = ring_path.replace(pathValue, sdcardPath);
            ring_path = filePath;
        }
        Log.d("setRing", ring_path);
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String columns = MediaStore.Audio.Media._ID;
        String arg = MediaStore.Audio.Media.DATA + "=?";
        Cursor mCursor = context.getContentResolver().query(uri, new String[] {
                columns
        }, arg, new String[] {
                ring_path
        }, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            int _id = mCursor.getInt(0);
            // The update uses the same path selection, so every row with that path is flagged as a
            // ringtone, not only the row whose id is used.
            context.getContentResolver().update(uri, values, arg, new String[] {
                    ring_path
            });
            try {
                RingtoneManager.setActualDefaultRingtoneUri(
                        context,
                        RingtoneManager.TYPE_RINGTONE,
                        ContentUris.withAppendedId(uri, _id));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
            }
        } else {
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
            return false;
        }
    }

    public static boolean setDefaultRing(Context context, final String ring_path, PlayModel pm) {
        // The fallback runs only when no row matches or setting the default throws.
        if (setDefaultRing(context, ring_path)) {
            return true;
        } else {
            try {
                // The fallback works with the path as passed in, not with the "/sdcard/" rewrite
                // done by the other overload.
                File sdFile = new File(ring_path);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, sdFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, pm.musicName);
                values.put(MediaStore.MediaColumns.SIZE, sdFile.length());
                MediaPlayer mp = null;
                // If MediaPlayer cannot open or prepare the file, the duration stays "0" and the
                // insert still goes ahead. The player is released in either case.
                String duration = "0";
                try {
                    mp = new MediaPlayer();
                    mp.setDataSource(ring_path);
                    mp.prepare();
                    duration = "" + mp.getDuration();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (mp != null) {
                        mp.release();
                    }
                }

                values.put(MediaStore.Audio.Media.DURATION, duration);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                // The content URI is chosen from the file's absolute path, so the new row goes
                // into the matching MediaStore volume.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdFile.getAbsolutePath());
                Uri newUri;
                newUri = context.getContentResolver().insert(uri, values);
                // An insert that returns null leaves the default ringtone as it was and fails.
                if (newUri == null) {
                    return false;
                }
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * A private constructor keeps this static-only class from being instantiated.
     */
    private RingUtil() {
    }
}
