/*
 * One page of tag books, with page index, page size, count and entries.
 */
package com.telmerex.imusic.o2ting.element;

import java.util.List;

public class O2tingTagBookList {
    public int pageIndex;
    public int pageSize;
    public int count;
    public List<O2tingTagBooks> tagBooks;

}
