package com.zenvaria.lib.bluetooth.managers;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import speaker.SpeakerSocketShadow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static speaker.SpeakerSocketShadow.until;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeakerSocketShadow.class)
public class BluetoothDeviceManagerTest {

    /** Connect to the speaker, then play, volume, mode, and its radio and alarm managers. */
    @Test
    public void controlsTheSpeakerOverItsDataChannel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        final BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance(RuntimeEnvironment.getApplication())
                .setDeviceType(BluetoothDeviceManager.DeviceType.SOUND_BOX).build();
        final AtomicInteger ready = new AtomicInteger();
        final AtomicInteger volume = new AtomicInteger(-1);
        manager.setOnBluetoothDeviceManagerReadyListener(ready::incrementAndGet);
        manager.setOnBluetoothDeviceGlobalUIChangedListener(new BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener() {
            public void onBluetoothDeviceModeChanged(int mode) {}
            public void onBluetoothDeviceVolumeChanged(int v, boolean mute) { volume.set(v); }
            public void onBluetoothDeviceEQChanged(int eq) {}
            public void onBluetoothDeviceBatteryChanged(int value, boolean charging) {}
            public void onBluetoothDeviceNameChanged(boolean result) {}
            public void onBluetoothDeviceNameChanged(int type, boolean result) {}
            public void onBluetoothDeviceVoltageChanged(int voltage) {}
            public void onBluetoothDeviceEQChanged(int eq, int[] params) {}
        });

        BluetoothDevice speakerDevice = adapter.getRemoteDevice("C9:11:22:33:44:55");
        manager.connect(speakerDevice);
        until(() -> ready.get() == 1);
        assertEquals(speakerDevice, manager.getBluetoothDeviceConnected());

        manager.setMode(BluetoothDeviceManager.Mode.CARD);
        until(manager::isBluetoothDeviceCardMusicManagerReady);
        final BluetoothDeviceCardMusicManager music = manager.getBluetoothDeviceCardMusicManager();
        assertEquals("Morning", music.getCurrentSong().getTitle());
        music.play();
        until(() -> music.getCurrentPlayState() == BluetoothDeviceMusicManager.PlayState.PLAYING);
        music.next();
        until(() -> "Harbour Lights".equals(music.getCurrentSong().getTitle()));
        // scrolled back up while the third song's entry is still on its way: each range gets its own songs
        final List<String> titles = new ArrayList<>();
        BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongListChangedListener songs = list -> titles.add(list.get(0).getTitle());
        music.getSongList(3, 3, songs);
        music.getSongList(1, 1, songs);
        until(() -> titles.size() == 2);
        assertEquals(Arrays.asList("Slow River", "Morning"), titles);
        manager.setVolume(20);
        until(() -> volume.get() == 20);

        manager.setMode(BluetoothDeviceManager.Mode.RADIO);
        until(manager::isBluetoothDeviceRadioManagerReady);
        final BluetoothDeviceRadioManager radio = manager.getBluetoothDeviceRadioManager();
        assertEquals(3, radio.getList().size());
        radio.setChannel(98100);
        until(() -> radio.getCurrentChannel() == 98100);

        manager.setMode(BluetoothDeviceManager.Mode.ALARM);
        until(manager::isBluetoothDeviceAlarmManagerReady);
        BluetoothDeviceAlarmEntity alarm = new BluetoothDeviceAlarmEntity();
        alarm.setIndex(1);
        alarm.setTitle("Wake up");
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setState(true);
        manager.getBluetoothDeviceAlarmManager().set(alarm);
        until(() -> SpeakerSocketShadow.speaker.alarms.containsKey(1));
        assertEquals(7, SpeakerSocketShadow.speaker.alarms.get(1)[2]);
        assertEquals(2, manager.getBluetoothDeviceAlarmManager().getSupportRingList().size());
    }

    /** The speaker's answer to the sleep countdown notice (type 0xFF, set reply 4, item 5) reaches its listener. */
    @Test
    public void reportsTheSleepCountdownNotice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance(RuntimeEnvironment.getApplication())
                .setDeviceType(BluetoothDeviceManager.DeviceType.SOUND_BOX).build();
        final AtomicInteger ready = new AtomicInteger();
        final List<String> notices = new ArrayList<>();
        manager.setOnBluetoothDeviceManagerReadyListener(ready::incrementAndGet);
        manager.setOnBluetoothDeviceSleepCountdownNoticeChangedListener((type, changed) -> notices.add(type + " " + changed));
        manager.connect(adapter.getRemoteDevice("C9:11:22:33:44:55"));
        until(() -> ready.get() == 1);

        manager.onReady(BluetoothDeviceCommandProtocol.COMMAND_KEY_RECEIVE, 0, 0, new byte[]{13, 8, (byte) 0xFF, 4, 5, 1, 1, 14});
        assertEquals(Arrays.asList("1 true"), notices);
    }
}
