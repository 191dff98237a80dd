package com.telmerex.imusic.controller.diy.tools;

/** An online item of a DIY song list: its resource id, type and flag. */
public class ITEM {
    public int recordID;
    public byte recordType;
    public byte flag;
}
