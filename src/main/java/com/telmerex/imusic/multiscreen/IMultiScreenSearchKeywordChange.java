/*
 * Lets a screen receive the current search keyword from whoever edits it.
 */
package com.telmerex.imusic.multiscreen;

public interface IMultiScreenSearchKeywordChange {
    /**
     * 搜索内容变化通知
     */
    void searchKeywordChange(String keyword);
}
