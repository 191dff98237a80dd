/*
 * Serves update parts from separate files, one file per part id in the map given to the
 * constructor. At construction each path is opened once to record its size, its checksum and the
 * configured maximum size in a PartInfo with offset 0, and the entries are listed in the map's
 * iteration order. Reads keep one part open at a time: readBlock and getPartBlockCount reopen the
 * file whenever they are asked for a part id other than the last one.
 */
package ota.part;

import android.util.Log;

import com.actions.ibluz.ota.updater.UpdatePartConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilePartSource implements PartSource {
    private static final String tag = FilePartSource.class.getSimpleName();
    private List<PartInfo> partInfos = new ArrayList<>();
    private byte currentPartId;
    private SourceFile currentFile;
    private HashMap<Byte, String> partPaths;
    private UpdatePartConfig config;

    public FilePartSource(HashMap<Byte, String> map, UpdatePartConfig config) {
        this.partPaths = map;
        this.config = config;
        initParts();
    }


    private void initParts() {
        // An empty map fails here, because the key iterator has no first element.
        byte partId = getFirstPartId();
        openPart(partId);
        for (Map.Entry<Byte, String> entry : partPaths.entrySet()) {
            SourceFile sourceFile = new SourceFile(entry.getValue());
            PartInfo partInfo = new PartInfo(entry.getKey(), sourceFile.getFileSize(), config.getPartMaxSize(entry.getKey()), 0, sourceFile.getCheckSum());
            partInfos.add(partInfo);
            sourceFile.close();
        }
    }


    @Override
    public int getPartBlockCount(byte targetPartId) {
        // Switching parts closes the previous file first, so calls that alternate between two ids
        // reopen a file each time.
        if (targetPartId != currentPartId) {
            openPart(targetPartId);
        }
        return currentFile.getBlockCount();
    }

    @Override
    public byte[] readBlock(byte partId, short blockId) {
        if (partId != this.currentPartId) {
            openPart(partId);
        }
        return currentFile.readBlock(blockId);
    }

    private byte getFirstPartId() {
        return partPaths.keySet().iterator().next();
    }

    @Override
    public List<PartInfo> getPartInfos() {
        return partInfos;
    }

    @Override
    public boolean hasPart(byte partId) {
        for (Byte integer : partPaths.keySet()) {
            if (integer == partId) return true;
        }
        return false;
    }

    @Override
    public void close() {
        if (currentFile != null) currentFile.close();
    }

    public void openPart(byte partId) {
        Log.d(tag, "initFileByPartId() called with: partId = [" + partId + "]");
        if (currentFile != null) currentFile.close();
        currentFile = new SourceFile(partPaths.get(partId));
        currentPartId = partId;
    }
}
