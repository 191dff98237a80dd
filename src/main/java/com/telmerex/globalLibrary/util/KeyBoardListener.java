/*
 * Shrinks the activity's content view to the visible window height while the soft keyboard covers
 * part of the screen, and restores the full height when it closes. Call getInstance and then init
 * with a created Activity. init keeps the content view and adds a global-layout listener to it.
 * That listener calls adjustContentHeight on every layout pass, and adjustContentHeight reads
 * getVisibleFrameHeight. Every call can be answered by the Robust patch proxy instead of the code
 * below.
 */
package com.telmerex.globalLibrary.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 监听键盘弹出，调整内容区域高度
 */
public class KeyBoardListener {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Set by getInstance, and cleared when the content view of the instance that is still stored
	 * detaches from its window.
	 */
	private static KeyBoardListener instance;

	private View contentView;
	private int lastVisibleHeight;
	private FrameLayout.LayoutParams contentLayoutParams;

	/**
	 * Without a patch, each call builds a new listener and replaces the stored one, so callers
	 * should keep the instance they pass to init.
	 */
	public static KeyBoardListener getInstance(){
		KeyBoardListener result;
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5896, new Class[0], KeyBoardListener.class);
		if (proxyResult.isSupported) {
			result = (KeyBoardListener) proxyResult.result;
		} else {
			instance = new KeyBoardListener();
			result = instance;
		}
		return result;
	}

	/**
	 * Precondition: the content frame must have a first child whose layout params are
	 * FrameLayout.LayoutParams, or the lookup or the cast fails.
	 */
	public void init(Activity activity){
		if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 5897, new Class[]{Activity.class}, Void.TYPE).isSupported) {
			contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onGlobalLayout() {
					if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5900, new Class[0], Void.TYPE).isSupported) {
						adjustContentHeight();
					}
				}
			});
			contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
			contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					// The check stops the detach of an older listener's view from clearing a newer
					// instance.
					if (instance == KeyBoardListener.this) {
						instance = null;
					}
				}
			});
		}
	}

	private void adjustContentHeight() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5898, new Class[0], Void.TYPE).isSupported) {
			int visibleHeight = getVisibleFrameHeight();
			// lastVisibleHeight starts at 0, so the first layout pass always sets a height.
			// Unchanged heights skip requestLayout, which would otherwise trigger this listener
			// again.
			if (visibleHeight != lastVisibleHeight) {
				int rootViewHeight = contentView.getRootView().getHeight();
				int difference = rootViewHeight - visibleHeight;
				// An overlap larger than a quarter of the root counts as the keyboard. With root
				// 2000 and visible 1200, the difference of 800 is over 500, so the height becomes
				// 1200. With visible 1950, the difference is 50 and the height stays 2000.
				if (difference > (rootViewHeight / 4)) {
					contentLayoutParams.height = rootViewHeight - difference;
				} else {
					contentLayoutParams.height = rootViewHeight;
				}
				contentView.requestLayout();
				lastVisibleHeight = visibleHeight;
			}
		}
	}

	private int getVisibleFrameHeight() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5899, new Class[0], Integer.TYPE);
		if (proxyResult.isSupported) {
			return ((Integer) proxyResult.result).intValue();
		}
		Rect rect = new Rect();
		contentView.getWindowVisibleDisplayFrame(rect);
		// The height of the part of the window not covered by system decorations or the keyboard.
		return rect.bottom - rect.top;
	}
}
