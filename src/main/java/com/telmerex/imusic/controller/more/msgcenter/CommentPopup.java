/*
 * Shows a borderless dialog with three text options whose taps all go to one listener supplied by
 * the caller, and closes itself when a touch is released outside the pop_layout panel. The
 * constructor only stores the activity and listener; views are looked up and wired in onCreate.
 */
package com.telmerex.imusic.controller.more.msgcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * @title 选项弹框界面
 */
@SuppressLint("ResourceAsColor")
public class CommentPopup extends Dialog{
    /**
     * Hook read by PatchProxy: when a patch handles a method, that method returns the patch's
     * result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Activity activity;
    View.OnClickListener clickListener;
    private RelativeLayout cancelLayout;
    private LinearLayout cancelBottomLayout;
    private TextView replyText, reportText, checkText;
    public CommentPopup(Activity activity, View.OnClickListener clickListener) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.clickListener = clickListener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10903, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.msg_comment_dialog);
        cancelLayout = (RelativeLayout) findViewById(R.id.layout_cancel);
        cancelBottomLayout = (LinearLayout) findViewById(R.id.layout_cancel_bottom);
        replyText = (TextView) findViewById(R.id.textview_reply);
        reportText = (TextView) findViewById(R.id.textview_report);
        checkText = (TextView) findViewById(R.id.textview_check);
        // All three views share one listener, so it must tell the options apart by the clicked
        // view's id.
        replyText.setOnClickListener(clickListener);
        reportText.setOnClickListener(clickListener);
        checkText.setOnClickListener(clickListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 10904, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
	    int left = findViewById(R.id.pop_layout).getLeft();
	    int top = findViewById(R.id.pop_layout).getTop();
	    int right = findViewById(R.id.pop_layout).getRight();
	    int bottom = findViewById(R.id.pop_layout).getBottom();
	    int x = (int) ev.getX();
	    int y = (int) ev.getY();
	    // Only a release counts. For example, with the panel spanning y 400 to 900, lifting at y
	    // 200 dismisses, while lifting at y 600 with x between left and right keeps the dialog
	    // open.
	    if (ev.getAction() == MotionEvent.ACTION_UP) {
		    if (y < top || y > bottom) {
			    dismiss();
		    } else if (y > top && y < bottom) {
			    if (x < left || x > right) {
				    dismiss();
			    }
		    }
	    }
        // Every touch reaching here is consumed, whether or not the dialog closed.
        return true;
    }

}
