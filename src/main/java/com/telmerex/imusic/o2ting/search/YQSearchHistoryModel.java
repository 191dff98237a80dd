package com.telmerex.imusic.o2ting.search;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;

/** A kept search of the audio-book search: its key, type and time (a row of its own table). */
@Table
public class YQSearchHistoryModel {
    @Column(autoincrement = true)
    private int id;
    @Column
    private int type;
    @Column
    private String searchKey;
    @Column
    private long time;

    public int getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
