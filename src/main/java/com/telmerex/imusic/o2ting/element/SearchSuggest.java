/*
 * Wraps a list of SuggestWord entries as search suggestions.
 */
package com.telmerex.imusic.o2ting.element;

import java.util.List;

public class SearchSuggest {
    public List<SuggestWord> suggestWord;
}
