/*
 * Wraps a horizontal progress bar with a percentage label in a dialog shown through DialogManager,
 * and tracks that dialog by the flag string that showDialog returns. Callers set the maximum and
 * the progress directly, or start one of two self-rescheduling timers on mHandler that push
 * progress up to one below the maximum. All view updates and the dismiss step are posted to
 * mHandler, so they run on the looper of the thread that built the object, in the order they were
 * posted. Both click listeners handed to DialogManager forward to the listener set by
 * setOnCancelListener, and setCancelable takes effect only if it is called before show().
 */
package com.telmerex.imusic.controller.diy.ringedit;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.util.ITingDrawableFactory;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DIYProgressDialog {
	public static ChangeQuickRedirect changeQuickRedirect;
	private Context mContext = null;
	private View mContentView = null;
	private ProgressBar mProgressBar = null;
	private TextView mProgressText = null;
	private String mDialogTitle = null;
	private String mDialogFlag = null;
	/**
	 * Upper bound for mProgress; setProgress clamps to it and the percentage text divides by it.
	 */
	private int mMaxProgress = 100;
	private int mProgress = 0;
	private boolean mCancelable = true;
	private DialogManager.IClickListener mCancelListener = null;

	// 自动增加进度
	private final int MSG_WAHT_AUTO_INCREASE = 1;
	
	// 自动10s内完成
	private final int MSG_WHAT_AUTO_INCREASE_IN_TEN_SECONDS = 2;

	private DIYProgressDialog() {

	}

	public DIYProgressDialog(Context context, String title) {
		this();
		this.mContext = context;
		this.mContentView = LayoutInflater.from(this.mContext).inflate(R.layout.diy_progress_dialog,
				null);
		this.mProgressBar = (ProgressBar) mContentView
				.findViewById(R.id.progressbar);
		this.mProgressText = (TextView) mContentView
				.findViewById(R.id.tv_progress);
		// The label color and bar drawable are fetched once here, so later changes in Colorful or
		// ITingDrawableFactory do not reach an existing dialog.
		mProgressText.setTextColor(Colorful.getThemeDelegate()
				.getPrimaryColor().getColorRes());
		mProgressBar.setProgressDrawable(ITingDrawableFactory
				.createDIYHorizontalProgressBarDrawable());
		
		// A null or empty title falls back to a default one.
		if(TextUtils.isEmpty(title)) {
			this.mDialogTitle = "提示";
		} else {
			this.mDialogTitle = title;
		}
	}
	
	public void setCancelable(boolean cancelable) {
		this.mCancelable = cancelable;
	}

	public void setProgress(int progress) {
		if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 8216, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// The value is clamped to 0..mMaxProgress, so setMaxProgress should come first; a later,
		// smaller maximum does not re-clamp the stored value.
		this.mProgress = progress;
		if(mProgress < 0) {
			mProgress = 0;
		} else if(mProgress > mMaxProgress) {
			mProgress = mMaxProgress;
		}
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8223, new Class[0], Void.TYPE).isSupported) {
					return;
				}
				if(mProgressBar != null) {
					mProgressBar.setProgress(mProgress);
				}
				try {
				// Example: progress 37 with max 200 shows 18%, because integer division truncates
				// 3700/200. The label then moves along the bar to (bar width - 40dp in px) *
				// progress / max so that it follows the filled part; before layout the measured
				// width is 0, and the offset comes out negative.
				if (mProgressText != null && mMaxProgress != 0) {
					mProgressText.setText((mProgress * 100 / mMaxProgress)
							+ "%");
					mProgressText
							.setLayoutParams(new AbsoluteLayout.LayoutParams(
									AbsoluteLayout.LayoutParams.WRAP_CONTENT,
									AbsoluteLayout.LayoutParams.WRAP_CONTENT,
									(mProgressBar.getMeasuredWidth() - ViewUtil
											.dip2px(mContext, 40))
											* (mProgress) / mMaxProgress, 0));
				}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public int getMax() {
		return mMaxProgress;
	}
	
	public int getProgress() {
		return mProgress;
	}
	
	public void setMaxProgress(int max) {
		if (PatchProxy.proxy(new Object[]{new Integer(max)}, this, changeQuickRedirect, false, 8217, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		this.mMaxProgress = max;
		if(mProgressBar != null) {
			this.mProgressBar.setMax(mMaxProgress);
		}
	}
	
	public void autoIncrease() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8218, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Removing any pending tick first keeps a second call from starting a parallel chain that
		// would double the rate.
		mHandler.removeMessages(MSG_WAHT_AUTO_INCREASE);
		mHandler.sendEmptyMessage(MSG_WAHT_AUTO_INCREASE);
	}
	
	/**
	 * Each tick adds max/100 every 100 ms. With max 100 that is 1 per tick, so progress reaches 99
	 * after about 9.9 s. With max below 100 the step is 1.
	 */
	public void autoIncreaseInTenSeconds() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8219, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		mHandler.removeMessages(MSG_WHAT_AUTO_INCREASE_IN_TEN_SECONDS);
		mHandler.sendEmptyMessage(MSG_WHAT_AUTO_INCREASE_IN_TEN_SECONDS);
	}

	public void show() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8220, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Any dialog this object showed before is closed first, so mDialogFlag tracks at most one
		// dialog.
		if(mDialogFlag != null) {
			DialogManager.closeDialog(mDialogFlag);
			mDialogFlag = null;
		}
		mDialogFlag = DialogManager
				.showDialog(
						this.mContext,
						this.mDialogTitle,
						"",
						mContentView,
						null,
						null,
						"取消",
						new DialogManager.IClickListener() {

							@Override
							public boolean click(Dialog dialog,
									View view) {
								PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8224, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
								if (proxyResult.isSupported) {
									return (Boolean) proxyResult.result;
								}
								// The result comes only from mCancelListener and is false when
								// none is set. A true result clears mDialogFlag, so dismiss() and
								// a later show() no longer pass the old flag to closeDialog.
								boolean result = false;
								if(mCancelListener != null) {
									result = mCancelListener.click(dialog, view);
								}
								if(result) {
									mDialogFlag = null;
								}
								return result;
							}
						}, new DialogManager.IClickListener() {
							
							@Override
							public boolean click(Dialog dialog, View view) {
								PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8225, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
								if (proxyResult.isSupported) {
									return (Boolean) proxyResult.result;
								}
								boolean result = false;
								if(mCancelListener != null) {
									result = mCancelListener.click(dialog, view);
								}
								if(result) {
									mDialogFlag = null;
								}
								return result;
							}
						}, mCancelable);
	}
	
	public void setOnCancelListener(DialogManager.IClickListener listener) {
		this.mCancelListener = listener;
	}

	public void dismiss() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8221, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Posted like setProgress, so a dismiss issued right after a progress update runs after
		// that update.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8226, new Class[0], Void.TYPE).isSupported) {
					return;
				}
				if(mDialogFlag != null) {
					DialogManager.closeDialog(mDialogFlag);
					mDialogFlag = null;
				}
			}
		});
	}
	
	/**
	 * Created with the no-argument constructor during field initialization, so it binds to the
	 * looper of the thread running the constructor, and that thread must have a looper.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8222, new Class[]{Message.class}, Void.TYPE).isSupported) {
				return;
			}
			super.handleMessage(msg);
			if(msg.what == MSG_WAHT_AUTO_INCREASE) {
				// Adds 1 every 400 ms and stops once progress reaches max - 1; with max 100 and a
				// start at 0, that takes 99 ticks, about 39 s.
				if(mProgress < mMaxProgress - 1) {
					mProgress++;
					setProgress(mProgress);
					sendEmptyMessageDelayed(MSG_WAHT_AUTO_INCREASE, 400);
				}
			} else if(msg.what == MSG_WHAT_AUTO_INCREASE_IN_TEN_SECONDS) {
				if(mProgress < mMaxProgress - 1) {
					// The step can pass max - 1: with max 250 the step is 2, and after 248 the
					// next tick gives 250, which setProgress keeps at the maximum before the chain
					// stops.
					mProgress += Math.max(1, mMaxProgress /100);
					setProgress(mProgress);
					sendEmptyMessageDelayed(MSG_WHAT_AUTO_INCREASE_IN_TEN_SECONDS, 100);
				}
			}
		};
	};
}
