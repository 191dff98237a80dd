/*
 * Holds a category's name and picture link, on top of ResBase.
 */
package com.telmerex.iting.musiclib.model;

import com.telmerex.net.imusic.element.ResBase;

/**
 * 功能：类目信息
 * 
 */
public class Catalog extends ResBase{
    public String name;
    public String pic_url;
}
