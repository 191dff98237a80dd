package ota.part;

import android.util.Log;

import ota.util.CheckSumUtils;

import java.io.RandomAccessFile;

/**
 * Reads a file in fixed 512-byte blocks and computes a 16-bit checksum over its whole content when
 * it is built; a file that can't be read is refused with IllegalArgumentException.
 */
public class SourceFile {
    private static final String tag = SourceFile.class.getSimpleName();
    private short checkSum;
    private int blockCount;
    private String path;
    private long fileSize;
    /**
     * The file is static, so it is shared by every SourceFile; a newer instance replaces the file
     * seen by older ones.
     */
    public static RandomAccessFile file;

    public SourceFile(String path) {
        this.path = path;
        try {
            file = new RandomAccessFile(path,
                    "r");
            this.fileSize = file.length();
            long MAX_BLOCK_SIZE = 512;
            // Rounds up to whole blocks, e.g. a 1025-byte file gives 3 blocks.
            this.blockCount = (int) (Math.ceil(fileSize * 1.0d / MAX_BLOCK_SIZE));
            Log.i(tag, this.blockCount + "");

            // The whole file is loaded into memory for the checksum, so its size must fit in an
            // int.
            byte[] allContents = new byte[(int) fileSize];
            file.read(allContents);
            this.checkSum = CheckSumUtils.calcChecksumShort(allContents, 0, allContents.length);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("file " + path + " can't be read", e);
        } finally {
            try {
                file.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public short getCheckSum() {
        return checkSum;
    }

    /**
     * Always returns a full 512-byte buffer; past the end of the file the unread bytes stay zero.
     */
    public byte[] readBlock(short blockId) {
        long MAX_BLOCK_SIZE = 512;
        byte[] buffer = new byte[(int) MAX_BLOCK_SIZE];
        try {
            file = new RandomAccessFile(path,
                    "r");
            file.seek(blockId * MAX_BLOCK_SIZE);
            file.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                file.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    public int getFileSize() {
        return (int) fileSize;
    }

    public void close() {
        try {
            if (file != null) file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBlockCount() {
        return blockCount;
    }

}
