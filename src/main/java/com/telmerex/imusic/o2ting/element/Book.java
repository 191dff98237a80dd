package com.telmerex.imusic.o2ting.element;

import java.util.List;

/** A book's chapters, one page of them, and their total count. */
public class Book {
    private int count;
    private List<AudioModel> audio;

    public int getCount() {
        return count;
    }

    public List<AudioModel> getAudio() {
        return audio;
    }
}
