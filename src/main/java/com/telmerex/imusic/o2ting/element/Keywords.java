package com.telmerex.imusic.o2ting.element;

/** A hot search keyword. */
public class Keywords {
    private String name;

    public String getName() {
        return name;
    }
}
