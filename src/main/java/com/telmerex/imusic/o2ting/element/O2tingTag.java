/*
 * Holds a tag's id and name, plus an isDisplay flag stored as a byte.
 */
package com.telmerex.imusic.o2ting.element;

/**
 * 单个标签
 */
public class O2tingTag {
    public int tagID;
    public String tagName;
    public byte isDisplay;
}
