/*
 * A serializable tag group entry holding the group id, the group name and a tag user id.
 */
package com.telmerex.imusic.o2ting.element;

import java.io.Serializable;

public class O2tingTagUserGroupDetail implements Serializable{

    public int tagGroupID;
    public String tagGroupName;
    public int tagUserID;
}
