package com.telmerex.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.common.R;

import java.util.UUID;

/**
 * The app's alert dialog: a title with a close mark, a content area (the message, then what
 * setContentView hands in), a bottom area callers may fill, and the buttons (cancel
 * and OK side by side, or OK alone). A button's IClickListener returning true closes the dialog.
 * dialog_flag names the dialog in DialogManager's pool.
 */
public class MainDialog extends Dialog {
    public String dialog_flag = UUID.randomUUID().toString();
    protected LinearLayout btnLayout;
    protected LinearLayout singleBtnLayout;
    private final LinearLayout rootLayout;
    private final TextView titleView;
    private final ImageView imgCancel;
    private final TextView messageView;
    private final LinearLayout contentLayout;
    private final LinearLayout bottomDiyLayout;
    private final Button okButton;
    private final Button cancelButton;
    private final Button singleOkButton;

    public MainDialog(Context context) {
        this(context, false, true);
    }

    public MainDialog(Context context, boolean isMsg, boolean cancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancel);
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setPadding(dp(16), dp(12), dp(16), dp(12));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setVisibility(View.GONE);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        imgCancel = new ImageView(context);
        imgCancel.setImageResource(R.drawable.main_dialog_close);
        imgCancel.setContentDescription("关闭");
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleBar.addView(imgCancel, new LinearLayout.LayoutParams(dp(24), dp(24)));
        rootLayout.addView(titleBar);

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isMsg ? 15 : 14);
        messageView.setPadding(0, dp(8), 0, dp(8));
        messageView.setVisibility(View.GONE);

        // the message is the content area's first child: what is added goes under it (CrDialog finds its player view second)
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(messageView);
        rootLayout.addView(contentLayout);

        bottomDiyLayout = new LinearLayout(context);
        bottomDiyLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(bottomDiyLayout);

        btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setVisibility(View.GONE);
        okButton = new Button(context);
        okButton.setVisibility(View.GONE);
        btnLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btnLayout.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        rootLayout.addView(btnLayout);

        singleBtnLayout = new LinearLayout(context);
        singleBtnLayout.setOrientation(LinearLayout.VERTICAL);
        singleBtnLayout.setGravity(Gravity.CENTER);
        singleOkButton = new Button(context);
        singleBtnLayout.addView(singleOkButton);
        singleBtnLayout.setVisibility(View.GONE);
        rootLayout.addView(singleBtnLayout);

        super.setContentView(rootLayout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public String getDialog_flag() {
        return dialog_flag;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** The title, in the given text colour when it is not 0. */
    public void setTitle(String title, int textColor) {
        setTitle(title);
        if (textColor != 0) {
            titleView.setTextColor(textColor);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Puts the view into the content area, under the title and message. */
    @Override
    public void setContentView(View view) {
        contentLayout.removeViews(1, contentLayout.getChildCount() - 1);
        contentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public LinearLayout getContentView() {
        return contentLayout;
    }

    public LinearLayout getBottomDiyLayout() {
        return bottomDiyLayout;
    }

    private void bind(Button button, String text, final DialogManager.IClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || listener.click(MainDialog.this, v)) {
                    dismiss();
                }
            }
        });
    }

    public void setOKButton(String text, DialogManager.IClickListener listener) {
        if (text == null) {
            return;
        }
        bind(okButton, text, listener);
        bind(singleOkButton, text, listener);
    }

    /** The OK button, its text in the given colour when it is not 0. */
    public void setOKButton(String text, int textColor, DialogManager.IClickListener listener) {
        setOKButton(text, listener);
        if (textColor != 0) {
            okButton.setTextColor(textColor);
            singleOkButton.setTextColor(textColor);
        }
    }

    public void setCancelButton(String text, DialogManager.IClickListener listener) {
        if (text == null) {
            return;
        }
        bind(cancelButton, text, listener);
    }

    public void setCancelButton(String text, int textColor, DialogManager.IClickListener listener) {
        setCancelButton(text, listener);
        if (textColor != 0) {
            cancelButton.setTextColor(textColor);
        }
    }

    public void setOKButtonEnable(boolean enable) {
        okButton.setEnabled(enable);
        singleOkButton.setEnabled(enable);
    }

    public void setImgCancelVisible(boolean visible) {
        imgCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Hides both rows of buttons. */
    public void inVisiButton() {
        btnLayout.setVisibility(View.GONE);
        singleBtnLayout.setVisibility(View.GONE);
    }

    /** Shows OK alone, centred, in place of the pair of buttons. */
    public void setSingleBtnOKVisible(boolean visible) {
        singleBtnLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            btnLayout.setVisibility(View.GONE);
        }
    }
}
