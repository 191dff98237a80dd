/*
 * Shows a centred confirm dialog with a title, content text, and cancel and OK buttons, sized
 * relative to the screen width. The constructor sets the layout, then initViews looks up the views
 * and wires both buttons, then adjustWindowWidth sizes the window. This order matters because the
 * views only exist once the content view is set. Callers set the texts and the two optional
 * listeners. Each button runs its listener, if any, and then dismisses the dialog if it is still
 * showing. Every method except the constructor and the listener setters first defers to the Robust
 * PatchProxy.
 */
package com.telmerex.imusic.controller.zeroflowpackage;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ZeroFlowPackageOrderDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView contentTextView = null;
    private TextView titleTextView = null;
    private TextView cancelTextView = null;
    private TextView okTextView = null;
    private View splitLineView = null;
    /**
     * Used for the skin checks and the orientation lookup. When it is null, the window width falls
     * back to 90% of the screen.
     */
    private Context context = null;

    /**
     * Optional caller callbacks; when null, the button only dismisses the dialog. They are read at
     * click time, so they may be set after construction.
     */
    private View.OnClickListener cancelClickListener = null;
    private View.OnClickListener okClickListener = null;

    public ZeroFlowPackageOrderDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setContentView(R.layout.zero_flow_package_order_dialog);
        initViews();
        adjustWindowWidth();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13767, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.contentTextView = (TextView) findViewById(R.id.textview_content);
        this.titleTextView = (TextView) findViewById(R.id.textview_title);
        this.cancelTextView = (TextView) findViewById(R.id.textview_cancel);
        this.cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dismiss, so it still sees the dialog as
                // showing. The isShowing check skips dismissing a dialog that is already closed.
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13771, new Class[]{View.class}, Void.TYPE).isSupported) {
                    if (cancelClickListener != null) {
                        cancelClickListener.onClick(v);
                    }
                    if (ZeroFlowPackageOrderDialog.this.isShowing()) {
                        ZeroFlowPackageOrderDialog.this.dismiss();
                    }
                }
            }
        });
        this.okTextView = (TextView) findViewById(R.id.textview_ok);
        this.okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13772, new Class[]{View.class}, Void.TYPE).isSupported) {
                    if (okClickListener != null) {
                        okClickListener.onClick(v);
                    }
                    if (ZeroFlowPackageOrderDialog.this.isShowing()) {
                        ZeroFlowPackageOrderDialog.this.dismiss();
                    }
                }
            }
        });
        this.splitLineView = findViewById(R.id.view_split_line);
        // The split line is hidden when the default or a downloaded skin is in use, and shown for
        // any other skin.
        boolean define = SkinConfig.isDefaultSkin(context) || SkinConfig.isDownloadSkin(context);
        if (define) {
            this.splitLineView.setVisibility(View.GONE);
        } else {
            this.splitLineView.setVisibility(View.VISIBLE);
        }

    }

    private void adjustWindowWidth() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13768, new Class[0], Void.TYPE).isSupported) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            getWindow().setGravity(Gravity.CENTER);
            if (this.context != null) {
                // In Android's Configuration, orientation 2 is landscape and 1 is portrait. Any
                // other value leaves lp.width as the window already had it.
                int currentorientation = this.context.getResources().getConfiguration().orientation;
                if (currentorientation == 2) {
                    // Landscape takes half the screen width, e.g. 1920 px gives 960 px. Portrait
                    // takes 90%, e.g. 1080 px gives 972 px.
                    lp.width = (int) (((double) ScreenUtils.getScreenWidth(getContext())) * 0.5d);
                } else if (currentorientation == 1) {
                    lp.width = (int) (((double) ScreenUtils.getScreenWidth(getContext())) * 0.9d);
                }
            } else {
                // Without a context, the portrait ratio of 90% is used.
                lp.width = (int) (((double) ScreenUtils.getScreenWidth(getContext())) * 0.9d);
            }
            // The changed width and gravity take effect only once the attributes are written back
            // to the window.
            getWindow().setAttributes(lp);
        }
    }

    public void setTitleText(String text) {
        if (!PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 13769, new Class[]{String.class}, Void.TYPE).isSupported) {
            // TextUtils.isEmpty treats null and an empty string alike, so either one clears the
            // title rather than passing null to setText.
            if (TextUtils.isEmpty(text)) {
                this.titleTextView.setText("");
            } else {
                this.titleTextView.setText(text);
            }
        }
    }

    public void setContentText(String text) {
        if (!PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 13770, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Same rule as the title: null or empty text clears the content.
            if (TextUtils.isEmpty(text)) {
                this.contentTextView.setText("");
            } else {
                this.contentTextView.setText(text);
            }
        }
    }

    /**
     * Stores the callback that the OK button runs before it dismisses the dialog; null removes it.
     */
    public void setOnOkClickListener(View.OnClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    /**
     * Stores the callback that the cancel button runs before dismissal; passing null leaves only
     * the dismiss.
     */
    public void setOnCancleClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }
}
