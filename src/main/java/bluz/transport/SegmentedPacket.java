/*
 * Splits one packet's data into frames of at most 600 payload bytes, each with the 16-byte header
 * plus a marker and a 4-bit index. The caller takes nextSegment, then calls advance with that
 * frame's length once acked, until isComplete.
 */
package bluz.transport;

public class SegmentedPacket {
    private int key;
    private int arg1;
    private int arg2;
    private byte[] data;
    private int offset;
    private int index;

    public SegmentedPacket(int _key, int _arg1, int _arg2, byte[] _data) {
        key = _key;
        arg1 = _arg1;
        arg2 = _arg2;
        data = _data;
        offset = 0;
        index = 0;
    }

    public byte[] nextSegment() {
        int length = 0;
        byte[] out = null;
        // 20,24,28
        int marker = 0;
        // payload bytes in this segment
        int segsize = 0;
        if (data != null) {
            int len = offset + 600;
            if (len >= data.length) {
                marker = 28;
                segsize = data.length - offset;
            } else {
                // Marker 20 starts, 24 continues and 28 ends; e.g. 1300 bytes go as 600 (20), 600
                // (24), 100 (28).
                marker = (offset == 0) ? 20 : 24;
                segsize = 600;
            }

            length += segsize;

            length += 16;

            int mod = length % 4;
            int pad = mod == 0 ? 0 : 4 - mod;
            length += pad;
        } else {
            length = 0x10;
        }

        out = new byte[length];
        int offs = 0;

        out[offs++] = 0x01;
        out[offs++] = (byte) 0xFE;
        out[offs++] = (byte) marker;
        out[offs++] = (byte) (index & 0x0F);
        out[offs++] = (byte) ((key >> 8) & 0xFF);
        out[offs++] = (byte) (key & 0xFF);
        out[offs++] = (byte) ((length >> 0) & 0xFF);
        out[offs++] = (byte) ((length >> 8) & 0xFF);

        // Only the first segment carries the caller's args; later ones send index and zero.
        int a1 = offset == 0 ? arg1 : index;
        int a2 = offset == 0 ? arg2 : 0;

        BluzPackets.ByteUtils.writeInt(out, offs, a1);
        offs += 4;
        BluzPackets.ByteUtils.writeInt(out, offs, a2);
        offs += 4;
        if (data != null) {
            System.arraycopy(data, offset, out, offs, segsize);
        }

        return out;
    }

    public void advance(int segmentSize) {
        // Only a final segment can be padded, as 616 is a multiple of 4, so any overshoot lands
        // past the end, which isComplete accepts.
        offset += segmentSize - 16;
        index++;
    }

    public boolean isComplete() {
        return offset >= data.length;
    }
}
