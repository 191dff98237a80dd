package com.telmerex.net.imusic.element;

/**
 * 第三方登录
 */
public class ThirdAuthorize {
    /**
     * The int codes follow the mappings in the comments on each field, for example authType 3 is
     * weixin.
     */
    public Integer clientType;  //端类型        int ，1 androidPhone |2 iPhone|3ALL|4 Wap|5 WAC|6 androidPAD|7 iPad
    public String name;         //授权平台名称               varchar(30)
    public Integer authType;    //授权类型        int   1:qq,2:sina,3:weixin
    public String icon;         //授权平台图标     varChar(256)
    public Integer productType; //产品类型        int，1：爱听
}
