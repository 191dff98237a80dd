/*
 * Shows a dialog pinned to the bottom of the screen at full width, using the AnimBottom window
 * animation, that the user can drag down to close. setContentView keeps the view and then sets up
 * the window, and dispatchTouchEvent moves that kept view while a finger drags. The touch fields
 * carry state from one event to the next within a single gesture.
 */
package com.telmerex.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BottomDialog extends Dialog {
    /**
     * Robust patch hook: when a patch reports a call as supported, that method's own body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    
    private View contentView;
    /**
     * Y of the previous event in the current gesture, reset on each ACTION_DOWN.
     */
    float touchStartY;
    /**
     * Change in Y from the last move; a positive value means the finger moved down.
     */
    float dragOffset = 0;
    
    public BottomDialog(Context context) {
        super(context, R.style.dialog);
    }
    
    @Override
    public void setContentView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14176, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        super.setContentView(view);
        // dispatchTouchEvent scrolls this view, so it is stored here.
        contentView = view;
        configureWindow();
    }
    
    private void configureWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14177, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            Window window = this.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null){
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                    // Setting the attributes back makes the window apply the full width.
                    window.setAttributes(attributes);
                }
                window.setWindowAnimations(R.style.AnimBottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Lets the content be dragged down; releasing after a downward drag past a quarter of the height dismisses.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 14178,
                new Class[]{MotionEvent.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - touchStartY;
                // Example: the finger moves from y=100 to y=130, so dragOffset is 30 and scrollY
                // drops by 30, which shows the content 30 px lower.
                contentView.scrollBy(0, -(int)dragOffset);
                touchStartY = event.getY();
                // Clamping keeps the content from being dragged above its resting position.
                if (contentView.getScrollY() > 0) {
                    contentView.scrollTo(0, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: with a height of 400 the limit is -100, so a scrollY of -120 after a
                // downward last move dismisses the dialog.
                if (contentView.getScrollY() < -contentView.getHeight() / 4
                        && dragOffset > 0) {
                    dismiss();
                }
                // The content snaps back whether or not the dialog closes.
                contentView.scrollTo(0, 0);
                break;
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;

            default:
                break;
        }
        // The event still goes on to the dialog's views, so their own taps and scrolls keep
        // working.
        return super.dispatchTouchEvent(event);
    }
}
