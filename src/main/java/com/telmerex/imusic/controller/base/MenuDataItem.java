package com.telmerex.imusic.controller.base;

/**
 * One item of a menu: its icon (-1 for none), its text and its id, which the click handlers
 * switch on.
 */
public class MenuDataItem {
    public int bmpid;
    public String text;
    public int id;
    public boolean canClick = true;

    public MenuDataItem(int bmpid, String text, int id) {
        this.bmpid = bmpid;
        this.text = text;
        this.id = id;
    }

    public MenuDataItem(int bmpid, String text, int id, boolean canClick) {
        this(bmpid, text, id);
        this.canClick = canClick;
    }
}
