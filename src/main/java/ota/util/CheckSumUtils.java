package ota.util;

import android.util.Log;

public class CheckSumUtils {

    /**
     * 计算文件校验和,使用checksum short类型, 即每 2 bytes相加得到一个结果.
     *
     * @param data    校验数据
     * @param offset  起始
     * @param len     校验数据长度
     * @param preval  初始值
     * @return checkSum
     */
    public static short calcChecksumShort(byte[] data, int offset, int len, short preval) {
        Log.d("CheckSumUtils", "calcCheckSumShort() called with: data = [" + data + "], offset = [" + offset + "], len = [" + len + "], preval = [" + preval + "]");
        long checkSumValue = preval;

        // Steps two bytes at a time, so an odd len makes the last read go one byte past the range.
        for (int i = offset; i < offset + len; i += 2) {
            checkSumValue += ByteUtils.NumberBytes.readShort(data, i);
        }
        Log.d("CheckSumUtils", "calcCheckSumShort() returned: " + checkSumValue);
        // The sum is kept in a long and cut to 16 bits, so overflow wraps, e.g. 0x18000 becomes
        // 0x8000.
        return (short) checkSumValue;
    }

    public static short calcChecksumShort(byte[] data, int offset, int len) {
        return calcChecksumShort(data, offset, len, (short) 0);
    }


    public static int calcChecksumInt(byte[] data, int offset, int len) {
        return calcChecksumInt(data, offset, len, 0);
    }

    /**
     * 计算文件校验和,使用checksum int类型, 即每 4 bytes相加得到一个结果.
     *
     * @param data    校验数据
     * @param offset  起始
     * @param len     校验数据长度
     * @param preval  初始值
     * @return checkSum
     */
    public static int calcChecksumInt(byte[] data, int offset, int len, int preval) {
        // The whole array is reordered before summing, which the offset and len then index into.
        byte[] reordered = ByteUtils.reorder(data);
        Log.d("CheckSumUtils", "calcCheckSumInt() called with: data = [" + data + "], offset = [" + offset + "], len = [" + len + "], preval = [" + preval + "]");
        int checkSumValue = preval;
        for (int i = offset; i < offset + len; i += 4) {
            checkSumValue += ByteUtils.NumberBytes.readInt(reordered, i);
        }
        Log.d("CheckSumUtils", "calcCheckSumInt() returned: " + checkSumValue);
        return checkSumValue;
    }

}
