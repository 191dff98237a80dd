/*
 * Combines several PartSources into one ordered list of parts and routes each request to the first
 * source that holds the part id. At construction the sources' PartInfo lists are joined in source
 * order and summarized once into shake data. getShakeData2 wraps that summary with the chip,
 * product, version and a salt drawn once per instance. isLastPart and getNextPartId follow the
 * joined order.
 */
package ota.part;

import android.util.Log;

import ota.util.ShakeDataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PartManager {
    private final String tag = PartManager.class.getSimpleName();
    private String version = "00.0";
    private List<PartInfo> partInfos = new ArrayList<>();
    private List<PartSource> sources = new ArrayList<>();
    private byte[] shakeData;
    private short chipId;
    private short productId;
    private int salt;

    public PartManager(List<PartSource> dataSources) {
        // The salt is fixed for the life of this manager, so every shake packet it builds carries
        // the same value.
        salt = new Random().nextInt();
        addSources(dataSources);
        collectParts();
    }

    private void addSources(List<PartSource> sources) {
        if (sources == null || sources.size() <= 0) return;
        this.sources.addAll(sources);
    }

    private void collectParts() {
        for (PartSource source : sources) {
            partInfos.addAll(source.getPartInfos());
        }
        shakeData = ShakeDataUtils.buildShakeData(partInfos);
    }


    public byte[] getShakeData2(byte requestPartId) {
        Log.d(tag, "getShakeData() called with: partId = [" + requestPartId + "]");
        byte[] shakeData;
        // -1 is the id that getEndPartId returns, and it is accepted without asking any source
        // whether it holds that id.
        if (requestPartId == -1) {
            shakeData = ShakeDataUtils.buildShakeData(chipId, productId, version, salt, requestPartId, this.shakeData);
        } else {
            for (PartSource source : sources) {
                if (source.hasPart(requestPartId)) {
                    shakeData = ShakeDataUtils.buildShakeData(chipId, productId, version, salt, requestPartId, this.shakeData);
                    return shakeData;
                }
            }
            throw new IllegalArgumentException("No such part with partId " + requestPartId);
        }
        return shakeData;
    }

    public void closeSources() {
        for (PartSource source : sources) {
            source.close();
        }
    }


    public boolean isLastPart(byte partId) {
        // Throws IndexOutOfBoundsException when no source supplied any part.
        return partId == partInfos.get(partInfos.size() - 1).getPartId();
    }

    public byte getNextPartId(byte targetPartId) {
        for (int i = 0; i < partInfos.size(); i++) {
            PartInfo info = partInfos.get(i);
            // Example: with parts 1, 2 and 5, asking after 2 gives 5, while asking after 5 or
            // after an unknown id throws.
            if (targetPartId == info.getPartId() && i < partInfos.size() - 1) {
                return partInfos.get(i + 1).getPartId();
            }
        }
        throw new IllegalArgumentException("No more next part with this current partId " + targetPartId);
    }

    public byte getEndPartId() {
        return -1;
    }


    public byte[] getPartData(byte targetPartId, short packageId) {
        for (PartSource partSource : sources) {
            // When more than one source lists the same id, the earliest source in the list serves
            // it.
            if (partSource.hasPart(targetPartId)) {
                byte[] blockData = partSource.readBlock(targetPartId, packageId);
                return ShakeDataUtils.buildPacket(packageId, blockData);
            }
        }
        throw new IllegalArgumentException("No such part data with partId: " + targetPartId + " and packageId: " + packageId);
    }

    public int getPartBlockCount(byte targetPartId) {
        for (PartSource source : sources) {
            if (source.hasPart(targetPartId)) {
                return source.getPartBlockCount(targetPartId);
            }
        }
        throw new IllegalArgumentException("No such part with partId " + targetPartId);
    }


}
