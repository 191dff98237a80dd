package com.telmerex.imusic.controller.cloud;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.UploadService;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.server.CloudServer;
import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import server.account.AccountCommands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J42: the logged-in user opens the cloud drive from the main screen's menu by touch; the app gets a token for the bound
 * number from its server and lists the drive's folders and a folder's songs through the cloud SDK.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class CloudDriveTest {
    private CloudServer cloud;

    private IMusicMainActivity main;

    @Before
    public void start() throws Exception {
        cloud = new CloudServer(CloudMainActivity.APP_SECRET);
        ECloudConfig.apiBaseUrl = cloud.baseUrl();
        AccountCommands.cloudPlatform = cloud::addAccount;
        main = AccountRun.openMain();
        final boolean[] done = {false};
        LoginUtils.login(main, "13800000001", "123456", ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin());
    }

    @After
    public void stop() {
        AccountCommands.cloudPlatform = null;
        cloud.stop();
    }

    /** A folder with a song, put on the drive from elsewhere (the app on another device). */
    private void songOnTheDrive() throws Exception {
        ECloudConfig.setAppKey(CloudMainActivity.APP_KEY, CloudMainActivity.APP_SECRET);
        cloud.addAccount("13800000001", "other-device");
        AccessTokenBean token = new AccessTokenBean();
        token.accessToken = "other-device";
        Session session = Session.get("13800000001", token);
        PlatformService ps = ECloudServiceFactory.get().createPlatformService(session);
        Folder folder = ps.createFolder(null, "我的音乐");
        byte[] song = "RIFF-song".getBytes("UTF-8");
        java.io.File local = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "晨光.mp3");
        FileOutputStream out = new FileOutputStream(local);
        out.write(song);
        out.close();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(song)));
        UploadFile upload = ps.createUploadFile(folder.id, null, local.getName(), local.length(), md5, local.lastModified(), null);
        UploadService us = ECloudServiceFactory.get().createUploadService(session);
        us.uploadFile(upload.uploadFileId, local, md5, new UploadService.UploadObserver() {
            public void onPreparing(UploadService service) {
            }

            public void onProgress(UploadService service, long uploadedSize) {
            }

            public void onCommitFile(UploadService service) {
            }
        });
    }

    @Test
    public void foldersAndSongsOfTheDriveAreListed() throws Exception {
        songOnTheDrive();
        Activity drive = AccountRun.fromMenu(main, "音乐云盘");
        assertEquals(CloudMainActivity.class, drive == null ? null : drive.getClass());
        AccountRun.waitFor(() -> AccountRun.shows(drive, "我的音乐"));
        MainScreen.tap(drive.getWindow().getDecorView(), "我的音乐");
        Activity detail = AccountRun.started();
        assertTrue(detail instanceof CloudFolderDetailActivity);
        ListView songs = detail.findViewById(R.id.cloud_folderdetail_listview);
        AccountRun.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 1);
        assertEquals("晨光.mp3", ((File) songs.getAdapter().getItem(0)).name);
    }
}
