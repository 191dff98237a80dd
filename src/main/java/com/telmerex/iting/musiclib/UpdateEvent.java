/*
 * Wraps one int, commnetCount, set by the constructor and read by getCommnetCount; the field is
 * public, so callers can also reassign it.
 */
package com.telmerex.iting.musiclib;

import com.meituan.robust.ChangeQuickRedirect;

public class UpdateEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    public int commnetCount;

    public UpdateEvent(int commnetCount) {
        this.commnetCount = commnetCount;
    }

    public int getCommnetCount() {
        return commnetCount;
    }

}
