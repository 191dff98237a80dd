package com.telmerex.imusic.o2ting.element;

import java.io.Serializable;

/** A book as search results and tag lists give it. */
public class books implements Serializable {
    private int iD;
    private String title;
    private String serieName;
    private String brief;
    private String cover;
    private String author;
    private String announcer;
    private String status;
    private int listenCount;

    public int getiD() {
        return iD;
    }

    public String getTitle() {
        return title;
    }

    public String getSerieName() {
        return serieName;
    }

    public String getBrief() {
        return brief;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }

    public String getAnnouncer() {
        return announcer;
    }

    public String getStatus() {
        return status;
    }

    public int getListenCount() {
        return listenCount;
    }
}
