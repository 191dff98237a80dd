package com.telmerex.globalLibrary.util;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.telmerex.imusic.controller.diy.tools.DiyCompletedDialogHelper;
import com.telmerex.imusic.model.PlayModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Setting a song on the card, or a DIY ring, as the phone's ringtone. */
@RunWith(RobolectricTestRunner.class)
public class RingUtilTest {
    /** A media store that holds no rows and refuses a new one. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A media store that holds no rows and takes a new one as row 1. */
    public static class AcceptingMediaStore extends RefusingMediaStore {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return android.content.ContentUris.withAppendedId(uri, 1);
        }
    }

    @Test
    public void aRingTheMediaStoreRefusesFailsAndKeepsTheRingtone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(RefusingMediaStore.class).create(MediaStore.AUTHORITY);
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        File ring = new File(context.getFilesDir(), "晨光.mp3");
        Files.copy(new File("stubs/server/audio/acc502.mp3").toPath(), ring.toPath());
        PlayModel song = new PlayModel();
        song.musicName = "晨光";

        assertFalse(RingUtil.setDefaultRing(context, ring.getPath(), song));
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void aDiyRingTheMediaStoreRefusesFailsAndKeepsTheRingtone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(RefusingMediaStore.class).create(MediaStore.AUTHORITY);
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        File ring = new File(context.getFilesDir(), "DIY-晨光.mp3");
        Files.copy(new File("stubs/server/audio/acc502.mp3").toPath(), ring.toPath());

        DiyCompletedDialogHelper.setRingtone(context, RingtoneManager.TYPE_RINGTONE, ring);

        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        assertEquals("设置铃声失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDiyRingSetForAllRingsIsTheRingtoneTheNotificationAndTheAlarm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(AcceptingMediaStore.class).create(MediaStore.AUTHORITY);
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        File ring = new File(context.getFilesDir(), "DIY-晨光.mp3");
        Files.copy(new File("stubs/server/audio/acc502.mp3").toPath(), ring.toPath());

        DiyCompletedDialogHelper.setRingtone(context, RingtoneManager.TYPE_ALL, ring);

        Uri row = android.content.ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(ring.getPath()), 1);
        assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
        assertEquals("设置全部铃声成功", ShadowToast.getTextOfLatestToast());
    }
}
