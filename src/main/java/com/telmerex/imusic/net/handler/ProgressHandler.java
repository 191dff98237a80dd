/*
 * Network handler that shows a modal loading dialog, a white bar with a spinner and a line of
 * text, for the length of a request. networkBegin builds and shows the dialog. networkEnd and
 * networkError close it. All dialog work is posted to the context's main looper through
 * runOnUIThread. The dialog appears only when the context is an Activity; otherwise the callbacks
 * still run and simply find no dialog to close.
 */
package com.telmerex.imusic.net.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.NetworkHandler;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class ProgressHandler extends NetworkHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String loadingText = "请稍等...";
    /**
     * Written and read only inside tasks posted to the main looper.
     */
    private Dialog progressDialog;

    public ProgressHandler(Context context, String loadingInfo) {
        super(context);
        // A null or empty loadingInfo keeps the default text.
        if (!(loadingInfo == null || loadingInfo.length() <= 0)) {
            this.loadingText = loadingInfo;
        }
    }

    @Override
    public void networkEnd(Object resultCommand) {
        // With a null or restricted context, the dialog is not dismissed here.
        if (!PatchProxy.proxy(new Object[]{resultCommand}, this, changeQuickRedirect, false, 16365, new Class[]{Object.class}, Void.TYPE).isSupported && this.context != null && !this.context.isRestricted()) {
            dismissOnUiThread();
        }
    }

    /**
     * Does nothing if no dialog was created, for example with a non-Activity context, or if it is
     * already closed.
     */
    private void dismissOnUiThread() {
        runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16369, new Class[0], Void.TYPE).isSupported && ProgressHandler.this.progressDialog != null && ProgressHandler.this.progressDialog.isShowing()) {
                    ProgressHandler.this.progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Each call makes a new Handler on the context's main looper. The action is always queued,
     * even when called on the main thread, so it runs later rather than inline. A null context
     * drops it.
     */
    public void runOnUIThread(Runnable pAction) {
        if (!PatchProxy.proxy(new Object[]{pAction}, this, changeQuickRedirect, false, 16366, new Class[]{Runnable.class}, Void.TYPE).isSupported && this.context != null) {
            new Handler(this.context.getMainLooper()).post(pAction);
        }
    }

    @Override
    public void networkBegin() {
        // The dialog is built inside the posted task; networkEnd and networkError post their
        // dismiss after it, so it is closed even when the request ends soon after.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16367, new Class[0], Void.TYPE).isSupported && this.context != null && !this.context.isRestricted()) {
            runOnUIThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16370, new Class[0], Void.TYPE).isSupported) {
                        LinearLayout layout = new LinearLayout(ProgressHandler.this.context);
                        layout.setBackgroundColor(Color.WHITE);
                        // 10 dp converted to pixels, used as the gap between spinner and text.
                        int padding = ViewUtil.dip2px(ProgressHandler.this.context, 10);
                        layout.setGravity(Gravity.CENTER_VERTICAL);
                        ProgressBar pb = new ProgressBar(ProgressHandler.this.context);
                        layout.addView(pb);
                        TextView tv = new TextView(ProgressHandler.this.context);
                        layout.addView(tv);
                        tv.setText(ProgressHandler.this.loadingText);
                        tv.setTextColor(Color.BLACK);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                        ((LinearLayout.LayoutParams) tv.getLayoutParams()).leftMargin = padding;
                        // A dialog window needs an Activity context. With any other context, no
                        // dialog is made and progressDialog keeps its earlier value.
                        if (ProgressHandler.this.context != null && (ProgressHandler.this.context instanceof Activity)) {
                            progressDialog =
                                    new Dialog(ProgressHandler.this.context, R.style.loading_dialog);
                            progressDialog.setContentView(layout);
                            // The window size is set to 200×80 dp after the content, overriding
                            // the style's size.
                            progressDialog.getWindow().setLayout(
                                    ViewUtil.dip2px(ProgressHandler.this.context, 200),
                                    ViewUtil.dip2px(ProgressHandler.this.context, 80));
                            progressDialog.show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void networkError(Object resultCommand, String commandId, String commandName) {
        if (!PatchProxy.proxy(new Object[]{resultCommand, commandId, commandName}, this, changeQuickRedirect, false, 16368, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported && this.context != null && !this.context.isRestricted()) {
            // Like networkEnd this dismisses on the main thread, after any pending dialog build.
            dismissOnUiThread();
        }
    }
}
