package com.telmerex.imusic.o2ting.element;

public class O2tingTagBooks {
    public String title;//标题
    public String cover;//小图url
    public String announcer;//主播
    public String author;//作者
    /**
     * Number of audio items in the book.
     */
    public int audioCount;//书的音量数字
    public int listenCount;//收听次数
    public String  status;//书的状态
    public int  bookID;//书的id
    public int isHasCaptions;//是否有歌词
}
