package com.zenvaria.lib.bluetooth.commands;

import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceCommandResolverTest {

    @Test
    public void framesCommandsBetween13And14WithTheirLength() {
        byte[] frame = BluetoothDeviceCommandManager.build(3, 3, 2, 0, 1, 0x7F, 0x54);
        assertArrayEquals(new byte[]{13, 10, 3, 3, 2, 0, 1, 0x7F, 0x54, 14}, frame);
        assertTrue(BluetoothDeviceCommandManager.isCommandValid(frame));
        frame[9] = 15;
        assertFalse(BluetoothDeviceCommandManager.isCommandValid(frame));
        assertFalse(BluetoothDeviceCommandManager.isCommandValid(new byte[]{13, 7, 3, 2, 3, 14}));
    }

    @Test
    public void handsTheTransmittersStatusToItsListener() {
        final List<String> states = new ArrayList<>();
        BluetoothDeviceFmSenderManager.getInstance().setOnBluetoothDeviceFmSenderStatusChangedListener(
                new BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderStatusChangedListener() {
                    public void onBluetoothDeviceFmSenderStatusChanged(boolean on, int frequency) {
                        states.add(on + " " + frequency);
                    }
                });
        // an answer to the status inquiry, and the same state pushed by the transmitter
        BluetoothDeviceCommandResolver.parse(new byte[]{13, 11, 3, 2, 3, 1, 0, 1, 0x7F, 0x54, 14});
        BluetoothDeviceCommandResolver.parse(new byte[]{13, 11, 3, 4, 1, 2, 0, 1, 0x7F, 0x54, 14});
        // a status of the wrong length is dropped
        BluetoothDeviceCommandResolver.parse(new byte[]{13, 10, 3, 2, 3, 1, 0, 1, 0x7F, 14});
        assertEquals(Arrays.asList("true 98132", "false 98132"), states);
    }
}
