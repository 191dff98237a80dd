/*
 * Draws a filled circle whose opacity pulses. The circle is a radial GradientDrawable with three
 * identical colour stops, rounded by half its diameter. scheduleAlphaPulse reposts itself every 15
 * ms and moves alpha by 0.025, reversing at 0 and 1, so one fade from 1 to 0 takes 40 steps, about
 * 600 ms. onMeasure makes the view square and recomputes the diameter from an exact dimension.
 */
package com.telmerex.imusic.controller.search.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.telmerex.imusic.utils.ViewUtil;

public class VoiceRecordingView extends View {

	/**
	 * 分隔线 px
	 */
	private int margin;
	/* 圆外边圈直径 */
	private int diameter;
	/* logo描边尺寸 */
	private float inset;
	/* 透明度 */
	private float alphaScale = 1.0f;
	/* 宽度 */
	private int measuredWidth;
	/* 高度 */
	private int measuredHeight;
	/* 透明度是否递增 */
	private boolean growing = false;
	/* 绘图 */
	private GradientDrawable gradientDrawable;

	public VoiceRecordingView(Context context) {
		super(context);
		initView();
	}

	public VoiceRecordingView(Context context, AttributeSet set) {
		super(context, set);
		initView();
	}

	public VoiceRecordingView(Context context, AttributeSet set, int i) {
		super(context, set, i);
		initView();
	}

	private void initView() {
		// The 50 dp default diameter, in pixels, sets the size whenever the parent imposes no
		// exact dimension.
		diameter = ViewUtil.dip2px(getContext(), 50);
		int[] colors = new int[] { parseColor("#f74405"),
				parseColor("#f74405"), parseColor("#f74405") };
		gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR, colors);
		gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		updateCornerRadii();
		// Default size is the diameter plus padding on each axis.
		measuredWidth += diameter + getPaddingLeft() + getPaddingRight();
		measuredHeight += diameter + getPaddingBottom() + getPaddingTop();
		// Starts the pulse loop at construction; each run queues the next.
		scheduleAlphaPulse();
	}

	private void updateCornerRadii() {
		// Integer division happens before the float conversion, so a diameter of 51 gives radius
		// 25.0.
		float radius = diameter / 2;
		float[] radii = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius };
		gradientDrawable.setCornerRadii(radii);
		gradientDrawable.setGradientRadius(diameter);
		// The bounds start at 0,0, so the circle is drawn at the top-left corner and ignores
		// padding.
		gradientDrawable.setBounds(0, 0, diameter, diameter);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Maps alphaScale 0 to 1 onto 0 to 255; 0.5 gives 127.
		gradientDrawable.setAlpha((int) (255 * alphaScale));
		gradientDrawable.draw(canvas);

	}

	private void scheduleAlphaPulse() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				changeAlpha(growing ? 0.025f : -0.025f);
				postInvalidate();
				scheduleAlphaPulse();
			}
		}, 15);
	}

	/**
	 * 按步长调整透明度，到达边界时反向
	 * 
	 * @param insetChange 透明度变化量
	 */
	private void changeAlpha(float insetChange) {
		alphaScale += insetChange;
		// Clamps and reverses. Example: 0.01 minus 0.025 gives -0.015, which becomes 0 with
		// growing set true, so the next step adds 0.025.
		if (alphaScale < 0) {
			alphaScale = 0;
			growing = true;
		}
		if (alphaScale > 1) {
			alphaScale = 1;
			growing = false;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpec = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// If either axis is exact, its size is used for both sides; if both are exact, the larger
		// one is used. A 200 by 120 exact spec gives a 200 px square.
		if (widthSpec == MeasureSpec.EXACTLY
				|| heightSpec == MeasureSpec.EXACTLY) {
			if (widthSpec == MeasureSpec.EXACTLY
					&& heightSpec == MeasureSpec.EXACTLY) {
				measuredWidth = measuredHeight = Math.max(widthSize, heightSize);
				diameter = (int) (measuredWidth - getPaddingLeft()
						- getPaddingRight() - 2 * inset - margin * 2);
			} else if (heightSpec == MeasureSpec.EXACTLY) {
				measuredWidth = measuredHeight = heightSize;
				diameter = (int) (measuredWidth - getPaddingLeft()
						- getPaddingRight() - 2 * inset - margin * 2);
			} else if (widthSpec == MeasureSpec.EXACTLY) {
				measuredWidth = measuredHeight = widthSize;
				diameter = (int) (measuredWidth - getPaddingLeft()
						- getPaddingRight() - 2 * inset - margin * 2);
			}
			updateCornerRadii();
		}
		// With no exact axis, the size from initView, or from an earlier exact pass, is reported
		// unchanged.
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int parseColor(String hexColor) {
		return Color.parseColor(hexColor);
	}
}
