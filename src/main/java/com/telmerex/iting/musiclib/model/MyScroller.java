/*
 * Scroller whose animations run for a stored duration instead of the one callers pass. Both
 * startScroll overloads forward to the superclass with animTime, so any duration argument is
 * ignored. setmDuration changes animTime only for scrolls started after the call, because the
 * superclass takes the duration when startScroll runs.
 */
package com.telmerex.iting.musiclib.model;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MyScroller extends Scroller {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * Duration in milliseconds for every scroll; stays 500 until setmDuration is called.
	 */
	private int animTime = 500;

	
	public MyScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
	
	public MyScroller(Context context) {
		super(context);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// If the Robust PatchProxy supplies a patch for this method, the patched code runs and the
		// scroll below is skipped.
		if (PatchProxy.proxy(new Object[]{new Integer(startX), new Integer(startY), new Integer(dx), new Integer(dy), new Integer(duration)}, this, changeQuickRedirect, false, 20649, new Class[]{int.class, int.class, int.class, int.class, int.class}, void.class).isSupported) {
			return;
		}
		// The duration argument is replaced by animTime, so a caller asking for 1000 ms still gets
		// 500 ms unless setmDuration changed it.
		super.startScroll(startX, startY, dx, dy, animTime);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		if (PatchProxy.proxy(new Object[]{new Integer(startX), new Integer(startY), new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 20650, new Class[]{int.class, int.class, int.class, int.class}, void.class).isSupported) {
			return;
		}
		// The four-argument form also uses animTime instead of the superclass's own default
		// duration.
		super.startScroll(startX, startY, dx, dy, animTime);
	}	

	public void setmDuration(int mDuration) {
		this.animTime = mDuration;
	}

}
