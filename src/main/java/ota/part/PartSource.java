/*
 * Contract for anything that lists update parts and serves their data in numbered blocks.
 */
package ota.part;

import java.util.List;

public interface PartSource {
    byte[] readBlock(byte targetPartId, short blockId);

    int getPartBlockCount(byte targetPartId);

    List<PartInfo> getPartInfos();

    boolean hasPart(byte partId);


    void close();

}
