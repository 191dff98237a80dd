/*
 * Packs several files into one .bin archive made of a 32-byte global head, one 32-byte entry per
 * input file, the file contents back to back in list order, then zero padding to a multiple of 512
 * bytes. The two public merges differ only in where entry names come from: the input file names or
 * a parallel name list. Both build the whole head in memory first, because each entry needs its
 * file's data offset, rounded size and checksum. They then hand the head to writeMergedFile, which
 * returns the path of the created file.
 */
package ota.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MergeUtils {


    public static String mergeFiles3(String outputFilePath, List<String> inputFilePaths) throws Exception {
        byte[] head = buildHead(inputFilePaths);
        Log.i("MergeUtils", "mergeFiles: head" + ByteUtils.hexDump(head, head.length));
        return writeMergedFile(head, inputFilePaths, outputFilePath);
    }

    public static String mergeFiles2(String outputFilePath, List<String> inputFilePaths, List<String> filesNames) throws Exception {
        // The name list pairs with the path list by index, so the two sizes must match.
        if (inputFilePaths.size() != filesNames.size()) {
            throw new IllegalArgumentException("files num must equals to fileNames num");
        }
        byte[] head = buildHead(inputFilePaths, filesNames);
        return writeMergedFile(head, inputFilePaths, outputFilePath);
    }

    private static String writeMergedFile(byte[] head, List<String> inputFilePaths, String outputFilePath) throws Exception {
        Log.i("MergeUtils", "mergeFiles: head" + ByteUtils.hexDump(head, head.length));
        File mergeFile = createOutputFile(outputFilePath, false);
        Log.i("MergeUtils", "mergeFiles: write head");

        Log.i("MergeUtils", "mergeFiles: files");
        FileOutputStream fos = new FileOutputStream(mergeFile);
        FileChannel fc = fos.getChannel();
        try {
            // Contents are written first, starting right after the space the head will fill. The
            // head is written over that gap afterwards.
            fc.position(head.length);
            for (String filePath : inputFilePaths) {
                File file = new File(filePath);
                FileInputStream fis = new FileInputStream(file);
                FileChannel fic = fis.getChannel();
                try {
                    // transferTo writes at the output channel's position and advances it, so the
                    // files land back to back.
                    fic.transferTo(0, fic.size(), fc);
                } finally {
                    fic.close();
                }
            }
        } finally {
            fos.close();
            fc.close();
        }

        RandomAccessFile randomFile = new RandomAccessFile(mergeFile,
                "rw");
        randomFile.seek(0);
        randomFile.write(head);
        int currentLength = (int) randomFile.length();
        // Example: a 96-byte head plus files of 700 and 300 bytes gives 1096. 1096 & 511 = 72, so
        // 440 zero bytes bring the total to 1536.
        int remainder = currentLength & 0x01ff;
        if (remainder != 0) {
            byte[] need = new byte[512 - remainder];
            randomFile.seek(currentLength);
            randomFile.write(need);
        }
        Log.i("MergeUtils", "mergeFiles: " + randomFile.length());
        randomFile.close();
        Log.d("MergeUtils", "mergeFiles() returned: " + mergeFile.getPath());
        return mergeFile.getPath();
    }


    private static File createOutputFile(String path, boolean isTemp) {
        Log.d("MergeUtils", "getMergedFile() called with: filePath = [" + path + "], isTempFile = [" + isTemp + "]");
        String state = Environment.getExternalStorageState();

        // An unmounted storage state is only logged, and the caller still goes on to write the
        // file.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.w("MergeUtils", "getFile: no external storage mounted");
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        // The name comes from the current time to the second, so two merges into one directory
        // within the same second share a name and the later one overwrites the earlier.
        String fileName = format.format(new Date()) + ".bin";

        if (isTemp) {
            fileName = "temp" + fileName;
        }
        File file = new File(path, fileName);
        Log.d("MergeUtils", "getMergedFile() returned: " + file.getPath());
        return file;
    }

    private static byte[] buildHead(List<String> inputFilePaths) {
        int fileNames = 32;
        // The head size is 32 bytes for the global head plus 32 per file, for example 96 bytes for
        // two files.
        byte[] head = new byte[inputFilePaths.size() * fileNames + fileNames];
        fillInSdHead(head, inputFilePaths, 0);
        fillFileHeads(head, inputFilePaths, fileNames);
        return head;
    }

    private static byte[] buildHead(List<String> inputFilePaths, List<String> filesNames) {
        int fileNames = 32;
        byte[] head = new byte[inputFilePaths.size() * fileNames + fileNames];
        fillInSdHead(head, inputFilePaths, 0);
        fillFileHeadsWithNames(head, inputFilePaths, filesNames, fileNames);
        return head;
    }

    private static void fillInSdHead(byte[] head, List<String> inputFilePaths, int startPos) {
        //Magic
        ByteUtils.StringBytes.writeChars(head, startPos, "DATA".toCharArray());
        startPos += 4;
        ByteUtils.StringBytes.writeChars(head, startPos, "1.00".toCharArray());
        startPos += 4;
        // The file count takes a single byte, so only the low 8 bits of the list size are stored.
        head[startPos] = (byte) inputFilePaths.size();
        startPos += 1;

        //Reserved
        startPos += 23;
        Log.i("MergeUtils", "fillInSdHead() : " + ByteUtils.hexDump(head, 32));
    }

    private static void fillFileHeads(byte[] head, List<String> inputFilePaths, int startPos) {
        int fileHeadLength = 32;
        // Example: with two files, data starts at 96. If the first file is 700 bytes, the second
        // entry's address is 796, because addresses advance by raw lengths rather than padded
        // ones.
        int startDataPos = inputFilePaths.size() * fileHeadLength + fileHeadLength;
        for (int i = 0; i < inputFilePaths.size(); i++) {
            File file = new File(inputFilePaths.get(i));
            fillFileHead(head, startPos, file, startDataPos);
            startDataPos += file.length();
            startPos += fileHeadLength;
        }
    }

    private static void fillFileHeadsWithNames(byte[] head, List<String> inputFilePaths, List<String> outputFileNames, int startPos) {
        int fileHeadLength = 32;
        int startDataPos = inputFilePaths.size() * fileHeadLength + fileHeadLength;
        for (int i = 0; i < inputFilePaths.size(); i++) {
            File file = new File(inputFilePaths.get(i));
            fillFileHeadWithName(head, startPos, file, outputFileNames.get(i), startDataPos);
            startDataPos += file.length();
            startPos += fileHeadLength;
        }
    }

    private static void fillFileHead(byte[] head, int startPos, File file, int startDataPos) {
        String fileName = file.getName();
        fillFileHeadWithName(head, startPos, file, fileName, startDataPos);
    }

    private static void fillFileHeadWithName(byte[] head, int startPos, File file, String outputFileName, int startDataPos) {
        // Entry layout: an 11-byte short name, a name checksum byte (always 0 here), 2 bytes left
        // as zero, a 2-byte reserved 0, the 4-byte data address, the size rounded up to 512, 4
        // untouched bytes and a 4-byte checksum.
        String fileName = FileNameUtils.buildShortName(outputFileName);
        Log.i("MergeUtils", "calculateFileHead:fileName " + fileName);
        ByteUtils.StringBytes.writeChars(head, startPos, fileName.toCharArray());
        startPos += 11;
        byte nameCheckSum = 0;
        head[startPos] = nameCheckSum;
        startPos += 1 + 2;
        short reserved1 = 0;
        ByteUtils.NumberBytes.writeShort(head, startPos, reserved1);
        startPos += 2;

        ByteUtils.NumberBytes.writeInt(head, startPos, startDataPos);  //address
        startPos += 4;

        Log.i("MergeUtils", "calculateFileHead:file.length() " + file.length());
        int block = 512;
        // Example: a 700-byte file is recorded as 1024 bytes.
        ByteUtils.NumberBytes.writeInt(head, startPos, (int) Math.ceil(file.length() / (block * 1.0)) * block);
        startPos += 4;
        startPos += 4;
        int checkSum = calculateFileChecksum(file);
        ByteUtils.NumberBytes.writeInt(head, startPos, checkSum);
        startPos += 4;
        Log.i("MergeUtils", "calculateFileHead: file " + file.getName() + " " + ByteUtils.hexDump(head, 32, startPos - 32));
    }

    private static int calculateFileChecksum(File file) {
        int checkSum = 0;
        try {
            // Reads the whole file into memory and sums it with CheckSumUtils.calcChecksumInt. Any
            // read error is logged, and the checksum written is then 0.
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
            byte[] fileContent = new byte[(int) randomAccessFile.length()];
            randomAccessFile.read(fileContent);
            checkSum = CheckSumUtils.calcChecksumInt(fileContent, 0, fileContent.length);
            randomAccessFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("MergeUtils", "calculateCheckSumForFile() returned: " + checkSum);
        return checkSum;
    }


}
