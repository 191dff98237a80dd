/*
 * Sets an existing audio file as the phone's default ringtone after the user confirms it.
 * setLocalMusicRing first checks that the file exists. It then reads media entries flagged
 * is_ringtone=1 through ReadMediaStore, and if the first of them already has the path filePath, it
 * only shows a toast. Otherwise it opens a confirm/cancel dialog, whose confirm handler finds the
 * file's MediaStore row by its _data path, marks it as a ringtone only, and passes its content URI
 * to RingtoneManager. The real work happens later in that handler, so the method's return value
 * cannot report whether the ringtone was set.
 */
package com.telmerex.imusic.controller.diy.crdiy_0.util;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class Ringertone {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns true once the dialog is shown. Returns false if the file is missing, is already the
     * ringtone, or any step before the dialog throws.
     */
    public static boolean setLocalMusicRing(final Context context, final String filePath) {
        if (PatchProxy.isSupport(new Object[]{context, filePath}, null, changeQuickRedirect, true, 15561, new Class[]{Context.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, filePath}, null, changeQuickRedirect, true, 15561, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        try {
            if (!FileManager.isExists(filePath)) {
                AppUtils.showToast(context, "文件不存在，不能设置铃声!");
                return false;
            }
            // Only the first returned row is compared against filePath.
            List<Song> musicRingtone = new ReadMediaStore().readDataFromSystem(context, "is_ringtone=?", new String[]{"1"});
            // A null or empty result counts as having no current ringtone, so the dialog is shown.
            if (musicRingtone == null || musicRingtone.size() <= 0 || !musicRingtone.get(0).getFileUrl().trim().equals(filePath)) {
                DialogManager.showAlertDialog(context, "提示", "确定设置为您的默认来电铃声？", "确定", new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public boolean click(Dialog dialog, View view) {
                        if (PatchProxy.isSupport(new Object[]{dialog, view}, this, changeQuickRedirect, false, 15560, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                            return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, view}, this, changeQuickRedirect, false, 15560, new Class[]{Dialog.class, View.class}, Boolean.TYPE)).booleanValue();
                        }
                        ContentValues values = new ContentValues();
                        // The URI picks the MediaStore audio table for the volume holding
                        // filePath; the same URI serves the query, the update and the final
                        // id-appended URI.
                        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(filePath);
                        Cursor cursor = context.getContentResolver().query(newUri, null, "_data=?", new String[]{filePath}, null);
                        try {
                        if (cursor.moveToFirst() && cursor.getCount() > 0) {
                            // Column 0 of the full-projection row is taken as the numeric id to
                            // append to the URI.
                            String id = cursor.getString(0);
                            // Clearing the notification, alarm and music flags leaves the row
                            // marked as a ringtone only.
                            values.put("is_ringtone", Boolean.valueOf(true));
                            values.put("is_notification", Boolean.valueOf(false));
                            values.put("is_alarm", Boolean.valueOf(false));
                            values.put("is_music", Boolean.valueOf(false));
                            context.getContentResolver().update(newUri, values, "_data=?", new String[]{filePath});
                            // If column 0 is not numeric, Long.valueOf throws
                            // NumberFormatException, and the outer catch shows the failure toast.
                            Uri uri = ContentUris.withAppendedId(newUri, Long.valueOf(id).longValue());
                            try {
                                // Type 1 is RingtoneManager.TYPE_RINGTONE. A refused settings
                                // write throws here and is reported with the failure toast.
                                RingtoneManager.setActualDefaultRingtoneUri(context, 1, uri);
                                AppUtils.showToast(context, "设置手机铃声成功!");
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(context, "设置手机铃声失败");
                            }
                        } else {
                            Log.e("aa", "多媒体数据中无数据");
                            AppUtils.showToast(context, "文件不存在，不能设置手机铃声!");
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(context, "设置手机铃声失败");
                        } finally {
                        // The cursor is closed on every path, including when the handler throws.
                        cursor.close();
                        }
                        return true;
                    }
                }, "取消", new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public boolean click(Dialog dialog, View rootView) {
                        return true;
                    }
                });
                return true;
            }
            // Reached only when the first ringtone entry's trimmed path equals filePath, so
            // nothing is changed.
            AppUtils.showToast(context, "已设为默认手机铃声,无需重复设置!");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
