/*
 * Shows one modal wait dialog for the whole app through static methods. show() first calls
 * hidden() to dismiss any current dialog, then creates a new dialog bound to the given activity.
 * The message is kept in a static field that onCreate reads, and onCreate replaces the shared view
 * with a fresh one. Exceptions in the static methods are swallowed.
 */
package com.mivatec.common.waitdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;

public class GlobalWaitDialog extends Dialog {
	/**
	 * Shared view that show() assigns, onCreate overwrites and hidden() clears.
	 */
	private static GlobalWaitView waitView = null;

	private Context mContext = null;

	/**
	 * The dialog currently shown, kept so the next show() or hidden() can dismiss it.
	 */
	private static GlobalWaitDialog cdlg;
	
	/**
	 * show(Activity) resets this to null so an earlier message is not reused.
	 */
	private static String mValue;
	
	public GlobalWaitDialog(Activity ctx) {
		super(ctx, R.style.commonDialog);
		setOwnerActivity(ctx);
		mContext = ctx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		waitView = new GlobalWaitView(getContext(), null);
		if(!FunctionUtil.isEmpty(mValue)) {
			waitView.setContent(mValue);
		}
		// Width is 70% of the screen, e.g. a 1080 px screen gives 756 px.
		ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams((int) (UIUtil.getScreenWidth(mContext) * 0.7f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(waitView, lps);
		setCanceledOnTouchOutside(false);
		Window win = this.getWindow();
		if (win != null) {
			win.setGravity(Gravity.CENTER);
			win.setWindowAnimations(R.style.popwin_add_notification);
		}
	}

	public static void show(Activity ctx) {
		try {
			hidden();
			mValue = null;
			if (waitView == null)
				waitView = new GlobalWaitView(ctx, null);
			// The dialog needs an activity that is neither null nor finishing to attach to.
			if(waitView != null && ctx != null && !ctx.isFinishing()) {
				cdlg = new GlobalWaitDialog(ctx);
				cdlg.show();
			}
		} catch (Exception e) {
		}
	}
	
	public static void show(Activity ctx, String value) {
		try {
			hidden();
			if (waitView == null) 
				waitView = new GlobalWaitView(ctx, null);
			if(waitView != null && ctx != null && !ctx.isFinishing()) {
				cdlg = new GlobalWaitDialog(ctx);
				// Set before cdlg.show(), because show() runs onCreate, which reads mValue.
				mValue = value;
				if (!FunctionUtil.isEmpty(value)) {
					waitView.setContent(value);
				}
				cdlg.show();
			}
		} catch (Exception e) {
		}
	}

	public static void hidden() {
		try {
			if (cdlg != null)
				cdlg.dismiss();
			// Both references are cleared even when nothing was shown, so the next show() starts
			// from a new view.
			cdlg = null;
			waitView = null;
		} catch (Exception e) {
		}
	}
}
