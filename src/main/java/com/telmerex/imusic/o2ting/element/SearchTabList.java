/*
 * Holds the search tabs in an ArrayList rather than a plain List.
 */
package com.telmerex.imusic.o2ting.element;

import java.util.ArrayList;

public class SearchTabList {
    public ArrayList<SearchTab> searchTab;
}
