/*
 * Holds a name, a brief text and an AuthorBooskList of books.
 */
package com.telmerex.imusic.o2ting.element;

public class AuthorOrAnnouncer {
    public String name;
    public String brief;

    public AuthorBooskList books;
}
