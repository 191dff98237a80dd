package com.telmerex.imusic.o2ting.element;

/** One encoding of an audio chapter: bit rate, size and address. */
public class AudioFileList {
    private int kbps;
    private long size;
    private String url;

    public int getKbps() {
        return kbps;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
