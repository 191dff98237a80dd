package com.telmerex.imusic.controller.diy.crdiy_0.util;

/** A local DIY play list. */
public class PlayList {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
