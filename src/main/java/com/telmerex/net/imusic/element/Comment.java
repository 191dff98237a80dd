/*
 * Comment record with author, target resource, text, counters, permission values and an optional
 * parent comment. equals compares every instance field and follows parent recursively down the
 * chain. hashCode mixes only five of those fields, all of them checked by equals, so equal
 * comments always hash alike. equals is routed through PatchProxy so a hot patch can answer first;
 * hashCode is not.
 */
package com.telmerex.net.imusic.element;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Comment {
    public static ChangeQuickRedirect changeQuickRedirect;
    public long id;
    public long userId;
    public long loginAccountId;
    public long commentUpCount;
    public long resid;
    public int restype;
    public String user;
    public String headImage;
    public String createdDate;
    public String content;
    public String source;
    public Comment parent;
    public boolean openDiyFlag;
    public Integer canReply;
    public Integer canUp;
    public String province;
    public String memberId;
    /**
     * Starts at 1, unlike the other nullable Integer fields, which start null.
     */
    public Integer canTodayUp = 1;
    public String isDelete;  //0：未被删除  1、已被删除

    @Override
    public boolean equals(final Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21576, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        } else {
            // instanceof accepts subclasses and rejects null, so equals(null) is false.
            if (this == obj) return true;
            if (!(obj instanceof Comment)) return false;

            Comment comment = (Comment) obj;
            // Primitive fields compare with ==. Each object field is equal when both are null or
            // equals holds. parent recurses, so a long reply chain costs one nested call per
            // level.
            return id == comment.id &&
                    userId == comment.userId &&
                    loginAccountId == comment.loginAccountId &&
                    commentUpCount == comment.commentUpCount &&
                    resid == comment.resid &&
                    restype == comment.restype &&
                    openDiyFlag == comment.openDiyFlag &&
                    (user != null ? user.equals(comment.user) : comment.user == null) &&
                    (headImage != null ? headImage.equals(comment.headImage) : comment.headImage == null) &&
                    (content != null ? content.equals(comment.content) : comment.content == null) &&
                    (createdDate != null ? createdDate.equals(comment.createdDate) : comment.createdDate == null) &&
                    (source != null ? source.equals(comment.source) : comment.source == null) &&
                    (parent != null ? parent.equals(comment.parent) : comment.parent == null) &&
                    (canReply != null ? canReply.equals(comment.canReply) : comment.canReply == null) &&
                    (canUp != null ? canUp.equals(comment.canUp) : comment.canUp == null) &&
                    (province != null ? province.equals(comment.province) : comment.province == null) &&
                    (canTodayUp != null ? canTodayUp.equals(comment.canTodayUp) : comment.canTodayUp == null) &&
                    (memberId != null ? memberId.equals(comment.memberId) : comment.memberId == null) &&
                    (isDelete != null ? isDelete.equals(comment.isDelete) : comment.isDelete == null);
        }
    }

    @Override
    public int hashCode() {
        // Each long is folded into an int by XOR of its high and low halves, then combined with
        // factor 31. Example: id 1, userId 2, resid 3, restype 4 and content null give 1, 33,
        // 1026, 31810, then 986110.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + (int) (resid ^ (resid >>> 32));
        result = 31 * result + restype;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }
}
