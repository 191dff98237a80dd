package com.actions.ibluz.ota.updater;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bluz.transport.BluzPackets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OTAUpdaterRulesTest {
    private final List<byte[]> sent = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private OTAUpdater updater;

    @Before
    public void startUpdate() throws Exception {
        File file = OTAUpdaterTest.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "part.bin"),
                OTAUpdaterTest.pattern(1300, 3));
        updater = new OTAUpdater(RuntimeEnvironment.getApplication(), sent::add);
        updater.startUpdate(new Update.Builder().addFile((byte) 0x10, file.getPath()).listener(new OnUpdateListener() {
            public void onUpdateError(int code) { events.add("error " + code); }
            public void onUpdateProgress(int start, int max) { events.add(start + "/" + max); }
            public void onUpdateComplete() { events.add("complete"); }
        }).build());
    }

    private static int key(byte[] packet) {
        return (packet[4] & 0xFF) << 8 | packet[5] & 0xFF;
    }

    private byte[] last(int key) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (key(sent.get(i)) == key) return sent.get(i);
        }
        return null;
    }

    private void answer(int key, int... values) {
        byte[] payload = new byte[values.length];
        for (int i = 0; i < values.length; i++) payload[i] = (byte) values[i];
        updater.onReceive(BluzPackets.PacketBuilder.build(key, 0, 0, payload));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void status(int packageNumber, int state) {
        answer(0x4171, 0x34, 0x12, 0x78, 0x56, '0', '1', '0', '0', packageNumber, packageNumber >> 8, 0x10, state);
    }

    @Test
    public void sendsTheNextPackageOnlyWhenTheDeviceTookTheLastOne() {
        assertEquals(Arrays.asList(0x5370, 0x5172), Arrays.asList(key(sent.get(0)), key(sent.get(1))));
        answer(0x4172, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        answer(0x4172, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(0x5171, key(sent.get(sent.size() - 1)));

        status(-1, 1);
        byte[] first = last(0x5371);
        assertEquals(0, first[16]);
        status(0, 0); // package 0 refused: sent again as it was
        assertArrayEquals(first, last(0x5371));
        status(0, 1);
        assertEquals(1, last(0x5371)[16]);
        status(1, 1);
        status(2, 1); // the last of the last part
        assertEquals(0x5171, key(sent.get(sent.size() - 1)));
        assertEquals(0x5374, key(sent.get(sent.size() - 2)));
        status(2, 2);
        assertEquals(Arrays.asList("-1/3", "0/3", "1/3", "2/3", "complete"), events);
    }

    @Test
    public void endsWithTheDevicesReasonWhenItRefuses() {
        answer(0x4172, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        answer(0x4172, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        answer(0x4172, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        status(-1, 3);
        answer(0x4171, 1, 2, 3);
        assertEquals(Arrays.asList("error " + OTAUpdater.ERROR_FW_TOO_LARGE, "error " + OTAUpdater.ERROR_FW_MISMATCH,
                "error " + OTAUpdater.ERROR_PART_CHEKSUM_FAIL, "error " + OTAUpdater.ERROR_UNKNOWN), events);
    }
}
