package com.mivatec.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mivatec.common.dlg.SureDialog;
import com.mivatec.common.waitdialog.GlobalWaitDialog;

/**
 * Screen sizes, toasts and the flow center's wait, tip and confirm dialogs.
 */
public class UIUtil {
	/** The confirm dialog on screen, if any. */
	public static SureDialog sureDlg;
	private static long lastClickTime;

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	public static void showToast(Context context, String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastView(Context context, String msg) {
		showToast(context, msg);
	}

	public static void showShortToast(Context context, String msg) {
		showToast(context, msg);
	}

	public static void showShortToast(Context context, int resId) {
		if (context != null) {
			showToast(context, context.getString(resId));
		}
	}

	public static void showWaitDialog(Activity activity) {
		GlobalWaitDialog.show(activity);
	}

	public static void showWaitDialog(Activity activity, String msg) {
		GlobalWaitDialog.show(activity, msg);
	}

	public static void showWaitDialogWithKnowledge(Activity activity, String msg) {
		GlobalWaitDialog.show(activity, msg);
	}

	public static void dismissDlg() {
		GlobalWaitDialog.hidden();
	}

	/** A message with one OK button; the listener runs when the dialog goes away. */
	public static void showTipDlg(Activity activity, String msg, DialogInterface.OnDismissListener listener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).create();
		if (listener != null) {
			dialog.setOnDismissListener(listener);
		}
		dialog.show();
	}

	/** A message with confirm and cancel; the listener runs on confirm. */
	public static void showSureDlg(Activity activity, String msg, View.OnClickListener listener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dismissSureDlg();
		sureDlg = new SureDialog(activity, msg, listener);
		sureDlg.show();
	}

	public static void dismissSureDlg() {
		if (sureDlg != null) {
			try {
				sureDlg.dismiss();
			} catch (Exception e) {
				// already gone
			}
			sureDlg = null;
		}
	}

	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** True when a click comes within the given seconds of the last one. */
	public static boolean isFastDoubleClick(int seconds) {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < seconds * 1000L;
		if (!fast) {
			lastClickTime = now;
		}
		return fast;
	}
}
