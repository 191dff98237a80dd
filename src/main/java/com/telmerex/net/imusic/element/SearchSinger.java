package com.telmerex.net.imusic.element;

import java.util.List;

public class SearchSinger {
    public List<Singer> list;// 搜索的数据集合
    public Integer pageNum;// 当前请求的第几页
    public Integer isNext;// 判断有没有下一页 0表示没有 1表示有
    public Integer total;// 总页数
}
