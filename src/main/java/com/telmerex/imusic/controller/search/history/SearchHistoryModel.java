package com.telmerex.imusic.controller.search.history;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;

/**
 * One search key the user has searched, with its search type and the time of the last search.
 */
@Table
public class SearchHistoryModel {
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
