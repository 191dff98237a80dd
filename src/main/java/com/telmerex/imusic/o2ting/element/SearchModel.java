/*
 * One page of search results, with index, size, count and books entries.
 */
package com.telmerex.imusic.o2ting.element;

import java.util.List;

public class SearchModel {
    public int pageIndex;
    public int pageSize;
    public int count;
    public List<books> books;
}
