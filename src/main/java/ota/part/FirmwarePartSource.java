/*
 * Serves update parts from one packed firmware file whose header lists every part. The constructor
 * opens the file read-only and parses the header once into PartInfo entries, each holding the
 * part's id, size, offset in the file and checksum; later calls only look those entries up.
 * readBlock seeks to the part offset plus 512 bytes per block, and getPartBlockCount rounds the
 * size up to whole 512-byte blocks. The file stays open until close is called.
 */
package ota.part;

import android.util.Log;

import com.actions.ibluz.ota.updater.UpdatePartConfig;

import ota.util.ByteUtils;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirmwarePartSource implements PartSource {
    private final String tag = FirmwarePartSource.class.getSimpleName();
    private HashMap<Byte, PartInfo> partMap = new HashMap<>();
    private List<PartInfo> partInfos = new ArrayList<>();
    private String magic;
    private String sdkVersion;
    private String caseVersion;
    private String date;
    private long fileSize;
    private RandomAccessFile file;
    private final UpdatePartConfig config;

    public FirmwarePartSource(String firmwarePath, UpdatePartConfig config) {
        this.config = config;
        try {
            file = new RandomAccessFile(firmwarePath,
                    "r");
            fileSize = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        parseHeader();
    }


    @Override
    public byte[] readBlock(byte partId, short blockId) {
        long MAX_BLOCK_SIZE = 512;
        // The buffer is always 512 bytes, so the part's final short block also carries whatever
        // bytes follow it in the file, or zeros past the end of the file.
        byte[] buffer = new byte[(int) MAX_BLOCK_SIZE];
        try {
            int offset = getPartOffset(partId);
            // Example: for a part at offset 1024, block 3 is read from 1024 + 3 × 512 = 2560. An
            // unknown part id gives offset 0, which is the start of the header.
            file.seek(offset + blockId * MAX_BLOCK_SIZE);
            file.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    @Override
    public int getPartBlockCount(byte targetPartId) {
        int count = 0;
        for (int i = 0; i < partInfos.size(); i++) {
            if (partInfos.get(i).getPartId() == targetPartId) {
                // Example: a size of 1300 bytes gives ceil(1300 / 512) = 3 blocks. An id that is
                // not in the list gives 0.
                count = (int) (Math.ceil(partInfos.get(i).getSize() * 1.0d / 512));
            }
        }
        return count;
    }

    private int getPartOffset(byte partId) {
        int offset = 0;
        for (int i = 0; i < partInfos.size(); i++) {
            if (partInfos.get(i).getPartId() == partId) {
                offset = partInfos.get(i).getOffset();
            }
        }
        return offset;
    }

    @Override
    public void close() {
        try {
            if (file != null) file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseHeader() {
        try {
            byte[] tmp = new byte[4];
            file.seek(0);
            file.read(tmp);
            magic = new String(tmp, "GB2312");
            Log.i(tag, "initFirmwarePart:magic " + magic);
            // The first three of the four magic bytes must spell OTA. The exception is caught at
            // the end of this method, so a wrong magic only leaves the part list empty.
            if (!magic.substring(0, 3).equals("OTA")) {
                Log.i(tag, "OTA:magic !mMagic.equals(\"OTA\") " + magic);
                throw new IllegalStateException("not valid firmware file");
            }
            file.seek(4);
            file.read(tmp);
            sdkVersion = new String(tmp, "GB2312");
            Log.i(tag, "initFirmwarePart: sdkVersion" + sdkVersion);

            file.seek(8);
            file.read(tmp);
            caseVersion = new String(tmp, "GB2312");
            Log.i(tag, "initFirmwarePart: caseVersion" + caseVersion);

            file.seek(12);
            file.read(tmp);
            date = ByteUtils.StringBytes.readString(tmp, 0, tmp.length);
            Log.i(tag, "initFirmwarePart:date " + date);

            // Byte 16 holds the part count. Bytes 17 to 31 are not read, and the part table starts
            // at byte 32.
            file.seek(16);
            byte totalPart = file.readByte();
            Log.i(tag, "initFirmwarePart:totalPart " + totalPart);
            int startPos = 32;
            for (int i = 0; i < totalPart; i++) {
                byte[] infoBytes = new byte[4];
                file.seek(startPos);
                file.read(infoBytes);
                int rawPartId = ByteUtils.NumberBytes.readInt(infoBytes);
                // Only the low 8 bits of the id are kept for lookups, while the full int is passed
                // to the size config.
                byte partId = (byte) rawPartId;
                startPos += 4;
                Log.i(tag, "initFirmwarePart:partId " + partId);

                file.seek(startPos);
                file.read(infoBytes);
                int size = ByteUtils.NumberBytes.readInt(infoBytes);
                startPos += 4;
                Log.i(tag, "initFirmwarePart:partSize " + size);

                file.seek(startPos);
                file.read(infoBytes);
                int offset = ByteUtils.NumberBytes.readInt(infoBytes);
                startPos += 4;
                Log.i(tag, "initFirmwarePart:partOffset " + offset);

                int infoCheckSumBytes = 2;
                byte[] checkSumBytes = new byte[infoCheckSumBytes];
                file.seek(startPos);
                file.read(checkSumBytes);
                short checkSum = ByteUtils.NumberBytes.readShort(checkSumBytes);
                Log.i(tag, "initFirmwarePart:partCheckSum " + checkSum);

                // Each table entry takes 16 bytes: id, size and offset as 4-byte ints, then a
                // 2-byte checksum, then 2 skipped bytes.
                int extra = 2;
                startPos += infoCheckSumBytes + extra;
                PartInfo info = new PartInfo(partId, size, config.getPartMaxSize(rawPartId), offset, checkSum);
                partMap.put(partId, info);
                partInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public List<PartInfo> getPartInfos() {
        return partInfos;
    }

    public String getCaseVersion() {
        return caseVersion;
    }

    @Override
    public boolean hasPart(byte partId) {
        boolean hasPart = false;
        for (int i = 0; i < partInfos.size(); i++) {
            if (partInfos.get(i).getPartId() == partId) {
                hasPart = true;
                break;
            }
        }
        return hasPart;
    }
}
