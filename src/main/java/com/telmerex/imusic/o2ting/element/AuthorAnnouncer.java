package com.telmerex.imusic.o2ting.element;

/** An author or announcer found by a search. */
public class AuthorAnnouncer {
    private int id;
    private String name;
    private int productNum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getProductNum() {
        return productNum;
    }
}
