package com.telmerex.imusic.controller.diy.utils;

/** An entry of the DIY bottom sheet menu: its icon, text and action id. */
public class BottomSheetDataItem {
    public int bmpid;
    public String text;
    public int id;

    public BottomSheetDataItem(int bmpid, String text, int id) {
        this.bmpid = bmpid;
        this.text = text;
        this.id = id;
    }
}
