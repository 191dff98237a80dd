package com.cn21.ued.apm.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.util.UEDAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.apm.ApmCollector;

/** The receivers the agent registers take the battery level and the network type. */
@RunWith(RobolectricTestRunner.class)
public class ApmReceiversTest {
    private ApmCollector collector;

    @After
    public void tearDown() {
        UEDAgent.uxReleaseAgent();
        collector.stop();
        GlobalState.reportHost = "";
    }

    @Test
    public void batteryAndNetworkBroadcastsReachTheAgent() throws Exception {
        collector = ApmCollector.start(0);
        GlobalState.reportHost = collector.url();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        AppConfig.setAppId("app-1");
        AppConfig.setAppKey("key-1");
        UEDAgent.uxStartAgent(app);

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90, GlobalState.networkStatus);

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WIFI", GlobalState.currentNetwork);
    }
}
