package com.cn21.ued.apm.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.report.PageBehaviorReporter;
import com.cn21.ued.apm.util.database.DatabaseOps;
import com.cn21.ued.apm.util.support.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import server.apm.ApmCollector;

/** Batching: what the collectors queue goes out in one package; a package without answer waits in the store. */
@RunWith(RobolectricTestRunner.class)
public class ApmDataUploaderTest {
    private ApmCollector collector;
    private Context context;

    @Before
    public void setUp() throws Exception {
        collector = ApmCollector.start(0);
        GlobalState.reportHost = collector.url();
        context = RuntimeEnvironment.getApplication();
        GlobalState.appContext = context;
        GlobalState.currentNetwork = "WIFI";
        GlobalState.userIdentity = "";
        AppConfig.setAppId("app-1");
        AppConfig.setAppKey("key-1");
    }

    @After
    public void tearDown() {
        collector.stop();
        GlobalState.reportHost = "";
        GlobalState.pendingSessionQueue.clear();
    }

    @Test
    public void packageWithoutAnswerIsStoredAndFollowsTheNextUpload() throws Exception {
        ApmDataUploader uploader = new ApmDataUploader(context);
        assertTrue(uploader.isCollecting());
        assertTrue(SessionManager.getSession(context, 0));
        GlobalState.timezone = "";

        collector.stop();
        visit("com.fenberen.iting.SearchActivity");
        uploader.sendPeriodicPackage(false);

        collector = ApmCollector.start(0);
        GlobalState.reportHost = collector.url();
        visit("com.fenberen.iting.PlayerActivity");
        uploader.sendPeriodicPackage(false);

        // The fresh package first, then the stored one, which then leaves the store.
        assertEquals(2, collector.packages().size());
        assertEquals("com.fenberen.iting.PlayerActivity",
                collector.packages().get(0).getBehaviorsList().get(0).getDeviceToken());
        assertEquals("com.fenberen.iting.SearchActivity",
                collector.packages().get(1).getBehaviorsList().get(0).getDeviceToken());
        assertEquals(null, DatabaseOps.queryLastData(context, null, "proto_uxInfo"));
    }

    @Test
    public void startingTheCollectionKeepsTheAppsLocale() {
        Locale.setDefault(Locale.CHINA);
        new ApmDataUploader(context).isCollecting();
        assertEquals(Locale.CHINA, Locale.getDefault());
    }

    private void visit(String activity) {
        GlobalState.deviceToken = activity;
        PageBehaviorReporter.reportPageData(context);
    }

    @Test
    public void nothingIsSentWhenEveryQueueIsEmpty() {
        GlobalState.userIdentity = "s-1";
        new ApmDataUploader(context).sendPeriodicPackage(false);
        assertFalse(collector.packages().size() > 0);
    }
}
