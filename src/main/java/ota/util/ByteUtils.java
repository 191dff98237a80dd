package ota.util;

import java.io.UnsupportedEncodingException;

/**
 * Byte helpers of the update protocol. Fields are little-endian (NumberBytes, FieldReader); the
 * packet head (start marker and key) is big-endian (HeadReader). Reads past the end of an array
 * count the missing bytes as zero, the way a short last block is padded.
 */
public class ByteUtils {

    static int at(byte[] data, int i) {
        return i < data.length ? data[i] & 0xFF : 0;
    }

    public static class NumberBytes {
        public static short readShort(byte[] data) {
            return readShort(data, 0);
        }

        public static short readShort(byte[] data, int offset) {
            return (short) (at(data, offset) | at(data, offset + 1) << 8);
        }

        public static int readInt(byte[] data) {
            return readInt(data, 0);
        }

        public static int readInt(byte[] data, int offset) {
            return at(data, offset) | at(data, offset + 1) << 8 | at(data, offset + 2) << 16 | at(data, offset + 3) << 24;
        }

        public static void writeShort(byte[] data, int offset, short value) {
            data[offset] = (byte) value;
            data[offset + 1] = (byte) (value >> 8);
        }

        public static void writeInt(byte[] data, int offset, int value) {
            for (int i = 0; i < 4; i++) {
                data[offset + i] = (byte) (value >> (8 * i));
            }
        }
    }

    public static class FieldReader {
        public static short readShort(byte[] data, int offset) {
            return NumberBytes.readShort(data, offset);
        }

        public static int readInt(byte[] data, int offset) {
            return NumberBytes.readInt(data, offset);
        }
    }

    public static class HeadReader {
        public static short readShort(byte[] data, int offset) {
            return (short) (at(data, offset) << 8 | at(data, offset + 1));
        }

        public static char[] readChars(byte[] data, int offset, int count) {
            char[] chars = new char[count];
            for (int i = 0; i < count; i++) {
                chars[i] = (char) at(data, offset + i);
            }
            return chars;
        }
    }

    public static class StringBytes {
        /** The text ends at the first zero byte or after len bytes. */
        public static String readString(byte[] data, int offset, int len) throws UnsupportedEncodingException {
            int end = offset;
            while (end < offset + len && data[end] != 0) {
                end++;
            }
            return new String(data, offset, end - offset, "GB2312");
        }

        /** One byte per char. */
        public static void writeChars(byte[] data, int offset, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                data[offset + i] = (byte) chars[i];
            }
        }
    }

    /**
     * Swaps each four-byte word end for end, padding the last word with zeros, so that a
     * little-endian read of the result gives the word read high byte first.
     */
    public static byte[] reorder(byte[] data) {
        byte[] out = new byte[(data.length + 3) / 4 * 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) at(data, i - i % 4 + 3 - i % 4);
        }
        return out;
    }

    public static String toHex(byte[] data, int length) {
        return hexDump(data, length, 0);
    }

    public static String hexDump(byte[] data, int length) {
        return hexDump(data, length, 0);
    }

    public static String hexDump(byte[] data, int length, int offset) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length && i < data.length; i++) {
            sb.append(String.format("%02X ", data[i] & 0xFF));
        }
        return sb.toString().trim();
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
