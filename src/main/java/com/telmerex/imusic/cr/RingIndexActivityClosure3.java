/*
 * A Handler whose handleMessage first offers the message to PatchProxy and returns early if it is
 * handled there; otherwise it passes the message to the base Handler and reads its what code.
 */
package com.telmerex.imusic.cr;

import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RingIndexActivityClosure3 extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void handleMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 14147, new Class[]{Message.class}, Void.TYPE).isSupported) {
            return;
        }
        super.handleMessage(msg);
        final int what = msg.what;
    }
}
