/*
 * Opens the file at filePath as an Android package, which asks the system to start installing it.
 * The message's content is ignored, so any message triggers this. filePath and context must both
 * be set before the first message arrives.
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public final class AppUpgrade$4 extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;
    String filePath;
    Context context;

    @Override
    public void handleMessage(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 17909, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 17909, new Class[]{Message.class}, Void.TYPE);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because context may be a non-Activity Context, and starting an
            // activity from one requires this flag.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(new File(this.filePath)), "application/vnd.android.package-archive");
            this.context.startActivity(i);
        }
    }
}
