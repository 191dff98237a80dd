/*
 * Turns a byte array that may be gzip-compressed into plain text or raw bytes. Each public method
 * checks the two-byte gzip magic number, wraps the input in a GZIPInputStream only when it
 * matches, and otherwise reads the bytes as they are. Both methods first let the Robust proxy
 * supply the result. Both catch read errors, print the stack trace and return whatever they hold.
 */
package com.telmerex.net.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * GZIP解码类
 */

public class GZipDecoder {
    public  static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Combines the first two bytes big-endian. For the gzip header bytes 0x1f and 0x8b this gives
     * 0x1f00 | 0x8b = 0x1f8b, the value both callers compare against. Inputs shorter than two
     * bytes never reach it.
     */
    private static int getShort(byte[] data) {
        return (data[0] << 8) | (data[1] & 0xff);
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (Exception ignored) {
        }
    }
    /**
     * 获取解压缩数据
     * @param  data 解压之前数据
     * @return 返回解压后数据
     */
    public static String getRealString(byte[] data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 21819, new Class[]{byte[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        //通过第一和第二个字节判断是否为GZIP数据，否则按原始数据读取
        boolean useGZIP = data.length >= 2 && getShort(new byte[]{data[0], data[1]}) == 0x1f8b;
        StringBuilder outStr = new StringBuilder();
        InputStream inStream = null;
        try {
            inStream = new ByteArrayInputStream(data);
            if (useGZIP) {
                inStream = new GZIPInputStream(inStream);
            }
            // readLine drops line terminators, so the lines are joined with no separators. The
            // reader decodes with the platform default charset.
            BufferedReader in = new BufferedReader(new InputStreamReader(inStream),
                    1000);
            String line = in.readLine();
            while (line != null) {
                outStr.append(line);
                line = in.readLine();
            }
            inStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            closeQuietly(inStream);
        }
        return outStr.toString();
    }

    public static byte[] getRealByte(byte[] data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 21820, new Class[]{byte[].class}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        //通过第一和第二个字节判断是否为GZIP数据，否则按原始数据读取
        boolean useGZIP = data.length >= 2 && getShort(new byte[]{data[0], data[1]}) == 0x1f8b;
        byte[] realByte = null;
        InputStream inStream = null;
        try {
            inStream = new ByteArrayInputStream(data);
            if (useGZIP) {
                inStream = new GZIPInputStream(inStream);
            }
            ByteArrayOutputStream outStr = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                outStr.write(buffer, 0, len);
            }
            realByte = outStr.toByteArray();
            outStr.flush();
            outStr.close();
            inStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            closeQuietly(inStream);
        }
        return realByte;
    }
}
