package com.telmerex.imusic.o2ting.element;

import java.util.List;

/** Hot search keywords, one page, and their total count. */
public class KeywordList {
    private int count;
    private List<Keywords> keywords;

    public int getCount() {
        return count;
    }

    public List<Keywords> getKeywords() {
        return keywords;
    }
}
