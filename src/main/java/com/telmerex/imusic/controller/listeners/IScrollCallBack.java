/*
 * Receives a signal when scrolling heads toward the top or toward the bottom, as
 * OnSuperScrollListener reports it.
 */
package com.telmerex.imusic.controller.listeners;

public interface IScrollCallBack {
    /**
     * 滚动到顶层
     */
    void onScrollToTop();

    /**
     * 滚动到底部
     */
    void onScrollToBottom();
}
