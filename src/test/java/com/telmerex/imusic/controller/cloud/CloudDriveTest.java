package com.telmerex.imusic.controller.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.server.CloudServer;
import com.fenberen.common.R;
import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.localmusic.scan.ScanActivity;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.net.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * By touch from the main screen's 更多 menu: 音乐云盘 lists the drive's folders; in one, 上传歌曲
 * scans the phone (nothing scanned yet) and uploads the user's own two songs, which the folder then
 * lists and plays; its 更多 (batch manage) deletes one; 管理文件夹 renames the folder.
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the upload first: after another test in this JVM its scan never ends
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CloudDriveTest {
    private CloudServer cloud;
    private IMusicMainActivity main;
    private PlatformService elsewhere;
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    @Before
    public void start() throws Exception {
        main = AccountRun.openMain();
        // a drive of this test's own, in place of the one the start runs
        cloud = new CloudServer(CloudMainActivity.APP_SECRET);
        ECloudConfig.apiBaseUrl = cloud.baseUrl();
        server.account.AccountCommands.cloudPlatform = cloud::addAccount;
        final boolean[] done = {false};
        LoginUtils.login(main, "13800000001", "123456", ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin());
        // the same drive as seen from the user's other device
        ECloudConfig.setAppKey(CloudMainActivity.APP_KEY, CloudMainActivity.APP_SECRET);
        cloud.addAccount("13800000001", "other-device");
        AccessTokenBean token = new AccessTokenBean();
        token.accessToken = "other-device";
        elsewhere = ECloudServiceFactory.get().createPlatformService(Session.get("13800000001", token));
    }

    @After
    public void stop() {
        server.account.AccountCommands.cloudPlatform = null;
        cloud.stop();
    }

    /** The screen that the last tap started, the one below paused and stopped, as Android does. */
    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!shown.isEmpty()) {
            shown.get(shown.size() - 1).pause().stop();
        }
        shown.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup());
        AccountRun.settle();
        return shown.get(shown.size() - 1).get();
    }

    /** Closes the finished screens in front; the one below comes back. */
    private Activity front() throws Exception {
        while (shown.get(shown.size() - 1).get().isFinishing()) {
            shown.remove(shown.size() - 1).pause().stop().destroy();
        }
        shown.get(shown.size() - 1).restart().resume();
        AccountRun.settle();
        return shown.get(shown.size() - 1).get();
    }

    private List<File> filesIn(Folder folder) throws Exception {
        ListFiles list = elsewhere.listFiles(folder.id, 0, 0, 0, 1, "filename", false, 1, 500);
        return list.fileList.fileList == null ? new ArrayList<File>() : list.fileList.fileList;
    }

    @Test
    public void aSongOfMineIsUploadedDeletedAndTheFolderRenamed() throws Exception {
        Folder folder = elsewhere.createFolder(null, "我的音乐");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        java.io.File dir = new java.io.File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        // two songs of the user's own (a 64-s tune ten times over: 640 KB of audio)
        byte[] tune = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/audio/acc502.mp3"));
        java.io.File song = new java.io.File(dir, "晨光.mp3");
        for (String name : new String[]{"晨光", "远方的路"}) {
            try (FileOutputStream out = new FileOutputStream(new java.io.File(dir, name + ".mp3"))) {
                for (int i = 0; i < 10; i++) {
                    out.write(tune);
                }
            }
            ShadowMediaMetadataRetriever.addMetadata(new java.io.File(dir, name + ".mp3").getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, name);
        }

        AccountRun.settle();
        MainScreen.tap(main.findViewById(R.id.more_btn));
        // the drawer slides open as the screen draws its frames
        View screen = main.getWindow().getDecorView();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        AccountRun.waitFor(() -> {
            screen.draw(frame);
            for (View v : AccountRun.all(screen)) {
                if (v instanceof android.support.v4.widget.DrawerLayout && !((android.support.v4.widget.DrawerLayout) v).isDrawerOpen(android.support.v4.view.GravityCompat.START)) {
                    return false;
                }
            }
            return AccountRun.shows(main, "音乐云盘");
        });
        MainScreen.tap(main.getWindow().getDecorView(), "音乐云盘");
        Activity drive = next();
        AccountRun.waitFor(() -> AccountRun.shows(drive, "我的音乐"));
        MainScreen.tap(drive.getWindow().getDecorView(), "我的音乐");
        Activity detail = next();
        assertTrue(detail instanceof CloudFolderDetailActivity);

        // 上传歌曲: nothing scanned yet, so the scan screen comes first
        MainScreen.tap(detail.getWindow().getDecorView(), "上传歌曲");
        Activity phone = next();
        Activity scan = next();
        assertTrue(scan instanceof ScanActivity);
        View button = scan.findViewById(R.id.scan_main_btn);
        MainScreen.tap(button);
        AccountRun.waitFor(() -> "ok".equals(button.getTag()));
        MainScreen.tap(button);
        assertTrue(front() == phone);
        AccountRun.waitFor(() -> AccountRun.shows(phone, "晨光"));
        MainScreen.tap(phone.getWindow().getDecorView(), "全选");
        MainScreen.tap(phone.findViewById(R.id.cloud_upload_relayout));
        Activity uploads = next();
        assertTrue(uploads instanceof CloudUploadManageActivity);
        AccountRun.waitFor(() -> {
            try {
                return filesIn(folder).size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(song.length(), filesIn(folder).get(0).size);
        // both uploaded, the list closes itself
        AccountRun.waitFor(uploads::isFinishing);
        assertTrue(front() == detail);
        ListView songs = detail.findViewById(R.id.cloud_folderdetail_listview);
        AccountRun.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 2 && AccountRun.shows(detail, "晨光.mp3"));
        // a tap plays the song from the drive's download address
        MainScreen.tap(detail.getWindow().getDecorView(), "晨光.mp3");
        AccountRun.waitFor(() -> CRPlayer.getInstance().GetPlayStatus());
        CRPlayer.getInstance().stop();

        // 更多 → 歌曲管理: pick the song, 删除
        MainScreen.tap(detail.findViewById(R.id.cloud_set));
        Activity batch = next();
        assertTrue(batch instanceof CloudBatchManageActivity);
        AccountRun.waitFor(() -> AccountRun.shows(batch, "晨光.mp3"));
        MainScreen.tap(batch.getWindow().getDecorView(), "晨光.mp3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainScreen.tap(batch.findViewById(R.id.delete_bottom_layout));
        AccountRun.waitFor(batch::isFinishing);
        assertEquals(1, filesIn(folder).size());
        assertTrue(front() == detail);
        MainScreen.tap(detail.findViewById(R.id.cloud_bar_back_layout));
        assertTrue(front() == drive);

        // 管理文件夹 → 重命名
        MainScreen.tap(drive.findViewById(R.id.cloud_main_manage));
        Activity manage = next();
        AccountRun.waitFor(() -> AccountRun.shows(manage, "我的音乐"));
        MainScreen.tap(manage.getWindow().getDecorView(), "重命名");
        Dialog rename = ShadowDialog.getLatestDialog();
        for (View v : AccountRun.all(rename.getWindow().getDecorView())) {
            if (v instanceof EditText) {
                ((EditText) v).setText("常听");
            }
        }
        MainScreen.tap(rename.getWindow().getDecorView(), "确定");
        AccountRun.waitFor(() -> AccountRun.shows(manage, "常听"));
        assertEquals("常听", elsewhere.listFiles(null, 0, 0, 0, 1, "filename", false, 1, 500).fileList.folderList.get(0).name);
    }

    /** 传输管理: 删除 on the song being uploaded stops its upload, and the next song is uploaded. */
    @Test
    public void bTheSongDeletedWhileItUploadsStaysOffTheDrive() throws Exception {
        Folder folder = elsewhere.createFolder(null, "我的音乐");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<PlayModel> songs = new ArrayList<>();
        for (String name : new String[]{"晨光", "远方的路"}) {
            java.io.File file = new java.io.File(Environment.getExternalStorageDirectory(), name + ".mp3");
            java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/audio/acc502.mp3"), file.toPath());
            PlayModel song = new PlayModel();
            song.musicName = name;
            song.musicUrl = file.getPath();
            song.musicType = PlayModel.TYPE_LOCAL;
            song.size = file.length();
            songs.add(song);
        }
        CloudUploadManageActivity.setData(songs);
        Intent intent = new Intent(main, CloudUploadManageActivity.class).putExtra("account", "13800000001")
                .putExtra("accessToken", "other-device").putExtra("parentFolderId", folder.id);
        PlayModel first = songs.get(0);
        CloudUploadManageActivity uploads;
        // the drive answers nothing until the screen is up, then nothing from when the first song is
        // taken for upload until it is deleted
        synchronized (cloud) {
            uploads = Robolectric.buildActivity(CloudUploadManageActivity.class, intent).setup().get();
        }
        while (ReflectionHelpers.getField(uploads, "fileListResult") == null) {
            Thread.sleep(20);
        }
        synchronized (cloud) {
            AccountRun.waitFor(() -> ReflectionHelpers.getField(uploads, "currentModel") == first);
            MainScreen.tap(uploads.getWindow().getDecorView(), "晨光.mp3");
            AccountRun.settle();
            MainScreen.tap(uploads.findViewById(R.id.cloud_uploadmanage_delete_layout));
            AccountRun.settle();
            // the delete's check, on the screen's own thread, runs once the screen has edited its list
            android.os.HandlerThread checks = ReflectionHelpers.getField(uploads, "handlerThread");
            checks.start();
            java.util.concurrent.CountDownLatch edited = new java.util.concurrent.CountDownLatch(1);
            new android.os.Handler(checks.getLooper()).post(() -> {
                try {
                    edited.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
            MainScreen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            edited.countDown();
            shadowOf(checks.getLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        AccountRun.waitFor(() -> {
            names.clear();
            try {
                filesIn(folder).forEach(file -> names.add(file.name));
            } catch (Exception e) {
                return false;
            }
            return names.contains("远方的路.mp3");
        });
        assertEquals(List.of("远方的路.mp3"), names);
    }

    /** 传输管理: a song that is on the drive already is skipped, and the tick given to a later song stays on it. */
    @Test
    public void cTheTickStaysOnItsSongWhenASongOnTheDriveIsSkipped() throws Exception {
        Folder folder = elsewhere.createFolder(null, "我的音乐");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<PlayModel> songs = new ArrayList<>();
        for (String name : new String[]{"晨光", "远方的路", "小河"}) {
            java.io.File file = new java.io.File(Environment.getExternalStorageDirectory(), name + ".mp3");
            java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/audio/acc502.mp3"), file.toPath());
            PlayModel song = new PlayModel();
            song.musicName = name;
            song.musicUrl = file.getPath();
            song.musicType = PlayModel.TYPE_LOCAL;
            song.size = file.length();
            songs.add(song);
        }
        // 晨光 was put on the drive from the other device
        java.io.File onDrive = new java.io.File(songs.get(0).musicUrl);
        String md5 = MD5Util.getFileMD5String(onDrive);
        AccessTokenBean token = new AccessTokenBean();
        token.accessToken = "other-device";
        UploadFile upload = elsewhere.createUploadFile(folder.id, null, "晨光.mp3", onDrive.length(), md5, onDrive.lastModified(), null);
        ECloudServiceFactory.get().createUploadService(Session.get("13800000001", token)).uploadFile(upload.uploadFileId, onDrive, md5, null);
        CloudUploadManageActivity.setData(songs);
        Intent intent = new Intent(main, CloudUploadManageActivity.class).putExtra("account", "13800000001")
                .putExtra("accessToken", "other-device").putExtra("parentFolderId", folder.id);
        PlayModel first = songs.get(0);
        ActivityController<CloudUploadManageActivity> screen;
        // the user ticks 远方的路 while the drive's listing is on its way
        synchronized (cloud) {
            screen = Robolectric.buildActivity(CloudUploadManageActivity.class, intent).setup();
            MainScreen.tap(screen.get().getWindow().getDecorView(), "远方的路.mp3");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        CloudUploadManageActivity uploads = screen.get();
        while (ReflectionHelpers.getField(uploads, "fileListResult") == null) {
            Thread.sleep(20);
        }
        // the drive answers nothing more until the rows are looked at
        synchronized (cloud) {
            AccountRun.waitFor(() -> !songs.contains(first));
            AccountRun.settle();
            assertTrue(ticked(uploads, "远方的路.mp3"));
            assertFalse(ticked(uploads, "小河.mp3"));
            screen.pause().stop().destroy();
        }
    }

    /** 歌曲管理: 删除 fails when the drive can't be reached; the list comes back, says so, and 删除 can be tapped again. */
    @Test
    public void dADeleteThatFailsBringsTheListBack() throws Exception {
        Activity batch = batchWithOneSong(elsewhere.createFolder(null, "我的音乐"));
        // the drive can no longer be reached
        cloud.stop();
        MainScreen.tap(batch.findViewById(R.id.delete_bottom_layout));
        AccountRun.waitFor(() -> ShadowToast.showedToast("删除失败"));
        assertTrue(AccountRun.shows(batch, "晨光.mp3"));
        assertTrue(batch.findViewById(R.id.delete_bottom_layout).isClickable());
    }

    /** 歌曲管理: 删除 tapped while the phone is offline says so; back online, 删除 deletes the song. */
    @Test
    public void dBDeleteTappedOfflineWorksOnceOnlineAgain() throws Exception {
        Folder folder = elsewhere.createFolder(null, "我的音乐");
        Activity batch = batchWithOneSong(folder);
        // the phone goes offline, then comes back
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainScreen.tap(batch.findViewById(R.id.delete_bottom_layout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.showedToast("请检查网络连接"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        MainScreen.tap(batch.findViewById(R.id.delete_bottom_layout));
        AccountRun.waitFor(batch::isFinishing);
        assertTrue(filesIn(folder).isEmpty());
    }

    /** 歌曲管理 → 移动 → 新建: the folder choice comes back at once, with the new folder to move into. */
    @Test
    public void dCANewFolderIsOfferedAtOnce() throws Exception {
        Activity batch = batchWithOneSong(elsewhere.createFolder(null, "我的音乐"));
        Dialog name = newFolderDialog(batch, "新歌");
        MainScreen.tap(name.getWindow().getDecorView(), "确定");
        AccountRun.waitFor(() -> ShadowDialog.getLatestDialog() != name && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AccountRun.all(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .anyMatch(v -> v instanceof TextView && "新歌".contentEquals(((TextView) v).getText())));
    }

    /** 歌曲管理 → 移动 → 新建 when the drive can't be reached: it says so and the list comes back. */
    @Test
    public void dDAFolderThatCantBeCreatedIsSaidSo() throws Exception {
        Activity batch = batchWithOneSong(elsewhere.createFolder(null, "我的音乐"));
        Dialog name = newFolderDialog(batch, "新歌");
        cloud.stop();
        MainScreen.tap(name.getWindow().getDecorView(), "确定");
        AccountRun.waitFor(() -> ShadowToast.showedToast("文件夹创建失败!"));
        assertTrue(AccountRun.shows(batch, "晨光.mp3"));
    }

    /** 歌曲管理 of a folder that holds one song, 晨光.mp3, uploaded from the other device; the song ticked. */
    private Activity batchWithOneSong(Folder folder) throws Exception {
        java.io.File song = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "晨光.mp3");
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/audio/acc502.mp3"), song.toPath());
        String md5 = MD5Util.getFileMD5String(song);
        AccessTokenBean token = new AccessTokenBean();
        token.accessToken = "other-device";
        UploadFile upload = elsewhere.createUploadFile(folder.id, null, "晨光.mp3", song.length(), md5, song.lastModified(), null);
        ECloudServiceFactory.get().createUploadService(Session.get("13800000001", token)).uploadFile(upload.uploadFileId, song, md5, null);
        Intent intent = new Intent(main, CloudBatchManageActivity.class).putExtra("account", "13800000001")
                .putExtra("accessToken", "other-device").putExtra("folderid", folder.id);
        Activity batch = Robolectric.buildActivity(CloudBatchManageActivity.class, intent).setup().get();
        AccountRun.waitFor(() -> AccountRun.shows(batch, "晨光.mp3"));
        MainScreen.tap(batch.getWindow().getDecorView(), "晨光.mp3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return batch;
    }

    /** Taps 移动, then 新建 in the folder choice, and types the name into the 新建文件夹 dialog it opens. */
    private static Dialog newFolderDialog(Activity batch, String folderName) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        MainScreen.tap(batch.findViewById(R.id.move_bottom_layout));
        AccountRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog folders = ShadowDialog.getLatestDialog();
        MainScreen.tap(folders.getWindow().getDecorView(), "新建");
        AccountRun.waitFor(() -> ShadowDialog.getLatestDialog() != folders && ShadowDialog.getLatestDialog().isShowing());
        Dialog name = ShadowDialog.getLatestDialog();
        for (View v : AccountRun.all(name.getWindow().getDecorView())) {
            if (v instanceof EditText) {
                ((EditText) v).setText(folderName);
            }
        }
        return name;
    }

    /** Whether the row of this song in 传输管理 shows its tick. */
    private static boolean ticked(Activity uploads, String title) {
        ListView rows = uploads.findViewById(R.id.cloud_uploadmanage_listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.cloud_uploadmange_item_title)).getText())) {
                return ((IconCheckBox) row.findViewById(R.id.cloud_uploadmange_item_checkbox)).isChecked();
            }
        }
        throw new AssertionError(title + " is not listed");
    }

    @Test
    public void aWifiOnlyPhoneKeepsTheFolderOpenWhenItsNetworkChanges() throws Exception {
        elsewhere.createFolder(null, "我的音乐");
        // a phone with Wi-Fi alone: it has no mobile network
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        AccountRun.settle();
        MainScreen.tap(main.findViewById(R.id.more_btn));
        View screen = main.getWindow().getDecorView();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        AccountRun.waitFor(() -> {
            screen.draw(frame);
            for (View v : AccountRun.all(screen)) {
                if (v instanceof android.support.v4.widget.DrawerLayout && !((android.support.v4.widget.DrawerLayout) v).isDrawerOpen(android.support.v4.view.GravityCompat.START)) {
                    return false;
                }
            }
            return AccountRun.shows(main, "音乐云盘");
        });
        MainScreen.tap(main.getWindow().getDecorView(), "音乐云盘");
        Activity drive = next();
        AccountRun.waitFor(() -> AccountRun.shows(drive, "我的音乐"));
        MainScreen.tap(drive.getWindow().getDecorView(), "我的音乐");
        Activity detail = next();
        assertTrue(detail instanceof CloudFolderDetailActivity);

        // the network changes while the folder is open (the broadcast right after registering is skipped)
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AccountRun.shows(detail, "我的音乐"));
    }
}
