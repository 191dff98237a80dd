package com.telmerex.imusic.itingcar;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import speaker.SpeakerSocketShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static speaker.SpeakerSocketShadow.until;

/**
 * Its own sandbox (instrumentedPackages), so that BluetoothDeviceManager's static state starts
 * fresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeakerSocketShadow.class, instrumentedPackages = "speaker")
public class ItingCarRadioActivityTest {

    /** J53: with the car's transmitter connected for audio, car mode reads and sets its frequency. */
    @Test
    public void tunesTheCarTransmitter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice car = adapter.getRemoteDevice("C9:AA:BB:CC:DD:EE");
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(car, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothDevice.ACTION_ACL_CONNECTED, Constants.blueToothState);
        assertTrue(Constants.isBluetoolthConnection);

        ItingCarMainActivity main = Robolectric.buildActivity(ItingCarMainActivity.class).setup().get();
        main.findViewById(R.id.buttonCarSet).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ItingCarRadioActivity.class.getName(), next.getComponent().getClassName());

        // resumed with the audio link up, the screen opens the data channel and asks the
        // transmitter, which is on 98.1: tick 106 of the ruler
        ItingCarRadioActivity radio = Robolectric.buildActivity(ItingCarRadioActivity.class, next).setup().get();
        until(() -> Constants.frequencyPoint == 106);

        ((TextView) radio.findViewById(R.id.textview_num)).setText("101.7");
        radio.findViewById(R.id.buttonSetOn).performClick();
        until(() -> SpeakerSocketShadow.speaker.fmOn && Math.abs(SpeakerSocketShadow.speaker.fmFrequency - 101700) <= 1);
    }
}
