/*
 * Reports free and total external storage in bytes through StatFs and decides whether that storage
 * counts as full. Both size methods return -1 when there is no SD card or StatFs rejects the path.
 * isExternalDiskFull compares the free size with a limit of 100 MiB or 200 MiB, chosen from the
 * total capacity.
 */
package com.telmerex.globalLibrary.util;

import android.content.Context;
import android.os.StatFs;

import com.telmerex.imusic.utils.FileUtils;

public final class PhoneUtil extends com.telmerex.net.util.PhoneUtil {
    public static long getAvailableExternalMemorySize(Context context) {
        if (!isHaveSDCard()) {
            return -1;
        } else {
            try {
                String sdcardPath = FileUtils.getExternalStoragePath(context);
                StatFs stat = new StatFs(FileUtils.getStatFsPath(sdcardPath));
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // The free size is the number of available blocks times the block size. For
                // example, 1000 blocks of 4096 bytes gives 4096000 bytes.
                return availableBlocks * blockSize;
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                return -1;
            }
        }
    }

    public static long getTotalExternalMemorySize(Context context) {
        if (!isHaveSDCard()) {
            return -1;
        } else {
            try {
                String sdcardPath = FileUtils.getExternalStoragePath(context);
                StatFs stat = new StatFs(FileUtils.getStatFsPath(sdcardPath));
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                return totalBlocks * blockSize;
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * 可用空间小于阈值时认为磁盘空间满了：总量的10%小于200M时阈值为100M，否则为200M
     */
    public static boolean isExternalDiskFull(Context context) {
        try {
            // A -1 result for free space is below either limit, so a missing card counts as full.
            // A -1 total makes minFreeSize negative, which selects the 100 MiB limit.
            long availableMemSize = getAvailableExternalMemorySize(context);
            long totalMemSize = getTotalExternalMemorySize(context);
            double minFreeSize = totalMemSize * 0.1;
            long diskFreeLimitedSize = 1024 * 1024 * 100;
            // For example, 16 GiB total gives 10% ≈ 1.6 GiB, which is at least 200 MiB, so the
            // limit is 200 MiB. 1 GiB total gives about 102 MiB, so the limit is 100 MiB.
            if (minFreeSize < 1024 * 1024 * 200) {
                diskFreeLimitedSize = 1024 * 1024 * 100;
            } else {
                diskFreeLimitedSize = 1024 * 1024 * 200;
            }
            if (availableMemSize < diskFreeLimitedSize) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        // Any caught exception or error makes the disk count as not full.
        return false;
    }
}
