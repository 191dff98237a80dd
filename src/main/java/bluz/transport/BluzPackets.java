/*
 * Encodes packets into the byte layout the transport uses, and reads little-endian integers back
 * out of buffers. PacketBuilder lays out a 16-byte header, appends the payload and writes its two
 * args through ByteUtils, whose readers serve the receive side.
 */
package bluz.transport;

public class BluzPackets {

    static public class ByteUtils {
        static public int readInt(byte[] data, int offset) {
            int offs = offset;
            int b0 = (data[offs++] & 0xFF);
            int b1 = ((data[offs++] & 0xFF) << 8);
            int b2 = ((data[offs++] & 0xFF) << 16);
            int b3 = ((data[offs++] & 0xFF) << 24);
            // The four shifted bytes never overlap, so adding them equals OR-ing them; bytes 01 00
            // 00 00 give 1.
            return b3 + b2 + b1 + b0;
        }

        static public short readShort(byte[] data, int offset) {
            int offs = offset;
            short low = (short) (data[offs++] & 0xFF);
            short high = (short) ((data[offs++] & 0xFF) << 8);
            return (short) (high + low);
        }

        static public void writeInt(byte[] data, int offset, int n) {
            int offs = offset;
            data[offs++] = (byte) (0xFF & (n >> 0));
            data[offs++] = (byte) (0xFF & (n >> 8));
            data[offs++] = (byte) (0xFF & (n >> 16));
            data[offs++] = (byte) (0xFF & (n >> 24));
        }
    }

    static public class PacketBuilder {
        static public byte[] build(int key, int arg1, int arg2, byte[] data) {
            int length = 0x10;

            if (data != null) {
                length += data.length;
                int mod = length % 4;
                // Rounds the total up to a multiple of 4, e.g. 16 header plus 5 data bytes is 21,
                // padded to 24, with the pad bytes left zero.
                int pad = mod == 0 ? 0 : 4 - mod;
                length += pad;
            }

            byte[] out = new byte[length];
            int offs = 0;

            out[offs++] = 0x01;
            out[offs++] = (byte) 0xFE;
            out[offs++] = 0;
            out[offs++] = 0;
            // The key goes high byte first, while the length and both args are little-endian.
            out[offs++] = (byte) ((key >> 8) & 0xFF);
            out[offs++] = (byte) (key & 0xFF);
            out[offs++] = (byte) ((length >> 0) & 0xFF);
            out[offs++] = (byte) ((length >> 8) & 0xFF);
            ByteUtils.writeInt(out, offs, arg1);
            offs += 4;
            ByteUtils.writeInt(out, offs, arg2);
            offs += 4;
            if (data != null) {
                System.arraycopy(data, 0, out, offs, data.length);
            }
            return out;
        }
    }

}
