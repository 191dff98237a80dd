/*
 * Plain holder for a category id, its category_name and the conver_url string.
 */
package com.telmerex.iting.musiclib.model;

public class XimalayaCategory {
    public String id;
    public String category_name;
    public String conver_url;
}
