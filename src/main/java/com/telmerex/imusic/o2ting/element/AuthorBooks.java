/*
 * Pairs an author string with a list of books entries.
 */
package com.telmerex.imusic.o2ting.element;

import java.util.List;

public class AuthorBooks {
    public String author;
    public List<books> books;
}
