/*
 * Reads a chunk of a file at a byte offset, opening a read-only RandomAccessFile on each call and
 * closing it in finally. getBlock trims a short final read to its real length and returns null at
 * end of file or on an I/O error. getChunksData returns a full-size array padded with zeros on
 * success. No read position is kept between calls, so callers pass the offset of every chunk
 * themselves.
 */
package com.telmerex.imusic.controller.upload;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils
{
    public static ChangeQuickRedirect changeQuickRedirect;

    public FileUtils() {
    }

    /** 用以获取某个数据块儿的内容
     */
    public static byte[] getBlock(long offset, File file, int blocksize){
        // A supported proxy result is returned as is, and the file is not read.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(offset), file, new Integer(blocksize)}, null, changeQuickRedirect, true, 13229, new Class[]{long.class, File.class, Integer.TYPE}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // blocksize must not be negative; a negative size throws NegativeArraySizeException before
        // the file is opened.
        byte[] buffer = new byte[blocksize];

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            Log.d("offset", "offset" + offset+"");
            // Seeking to or past the end is allowed; the read then returns -1 and the method gives
            // null.
            raf.seek(offset);
            int nums = raf.read(buffer);//将数据读入到buffer中，并返回读取数据的长度
            if (nums == -1) {
                return null;
            } else if (nums == blocksize) {
                return buffer;// 当最后一个数据块都有blocksize这么大
            } else {
                byte[] lastBuffer = new byte[nums];//将其改为读取到时候的实际大小
                // Example: a blocksize of 1024 with 300 bytes left yields a 300-byte array.
                System.arraycopy(buffer, 0, lastBuffer, 0, nums);
                return lastBuffer;
            }
        } catch (IOException e) {
            // The error is printed, the file is closed in finally, and the method falls through to
            // return null.
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * 获取数据块的内容
     */
    public static byte[] getChunksData(int blocksize, File file, long offset) {
        // As in getBlock, a supported proxy result replaces the whole read.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(blocksize), file, new Long(offset)}, null, changeQuickRedirect, true, 13230, new Class[]{Integer.TYPE, File.class, Long.TYPE}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // On success returns a full blocksize array, and the part not read stays zero.
        byte[] data = new byte[blocksize];
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(offset);
            // The count of bytes read is not checked, so a short tail still gives a padded array;
            // use getBlock for exact lengths. A failed open or read returns null.
            raf.read(data);
            Log.i("FileUtils", data.length + "");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
        return data;
    }
}
