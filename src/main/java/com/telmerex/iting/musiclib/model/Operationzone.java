/*
 * Data record on the shared ResBase base, holding a link, a picture link, a description and a
 * name.
 */
package com.telmerex.iting.musiclib.model;

import com.telmerex.net.imusic.element.ResBase;

public class Operationzone extends ResBase {
    /**
     * 链接
     */
    public String url;
    /**
     * 图片链接
     */
    public String pic_url;
    /**
     * 描述
     */
    public String desc;
    /**
     * 名称
     */
    public String name;

}
