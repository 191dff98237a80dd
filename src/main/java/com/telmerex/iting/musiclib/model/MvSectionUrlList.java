/*
 * Plain holder of one MV section link and its integer resource type.
 */
package com.telmerex.iting.musiclib.model;

public class MvSectionUrlList {
    /**
     * 链接地址
     */
    public String mv_url;
    /**
     * 资源类型
     */
    public int type;
}
