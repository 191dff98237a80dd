package com.telmerex.imusic.o2ting.element;

import java.util.List;

/** An audio chapter of a book, with its encodings. */
public class AudioModel {
    private int id;
    private String name;
    private int length;
    private List<AudioFileList> audioFileList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public List<AudioFileList> getAudioFileList() {
        return audioFileList;
    }
}
