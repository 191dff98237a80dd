/*
 * Groups the tag user list and the recommendation list for the class page.
 */
package com.telmerex.imusic.o2ting.element;

/**
 * 找听频道页面需要的信息
 */
public class O2tingClassPageInfo {

   public O2tingTagUserList tagUserList;

   public O2tingRecommendInfoList recommendInfoList;

}
