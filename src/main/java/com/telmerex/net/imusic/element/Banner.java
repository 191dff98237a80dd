/*
 * Banner resource layered over ResBase, holding banner type, media type (the MEDIA_TPYE constants
 * 1 to 3), link, pictures, validity dates and an isUseDefaultUA setting; it adds no JSON handling
 * of its own.
 */
package com.telmerex.net.imusic.element;

public class Banner extends ResBase {

    //BANNER类型：1 普通BANNER  2从下到上的个性化BANNER
    public int bannerType ;

    //多媒体类型:1 图片 2GIF 3视频
    public int mediaType;
    
    public String name;
    public String type; // 值：none, url 
    public String url;    // type为none时url取pic_url, 即主图链接
    public String pic_url;
    public String large_pic_url;
    public String isWeb;
    public long content_id; // 内容ID

    public int isUseDefaultUA = 0;

    public static final int MEDIA_TPYE_PICTURE = 1;
    public static final int MEDIA_TPYE_GIF = 2;
    public static final int MEDIA_TPYE_VIDEO = 3;
    
    public String validationdate ;
    public String invalidationdate;
}
