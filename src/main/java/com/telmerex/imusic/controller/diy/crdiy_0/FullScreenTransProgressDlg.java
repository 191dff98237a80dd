package com.telmerex.imusic.controller.diy.crdiy_0;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.NumberFormat;

/**
 * 等待对话框
 */
public class FullScreenTransProgressDlg extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 样式1转圈圈等待
     */
    public static final int STYLE_SPINNER = 0;
    /**
     * 样式2 %百分比
     */
    public static final int STYLE_HORIZONTAL = 1;
    private TextView mMessageView;
    private int mProgressStyle = STYLE_SPINNER;
    private ProgressBar mProgress;
    private TextView mProgressPercent;
    private String mProgressNumberFormat;
    private NumberFormat mProgressPercentFormat;
    private int mMax;
    private int mProgressVal;
    private int mSecondaryProgressVal;
    private int mIncrementBy;
    private int mIncrementSecondaryBy;
    private Drawable mProgressDrawable;
    private Drawable mIndeterminateDrawable;
    private CharSequence mMessage;
    private boolean mIndeterminate;
    private boolean mHasStarted;
    private Handler mViewUpdateHandler;

    /**
     * Creates a full trans window. The theme argument is ignored.
     */
    private FullScreenTransProgressDlg(Context context, int theme) {
        // The theme argument is not used. The full-screen transparent style is always applied, and
        // the title bar is removed before any content is set.
        super(context, R.style.FullTransStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen flags are set in the constructor, before the window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Creates a full trans window.
     */
    public FullScreenTransProgressDlg(Context context) {
        this(context, R.style.FullTransStyle);
    }

    /**
     * Creates and shows a determinate, non-cancelable progress dialog.
     *
     * @param context 上下文
     * @param title   标题
     * @param message display体
     * @return the shown dialog
     */
    public static FullScreenTransProgressDlg show(Context context, CharSequence title,
                                                  CharSequence message) {
        // Each method first offers the call to the Robust patch hook. If a patch handles it, that
        // result is returned and the body below does not run. The integer passed is this method's
        // patch index and must stay unique per method.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                context, title, message
        }, null, changeQuickRedirect, true, 7929, new Class[]{
                Context.class, CharSequence.class, CharSequence.class
        }, FullScreenTransProgressDlg.class);
        if (patchProxyResult.isSupported) {
            return (FullScreenTransProgressDlg) patchProxyResult.result;
        }
        // Defaults are determinate and non-cancelable.
        return show(context, title, message, false);
    }

    /**
     * Creates and shows a non-cancelable progress dialog.
     *
     * @param context       上下文
     * @param title         标题
     * @param message       display体
     * @param indeterminate true if the dialog should be {@code indeterminate},
     *                      false if the dialog should be determinate
     * @return the shown dialog
     */
    public static FullScreenTransProgressDlg show(Context context, CharSequence title,
                                                  CharSequence message, boolean indeterminate) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                context, title, message, new Byte(indeterminate ? (byte) 1 : (byte) 0)
        }, null, changeQuickRedirect, true, 7930, new Class[]{
                Context.class, CharSequence.class, CharSequence.class, Boolean.TYPE
        }, FullScreenTransProgressDlg.class);
        if (patchProxyResult.isSupported) {
            return (FullScreenTransProgressDlg) patchProxyResult.result;
        }
        return show(context, title, message, indeterminate, false, null);
    }

    /**
     * Creates and shows a progress dialog without a cancel listener.
     *
     * @param context       上下文
     * @param title         标题
     * @param message       display体
     * @param indeterminate true if the dialog should be {@code indeterminate},
     *                      false if the dialog should be determinate
     * @param cancelable    true if the dialog is cancelable by the user, false otherwise
     * @return the shown dialog
     */
    public static FullScreenTransProgressDlg show(Context context, CharSequence title,
                                                  CharSequence message, boolean indeterminate,
                                                  boolean cancelable) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                context, title, message, new Byte(indeterminate ? (byte) 1 : (byte) 0), new Byte(cancelable ? (byte) 1 : (byte) 0)
        }, null, changeQuickRedirect, true, 7931, new Class[]{
                Context.class, CharSequence.class, CharSequence.class, Boolean.TYPE, Boolean.TYPE
        }, FullScreenTransProgressDlg.class);
        if (patchProxyResult.isSupported) {
            return (FullScreenTransProgressDlg) patchProxyResult.result;
        }
        return show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Creates and shows a progress dialog.
     *
     * @param context        上下文.
     * @param title          标题.
     * @param message        display体
     * @param indeterminate  true if the dialog should be {@code indeterminate},
     *                       false if the dialog should be determinate
     * @param cancelable     true if the dialog is cancelable by the user, false otherwise
     * @param cancelListener 用户取消等待时Callback.
     * @return the shown dialog
     */
    public static FullScreenTransProgressDlg show(Context context, CharSequence title,
                                                  CharSequence message, boolean indeterminate,
                                                  boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                context, title, message, new Byte(indeterminate ? (byte) 1 : (byte) 0), new Byte(cancelable ? (byte) 1 : (byte) 0), cancelListener
        }, null, changeQuickRedirect, true, 7932, new Class[]{
                Context.class, CharSequence.class, CharSequence.class, Boolean.TYPE, Boolean.TYPE, DialogInterface.OnCancelListener.class
        }, FullScreenTransProgressDlg.class);
        if (patchProxyResult.isSupported) {
            return (FullScreenTransProgressDlg) patchProxyResult.result;
        }
        // The setters run before show(), so each value is stored and applied later in onCreate.
        FullScreenTransProgressDlg dialog = new FullScreenTransProgressDlg(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // A null listener is passed through as given.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the dialog window is consumed, so taps on it never fall through to
        // anything else.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                savedInstanceState
        }, this, changeQuickRedirect, false, 7933, new Class[]{
                Bundle.class
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // The inflater returned here is not kept. Layouts are set through setContentView.
        LayoutInflater.from(getContext());
        // The style must be chosen with setProgressStyle before the dialog is first created. This
        // branch decides the layout, and whether the percent handler and formatter exist at all.
        if (mProgressStyle == STYLE_HORIZONTAL) {
            // Percent updates are posted as messages, so several progress changes in a row each
            // queue a refresh. Each refresh reads the bar's live values when it runs.
            mViewUpdateHandler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                            msg
                    }, this, changeQuickRedirect, false, 7952, new Class[]{
                            Message.class
                    }, Void.TYPE);
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                    super.handleMessage(msg);

                    // Update the progress percentage
                    double progress = (double) mProgress.getProgress();
                    double max = (double) mProgress.getMax();
                    // For example, progress 45 of max 200 gives 0.225. With zero fraction digits,
                    // the percent formatter renders it as a whole percentage for the default
                    // locale.
                    double percent = progress / max;
                    String format = mProgressNumberFormat;
                    SpannableString tmp = new SpannableString(mProgressPercentFormat.format(percent));
                    tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mProgressPercent.setText(tmp);
                }
            };

            setContentView(R.layout.fullsreen_trans_progress_dialog);
            mProgress = (ProgressBar) findViewById(R.id.progress);
            mProgressNumberFormat = "%d/%d";
            mProgressPercent = (TextView) findViewById(R.id.progress_percent);
            mProgressPercentFormat = NumberFormat.getPercentInstance();
            mProgressPercentFormat.setMaximumFractionDigits(0);
            mMessageView = (TextView) findViewById(R.id.message);
        } else {
            setContentView(R.layout.fullscreen_trans_waitting_dialog);
            mProgress = (ProgressBar) findViewById(R.id.progress);
            mMessageView = (TextView) findViewById(R.id.message);

            // In spinner style the bar is forced to a 30dp square and the yellow drawable. A
            // drawable stored earlier through setIndeterminateDrawable is applied after this and
            // replaces it.
            int size = ViewUtil.dip2px(getContext(), 30);
            mProgress.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            mProgress.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.diy_progress_bar_drawable_yellow));
        }

        // mMessageView is looked up in both layouts. The null check covers a layout without that
        // id.
        if (mMessage != null && mMessageView != null) {
            mMessageView.setText(mMessage);
        }
        // Apply values that were set before the views existed
        if (mMax > 0) {
            // Values stored while the views did not exist are replayed through the public setters,
            // which now forward to the ProgressBar. Zero or negative values were never
            // distinguished from "unset", so they are not replayed.
            setMax(mMax);
        }
        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }
        if (mSecondaryProgressVal > 0) {
            setSecondaryProgress(mSecondaryProgressVal);
        }
        // Increments accumulate before creation, so two calls of 5 and 3 replay here as one
        // increment of 8, applied after any stored progress.
        if (mIncrementBy > 0) {
            incrementProgressBy(mIncrementBy);
        }
        if (mIncrementSecondaryBy > 0) {
            incrementSecondaryProgressBy(mIncrementSecondaryBy);
        }
        if (mProgressDrawable != null) {
            setProgressDrawable(mProgressDrawable);
        }
        if (mIndeterminateDrawable != null) {
            setIndeterminateDrawable(mIndeterminateDrawable);
        }

        if (mMessage != null) {
            setMessage(mMessage);
        }
        // Indeterminate is always reapplied, so the stored default of false overrides whatever the
        // layout declares.
        setIndeterminate(mIndeterminate);
        onProgressChanged();
        // The base onCreate runs last, after all views and stored values are in place.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7934, new Class[0], Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        super.onStart();
        // This flag is set only once the base dialog has started.
        mHasStarted = true;
    }

    @Override
    public void onStop() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7935, new Class[0], Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        super.onStop();
        mHasStarted = false;
    }

    /**
     * Set the current progress.
     *
     * @param value the new progress value
     */
    public void setProgress(int value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                new Integer(value)
        }, this, changeQuickRedirect, false, 7936, new Class[]{
                int.class
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Like the other setters, this gates on mProgress being non-null. Before onCreate has
        // found the bar, the value is only stored in mProgressVal and replayed in onCreate.
        if (mProgress != null) {
            mProgress.setProgress(value);
            onProgressChanged();
        } else {
            mProgressVal = value;
        }
    }

    /**
     * Change the indicated secondary progress to the given value.
     *
     * @param secondaryProgress the progress to switch to
     */
    public void setSecondaryProgress(int secondaryProgress) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                new Integer(secondaryProgress)
        }, this, changeQuickRedirect, false, 7937, new Class[]{
                int.class
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Unlike setProgress, this forwards as soon as onCreate has found the bar, even before
        // onStart.
        if (mProgress != null) {
            mProgress.setSecondaryProgress(secondaryProgress);
            onProgressChanged();
        } else {
            mSecondaryProgressVal = secondaryProgress;
        }
    }

    /**
     * @return 返回当前的进度值
     */
    public int getProgress() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7938, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        // Before creation this returns the stored value, which may differ from what the bar will
        // show after the replay in onCreate.
        if (mProgress != null) {
            return mProgress.getProgress();
        }
        return mProgressVal;
    }

    /**
     * @return 返回二级进度值
     */
    public int getSecondaryProgress() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7939, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        if (mProgress != null) {
            return mProgress.getSecondaryProgress();
        }
        return mSecondaryProgressVal;
    }

    /**
     * @return 返回最大值
     */
    public int getMax() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7940, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }

    /**
     * Sets the maximum allowed progress value.
     *
     * @param max 最大值
     */
    public void setMax(int max) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                new Integer(max)
        }, this, changeQuickRedirect, false, 7941, new Class[]{
                int.class
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // A max set after creation goes straight to the bar. Progress already above the new max is
        // handled by ProgressBar.
        if (mProgress != null) {
            mProgress.setMax(max);
            onProgressChanged();
        } else {
            mMax = max;
        }
    }

    /**
     * 增加进度值
     */
    public void incrementProgressBy(int diff) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                new Integer(diff)
        }, this, changeQuickRedirect, false, 7942, new Class[]{
                int.class
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if (mProgress != null) {
            mProgress.incrementProgressBy(diff);
            onProgressChanged();
        } else {
            mIncrementBy += diff;
        }
    }

    /**
     * 增加二级进度值
     */
    public void incrementSecondaryProgressBy(int diff) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                new Integer(diff)
        }, this, changeQuickRedirect, false, 7943, new Class[]{
                int.class
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if (mProgress != null) {
            mProgress.incrementSecondaryProgressBy(diff);
            onProgressChanged();
        } else {
            mIncrementSecondaryBy += diff;
        }
    }

    /**
     * 设定进度显示弹出样式
     */
    public void setProgressDrawable(Drawable d) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                d
        }, this, changeQuickRedirect, false, 7944, new Class[]{
                Drawable.class
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Drawables changes do not trigger a percent refresh.
        if (mProgress != null) {
            mProgress.setProgressDrawable(d);
        } else {
            mProgressDrawable = d;
        }
    }

    /**
     * 设定非精准进度显示弹出样式
     */
    public void setIndeterminateDrawable(Drawable d) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                d
        }, this, changeQuickRedirect, false, 7945, new Class[]{
                Drawable.class
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if (mProgress != null) {
            mProgress.setIndeterminateDrawable(d);
        } else {
            mIndeterminateDrawable = d;
        }
    }

    /**
     * 是否设定为非精确进度
     */
    public void setIndeterminate(boolean indeterminate) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                new Byte(indeterminate ? (byte) 1 : (byte) 0)
        }, this, changeQuickRedirect, false, 7946, new Class[]{
                Boolean.TYPE
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        } else {
            mIndeterminate = indeterminate;
        }
    }

    /**
     * @return true 非精准进度 or false otherwise.
     */
    public boolean isIndeterminate() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7947, new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (mProgress != null) {
            return mProgress.isIndeterminate();
        }
        return mIndeterminate;
    }

    /**
     * Sets the display体 that will be shown on the dialog.
     *
     * @param message display体
     */
    public void setMessage(CharSequence message) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                message
        }, this, changeQuickRedirect, false, 7948, new Class[]{
                CharSequence.class
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // This checks mProgress, but writes to mMessageView. Both are assigned together in
        // onCreate.
        if (mProgress != null) {
            if (mProgressStyle == STYLE_HORIZONTAL) {
                mMessageView.setText(message);
            } else {
                mMessageView.setText(message);
            }
        } else {
            // Before creation only the latest message is kept, and it is applied in onCreate.
            mMessage = message;
        }
    }

    /**
     * 设定进度窗口的显示样式
     *
     * @see #STYLE_SPINNER
     * @see #STYLE_HORIZONTAL
     */
    public void setProgressStyle(int style) {
        // This has no effect after onCreate has run, because the layout is already fixed.
        mProgressStyle = style;
    }

    /**
     * Change the format string for the current and maximum units of progress.
     *
     * @param format A String containing two format
     *               placeholders.  The first is for the current number
     *               and the second is for the total.
     */
    public void setProgressNumberFormat(String format) {
        // The format is stored but not read by the percent refresh, which uses only the percent
        // formatter.
        mProgressNumberFormat = format;
    }

    private void onProgressChanged() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7949, new Class[0], Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Only a dialog created in horizontal style has a handler. Otherwise, progress changes
        // update the bar but never post a refresh.
        if (mViewUpdateHandler != null) {
            mViewUpdateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Sets the title displayed in the Dialog.
     *
     * @param title the new title for the Dialog
     */
    @Override
    public void setTitle(CharSequence title) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                title
        }, this, changeQuickRedirect, false, 7950, new Class[]{
                CharSequence.class
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        super.setTitle(title);
        // The title is also kept as the message, so with show(...) the later setMessage call
        // replaces it. A title set after creation only changes mMessage and is not pushed to
        // mMessageView.
        mMessage = title;
    }

    /**
     * Sets the title displayed in the Dialog.
     *
     * @param titleId the resource ID of the string resource to use as the title
     */
    @Override
    public void setTitle(int titleId) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{
                new Integer(titleId)
        }, this, changeQuickRedirect, false, 7951, new Class[]{
                int.class
        }, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        super.setTitle(titleId);
        // The resource string is resolved right away, so mMessage holds the text for the current
        // configuration.
        mMessage = getContext().getResources().getString(titleId);
    }

}
