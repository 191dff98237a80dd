/*
 * Shows a toast-like message through a Snackbar. The constructor makes a Snackbar with empty text,
 * hides its own text and action, and makes its background transparent. It then inserts a view
 * inflated from R.layout.snackbar_toast that carries the message. make picks the view to attach to
 * from an Activity, and show displays the bar; when no view was found, show does nothing.
 */
package com.telmerex.imusic.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * @function 模拟Toast使用,简要封装SnackBar功能
 */
public class SnackBarToast {

    /**
     * These mirror Snackbar's duration codes and are passed unchanged as the third argument of
     * make.
     */
    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;
    public static final int LENGTH_SHORT = Snackbar.LENGTH_SHORT;
    public static final int LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE;
    public static ChangeQuickRedirect changeQuickRedirect;

    private SnackBarToast() {
    }

    private Snackbar snackbar = null;

    /**
     * A null view leaves snackbar null, which turns show() into a no-op.
     */
    private SnackBarToast(View view, String text, int indefinite) {
        if (view == null) {
            return;
        }
        snackbar = Snackbar.make(view, "", indefinite);
        // If the bar's view is not a SnackbarLayout, none of the custom styling is applied and the
        // bar keeps its empty default text.
        if (!(snackbar.getView() instanceof Snackbar.SnackbarLayout)) {
            return;
        }
        Snackbar.SnackbarLayout viewGroup = (Snackbar.SnackbarLayout) snackbar.getView();
        // With the bar's own background cleared, only the inflated layout's background shows.
        viewGroup.setBackgroundColor(Color.TRANSPARENT);
        viewGroup.setFocusableInTouchMode(false);
        viewGroup.setFocusable(false);
        TextView message = (TextView) viewGroup.findViewById(R.id.snackbar_text);
        if (message != null) {
            // INVISIBLE, unlike GONE, keeps the hidden view's space in the layout.
            message.setVisibility(View.INVISIBLE);
        }
        Button button = (Button) viewGroup.findViewById(R.id.snackbar_action);
        if (button != null) {
            button.setVisibility(View.INVISIBLE);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflating with a null parent drops the layout root's own layout attributes, so
        // layoutParams above is what sizes and centres it.
        View newToastView = inflater.inflate(R.layout.snackbar_toast, null);
        TextView toastText = (TextView) newToastView.findViewById(R.id.toast_text);
        if (toastText != null) {
            toastText.setText(text);
            toastText.setMaxLines(2);
        }
        // Index 0 places the custom view before the hidden default children.
        viewGroup.addView(newToastView, 0, layoutParams);
    }

    public static SnackBarToast make(Activity activity, String text, int indefinite) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, text, new Integer(indefinite)}, null, changeQuickRedirect, true, 18311, new Class[]{Activity.class, String.class, Integer.TYPE}, SnackBarToast.class);
        if (result.isSupported) {
            return (SnackBarToast) result.result;
        }
        View rootView = null;
        if (activity != null) {
            // Prefers the activity's content view and falls back to the window's decor view; a
            // null activity leaves rootView null.
            if (activity.findViewById(android.R.id.content) != null) {
                rootView = activity.findViewById(android.R.id.content);
            } else {
                rootView = activity.getWindow().getDecorView();
            }
        }

        SnackBarToast snackBarToast = new SnackBarToast(rootView, text, indefinite);
        return snackBarToast;
    }

    public void show() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18312, new Class[0], Void.TYPE).isSupported) {
            if (snackbar == null) {
                return;
            }
            snackbar.show();
        }
    }
}
