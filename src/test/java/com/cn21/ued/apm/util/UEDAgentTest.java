package com.cn21.ued.apm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.provider.Settings;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.traffic.EventProto.EventRecord;
import com.cn21.ued.apm.traffic.ProtoMessage.PackageData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

import server.apm.ApmCollector;

/** The agent starts, takes a session, and a tracked event reaches the collector in a package. */
@RunWith(RobolectricTestRunner.class)
public class UEDAgentTest {
    private ApmCollector collector;

    @Before
    public void setUp() throws Exception {
        collector = ApmCollector.start(0);
        GlobalState.reportHost = collector.url();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AppConfig.setAppId("app-1");
        AppConfig.setAppKey("key-1");
    }

    @After
    public void tearDown() {
        UEDAgent.uxReleaseAgent();
        collector.stop();
        GlobalState.reportHost = "";
    }

    @Test
    public void trackedEventIsUploaded() throws Exception {
        UEDAgent.uxStartAgent(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 1200 && CommonUtils.isEmptyString(GlobalState.userIdentity); i++) {
            Thread.sleep(50);
        }
        assertEquals(collector.sessions().get(0), GlobalState.userIdentity);

        UEDAgent.trackCustomKVEvent(RuntimeEnvironment.getApplication(), "play_song",
                Collections.singletonMap("songId", "1001"), null);
        UxSdkCore.getInitDataThread().sendPeriodicPackage(false);

        assertFalse(collector.packages().isEmpty());
        PackageData data = collector.packages().get(collector.packages().size() - 1);
        assertEquals("app-1", data.getPid());
        EventRecord event = data.getCustomEventsList().get(0);
        assertEquals("play_song", event.getEventId());
        assertEquals("{\"songId\":\"1001\"}", event.getParaList());
        assertEquals(GlobalState.userIdentity, event.getExtraInfo());
    }
}
