package com.telmerex.imusic.o2ting.element;

/** A search suggestion. */
public class SuggestWord {
    public String suggest;
}
