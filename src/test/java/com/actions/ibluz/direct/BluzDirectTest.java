package com.actions.ibluz.direct;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import bluz.transport.BluzPackets;
import speaker.SpeakerSocketShadow;
import speaker.SpeakerStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static speaker.SpeakerSocketShadow.until;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeakerSocketShadow.class)
public class BluzDirectTest {

    /** Direct: raw bytes out and the speaker's raw answer back, outside the managers. */
    @Test
    public void sendsAndFetchesRawFrames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        final AtomicBoolean connected = new AtomicBoolean();
        IBluzDevice device = BluzDeviceFactory.getDevice(app, "SPP_ONLY");
        device.setOnConnectionListener(new IBluzDevice.OnConnectionListener() {
            public void onConnectionStateChanged(BluetoothDevice d, int state) {}
            public void onConnected(BluetoothDevice d) { connected.set(true); }
            public void onDisconnected(BluetoothDevice d) {}
        });
        device.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C9:11:22:33:44:77"));
        until(connected::get);

        IBluzDirect direct = new BluzDirect(app, device);
        direct.send(BluzPackets.PacketBuilder.build(0x5102, 0, 0, null));
        byte[] answer = new byte[64];
        assertEquals(16, direct.fetch(answer, 16));
        assertEquals(0x41, answer[4]);
        assertEquals(0x02, answer[5]);
        assertEquals(SpeakerStandIn.FEATURES, BluzPackets.ByteUtils.readInt(answer, 8));
    }
}
