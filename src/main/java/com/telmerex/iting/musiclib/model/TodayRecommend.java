/*
 * Paged daily-recommendation response holding a code, month and day strings, row and page counts,
 * and a list of Guessyoulike items that starts empty rather than null.
 */
package com.telmerex.iting.musiclib.model;

import com.telmerex.net.imusic.element.ResBase;

import java.util.ArrayList;
import java.util.List;

public class TodayRecommend extends ResBase {
    /**
     * 编码
     */
    public String code;
    /**
     * 月份
     */
    public String month;
    /**
     * 集合
     */
    public List<Guessyoulike> data = new ArrayList<>();
    /**
     * 天
     */
    public String today;
    /**
     * 条数
     */
    public int rows;
    /**
     * 页数
     */
    public int pages;

}
