package com.cn21.ued.apm.collector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.model.AppTrafficModel;
import com.cn21.ued.apm.model.DeviceTrafficModel;
import com.cn21.ued.apm.model.SignalInfo;
import com.cn21.ued.apm.receiver.NetworkChangeReceiver;
import com.cn21.ued.apm.report.TrafficDataReporter;
import com.cn21.ued.apm.service.CellSignalMonitor;
import com.cn21.ued.apm.service.NetTrafficReceiver;
import com.cn21.ued.apm.traffic.AppTrafficOuterClass.AppTraffic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.Collections;

/** What one network collection reads: the signal listener, this app's bytes by network, the device traffic. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCollectTest {

    /** This app's byte counters, which Robolectric does not keep. */
    @Implements(TrafficStats.class)
    public static class AppBytes extends ShadowTrafficStats {
        static long tx;
        static long rx;

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return tx;
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return rx;
        }
    }

    /**
     * The app's bytes are baselined on wifi at 1000 sent and 4000 received; then it sends 500 and
     * receives 2000 more, and ethernet is up.
     */
    private static NetTrafficReceiver wifiThenEthernet(Application app) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppBytes.tx = 1000;
        AppBytes.rx = 4000;
        NetTrafficReceiver receiver = NetTrafficReceiver.getInstance(app);
        receiver.snapshotNetwork(app);
        AppBytes.tx = 1500;
        AppBytes.rx = 6000;
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        return receiver;
    }

    @Test
    public void secondCollectionListensToTheSignalAgain() {
        Application app = RuntimeEnvironment.getApplication();
        SignalMonitor.initListener(app);
        SignalMonitor.stopAndFill(app, new SignalInfo());

        SignalMonitor.startListening(app);

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, shadowOf(telephony).getEventFlags());
    }

    @Test
    @Config(shadows = AppBytes.class)
    public void lteBytesCountAgainWhenTheConnectionComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(lte);
        AppBytes.tx = 1000;
        AppBytes.rx = 4000;
        CellSignalMonitor monitor = new CellSignalMonitor(app);
        shadowOf(manager).setActiveNetworkInfo(null);
        monitor.fillStatus(new SignalInfo());

        shadowOf(manager).setActiveNetworkInfo(lte);
        AppBytes.tx = 1500;
        AppBytes.rx = 6000;
        SignalInfo info = monitor.fillStatus(new SignalInfo());

        assertEquals(500, info.getLteTxBytes());
        assertEquals(2000, info.getLteRxBytes());
    }

    @Test
    @Config(shadows = AppBytes.class)
    public void wifiBytesStayWifiWhenEthernetIsUpAtTheReport() {
        Application app = RuntimeEnvironment.getApplication();
        NetTrafficReceiver receiver = wifiThenEthernet(app);

        SignalInfo info = receiver.fillTrafficData(app, new SignalInfo());

        assertEquals(500, info.getLastSeenTime());
        assertEquals(2000, info.getFirstSeenTime());
    }

    @Test
    @Config(shadows = AppBytes.class)
    public void wifiBytesStayWifiWhenTheNetworkSwitchesToEthernet() {
        Application app = RuntimeEnvironment.getApplication();
        NetTrafficReceiver.connectPending = false;
        NetTrafficReceiver receiver = wifiThenEthernet(app);

        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SignalInfo info = receiver.fillTrafficData(app, new SignalInfo());

        assertEquals(500, info.getLastSeenTime());
        assertEquals(2000, info.getFirstSeenTime());
        assertEquals(0, info.getJitterMs());
    }

    @Test
    @Config(shadows = AppBytes.class)
    public void ethernetBytesAreEthernetAfterASwitchThatStartsTheConnectTime() {
        Application app = RuntimeEnvironment.getApplication();
        NetTrafficReceiver.connectPending = true;
        NetTrafficReceiver receiver = wifiThenEthernet(app);

        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppBytes.tx = 1700;
        AppBytes.rx = 6500;
        SignalInfo info = receiver.fillTrafficData(app, new SignalInfo());

        assertEquals(500, info.getLastSeenTime());
        assertEquals(2000, info.getFirstSeenTime());
        assertEquals(200, info.getJitterMs());
        assertEquals(500, info.getPacketLoss());
    }

    @Test
    @Config(shadows = AppBytes.class)
    public void aSwitchToBluetoothKeepsTheReportWorking() {
        Application app = RuntimeEnvironment.getApplication();
        NetTrafficReceiver.connectPending = false;
        NetTrafficReceiver receiver = wifiThenEthernet(app);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_BLUETOOTH, 0, true, NetworkInfo.State.CONNECTED));

        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SignalInfo info = receiver.fillTrafficData(app, new SignalInfo());

        assertEquals(500, info.getLastSeenTime());
        assertEquals(2000, info.getFirstSeenTime());
    }

    @Test
    @Config(shadows = AppBytes.class)
    public void aSecondReportOnTheSameWifiCountsOnlyNewBytes() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppBytes.tx = 1000;
        AppBytes.rx = 4000;
        NetTrafficReceiver receiver = NetTrafficReceiver.getInstance(app);
        receiver.snapshotNetwork(app);
        AppBytes.tx = 1500;
        AppBytes.rx = 6000;
        receiver.fillTrafficData(app, new SignalInfo());
        AppBytes.tx = 1700;
        AppBytes.rx = 6500;

        SignalInfo info = receiver.fillTrafficData(app, new SignalInfo());

        assertEquals(200, info.getLastSeenTime());
        assertEquals(500, info.getFirstSeenTime());
    }

    @Test
    @Config(shadows = AppBytes.class)
    public void bytesOnAnotherMobileNetworkCountInTheAppsTotal() {
        AppTrafficModel iting = new AppTrafficModel(1, "com.fenberen.iting", "iting", 0, 0, 0, 0,
                0, 0, 0, 0, 4000, 1000, null, null, 0, 0, 0, 0);
        GlobalState.pendingRecords.add(iting);
        AppBytes.tx = 1500;
        AppBytes.rx = 6000;

        NetworkChangeReceiver.reportTrafficStats(1, 5);

        GlobalState.pendingRecords.remove(iting);
        assertEquals(2000, iting.getTotalRxBytes());
        assertEquals(500, iting.getTotalTxBytes());
    }

    @Test
    public void deviceMobileDownloadIsTheModelsCount() {
        DeviceTrafficModel device = new DeviceTrafficModel(0, 0, 500, 300);
        AppTrafficModel iting = new AppTrafficModel(1, "com.fenberen.iting", "iting", 0, 0, 4000, 4000,
                0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0);

        TrafficDataReporter.reportTrafficData(1L, 1L, 2L, Collections.singletonList(iting), 1,
                "com.fenberen.iting", device);

        ArrayList<AppTraffic> queued = new ArrayList<>(GlobalState.pendingTouchQueue);
        AppTraffic traffic = queued.get(queued.size() - 1);
        assertEquals(500, traffic.getDeviceTrafficInfo().getMobileDown());
        assertEquals(300, traffic.getDeviceTrafficInfo().getMobileUp());
    }
}
