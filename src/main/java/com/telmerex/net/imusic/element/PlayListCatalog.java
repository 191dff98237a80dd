package com.telmerex.net.imusic.element;

/**
 * One song list of an iTing-plus catalog (iting_plus_catalog_res_list).
 */
public class PlayListCatalog {
    public int resid;
    public String songlistname;
    public String songlistdes;
    public String pic_url;
    public long listen_count;
    public String tagDesc;
}
