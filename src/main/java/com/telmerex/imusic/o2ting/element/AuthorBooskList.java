package com.telmerex.imusic.o2ting.element;

import java.util.List;

/** The books of an author or announcer. */
public class AuthorBooskList {
    private List<AuthorBook> books;

    public List<AuthorBook> getBooks() {
        return books;
    }
}
