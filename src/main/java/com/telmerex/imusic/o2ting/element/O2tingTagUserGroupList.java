/*
 * Wraps a list of tag group details under tagUserGroupDetail.
 */
package com.telmerex.imusic.o2ting.element;

import java.util.List;

public class O2tingTagUserGroupList {
    public List<O2tingTagUserGroupDetail> tagUserGroupDetail;
}
