/*
 * Pairs a video channel's category ID with its display name and renders both in toString, which a
 * patch set in changeQuickRedirect may replace.
 */
package com.telmerex.net.imusic.element;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VideoCatagoryEntry {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int type;//视频频道对应的分类ID
    public String typeName;//视频频道名称

    public VideoCatagoryEntry(int type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21643, new Class[0], String.class);
        // For type 3 and typeName "News" the text is VideoCatagoryEntry{type=3, typeName='News'}.
        return proxy.isSupported ? (String) proxy.result : "VideoCatagoryEntry{type=" + this.type + ", typeName='" + this.typeName + "'}";
    }
}
