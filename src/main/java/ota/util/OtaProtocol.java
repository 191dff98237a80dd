package ota.util;

import com.actions.ibluz.manager.BluzManager;

import bluz.transport.BluzPackets;

/**
 * The update runs over the speaker's packet protocol: the same 16-byte head starting 01 FE, keys
 * from BluzManager.buildKey, the device answering under keys 0x41xx.
 */
public class OtaProtocol {

    public static int commandKey(int group, int usageId) {
        return BluzManager.buildKey(group, usageId);
    }

    public static boolean isValidHead(short head) {
        return head == 0x01FE;
    }

    public static boolean isValidKey(short key) {
        return (key & 0xFF00) == 0x4100;
    }

    public static byte[] buildPacket(int key, int arg1, int arg2, byte[] data) {
        return BluzPackets.PacketBuilder.build(key, arg1, arg2, data);
    }
}
