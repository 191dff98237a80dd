/*
 * Slides a view in or out by animating its LinearLayout bottom margin. attachView records the
 * starting margin and picks the opposite end. applyTransformation then moves the margin between
 * the two ends on each frame and requests layout.
 */
package com.telmerex.imusic.ksong;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ViewExpandAnimation extends Animation {
	public static ChangeQuickRedirect changeQuickRedirect;// 补丁
	private View view = null;
	private LinearLayout.LayoutParams layoutParams = null;
	private int originalBottomMargin = 0;
	private int targetBottomMargin = 0;

	public ViewExpandAnimation(View view) {
		attachView(view, 500);
	}
	public ViewExpandAnimation(View view, int duration) {
		attachView(view, duration);
	}

	private void attachView(View view, int duration) {
		if (PatchProxy.proxy(new Object[]{view, new Integer(duration)}, this, changeQuickRedirect,
				false, 15113, new Class[]{View.class, int.class}, void.class).isSupported) {// 补丁方法
			return;
		}

		setDuration(duration);
		this.view = view;
		// The cast throws ClassCastException unless the view's layout params are
		// LinearLayout.LayoutParams.
		this.layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		this.originalBottomMargin = this.layoutParams.bottomMargin;
		// A zero margin means the view is showing, so the target is minus its height to slide it
		// away; any other margin animates back to 0. An unmeasured view has height 0, so nothing
		// moves.
		this.targetBottomMargin = this.originalBottomMargin == 0 ? 0 - view.getHeight() : 0;
		this.view.setVisibility(View.VISIBLE);
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		if (PatchProxy.proxy(new Object[]{new Float(interpolatedTime), t}, this, changeQuickRedirect,
				false, 15114, new Class[]{float.class, Transformation.class}, void.class).isSupported) {// 补丁方法
			return;
		}

		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// Linear blend: going from 0 toward -120, time 0.5 gives -60.
			this.layoutParams.bottomMargin = this.originalBottomMargin + (int) ((this.targetBottomMargin - this.originalBottomMargin) * interpolatedTime);
			this.view.requestLayout();
		} else {
			this.layoutParams.bottomMargin = this.targetBottomMargin;
			this.view.requestLayout();
			// Only a collapse ends in GONE; an expand leaves the view VISIBLE, as set in
			// attachView.
			if (this.targetBottomMargin != 0)
				this.view.setVisibility(View.GONE);
		}
	}
}
