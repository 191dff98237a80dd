/*
 * Plain holder for one H5 promotional item, with its titles, small and large images, link, ids,
 * top flag and validity window.
 */
package com.telmerex.net.imusic.element;

public class H5SpecialActive
{
  public String name;
  public String nameremark;            //子标题
  public String pic_url;               //小图
  public String large_pic_url;         //大图
  public String url;                   //跳转h5的url
  public long content_id;               //资源id
  public long resid;
  public String isWeb;
  public int isTop;                    //是否置顶 =1
  public String validationdate;        //有效开始时间
  public String invalidationdate;      //有效结束时间
 
}
