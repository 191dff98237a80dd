package com.telmerex.imusic.o2ting.element;

/** A book of an author or announcer. */
public class AuthorBook {
    private String title;
    private String imageUrl;
    private String author;
    private String announcer;
    private int listenCount;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getAnnouncer() {
        return announcer;
    }

    public int getListenCount() {
        return listenCount;
    }
}
