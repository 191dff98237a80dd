/*
 * Plain holder for one part's id, byte size, configured maximum size, offset within its source
 * file (0 for standalone files) and checksum, all set once in the constructor.
 */
package ota.part;

public class PartInfo {
    byte partId;
    int size;
    int maxSize;
    int offset;
    short checkSum;

    public PartInfo(byte partId, int size, int maxSize, int offset, short checkSum) {
        this.partId = partId;
        this.size = size;
        this.maxSize = maxSize;
        this.offset = offset;
        this.checkSum = checkSum;
    }

    public byte getPartId() {
        return partId;
    }

    public int getSize() {
        return size;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getOffset() {
        return offset;
    }

    public short getCheckSum() {
        return checkSum;
    }
}
