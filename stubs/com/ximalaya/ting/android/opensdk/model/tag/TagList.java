package com.ximalaya.ting.android.opensdk.model.tag;

import java.util.List;

/** Stand-in for the Ximalaya SDK's TagList. */
public class TagList {
    private List<Tag> tagList;

    public List<Tag> getTagList() {
        return tagList;
    }
}
