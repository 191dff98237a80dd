package com.telmerex.net.imusic.element;

import java.util.List;

/**
 * 歌曲搜索结果
 * 
 */
public class SearchResult {
    public List<Ring> list;// 搜索的数据集合
    public Integer pageNum;// 当前请求的第几页
    /**
     * Read it as 0 or 1, not as a Boolean.
     */
    public Integer isNext;// 判断有没有下一页 0表示没有 1表示有
    /**
     * Same shape as SearchResult.
     */
    public Integer total;// 总页数
}
