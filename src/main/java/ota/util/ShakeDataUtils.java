package ota.util;

import ota.part.PartInfo;

import java.util.List;

/**
 * The handshake that opens each part of an update, and the data packets of a part.
 * <p>
 * Handshake: chip id (2), product id (2), version (4 chars), salt (4), the part asked for (1,
 * -1 for all), the number of parts (1), two reserved bytes, then the parts table: per part its id
 * (1), a reserved byte, its checksum (2), size (4) and maximum size (4).
 * <p>
 * Data packet: the package number (2), the checksum of the block (2), then the block.
 */
public class ShakeDataUtils {
    public static final int PART_ENTRY_SIZE = 12;
    public static final int HEAD_SIZE = 16;

    public static byte[] buildShakeData(List<PartInfo> parts) {
        byte[] table = new byte[parts.size() * PART_ENTRY_SIZE];
        int pos = 0;
        for (PartInfo part : parts) {
            table[pos] = part.getPartId();
            ByteUtils.NumberBytes.writeShort(table, pos + 2, part.getCheckSum());
            ByteUtils.NumberBytes.writeInt(table, pos + 4, part.getSize());
            ByteUtils.NumberBytes.writeInt(table, pos + 8, part.getMaxSize());
            pos += PART_ENTRY_SIZE;
        }
        return table;
    }

    public static byte[] buildShakeData(short chipId, short productId, String version, int salt, byte partId, byte[] partsTable) {
        byte[] data = new byte[HEAD_SIZE + partsTable.length];
        ByteUtils.NumberBytes.writeShort(data, 0, chipId);
        ByteUtils.NumberBytes.writeShort(data, 2, productId);
        ByteUtils.StringBytes.writeChars(data, 4, version.substring(0, Math.min(4, version.length())).toCharArray());
        ByteUtils.NumberBytes.writeInt(data, 8, salt);
        data[12] = partId;
        data[13] = (byte) (partsTable.length / PART_ENTRY_SIZE);
        System.arraycopy(partsTable, 0, data, HEAD_SIZE, partsTable.length);
        return data;
    }

    public static byte[] buildPacket(short packageId, byte[] block) {
        byte[] data = new byte[4 + block.length];
        ByteUtils.NumberBytes.writeShort(data, 0, packageId);
        ByteUtils.NumberBytes.writeShort(data, 2, CheckSumUtils.calcChecksumShort(block, 0, block.length));
        System.arraycopy(block, 0, data, 4, block.length);
        return data;
    }
}
