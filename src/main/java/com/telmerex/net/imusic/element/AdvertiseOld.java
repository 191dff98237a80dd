package com.telmerex.net.imusic.element;

/**
 * Description: 插屏广告
 */
public class AdvertiseOld {
    /**
     * Uses boxed Integer and Long, so unset fields are null, not 0.
     */
    public String href;//H5地址
    public Integer hrefOpenType;//外部链接打开方式（1有标头、2无标头）
    public int resType;//资源类型18、代表列表， 20
    public String resName;//标题
    public Long resId;//资源ID
    public String resDesc;//资源描述
    public String resPic;//广告图片
    public Integer entry;//0未知1外链2代码3H5
    public String param;
}
