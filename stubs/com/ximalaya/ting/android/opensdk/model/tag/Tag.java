package com.ximalaya.ting.android.opensdk.model.tag;

/** Stand-in for the Ximalaya SDK's Tag. */
public class Tag {
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
