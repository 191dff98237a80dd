/*
 * Serializable follow notification about one member, with an unread count, ids, profile fields, a
 * blacklist flag and a creation time. Only memberId takes part in equality.
 */
package com.telmerex.iting.musiclib.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class UserFollowNotifyBean implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public int unread;

    public long uniqueId;

    public String memberId;
    public String nickname;
    public String picUrl;
    public boolean isBlacklist;

    public String createdTime;

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 20652, new Class[]{Object.class}, boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (o instanceof UserFollowNotifyBean) {
            // TextUtils.equals treats two null memberIds as equal. Beans with the same memberId
            // but a different unread or uniqueId are still equal.
            return TextUtils.equals(((UserFollowNotifyBean) o).memberId, memberId);
        } else {
            return false;
        }
    }
}
