/*
 * Draws a filled circle, red unless setPointColor replaces the paint colour, whose diameter is the
 * shorter side of the view.
 */
package com.ry.zt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * @category 红色小圆点
 */
public class ZTPointView extends View {
	private Paint mPaint;
	private int mViewSize;

	public ZTPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ZTPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ZTPointView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The circle is centred at half the shorter side on both axes, so in a non-square view it
		// sits against the top-left corner.
		canvas.drawCircle(mViewSize / 2, mViewSize / 2, mViewSize / 2, mPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewSize = Math.min(w, h);
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaint.setColor(0xffff0000);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
	}

	public void setPointColor(int color) {
		// invalidate makes the new colour show without waiting for another redraw.
		mPaint.setColor(color);
		invalidate();
	}
}
