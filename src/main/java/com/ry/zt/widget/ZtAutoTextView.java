/*
 * A TextSwitcher that shows single-line white marquee text and swaps entries with a vertical 3D
 * flip. init registers the switcher as its own view factory and builds four Rotate3dAnimation
 * instances, an in/out pair for each direction. next and previous pick the pair used by the
 * following text change. Each animation rotates the child about a horizontal axis through the
 * centre while sliding it by half the switcher's height.
 */
package com.ry.zt.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mivatec.fclib.R;

public class ZtAutoTextView extends TextSwitcher implements
		ViewSwitcher.ViewFactory {
	private Rotate3dAnimation mInUp;
	private Rotate3dAnimation mOutUp;
	private Rotate3dAnimation mInDown;
	private Rotate3dAnimation mOutDown;
	private Context mContext;

	public ZtAutoTextView(Context context) {
		this(context, null);
	}

	public ZtAutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		setFactory(this);// 设置factory
		// In each pair the incoming view starts at the opposite angle to where the outgoing one
		// ends, and the down pair mirrors the up pair.
		mInUp = createAnim(-90, 0, true, true);
		mOutUp = createAnim(0, 90, false, true);
		mInDown = createAnim(90, 0, true, false);
		mOutDown = createAnim(0, -90, false, false);
		setInAnimation(mInUp);// 动画效果
		setOutAnimation(mOutUp);
	}

	private Rotate3dAnimation createAnim(float start, float end,
			boolean turnIn, boolean turnUp) {
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				turnIn, turnUp);
		// Each flip takes 800 ms and accelerates; setFillAfter(false) drops the transform when it
		// ends.
		rotation.setDuration(800);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());

		return rotation;
	}

	public View makeView() {
		final TextView textView = new TextView(mContext);
		textView.setSingleLine(true);
		// A TextView marquee only scrolls while it is focused or selected, hence the focus
		// settings below; a repeat limit of Integer.MAX_VALUE keeps it scrolling indefinitely.
		textView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(true);
		textView.setFreezesText(true);
		textView.setSelectAllOnFocus(true);
		
		// 滚动的时间效果
		textView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
		textView.setGravity(Gravity.LEFT);
		textView.setTextColor(mContext.getResources().getColor(
				R.color.white));
		return textView;
	}

	public void previous() {// 设置界面切换动画效果
		// Animations are compared by reference, so they are reset only when the direction actually
		// changes.
		if (getInAnimation() != mInDown) {
			setInAnimation(mInDown);
		}
		if (getOutAnimation() != mOutDown) {
			setOutAnimation(mOutDown);
		}
	}

	public void next() {// 设置界面切换动画效果
		if (getInAnimation() != mInUp) {
			setInAnimation(mInUp);
		}
		if (getOutAnimation() != mOutUp) {
			setOutAnimation(mOutUp);
		}
	}

	class Rotate3dAnimation extends Animation {
		private final float mFromDegrees;// 起始角度
		private final float mToDegrees;// 结束角度
		private float mCenterX;
		private float mCenterY;
		private final boolean mTurnIn;
		private final boolean mTurnUp;
		private Camera mCamera;

		public Rotate3dAnimation(float fromDegrees, float toDegrees,
				boolean turnIn, boolean turnUp) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mTurnIn = turnIn;
			mTurnUp = turnUp;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			mCamera = new Camera();
			// The centre comes from the switcher's own size rather than the width and height
			// passed in.
			mCenterY = (ZtAutoTextView.this.getHeight()) / 2;
			mCenterX = (ZtAutoTextView.this.getWidth()) / 2;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float fromDegrees = mFromDegrees;
			float degrees = fromDegrees
					+ (mToDegrees - fromDegrees) * interpolatedTime;

			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;

			// +1 for upward flips and -1 for downward ones, applied to the slide offset.
			final int derection = mTurnUp ? 1 : -1;

			final Matrix matrix = t.getMatrix();

			camera.save();
			if (mTurnIn) {
				// An incoming view slides from -derection * centerY at the start to 0 at the end,
				// and an outgoing one from 0 to derection * centerY; with height 40, both move
				// over 20 px.
				camera.translate(0, derection * mCenterY
						* (interpolatedTime - 1.f), 0);
			} else {
				camera.translate(0, derection * mCenterY * (interpolatedTime),
						0);
			}
			camera.rotateX(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Moving the centre to the origin before the camera transform and back after it makes
			// the rotation pivot on the view's centre.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);

		}

	}
}
