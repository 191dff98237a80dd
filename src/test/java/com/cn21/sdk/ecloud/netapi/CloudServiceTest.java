package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.impl.ListRecycleBinFilesRequest;
import com.cn21.sdk.ecloud.server.CloudServer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The cloud SDK lists, creates, uploads to and downloads from the cloud drive (its server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {
    private CloudServer server;
    private Session session;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer("app-secret");
        server.addAccount("18900001111", "token-1");
        ECloudConfig.apiBaseUrl = server.baseUrl();
        ECloudConfig.setAppKey("app-key", "app-secret");
        AccessTokenBean token = new AccessTokenBean();
        token.accessToken = "token-1";
        session = Session.get("18900001111", token);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Test
    public void folderUploadListAndDownloadRoundTrip() throws Exception {
        PlatformService ps = ECloudServiceFactory.get().createPlatformService(session);
        Folder folder = ps.createFolder(null, "Music");
        assertEquals("Music", folder.name);

        byte[] song = new byte[40000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) (i * 7);
        }
        java.io.File local = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        FileOutputStream out = new FileOutputStream(local);
        out.write(song);
        out.close();
        UploadFile upload = ps.createUploadFile(folder.id, null, "song.mp3", local.length(), md5(song), local.lastModified(), null);
        final List<Long> progress = new ArrayList<Long>();
        UploadService us = ECloudServiceFactory.get().createUploadService(session);
        File uploaded = us.uploadFile(upload.uploadFileId, local, md5(song), new UploadService.UploadObserver() {
            public void onPreparing(UploadService service) {
            }

            public void onProgress(UploadService service, long uploadedSize) {
                progress.add(uploadedSize);
            }

            public void onCommitFile(UploadService service) {
            }
        });
        assertEquals("song.mp3", uploaded.name);
        assertEquals(40000L, progress.get(progress.size() - 1).longValue());

        ListFiles root = ps.listFiles(null, 0, 0, 0, 1, "filename", false, 1, 500);
        assertEquals(1, root.fileList.folderList.size());
        ListFiles inFolder = ps.listFiles(folder.id, 0, 0, 0, 1, "filename", false, 1, 500);
        assertEquals(1, inFolder.fileList.count);
        File listed = inFolder.fileList.fileList.get(0);
        assertEquals(40000L, listed.size);

        ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
        DownloadService ds = ECloudServiceFactory.get().createDownloadService(session);
        long bytes = ds.download(listed.id, 0, 0, downloaded, null);
        assertEquals(40000L, bytes);
        assertArrayEquals(song, downloaded.toByteArray());
    }

    @Test
    public void callsSignedWithAnotherSecretOrTokenAreRefused() throws Exception {
        ECloudConfig.setAppKey("app-key", "wrong-secret");
        try {
            ECloudServiceFactory.get().createPlatformService(session).getUserInfo();
            fail("signature must be checked");
        } catch (ECloudResponseException e) {
            assertEquals(ECloudResponseException.InvalidSignature, e.getReason());
        }
        ECloudConfig.setAppKey("app-key", "app-secret");
        AccessTokenBean other = new AccessTokenBean();
        other.accessToken = "token-unknown";
        try {
            ECloudServiceFactory.get().createPlatformService(Session.get("x", other)).getUserInfo();
            fail("token must be checked");
        } catch (ECloudResponseException e) {
            assertEquals(ECloudResponseException.InvalidSessionKey, e.getReason());
        }
        assertTrue(ECloudServiceFactory.get().createPlatformService(session).getUserInfo().capacity > 0);
    }

    @Test
    public void commitOfAnIncompleteUploadFailsVerification() throws Exception {
        PlatformService ps = ECloudServiceFactory.get().createPlatformService(session);
        UploadFile upload = ps.createUploadFile(null, null, "a.mp3", 10, md5(new byte[10]), 0, null);
        try {
            ps.commitUploadFile(upload.uploadFileId, md5(new byte[10]));
            fail("nothing was uploaded");
        } catch (ECloudResponseException e) {
            assertEquals(ECloudResponseException.UploadFileVerifyFailed, e.getReason());
        }
    }

    @Test
    public void aLaterRecycleBinPageAsksForThatPage() throws Exception {
        final HttpUriRequest[] sent = new HttpUriRequest[1];
        ListRecycleBinFilesRequest request = new ListRecycleBinFilesRequest(3, 20);
        request.setHttpClient((HttpClient) Proxy.newProxyInstance(HttpClient.class.getClassLoader(),
                new Class<?>[] {HttpClient.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        sent[0] = (HttpUriRequest) args[0];
                        throw new IOException("offline");
                    }
                }));
        try {
            request.send(session);
        } catch (IOException expected) {
        }
        String query = sent[0].getURI().getQuery();
        assertTrue(query, query != null && query.contains("pageNum=3") && query.contains("pageSize=20"));
    }
}
