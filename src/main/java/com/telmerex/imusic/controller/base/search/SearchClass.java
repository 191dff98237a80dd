/*
 * Plain mutable record for one search list row; SearchAdapter reads it and writes isSelect, and
 * SearchConverter fills it.
 */
package com.telmerex.imusic.controller.base.search;

public class SearchClass {

    public int id;
    public int type;
    public String key;
    public String subname;
    public long resId = 0;
    public long parentId = 0;
    public boolean isSelect;

    public SearchClass() {

    }

    public SearchClass(int id, int type, String key) {
        this.id = id;
        this.type = type;
        this.key = key;
    }
}
