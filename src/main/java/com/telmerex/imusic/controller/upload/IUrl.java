/*
 * Abstracts a request's URL, its method code and a settable query string.
 */
package com.telmerex.imusic.controller.upload;

/**
 * 管理url的网络请求方法
 */
public interface IUrl {
    String getUrl();

    int getMethod();
    void setQuery(String query);
}
