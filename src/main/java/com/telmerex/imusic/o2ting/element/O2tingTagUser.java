/*
 * A tag user with an id and a name, its tag groups and its recommendations.
 */
package com.telmerex.imusic.o2ting.element;

public class O2tingTagUser {
    public int tagUserID;
    public String tagUserName;
   public O2tingTagUserGroupList tagUserGroupList;
   public O2tingRecommendInfoList recommendInfoList;
}
